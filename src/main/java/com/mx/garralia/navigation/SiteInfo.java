/*
 * Plain holder for a site's title, icon URL and URL, which start as empty strings rather than
 * null.
 */
package com.mx.garralia.navigation;

public final class SiteInfo {
        public String title;
        public String iconUrl;
        public String url;
        int minSdkVersion;
        int minAppVersion;

        public SiteInfo() {
            title = "";
            url = "";
            iconUrl = "";
        }

}
