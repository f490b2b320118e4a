/*
 * Marker interface for the callback passed to MainMenu.
 */
package com.mx.garralia.baseui;

public interface MainMenuCallback {
}
