/*
 * Stand-in for the other apps a device has installed beside the browser: the add-ons and skins,
 * which can't be had here. Each is described in stubs/data/packages/<name>/ by its manifest
 * (package, version, label, meta-data, and its activities, receivers and services with their
 * intent filters) and its resources. install() builds the resources with aapt into target/,
 * adds the package to Robolectric's package manager as the system's installer would, and sends
 * PACKAGE_ADDED; remove() takes it out and sends PACKAGE_REMOVED. Their code is the classes
 * under stubs/com/mx/app/, which the package's context loads. The maker signs them with the
 * browser's own key, which the browser, as installed, carries too.
 */
package com.mx.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class DevicePackages {

    static final File FOLDER = new File("stubs/data/packages");
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    /**
     * Every package installed here, and the browser itself (see install), gets this one fixed
     * signature, whereas on a device each package carries the certificate its APK was signed with.
     */
    static final Signature[] MAKER = {new Signature("6d616b6572")};

    private DevicePackages() {
    }

    /** Installs the package described in stubs/data/packages/name; returns its package name. */
    public static String install(String name) {
        File folder = new File(FOLDER, name);
        File apk = new File("target/packages/" + name + ".apk");
        try {
            apk.getParentFile().mkdirs();
            List<String> aapt = new ArrayList<String>(List.of("aapt", "package", "-f", "-M",
                new File(folder, "AndroidManifest.xml").getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()));
            if (new File(folder, "res").isDirectory()) {
                aapt.addAll(List.of("-S", new File(folder, "res").getPath()));
            }
            Process process = new ProcessBuilder(aapt).inheritIO().start();
            if (process.waitFor() != 0) {
                throw new IOException("aapt failed: " + aapt);
            }
            Element manifest = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new File(folder, "AndroidManifest.xml")).getDocumentElement();
            PackageInfo info = new PackageInfo();
            info.packageName = manifest.getAttribute("package");
            info.versionCode = Integer.parseInt(manifest.getAttributeNS(ANDROID, "versionCode"));
            info.versionName = manifest.getAttributeNS(ANDROID, "versionName");
            Element application = (Element) manifest.getElementsByTagName("application").item(0);
            ApplicationInfo app = new ApplicationInfo();
            app.packageName = info.packageName;
            app.sourceDir = app.publicSourceDir = apk.getAbsolutePath();
            // The label is kept as the raw attribute text, so a @string/ reference shows as that
            // text here, whereas Android resolves it to a string resource.
            app.nonLocalizedLabel = application.getAttributeNS(ANDROID, "label");
            app.metaData = new Bundle();
            NodeList metaData = application.getElementsByTagName("meta-data");
            for (int i = 0; i < metaData.getLength(); i++) {
                Element each = (Element) metaData.item(i);
                // Every meta-data value is stored as a String, and an android:resource entry as an
                // empty one; Android stores values such as true or 5 as a Boolean or an Integer
                // and a resource as its id, so getInt or getBoolean on these keys return their
                // defaults here.
                app.metaData.putString(each.getAttributeNS(ANDROID, "name"), each.getAttributeNS(ANDROID, "value"));
            }
            info.applicationInfo = app;
            info.signatures = MAKER;
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = MAKER;
            packages.installPackage(info);
            String icon = application.getAttributeNS(ANDROID, "icon");
            if (icon.startsWith("@drawable/")) {
                Resources resources = RuntimeEnvironment.getApplication().createPackageContext(info.packageName, 0).getResources();
                packages.setApplicationIcon(info.packageName,
                    resources.getDrawable(resources.getIdentifier(icon.substring(10), "drawable", info.packageName)));
            }
            NodeList components = application.getChildNodes();
            for (int i = 0; i < components.getLength(); i++) {
                if (!(components.item(i) instanceof Element) || components.item(i).getNodeName().equals("meta-data")) {
                    continue;
                }
                Element component = (Element) components.item(i);
                String kind = component.getTagName();
                ComponentInfo each = kind.equals("service") ? new ServiceInfo() : new ActivityInfo();
                each.packageName = info.packageName;
                each.name = component.getAttributeNS(ANDROID, "name");
                each.name = each.name.startsWith(".") ? info.packageName + each.name : each.name;
                each.applicationInfo = app;
                // Every component is exported, whereas Android honours android:exported from the
                // manifest.
                each.exported = true;
                ComponentName componentName = new ComponentName(info.packageName, each.name);
                List<IntentFilter> filters = new ArrayList<IntentFilter>();
                NodeList entries = component.getElementsByTagName("*");
                for (int j = 0; j < entries.getLength(); j++) {
                    Element entry = (Element) entries.item(j);
                    if (entry.getTagName().equals("intent-filter")) {
                        filters.add(new IntentFilter());
                    } else if (entry.getTagName().equals("action")) {
                        filters.get(filters.size() - 1).addAction(entry.getAttributeNS(ANDROID, "name"));
                    } else {
                        filters.get(filters.size() - 1).addCategory(entry.getAttributeNS(ANDROID, "name"));
                    }
                }
                if (kind.equals("activity")) {
                    packages.addOrUpdateActivity((ActivityInfo) each);
                    filters.forEach(filter -> packages.addIntentFilterForActivity(componentName, filter));
                } else if (kind.equals("receiver")) {
                    packages.addOrUpdateReceiver((ActivityInfo) each);
                    filters.forEach(filter -> packages.addIntentFilterForReceiver(componentName, filter));
                } else {
                    packages.addOrUpdateService((ServiceInfo) each);
                    filters.forEach(filter -> packages.addIntentFilterForService(componentName, filter));
                }
            }
            broadcast(Intent.ACTION_PACKAGE_ADDED, info.packageName);
            return info.packageName;
        } catch (Exception e) {
            throw new IllegalStateException("can't install " + name, e);
        }
    }

    /** Uninstalls the package, as the system does once the user confirms. */
    public static void remove(String packageName) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        try {
            PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
            for (int i = 0; info.activities != null && i < info.activities.length; i++) {
                packages.removeActivity(new ComponentName(packageName, info.activities[i].name));
            }
            for (int i = 0; info.receivers != null && i < info.receivers.length; i++) {
                packages.removeReceiver(new ComponentName(packageName, info.receivers[i].name));
            }
            for (int i = 0; info.services != null && i < info.services.length; i++) {
                packages.removeService(new ComponentName(packageName, info.services[i].name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        packages.removePackage(packageName);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, packageName);
    }

    private static void broadcast(String action, String packageName) {
        // The intent carries only the package: URI, whereas the system's PACKAGE_ADDED and
        // PACKAGE_REMOVED also carry EXTRA_UID.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
