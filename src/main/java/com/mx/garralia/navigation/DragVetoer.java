/*
 * A one-method interface; returning false lets every drop go through.
 */
package com.mx.garralia.navigation;

/**
 * Asked when a dragged quick dial cell is dropped; true cancels the drop.
 */
interface DragVetoer {
    boolean isVetoed();
}
