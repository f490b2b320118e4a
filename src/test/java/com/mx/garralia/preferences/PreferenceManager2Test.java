/*
 * Checks PreferenceManager2 on the test application. After init and one applySettings, it gives
 * the XML default text encoding and the Auto_WIFI sync mode. After putString and setBoolean, a
 * second applySettings turns the stored values into textSize and noImageMode.
 */
package com.mx.garralia.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;

import com.mx.garralia.MxBrowser;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceManager2Test {

    @Test
    public void givesTheXmlDefaultsKeepsWhatIsPutAndTellsObservers() {
        PreferenceManager2 prefs = PreferenceManager2.getInstance();
        prefs.init((MxBrowser) RuntimeEnvironment.getApplication());
        final List<Object> changes = new ArrayList<Object>();
        prefs.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                changes.add(observable);
            }
        });
        // Observers hear once per applySettings and not once per put: two calls give two
        // notifications in all.
        prefs.applySettings();
        assertEquals("UTF-8", prefs.getString("default_text_encoding", null));
        assertEquals(SyncMode.Auto_WIFI, prefs.syncMode);
        assertEquals(1, changes.size());

        prefs.putString("text_size", "LARGER");
        prefs.setBoolean("load_images", false);
        prefs.applySettings();
        // textSize is static and read on the class; the stored string "LARGER" becomes the
        // WebSettings constant.
        assertEquals(WebSettings.TextSize.LARGER, PreferenceManager2.textSize);
        assertTrue(prefs.noImageMode);
        assertEquals(2, changes.size());
    }
}
