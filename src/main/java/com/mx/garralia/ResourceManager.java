/*
 * Singleton that starts downloads of the server's update XML and reacts when a downloaded resource
 * is announced. register stores the Context and subscribes to the RES_DOWNLOAD action;
 * downloadResource records whether version notices should be delayed and queues an XmlLoadTask
 * with a new UpdateXmlHandler, which reads context and delayNotify back from this object. Resource
 * paths and versions live in PreferenceManager2 under "res.<key>" and "res.<key>.ver", so the
 * static lookups work without an instance.
 */
package com.mx.garralia;

import android.content.Context;
import android.content.Intent;

import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.garralia.task.XmlLoadTask;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.TaskManager;
import com.mx.calnovan.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public final class ResourceManager implements BroadcastListener {

    private static ResourceManager instance = null;

    Context context = null;

    private UpdateXmlHandler updateListener = null;

    boolean delayNotify = true;

    private ResourceManager() {
    }

    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public final void register(final Context ctx) {
        // Must run before downloadResource, which passes this context to the task.
        context = ctx;
        ReceiverOwner.getInstance().register("com.mx.garralia.RES_DOWNLOAD", this);
    }

    public final void downloadResource(final String url, final boolean delay) {
        // Shared with UpdateXmlHandler.parseVersion: true lets a new version be announced after
        // five seconds, false broadcasts the result at once; the latest call decides for every
        // pending handler.
        delayNotify = delay;
        UpdateXmlHandler handler = new UpdateXmlHandler(this);
        try {
            XmlLoadTask task = new XmlLoadTask(context, url, handler);
            TaskManager.getInstance().addTask(task);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static String getResourcePath(final String key) {
        // Null when the server has never listed the resource.
        String path = PreferenceManager2.getInstance().get("res." + key, null);

        return path;
    }

    /** {@inheritDoc} */
    @Override
    public final void onReceive(final Context context2, final Intent intent) {
        if (intent.getAction().equals("com.mx.garralia.RES_DOWNLOAD")) {
            String key = intent.getStringExtra("resource");
            if (key == null || "".equals(key)) {
                return;
            }

            Logger.info("UpdateManager", "onReceiveAction " + key);
            // Only the navigation resource is acted on here: its saved file is read as navigation
            // XML when it exists as a regular file.
            if (key.trim().equals("newnavigation")) {
                String path = ResourceManager.getInstance().getResourcePath("newnavigation");
                File file = new File(path);
                if (file.isFile() && file.exists()) {
                    try {
                        FileInputStream is = new FileInputStream(file);
                        BrowserUtil.readXmlNav(is, context);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 比较是否更新.
     * 
     * @param key
     *            资源关键字
     * @param version
     *            关键字对应的新版本号
     * @return true为更新，false为非更新
     */
    public static boolean isNewerVersion(final String key, final int version) {
        // A missing stored version counts as 0, so any positive version is newer; stored 3 with
        // server 4 gives true, server 3 gives false.
        String versionKey = "res." + key + ".ver";
        int localVersion = PreferenceManager2.getInstance().get(versionKey, 0);
        Logger.info("nav", "ver: " + version + "  oldver: " + localVersion);
        return version > localVersion;
    }
}
