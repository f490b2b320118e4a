/*
 * Sync choices; a stored sync_type outside these names makes valueOf throw.
 */
package com.mx.garralia.preferences;

/**
 * Bookmark sync setting; the names are the values of the sync_type preference.
 */
public enum SyncMode {
	Auto, Auto_WIFI, Manual
}
