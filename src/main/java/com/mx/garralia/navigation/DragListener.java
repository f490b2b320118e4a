/*
 * HomeDragListener implements it to hide the navigation from drag start until drag end.
 */
package com.mx.garralia.navigation;

/**
 * Told when a drag of a grid cell starts and when it ends, by a drop or a cancel.
 */
public abstract interface DragListener
{
  public abstract void onDragEnded();

  public abstract void onDragStarted();
}
