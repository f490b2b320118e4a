/*
 * Contract for one browser tab on top of the ClientCallback events it inherits: lifecycle and
 * visibility, navigation and paging, text selection, and the title, summary, thumbnail and
 * progress shown for it.
 */
package com.mx.garralia;

import android.graphics.Bitmap;

import com.mx.braretro.ClientCallback;

public interface BrowserTab extends ClientCallback {

    void destroy();

    void onPause();

    void goBack();

    String getAppId();

    boolean isLoading();

    String getTitle();

    String getSummary();

    Bitmap getThumbnail();

    int getProgress();

    void setActive(boolean active);

    void stop();

    void showLoadingState();

    void hide();

    void goForward();

    void clearHistory();

    void pageUp();

    void pageDown();

    void selectText();
}
