/*
 * Consumes the server's update XML as the pull parser reaches each top-level block: resource
 * entries are downloaded into the private files folder, configuration entries are written into
 * PreferenceManager2, version data is stored and turned into a VERSION_UPDATE broadcast, and
 * notification entries are decoded and dispatched. Each handled start tag has its subtree turned
 * into a DOM by parseDocument, and its child elements are read through their attributes. One
 * handler is built per download by ResourceManager, whose delayNotify and context it reads when
 * announcing a new browser version.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.mx.garralia.net.QueryUtil;
import com.mx.garralia.preferences.PreferenceManager2;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.xml.XmlHandler;
import com.mx.calnovan.Logger;
import com.mx.calnovan.PathUtil;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;

final class UpdateXmlHandler extends XmlHandler {

    private ResourceManager manager;

    UpdateXmlHandler(final ResourceManager owner) {
        this.manager = owner;
    }

    /**
     * 更新xml版本检测.
     * 
     * @param parser
     *            xml解析器
     * @param tag
     *            节点标签
     */
    @Override
    public final void onParseEvent(final XmlPullParser parser, final int tag) {
        // Only start tags are acted on; a recognised tag's subtree is consumed by parseDocument,
        // and other tags are passed over.
        if (tag == XmlPullParser.START_TAG) {

            String tagName = parser.getName();
            if (tagName.equals("resource")) {
                // update res
                NodeList list = XmlHandler.parseDocument(parser).getDocumentElement().getChildNodes();
                for (int i = 0; i < list.getLength(); i++) {
                    Node node = list.item(i);
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element resElement = (Element) node;
                        String resourceKey = resElement.getAttribute("name");
                        String version = resElement.getAttribute("version");
                        String url = resElement.getAttribute("url");
                        Logger.info("nav", "resourceKey: " + resourceKey + "  "
                            + "version: " + version);
                        int ver = Integer.parseInt(version);
                        String name = PathUtil.getFileName(url);
                        // The key is joined to the URL's file name without a separator: key
                        // "newnavigation" with a file named "nav.xml" gives filesDir +
                        // "/newnavigationnav.xml".
                        String filePathName = AppConfig.filesDir + "/" + resourceKey + name;
                        // An entry whose resolved path leaves filesDir, for example through ".."
                        // in the name, is logged and skipped before anything is stored.
                        if (!isInsideDirectory(new File(AppConfig.filesDir + "/"),
                                new File(filePathName))) {
                            Logger.warn("nav", "invalid resource path: " + filePathName);
                            continue;
                        }
                        // Path and URL are recorded even when no download follows, so
                        // getResourcePath answers for every listed resource.
                        String key = "res." + resourceKey;
                        PreferenceManager2.getInstance().put(key, filePathName);
                        String urlKey = key + ".url";
                        PreferenceManager2.getInstance().put(urlKey, url);

                        // Downloads when the server version beats the stored one or the local file
                        // is missing, so a deleted file is fetched again even at the same version.
                        if (ResourceManager.isNewerVersion(resourceKey, ver)
                            || !new File(filePathName).exists()) { // 新版本，保存到本地
                            Intent intent = new Intent("com.mx.garralia.RES_DOWNLOAD");
                            intent.putExtra("resource", resourceKey);
                            // The file is written before the broadcast so
                            // ResourceManager.onReceive can read it, and the version is saved only
                            // after both.
                            QueryUtil.saveDecodedToFile(url, filePathName);
                            Logger.info("nav", resourceKey + "  " + ":" + url + "  "
                                + ":" + filePathName + " success");

                            ReceiverOwner.getInstance().broadcast(intent);

                            PreferenceManager2.getInstance().put(key + ".ver", ver);
                        }
                    }
                }
            } else if (tagName.equals("configuration")) {
                parseConfiguration(parser);
            } else if (tagName.equals("version")) {
                parseVersion(parser);
            } else if (tagName.equals("notification")) {
                parseNotification(parser);
            }
        }
    }

    private static boolean isInsideDirectory(final File dir, final File file) {
        try {
            // Canonical paths resolve ".." and links; the trailing separator keeps a sibling such
            // as "files2" from passing as inside "files", and an IOException counts as outside.
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解析版本更新.
     * 
     * @param parser
     *            xml解析器
     */
    private void parseVersion(final XmlPullParser parser) {
        NodeList list = parseDocument(parser).getDocumentElement().getChildNodes();
        String messageurl = null;
        String autoupdate = null;
        String browserurl = null;
        String version = null;
        // Only children named "message" and "browser" are used; if one repeats, the later element
        // wins.
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            Logger.error("UpdateManager", "node=" + node.getNodeType());
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element resElement = (Element) node;
                String name = resElement.getAttribute("name");

                if (name.equals("message")) {
                    messageurl = resElement.getAttribute("url");
                }

                if (name.equals("browser")) {
                    browserurl = resElement.getAttribute("url").trim();
                    version = resElement.getAttribute("version");
                    autoupdate = resElement.getAttribute("autoupdate");
                }
            }
        }

        // The server's data is saved before the comparison, so it is kept whether or not a notice
        // follows.
        int newVersion = Integer.parseInt(version);
        PreferenceManager2.getInstance().put("new_version", newVersion);
        PreferenceManager2.getInstance().put("new_version_url", browserurl);
        String messageText = QueryUtil.decode(messageurl);
        PreferenceManager2.getInstance().put("new_version_changelog", messageText);

        // 检测本地浏览器版本
        int revision = AppConfig.revision;
        Logger.error("UpdateManager", "version=" + version + ",localVersion=" + revision
            + ",update="
            + PreferenceManager2.getInstance().get("browser_update_check",
                    PreferenceManager2.getInstance().updateCheckDefault));
        Intent intent = new Intent("com.mx.garralia.VERSION_UPDATE");
        intent.putExtra("new_version_url", browserurl);
        // Compared with versionCode; revision is only logged.
        if (newVersion > AppConfig.versionCode) { // 有新版本
            intent.putExtra("has_new_version", true);
            intent.putExtra("changelog", messageText);

            // 利用Handler延迟发送通知
            if (manager.delayNotify
                && PreferenceManager2.getInstance().get("browser_update_check",
                        PreferenceManager2.getInstance().updateCheckDefault)
                && (autoupdate == null || !autoupdate.equals("false"))) {
                Logger.info("UpdateManager", "send action after five second");
                Handler handler =
                    new IntentHandler(this, manager.context.getMainLooper(), intent);
                handler.sendMessageDelayed(handler.obtainMessage(100), 5000);
                return;
            }

            // With delayNotify true but the check off or autoupdate "false", nothing is sent; with
            // delayNotify false the notice goes out at once.
            if (!manager.delayNotify) {
                ReceiverOwner.getInstance().broadcast(intent);
            }

        } else { // 没有新版本
            // A no-new-version answer is broadcast only when delayNotify is false.
            if (!manager.delayNotify) {
                intent.putExtra("has_new_version", false);
                ReceiverOwner.getInstance().broadcast(intent);
            }
        }
    }

    /**
     * 解析通告信息.
     * 
     * @param parser
     *            xml解析器
     */
    private static void parseNotification(final XmlPullParser parser) {
        NodeList list = parseDocument(parser).getDocumentElement().getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element resElement = (Element) node;
                String version = resElement.getAttribute("version");

                String url = resElement.getAttribute("url");

                // Stored 2 with element 3 shows the text and stores 3; the version is stored for
                // every element even when not newer, so the last element decides the saved value.
                int ver = Integer.parseInt(version);
                if (ResourceManager.isNewerVersion("notification", ver)) { // 有新版本通告
                    String text = null;
                    if (!TextUtils.isEmpty(url)) {
                        text = QueryUtil.decode(url);
                        Intent intent = new Intent("com.mx.garralia.SHOW_NOTIFYCATION");
                        intent.putExtra("notification", text);
                        ReceiverOwner.getInstance().dispatch(intent);
                    }

                }
                PreferenceManager2.getInstance().put("res." + "notification" + ".ver", ver);
            }
        }
    }

    /**
     * 解析通用配置.
     * 
     * @param parser
     *            xml解析器
     */
    private static void parseConfiguration(final XmlPullParser parser) {
        // Read once before the loop so every write-on-first entry in this block sees the same
        // answer; it is cleared after the loop.
        boolean isFirstUse =
            PreferenceManager2.getInstance().get("is_first_use", true);
        NodeList list = XmlHandler.parseDocument(parser).getDocumentElement().getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element resElement = (Element) node;
                String key = resElement.getAttribute("key");
                String value = resElement.getAttribute("value");
                String option = resElement.getAttribute("option");

                // write-if-no-set writes only when the key holds the "NOVALUE" sentinel, compared
                // ignoring case and spaces; write-on-first writes only on first use; any other
                // option, including a missing one, always overwrites.
                if (option.trim().equalsIgnoreCase("write-if-no-set")) {
                    String prev =
                        PreferenceManager2.getInstance().get(key, "NOVALUE");

                    if (prev.trim().equalsIgnoreCase("NOVALUE")) {
                        PreferenceManager2.getInstance().put(key, value);
                    }
                } else if (option.trim().equalsIgnoreCase("write-on-first")) {
                    if (isFirstUse) {
                        PreferenceManager2.getInstance().put(key, value);
                    }
                } else {
                    PreferenceManager2.getInstance().put(key, value);
                }
            }
        }
        if (isFirstUse) {
            PreferenceManager2.getInstance().put("is_first_use", false);
        }
    }
}
