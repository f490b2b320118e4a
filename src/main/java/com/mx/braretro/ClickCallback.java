/*
 * Interface that MxToolBar buttons report their id and view to on click.
 */
package com.mx.braretro;

import android.view.View;

/**
 * Receives the id of a clicked button or menu entry with the view it came from; true means the id
 * was handled.
 */
public abstract interface ClickCallback {

	public abstract boolean onCommand(int id, View view);
}
