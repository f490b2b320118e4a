package com.mx.garralia.navigation;

public final class SiteInfo {
        public String title;
        public String iconUrl;
        public String url;
        int pageCount;
        int sortOrder;

        public SiteInfo() {
            title = "";
            url = "";
            iconUrl = "";
        }

}
