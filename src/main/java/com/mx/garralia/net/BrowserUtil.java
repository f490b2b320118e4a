/*
 * Static helpers the browser calls for screen size, window brightness, the clipboard, network
 * state, default-browser checks, launcher shortcuts, sharing, and loading, caching and saving
 * images and files. Several methods just pass on to another method here or to BitmapUtil, so
 * callers can use either name. Network images are opened through HttpHelper.openConnection. File
 * writes go through copy, which makes the parent folders first and closes both streams.
 */
package com.mx.garralia.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.melberio.network.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class BrowserUtil {

    /**
     * Equal to ConnectivityManager.TYPE_WIFI, so it can be compared with the result of
     * getNetworkType.
     */
    public static final int NETWORK_WIFI = ConnectivityManager.TYPE_WIFI;

    // Where a file is saved or downloaded to, its folders are made first
    private static void copy(InputStream in, File file) throws IOException {
        // The file must have a parent folder. mkdirs does nothing when the folders already exist,
        // and its result is not checked, so a failure shows up as the FileOutputStream exception.
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Both streams are closed even when the copy fails, so the caller's input stream is
            // consumed and closed here.
            out.close();
            in.close();
        }
    }

    /**
     * Pixels of the current display metrics, which follow the screen orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getStorageRoot() {
        // Path of the primary external storage, whether or not it is mounted.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Sets this window's brightness from a 0..100 value; -1 (any negative value) hands brightness
     * back to the system setting.
     */
    public static void setBrightness(int brightness, Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: 60 gives 0.6 and 0 gives 0.0, the darkest setting.
        lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : brightness / 100.0f;
        window.setAttributes(lp);
    }

    /**
     * Another name for setBrightness.
     */
    public static void setWindowBrightness(int brightness, Window window) {
        setBrightness(brightness, window);
    }

    /**
     * Uses the text-only android.text ClipboardManager and replaces whatever the clipboard held.
     */
    public static void copyText(Context context, CharSequence text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    public static String formatSize(Context context, Long size) {
        // size must not be null, or unboxing throws; Formatter picks a unit such as KB or MB for
        // the text.
        return Formatter.formatFileSize(context, size.longValue());
    }

    // Today's date in the given SimpleDateFormat pattern, e.g. "yyyyMMdd"
    public static String formatDate(String pattern) {
        // A new SimpleDateFormat is made on each call, using the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // The active network's ConnectivityManager type (NETWORK_WIFI, TYPE_MOBILE, ...), or -1
    public static int getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // An active network that is not available counts as no network.
        return info != null && info.isAvailable() ? info.getType() : -1;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        // Another name for isNetworkAvailable.
        return isNetworkAvailable(context);
    }

    /**
     * True only when the system names a default proxy, which the platform does for a mobile
     * access point that has one (such as cmwap). Wifi and a desktop JVM name none.
     */
    public static boolean useProxy() {
        return Proxy.getDefaultHost() != null;
    }

    public static boolean shouldUseProxy() {
        return useProxy();
    }

    /**
     * What the system opens an http link with: 0 when no default is set (the chooser would ask),
     * 1 when this app is the default, 2 when another app is.
     */
    public static int getDefaultBrowserState(Context context) {
        // An ACTION_VIEW intent for a bare http URI stands for any web link.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // With no default set, the system returns its own chooser activity from the "android"
        // package rather than a browser; that case and no match at all both give 0.
        if (info == null || "android".equals(info.activityInfo.packageName)) {
            return 0;
        }
        // Compared with this app's own package name.
        return context.getPackageName().equals(info.activityInfo.packageName) ? 1 : 2;
    }

    public static boolean isDefaultBrowser(Context context) {
        return getDefaultBrowserState(context) == 1;
    }

    // Asks the launcher for a home-screen shortcut that opens url in this browser
    public static void addDesktopShortcut(Activity activity, String url, String title) {
        // The shortcut intent names MxBrowserActivity explicitly, so the link opens in this
        // browser and not in another.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        open.setClassName(activity, MxBrowserActivity.class.getName());
        // A broadcast to the launcher; if no launcher handles it, nothing happens and no error
        // comes back.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
        // The app icon resource becomes the shortcut's icon.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, R.drawable.icon));
        activity.sendBroadcast(shortcut);
    }

    public static void share(Activity activity, String title, String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, url);
        // The chooser always appears, titled with menu_share_page, so no app is picked without
        // asking.
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.menu_share_page)));
    }

    // Opens a web app's url in a new tab of the browser
    public static void openApp(String url, Activity activity) {
        // MxBrowserActivity is named explicitly and receives the custom action, the url as data
        // and the appid extra.
        Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
        intent.setData(Uri.parse(url));
        intent.putExtra("appid", "com.mx.garralia.local");
        intent.setClassName(activity, MxBrowserActivity.class.getName());
        activity.startActivity(intent);
    }

    public static String getDownloadPathSummary(SharedPreferences prefs, String defaultPath) {
        // The saved download path, or defaultPath when none is saved.
        return prefs.getString("default_download_path", defaultPath);
    }

    // The label that pref_ua_choices gives the ua_type value, or the first label
    public static String getUserAgentSummary(Context context, String uaType) {
        // pref_ua_choices and pref_ua_values are parallel arrays, so the label at the index of the
        // matching value is returned; choices must be at least as long as values.
        String[] choices = context.getResources().getStringArray(R.array.pref_ua_choices);
        String[] values = context.getResources().getStringArray(R.array.pref_ua_values);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(uaType)) {
                return choices[i];
            }
        }
        // An unknown or null uaType falls back to the first label.
        return choices[0];
    }

    public static byte[] toBytes(Bitmap bitmap) {
        // Same as BitmapUtil.compress.
        return BitmapUtil.compress(bitmap);
    }

    /**
     * Gives image bytes back as PNG. The quick-dial icon column holds bytes that QuickDialAdapter
     * decodes with BitmapFactory, so they stay image bytes.
     */
    public static byte[] encode(byte[] data) {
        // The bytes are decoded and compressed again, so any decodable format comes out as PNG;
        // bytes that BitmapFactory cannot decode make this call throw.
        return BitmapUtil.compress(BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    // The bitmap's PNG bytes as Base64 text
    public static String encode(Bitmap bitmap) {
        // NO_WRAP keeps the text on one line, without a break every 76 characters.
        return Base64.encodeToString(BitmapUtil.compress(bitmap), Base64.NO_WRAP);
    }

    public static Bitmap loadBitmap(File file) {
        // Null when the file is missing or is not an image.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Loads an image from a local path or, when src holds "://", from that url. Anything that
     * cannot be read or decoded gives null.
     */
    public static Drawable loadDrawable(String src) {
        Bitmap bitmap = null;
        try {
            if (src.indexOf("://") < 0) {
                bitmap = loadBitmap(new File(src));
            } else {
                InputStream in = HttpHelper.openConnection(new URL(src)).getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL, is printed and gives a null result.
            e.printStackTrace();
        }
        // A BitmapDrawable made without Resources uses the default density.
        return bitmap == null ? null : new BitmapDrawable(bitmap);
    }

    public static Drawable loadImage(String src) {
        // Another name for loadDrawable.
        return loadDrawable(src);
    }

    /**
     * The icon at url, kept in dir under the encoded url: a cached copy is used, otherwise the
     * icon is downloaded into the cache first.
     */
    public static Drawable loadIcon(String url, String dir) throws IOException {
        File file = new File(dir, URLEncoder.encode(url));
        // A cached file is used whatever its age; only a missing file starts a download.
        if (!file.exists()) {
            // copy makes the cache folder if needed and closes the connection's input stream.
            copy(HttpHelper.openConnection(new URL(url)).getInputStream(), file);
        }
        // The cached file is decoded like any local path, so a download that cannot be decoded
        // gives null and the file stays in the cache.
        return loadDrawable(file.getPath());
    }

    // Writes the bitmap as a PNG file, making its folders first
    public static void saveBitmap(Bitmap bitmap, String path) {
        try {
            File file = new File(path);
            // The parent folders are made first, so the path must have a parent.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // Write errors are printed and swallowed, and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void saveImage(Bitmap bitmap, String path) {
        // Another name for saveBitmap.
        saveBitmap(bitmap, path);
    }

    // Night mode: the drawable's own copy is darkened by half
    public static Drawable filterDrawable(Drawable drawable) {
        // mutate makes the color filter apply to this drawable only, not to others that share its
        // constant state.
        Drawable filtered = drawable.mutate();
        // MULTIPLY by mid-gray with full alpha halves each color channel and keeps the alpha; for
        // example, white 255 becomes about 128.
        filtered.setColorFilter(0xFF808080, PorterDuff.Mode.MULTIPLY);
        return filtered;
    }

    // The drawable resource id of res, tiled over the view's background
    public static void applyBackground(Resources res, int id, View view) {
        // The bitmap is decoded from res again on every call.
        BitmapDrawable drawable = new BitmapDrawable(BitmapFactory.decodeResource(res, id));
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // Dithering smooths the tiled bitmap on displays with fewer colors.
        drawable.setDither(true);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Another name for applyBackground.
     */
    public static void applySkinBackground(Resources res, int id, View view) {
        applyBackground(res, id, view);
    }

    /**
     * Another name for applyBackground.
     */
    public static void setBackgroundImage(Resources res, int id, View view) {
        applyBackground(res, id, view);
    }

    // Replaces the navigation page that the web navigation view loads with the stream's content
    public static void copyStream(InputStream in, Context context) {
        try {
            // The target path comes from AppConfig.getLoadNavPath; any old file there is
            // overwritten, and copy closes the stream.
            copy(in, new File(AppConfig.getInstance().getLoadNavPath()));
        } catch (IOException e) {
            // Failures are only printed, and the caller is not told.
            e.printStackTrace();
        }
    }

    public static void readXmlNav(InputStream in, Context context) {
        // Another name for copyStream.
        copyStream(in, context);
    }
}
