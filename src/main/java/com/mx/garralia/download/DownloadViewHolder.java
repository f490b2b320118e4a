/*
 * newView sets the tag once per row view, and each bind rewrites the id.
 */
package com.mx.garralia.download;

/**
 * Tag of a row's control button: the _id of the download that row shows.
 */
final class DownloadViewHolder
{
	int downloadId;
}
