/*
 * Plain holder for one synced tab; title and url stay null until package code sets them.
 */
package com.mx.garralia.tabsync;

/**
 * One tab read from the downloaded file: its title and url.
 */
final class TabItem {

	private MxSyncTabClientView clientView;
	String title;
	String url;

	TabItem(MxSyncTabClientView clientView) {
		this.clientView = clientView;
	}
}
