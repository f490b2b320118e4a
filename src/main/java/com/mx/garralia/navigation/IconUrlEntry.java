/*
 * Pairs a quick dial row's _id with the icon_url read from that row, as collected by
 * fetchMissingIcons.
 */
package com.mx.garralia.navigation;

public final class IconUrlEntry {
    public long entryId;
    public String iconUrl;

    public IconUrlEntry(long paramLong, String paramString) {
        this.entryId = paramLong;
        this.iconUrl = paramString;
    }
}
