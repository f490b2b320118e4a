/*
 * Holds one skin's catalogue data: title, package name, download and icon URLs, size text, version
 * name and code. It also carries the hasUpdate and needsDownload flags, which other code sets. Two
 * items are equal when their package names match.
 */
package com.mx.garralia.clientviews;

final class SkinItem
{
    private MxSkinSettingsClientView skinView;
    String title;
    String packageName;
    String url;
    String iconUrl;
    String pkgSize;
    String versionName;
    int versionCode;
    boolean hasUpdate;
    boolean needsDownload;

    public SkinItem(MxSkinSettingsClientView skinView)
    {
        this.skinView = skinView;
        hasUpdate = false;
        needsDownload = false;
    }

    /**
     * Copies every field, including both flags, so the false values set first are overwritten by
     * the source's values.
     */
    public SkinItem(MxSkinSettingsClientView skinView, SkinItem copy)
    {
        this.skinView = skinView;
        hasUpdate = false;
        needsDownload = false;
        title = copy.title;
        packageName = copy.packageName;
        url = copy.url;
        iconUrl = copy.iconUrl;
        pkgSize = copy.pkgSize;
        versionName = copy.versionName;
        versionCode = copy.versionCode;
        needsDownload = copy.needsDownload;
        hasUpdate = copy.hasUpdate;
    }
    
    /**
     * Both flags start false here, and callers set them afterwards.
     */
    public SkinItem(MxSkinSettingsClientView skinView, String title, String packageName, String url, String iconUrl, String pkgSize, String versionName, int versionCode)
    {
        this.skinView = skinView;
        this.hasUpdate = false;
        this.needsDownload = false;
        this.title = title;
        this.packageName = packageName;
        this.url = url;
        this.iconUrl = iconUrl;
        this.pkgSize = pkgSize;
        this.versionName = versionName;
        this.versionCode = versionCode;
    }
    
    /**
     * Only packageName is compared, so two versions of the same skin are equal for ArrayList
     * contains and indexOf. A null or non-SkinItem argument throws instead of returning false.
     */
    @Override
    public boolean equals(Object obj)
    {
        return ((SkinItem)obj).packageName.equals(packageName);
    }
}
