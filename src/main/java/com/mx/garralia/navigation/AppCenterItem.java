package com.mx.garralia.navigation;

/**
 * Holder for one app center entry. Callers fill the fields directly.
 */
final class AppCenterItem {
    public String iconUrl;
    public String supportFrom;
    public String supportSdk;
    public String title;
    public String url;
    private MxAppCenterActivity activity;

    AppCenterItem(MxAppCenterActivity activity) {
        this.activity = activity;
    }
}
