/*
 * Holds process-wide configuration: build and device facts, channel and version data read from the
 * package manifest, service addresses with their placeholders filled in, and the storage folders
 * the rest of the browser writes to. Most values are public static fields with defaults, and
 * getInstance creates the single object whose init, given a Context, overwrites them once. init
 * reads channel, revision, version and device identity first, then substitutes them into the
 * update address, then chooses storage roots by whether external storage is mounted and creates
 * the folders. Instance methods that use appContext need init to have run.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.mx.calnovan.Logger;
import com.mx.calnovan.ReflectionException;
import com.mx.calnovan.ReflectionUtil;

import java.io.File;
import java.util.Locale;

public final class AppConfig {
    /**
     * Created lazily by getInstance; the constructor sets nothing, so appContext stays null until
     * init.
     */
    private static AppConfig instance = null;

    /**
     * Resolved when the class loads, through getSdkVersion; 0 when neither reflected field can be
     * read or parsed.
     */
    public static final int sdkVersion = getSdkVersion();

    public static final String osVersion = Build.VERSION.RELEASE;

    /** 设备厂商 */
    private static String deviceManufacturer = getDeviceManufacturer();

    /** 渠道号 */
    public static String channelId = "UNKNOWN";

    /** 备用渠道号 */
    public static String channelIdAlt = "UNKNOWN";

    /** 发布时间 */
    public static String releaseDate = "UNKNOWN";

    /** 版本修订号 */
    public static int revision = 0;

    /** 应用版本号 */
    public static int versionCode = 0;

    /** 设备型号 */
    public static final String deviceModel = Build.MODEL;

    /** 系统版本号 */
    public static final String osRelease = Build.VERSION.RELEASE;

    /** 网络服务地址 */
    public static String configUrl = "http://mm.browservendor.example/mxbrowser/update.jsp?source_type=diy&channelid=%channelid%&revision=%revision%&version_code=%version_code%&language=%language%&country=%country%&update_version=1&imei=%imei%";

    /** 网络服务地址（国际版） */
    private static String configUrlFallback = "http://mm.browservendor-intl.example/mxbrowser/update.jsp?source_type=diy&channelid=%channelid%&revision=%revision%&version_code=%version_code%&language=%language%&country=%country%&update_version=1&imei=%imei%";

    /** 帮助地址 */
    private static String helpUrl = null;

    /** 反馈服务地址 */
    public static String feedbackUrl = "http://mm.browservendor.example/feedback/feedback.php";

    /** 错误报告地址 */
    public static String bugReportUrl = "http://mm.browservendor.example/bugcollect/bugreport.php";

    /**
     * Absolute path of the app's private files folder, set by init; UpdateXmlHandler stores
     * downloaded resources directly under it and skips any path that leaves it.
     */
    public static String filesDir = "";

    /**
     * Starts as a relative suffix; init prepends the files folder path, making it absolute, and
     * then creates the folder.
     */
    private static String bannersDir = "/banners/";

    /** 图标缓存目录 */
    public static String iconCacheDir = "";

    /** 投票地址. **/
    public static String voteUrl = "http://mm.browservendor.example/mxbrowser/vote.php?imei=%imei%";

    /** 投票状态地址. **/
    public static String voteStatusUrl = "http://mm.browservendor.example/mxbrowser/vote.php?imei=%imei%&status=%status%";

    /** 数据存储根目录 */
    public static String dataDir = "/sdcard/MxBrowser/Data/";

    /** 皮肤存储根目录 */
    public static String skinDir = "/sdcard/MxBrowser/Data/Skin/";

    /** 下载存储根目录 */
    public static String downloadsDir = "/sdcard/MxBrowser/Downloads/";

    /** 临时存储根目录 */
    public static String tempDir = "/sdcard/MxBrowser/Temp/";

    /** 统计存储根目录 */
    public static String statisticDir = "/sdcard/MxBrowser/Data/Statistic/";

    /** 统计UI配置存储根目录 */
    public static String statisticsUiDir = "/sdcard/MxBrowser/Data/StatisticsUi/";

    /** 日志输出开关 */
    private boolean loggingEnabled = false;

    public boolean networkReady = false;

    public boolean updateRunning = false;

    public boolean debugMode = false;

    /**
     * Set by init; getHelpUrl, getPreferences, the nav path getters, getCountry,
     * getNetworkExtraInfo and the manifest readers all dereference it.
     */
    private Context appContext = null;

    /**
     * Region code of the resource configuration locale, set by init through getCountry and filled
     * into %country%.
     */
    public static String country;

    /**
     * Language of the resource configuration locale, set by init; any value other than "zh"
     * switches init to the international update address.
     */
    public static String language;

    public static String packageName;

    /**
     * Telephony device ID, or the Wi-Fi MAC address without colons when that is unavailable;
     * filled into every %imei% placeholder.
     */
    public static String deviceId;

    public static String versionName;

    /**
     * Lazily creates the shared object; callers still have to call init before using the
     * context-based methods.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 初始化.
     * 
     * @param context
     *            上下文对象
     */
    public final void init(final Context context) {
        // Copies the logging switch into Logger before anything in init logs.
        Logger.enabled = this.loggingEnabled;
        appContext = context;

        // versionCode doubles as the initialised flag: the body runs only while it is 0, so later
        // calls do nothing once getVersionCode returned a real code, but the whole block runs
        // again if it returned 0.
        if (versionCode == 0) {
            try {
                String prefChanelId = PreferenceManager.getDefaultSharedPreferences(appContext)
                    .getString("channelId", "");
                // A stored channel that is empty or equal to the fallback getChannelMetaData
                // returns is re-read from the manifest and saved, so a failed earlier read does
                // not stick; any other stored value wins over the manifest.
                if (prefChanelId == null || prefChanelId.trim().equals("")
                    || prefChanelId.trim().equals("browservendor")) {
                    prefChanelId = getChannelMetaData("channelId");
                    PreferenceManager.getDefaultSharedPreferences(appContext).edit()
                        .putString("channelId", prefChanelId).commit();
                }
                channelId = prefChanelId;

                // The alternate channel is read fresh from the manifest on each run and never
                // persisted.
                channelIdAlt = getChannelMetaData("_channelid");
                releaseDate = getMetaData("releaseDate");
                revision = getRevision();
                versionName = getVersionName();

                String telephonyId = null;
                // getDeviceId throws SecurityException without the phone-state permission;
                // catching it lets init continue with the MAC fallback.
                try {
                    telephonyId = ((TelephonyManager) appContext.getSystemService(
                            Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                deviceId = telephonyId == null ? getMacAddress() : telephonyId;

                // Assigned after the identity fields, so if anything above throws, versionCode is
                // still 0 and the next init repeats the block.
                versionCode = getVersionCode();

                packageName = appContext.getPackageName();

                filesDir = appContext.getFilesDir().getAbsolutePath();
                language = appContext.getResources().getConfiguration().locale.getLanguage();

                country = getCountry();

                // A language such as "en" swaps in the international update address before
                // placeholders are filled; a null language keeps the default.
                if (language != null && !language.equals("zh")) {
                    configUrl = configUrlFallback;
                }

                // Must follow the assignments above, because the substitution reads channelId,
                // revision, versionCode, language, country and deviceId from the static fields.
                configUrl = replaceUrlPlaceholders(configUrl);

                // Vote addresses only get the device ID; %status% is left in voteStatusUrl for
                // later filling.
                voteUrl = voteUrl.replaceAll("%imei%", deviceId);
                voteStatusUrl = voteStatusUrl.replaceAll("%imei%", deviceId);

                Logger.error("MxBuild", "config_url=" + configUrl + ",trace_url="
                    + bugReportUrl);

                // 初始化存储目录
                bannersDir = appContext.getFilesDir().getAbsolutePath() + bannersDir;
                // Banners go under the private files folder and icons under the cache folder
                // whether or not external storage exists.
                ensureDirectory(bannersDir);
                iconCacheDir = appContext.getCacheDir().getAbsolutePath() + "/icons/";
                ensureDirectory(iconCacheDir);

                String sdCardStatus = Environment.getExternalStorageState();
                // Only MEDIA_MOUNTED counts as usable, so read-only or removed storage leads to
                // the private app folders.
                boolean sdExist = Environment.MEDIA_MOUNTED.equals(sdCardStatus);
                if (!sdExist) {
                    // getDir creates its folder, so only the hand-built paths below need
                    // ensureDirectory.
                    dataDir = appContext.getDir("data", Context.MODE_PRIVATE).getAbsolutePath();
                    downloadsDir = appContext.getDir("downloads", Context.MODE_PRIVATE).getAbsolutePath() + "/";
                    tempDir = appContext.getCacheDir().getAbsolutePath();

                    skinDir = "/data/data/" + appContext.getPackageName() + "/files/Skin/";
                    ensureDirectory(skinDir);
                    statisticDir = "/data/data/" + appContext.getPackageName() + "/Data/Statistic/";
                    ensureDirectory(statisticDir);
                    statisticsUiDir = "/data/data/" + appContext.getPackageName() + "/Data/StatisticsUi/";
                    ensureDirectory(statisticsUiDir);
                } else {
                    dataDir = "/sdcard/MxBrowser/Data/";
                    // Each external folder is created up front so later writers can assume it
                    // exists.
                    ensureDirectory(dataDir);

                    downloadsDir = "/sdcard/MxBrowser/Downloads/";
                    ensureDirectory(downloadsDir);

                    tempDir = "/sdcard/MxBrowser/Temp/";
                    ensureDirectory(tempDir);

                    skinDir = "/sdcard/MxBrowser/Data/Skin/";
                    ensureDirectory(skinDir);

                    statisticDir = "/sdcard/MxBrowser/Data/Statistic/";
                    ensureDirectory(statisticDir);
                    statisticsUiDir = "/sdcard/MxBrowser/Data/StatisticsUi/";
                    ensureDirectory(statisticsUiDir);

                    // 隐藏皮肤、临时文件夹，以免被Media扫描
                    ensureDirectory("/sdcard/MxBrowser/Data/Skin/.nomedia/");
                    ensureDirectory("/sdcard/MxBrowser/Temp/.nomedia/");
                }
            } catch (Exception e) {
                // A failure ends initialisation at that step; fields already assigned keep their
                // new values and the rest keep their defaults.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得帮助文档地址.
     * 
     * @return 帮助文档地址
     */
    public final String getHelpUrl() {
        // Computed once and cached in the static field, so later calls ignore locale or preference
        // changes.
        if (helpUrl == null) {
            // 缺省为中文版
            String lang = Locale.getDefault().getLanguage();
            String defaultHelpUrl = "http://mm.browservendor.example/mxbrowser/help/help_zh.html";
            // The default's language comes from Locale.getDefault, not the resource locale init
            // stores; any language containing "zh" gets the Chinese page.
            if (!lang.contains("zh")) {
                defaultHelpUrl = "http://mm.browservendor.example/mxbrowser/help/help_en.html";
            }
            // A saved "help" preference overrides the locale default.
            helpUrl = PreferenceManager.getDefaultSharedPreferences(appContext).getString("help",
                    defaultHelpUrl);
        }
        return helpUrl;
    }

    public final String getCreateNavPath() {
        // Built from the package name under /data/data rather than from getFilesDir; both nav
        // getters need appContext from init.
        return "/data/data/" + appContext.getPackageName() + "/files/create_web_nav.html";
    }

    public final String getLoadNavPath() {
        return "/data/data/" + appContext.getPackageName() + "/files/load_web_nav.html";
    }

    // The server's navigation file where the update check stored it ("null", no file, until then)
    public final String getNavigationPath() {
        return String.valueOf(ResourceManager.getResourcePath("newnavigation"));
    }

    /**
     * 替换地址中的变量.
     * 
     * @param url
     *            地址
     * @return 替换后的地址
     */
    public static String replaceUrlPlaceholders(final String url) {
        // Fills each known placeholder from the static fields in turn; replaceAll reads the first
        // argument as a regular expression, and %language% and %lan% both receive the language.
        String str = url.replaceAll("%channelid%", channelId);
        str = str.replaceAll("%revision%", "" + revision);
        str = str.replaceAll("%version_code%", "" + versionCode);
        str = str.replaceAll("%language%", "" + language);
        str = str.replaceAll("%country%", country);
        str = str.replaceAll("%devices%", deviceManufacturer);
        str = str.replaceAll("%imei%", deviceId);
        str = str.replaceAll("%lan%", language);
        // Any placeholder still left after an '=' is collapsed, together with that '=', into one
        // full-width equals sign: "&x=%foo%" becomes "&x＝".
        str = str.replaceAll("=%[\\w]+%", "＝");
        return str;
    }

    public final SharedPreferences getPreferences() {
        // The same store init uses to persist channelId.
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    private static void ensureDirectory(final String path) {
        File file = new File(path);
        if (!file.exists()) {
            // Creates missing parent folders too; the mkdirs result is ignored.
            file.mkdirs();
        }
    }

    private String getMetaData(final String key) {
        // Returns "" when the package lookup fails, but null when the manifest has no meta-data or
        // no such key.
        String metaData = "";
        try {
            metaData = readMetaData(key);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return metaData;
    }

    public final String getCountry() {
        return appContext.getResources().getConfiguration().locale.getCountry();
    }

    /**
     * 获取编译渠道号.
     * 
     * @param key
     *            渠道号对应的Key
     * @return 渠道号
     */
    private String getChannelMetaData(final String key) {
        // Fallback when the key is absent or the lookup fails; init treats this value as unset and
        // retries on a later run.
        String channelNo = "browservendor";
        try {
            String value = readMetaData(key);
            channelNo = value == null ? channelNo : value;

            // A "max" prefix is stripped: "max1234" becomes "1234".
            if (null != channelNo && channelNo.startsWith("max")) {
                channelNo = channelNo.substring(3);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelNo;
    }

    private String readMetaData(final String key) throws PackageManager.NameNotFoundException {
        String channelNo;
        ApplicationInfo mInfo = appContext.getPackageManager().getApplicationInfo(
                appContext.getPackageName(), PackageManager.GET_META_DATA);
        channelNo = mInfo.metaData == null ? null : mInfo.metaData.getString(key);
        return channelNo;
    }

    private int getRevision() {
        ApplicationInfo mInfo = null;
        int revision = 0;

        try {
            mInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            // getInt gives 0 for a missing key; a null metaData throws and is caught by the
            // generic handler, also leaving 0.
            revision = mInfo.metaData.getInt("revision");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return revision;
    }

    private int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo packInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序版本.
     * 
     * @return 应用程序版本.
     */
    public final String getVersionName() {
        // "1.0" is kept only when the lookup throws; a package without a version name yields null.
        String versionName = "1.0";
        try {
            PackageInfo packInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getDefaultLanguage() {
        // Process default locale, which can differ from the resource locale init stores in
        // language.
        return Locale.getDefault().getLanguage();
    }

    public final String getNetworkExtraInfo() {
        ConnectivityManager connectMgr = (ConnectivityManager) appContext
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        // Null when no network is active; otherwise the active network's extra info, which may
        // itself be null.
        return info != null ? info.getExtraInfo() : null;
    }

    private String getMacAddress() {
        WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // Stays "0" when there is no address, since replace on a null result throws and is caught.
        String mac = "0";
        try {
            mac = info.getMacAddress().replace(":", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;
    }

    /**
     * 获取设备厂商
     * 
     * @return 返回设备厂商
     */
    private static String getDeviceManufacturer() {
        String deviceManufacturer = null;
        try {
            // MANUFACTURER is read by reflection; any failure or null value becomes "UNKNOWN".
            Class buildClass = Class.forName("android.os.Build");
            deviceManufacturer = (String) ReflectionUtil.getStaticFieldValue(buildClass,
                    "MANUFACTURER");
        } catch (ClassNotFoundException e) {
            Logger.warn("MxBuild", "getDeviceManufacturer error:" + e);
        } catch (ReflectionException e) {
            Logger.warn("MxBuild", "getDeviceManufacturer error:" + e);
        }

        if (deviceManufacturer == null) {
            deviceManufacturer = "UNKNOWN";
        }

        return deviceManufacturer;
    }

    /**
     * 获取SDKVersion
     * 
     * @return 返回SDKVersion
     */
    private static int getSdkVersion() {
        Object sdkVersion = null;
        try {
            // Tries the string field SDK first and SDK_INT second; the value is parsed through
            // toString, so "8" and 8 both give 8, and a failure gives 0.
            Class verClass = Class.forName("android.os.Build$VERSION");
            sdkVersion = ReflectionUtil.getStaticFieldValue(verClass, "SDK");
            if (null == sdkVersion) {
                sdkVersion = ReflectionUtil.getStaticFieldValue(verClass, "SDK_INT");
            }
        } catch (ClassNotFoundException e) {
            Logger.warn("MxBuild", "getSdkVersion error:" + e);
        } catch (ReflectionException e) {
            Logger.warn("MxBuild", "getSdkVersion error:" + e);
        }

        int version = 0;
        try {
            if (sdkVersion != null) {
                version = Integer.parseInt(sdkVersion.toString());
            }
        } catch (NumberFormatException e) {
            Logger.warn("MxBuild", "getSdkVersion error:" + e);
        }
        return version;
    }
}
