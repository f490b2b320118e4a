package com.mx.garralia.baseui;

/**
 * The activity side of the main menu.
 */
public interface MenuCallback extends MainMenuCallback {
}
