package com.mx.garralia.preferences;

/**
 * Second name of {@link ScreenOrientation}: its values are the enum's own constants.
 */
public interface OrientationMode {
	ScreenOrientation Auto = ScreenOrientation.Auto;
	ScreenOrientation Landscape = ScreenOrientation.Landscape;
}
