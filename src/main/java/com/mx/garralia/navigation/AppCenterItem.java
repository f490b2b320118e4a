/*
 * Plain holder for one app center entry's text fields, tied to the app center activity that built
 * it.
 */
package com.mx.garralia.navigation;

final class AppCenterItem {
    public String description;
    public String url;
    public String screen;
    public String iconUrl;
    public String name;
    private MxAppCenterActivity activity;

    AppCenterItem(MxAppCenterActivity activity) {
        this.activity = activity;
    }
}
