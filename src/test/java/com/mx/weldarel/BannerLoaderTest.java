/*
 * Runs BannerLoaderThread for a banner view of the launched browser against the server from
 * StandInServer, and checks what it stores. The view must get the banner's fields and its session
 * id, and the class must get the loop timeout. The session id must also be kept in the "banner"
 * shared preferences and sent back on the next load.
 */
package com.mx.weldarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mx.garralia.AppStart;
import com.mx.garralia.MxBrowserActivity;
import com.mx.stubs.BannerServer;
import com.mx.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 71: banner loading, from a banner view in the started app against the banner server.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerLoaderTest {

    private static void load(BannerView view) throws InterruptedException {
        BannerLoaderThread loader = new BannerLoaderThread(view);
        loader.start();
        // Joining makes each load finish before the test checks the view, and makes the fields the
        // thread wrote visible to the test thread.
        loader.join();
    }

    // 71: the loader reads the banner and the session the server opens, keeps the session and
    // sends it with every later load
    @Test
    public void bannerLoadsAndKeepsItsSession() throws Exception {
        MxBrowserActivity activity = AppStart.launch().get();
        BannerServer server = StandInServer.start().banner;
        BannerView view = new BannerView(activity);

        load(view);
        assertEquals(server.banner.getProperty("target"), view.target);
        assertEquals(server.banner.getProperty("bannerid"), view.bannerId);
        assertEquals(server.banner.getProperty("type"), view.type);
        assertTrue(view.closeable && view.next);
        // looptimeout is given in seconds and kept in milliseconds: 30 would become 30000.
        assertEquals(Integer.parseInt(server.banner.getProperty("looptimeout")) * 1000, BannerView.loopTimeout);
        assertNotNull(view.sessionId);
        assertEquals(view.sessionId, activity.getSharedPreferences("banner", 0).getString("sessionid", null));

        load(view);
        // The last request the server received, the second load's, carries the kept session id.
        assertEquals(view.sessionId, server.received.get(server.received.size() - 1).query.get("sessionid"));
    }
}
