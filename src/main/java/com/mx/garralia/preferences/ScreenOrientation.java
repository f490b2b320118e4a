/*
 * Orientation choices, read by exact, case-sensitive name through valueOf.
 */
package com.mx.garralia.preferences;

/**
 * Screen orientation setting, in the order of the browser_screen_orientation_values array.
 */
public enum ScreenOrientation {
	Auto, Landscape, Portrait
}
