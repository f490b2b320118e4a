/*
 * Starts the app under Robolectric through a single JUnit test, so it can be run from main with an
 * optional URL, and holds the helpers other tests share. main stores the URL in the start.url
 * system property and runs Run.start. Run.start calls launch, opens the URL, lets five seconds of
 * main-looper time pass, prints the dialogs and the browser's state, and renders the window to a
 * PNG. launch, idle and await all drive the same main looper, while find and texts walk a view
 * tree depth first.
 */
package com.mx.garralia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.mx.braretro.ClientCallback;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.tabsync.TabSyncUtils;
import com.mx.stubs.StandInServer;
import com.mx.stubs.TabSyncServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Assert;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: runs the app under Robolectric as Android would. It launches SplashActivity
 * from the launcher intent, lets its idle handler start MxBrowserActivity, opens the URL given on
 * the command line if one is, prints what the screen holds and writes target/start.png.
 */
public final class AppStart {

    /**
     * The URL goes through a system property because JUnit builds Run itself and passes it no
     * arguments. Each failure's trace is printed to standard error, and the exit status is 0 only
     * when the test passed.
     */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("start.url", args[0]);
        }
        Result result = new JUnitCore().run(Request.method(Run.class, "start"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Launches SplashActivity from the launcher intent and brings the MxBrowserActivity that its
     * idle handler starts to resumed. The stand-in server runs first, and, as Android always has
     * one, a default handler of uncaught exceptions that prints them. The tab sync key is set to
     * the one the tab sync stand-in's files are encrypted with, as a deployment supplies it. As on
     * a device, the update check that the start sends is answered once the main screen is up;
     * launch returns when the app has taken in that answer.
     */
    public static ActivityController<MxBrowserActivity> launch() {
        // The order is fixed: the server and the key are in place before the splash starts, and
        // the update answer is held until MxBrowserActivity is set up, so the app receives it with
        // its main screen present rather than during the splash.
        StandInServer server = StandInServer.start();
        TabSyncUtils.encryptionKey = TabSyncServer.KEY;
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace());
        }
        server.update.hold();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Running the posted work lets the splash's idle handler start the next activity.
        // Robolectric records that start instead of performing it, so the recorded intent is read
        // back and the activity is built and set up from it by hand.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MxBrowserActivity> controller = Robolectric.buildActivity(MxBrowserActivity.class, next).setup();
        server.update.release();
        // the notice is the last part of the answer
        await(() -> PreferenceManager2.getInstance().get("res.notification.ver", 0) > 0);
        // One more run of the looper handles whatever the answer's last part posted before the
        // controller is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the work posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the type in the tree under view, or null. */
    public static <T> T find(View view, Class<T> type) {
        // The search is depth first and preorder: the view itself is tested before its children,
        // and the first match in child order wins. A view that is not a ViewGroup fails the loop
        // condition at once, so its search ends there.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the text views in the tree under view, in order, added to out. */
    public static java.util.List<CharSequence> texts(View view, java.util.List<CharSequence> out) {
        // Each TextView's text is copied with toString before its children are visited, so the
        // list follows preorder. Returning out lets a caller pass a new list inline.
        if (view instanceof android.widget.TextView) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts(((android.view.ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Waits up to ten seconds for work on other threads (tasks, the stand-in server), running the
     * main looper's posted work between looks.
     */
    public static void await(BooleanSupplier done) {
        // The loop makes at most 500 passes of 20 milliseconds, about ten seconds. The condition
        // is checked before each sleep, so one that already holds returns without running the
        // looper. Running the looper after each sleep lets callbacks that other threads posted
        // take effect before the next check.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
        // The condition is asked once more, so a result that arrived during the last pass still
        // counts.
        Assert.assertTrue("waited ten seconds", done.getAsBoolean());
    }

    @RunWith(org.robolectric.RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Run {

        @Test
        public void start() throws Exception {
            ActivityController<MxBrowserActivity> controller = launch();
            MxBrowserActivity activity = controller.get();
            // The default empty value means no URL. Otherwise a view intent goes to the running
            // activity through newIntent, as when another app opens a link.
            String url = System.getProperty("start.url", "");
            if (url.length() > 0) {
                controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            // the time passes in which the app shows what the server's answer says (the new
            // version's dialog comes five seconds after the start)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            // Only the dialogs shown by the end of those five seconds are listed, each as the
            // texts of its window's views.
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                System.out.println("dialog: " + texts(dialog.getWindow().getDecorView(), new java.util.ArrayList<CharSequence>()));
            }

            ClientCallback current = activity.getPageManager().getCurrentTab();
            System.out.println("activity: " + activity.getClass().getName());
            System.out.println("tabs: " + activity.tabPanel.getTabCount()
                + ", selected " + activity.tabPanel.getSelectedIndex());
            System.out.println("address bar: " + editText(activity.addressPanel));
            System.out.println("current URL: "
                + (current instanceof BrowserTab ? ((BrowserTab) current).getSummary() : current));

            View root = activity.getWindow().getDecorView();
            // The decor view is measured and laid out at exactly 480 by 800, so it fills the
            // bitmap of the same size that it is drawn into.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target directory must already
            // exist or FileOutputStream throws. PNG is lossless, so the quality of 100 does not
            // change the output.
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + png.getAbsolutePath());
        }

        /**
         * The result is the Editable of the first EditText found in preorder, or null when the
         * tree holds none.
         */
        private static CharSequence editText(View view) {
            if (view instanceof android.widget.EditText) {
                return ((android.widget.EditText) view).getText();
            }
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    CharSequence text = editText(group.getChildAt(i));
                    if (text != null) {
                        return text;
                    }
                }
            }
            return null;
        }
    }
}
