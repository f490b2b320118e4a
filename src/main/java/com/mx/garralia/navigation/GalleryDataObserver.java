/*
 * Registered on the gallery's adapter, it passes each onChanged to MxDefaultGallery.rebindViews;
 * onInvalidated keeps DataSetObserver's empty default.
 */
package com.mx.garralia.navigation;

import android.database.DataSetObserver;

/**
 * Rebuilds the gallery's item views when its adapter's data changes.
 */
final class GalleryDataObserver extends DataSetObserver {
    private MxDefaultGallery gallery;

    GalleryDataObserver(MxDefaultGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void onChanged() {
        gallery.rebindViews();
    }
}
