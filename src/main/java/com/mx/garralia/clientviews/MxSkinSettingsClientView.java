/*
 * Shows a skin picker that merges skins listed in an XML catalogue with skin packages installed on
 * the device, and keeps the list current as packages are added or removed. The chosen skin's
 * package name is stored in the skin SharedPreferences under default_skin_name, with the app's own
 * package as default, and changing it sends a skin_broadcast intent, which MxHistoryClientView
 * listens for. Catalogue icons that are http URLs are queued on a SkinIconWorker run by
 * TaskManager; local and package icons are resolved on demand by getSkinIcon.
 */
package com.mx.garralia.clientviews;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mx.garralia.AppConfig;
import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.ResourceManager;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.bookmark.BookmarkActivity;
import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BitmapUtil;
import com.mx.braretro.BroadcastListener;
import com.mx.braretro.MxActivity;
import com.mx.braretro.MxListView;
import com.mx.braretro.MxToolBar;
import com.mx.braretro.ReceiverOwner;
import com.mx.braretro.SkinResource;
import com.mx.braretro.TaskManager;
import com.mx.braretro.xml.XmlParser;
import com.mx.calnovan.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MxSkinSettingsClientView extends MxBrowserClientView implements
		BroadcastListener {

	/**
	 * Entries from the parsed skin list; loadSkins clears it just before parsing, and later steps
	 * look skins up here by package name for download URL, size, icon and version.
	 */
	ArrayList catalogueSkins;
	IconCache iconCache;
	BaseAdapter adapter = null;
	/**
	 * The list the adapter shows: catalogue entries that are not installed come first, followed by
	 * the installed skins.
	 */
	ArrayList skins;
	private MxListView skinListView;
	private SkinIconWorker skinLoader;
	SkinItem selectedSkin;
	private Handler handler = new SkinRefreshHandler(this);

	final void downloadSkin(SkinItem skinItem) {
		showMessage(getResources().getString(R.string.start_download_tip));
		// The download is saved as title plus versionName plus .apk; title Blue with version 1.2
		// gives Blue1.2.apk.
		DownloadUtils.startDownloadWithVisibility(getActivity(), skinItem.url, null, null, null, 0L, false, false,
				skinItem.title + skinItem.versionName + ".apk", 3);
	}

	/**
	 * Order matters here. skinLoader must exist before loadSkins queues icon items on it,
	 * and it is only started once the list is built.
	 */
	public MxSkinSettingsClientView(MxActivity mxActivity,
			TabEventListener tabEventListener) {
		super(mxActivity, tabEventListener);

		catalogueSkins = new ArrayList();

		IntentFilter localIntentFilter = new IntentFilter(
				Intent.ACTION_PACKAGE_ADDED);
		localIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry package: data URIs, so without this scheme the filter would
		// match neither action.
		localIntentFilter.addDataScheme("package");
		ReceiverOwner.getInstance().registerFilter(localIntentFilter, this);

		this.iconCache = new IconCache(this);
		this.skinLoader = new SkinIconWorker(this, this.handler);

		MxListView skinList = new MxListView(getContext());
		loadSkins();
		SkinListAdapter localSkinListAdapter = new SkinListAdapter(this);
		this.adapter = localSkinListAdapter;
		skinList.setAdapter(localSkinListAdapter);
		skinList.setOnItemClickListener(new SkinItemClickListener(this));
		skinList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		skinList.setItemsCanFocus(false);

		this.skinListView = skinList;
		this.skinListView.setListener(new SkinContextMenuListener(this));
		addView(this.skinListView);

		TaskManager.getInstance().addTask(this.skinLoader);
	}

	@Override
	public final void destroy() {
		super.destroy();
		ReceiverOwner.getInstance().unregister(this);
	}

	@Override
	public final String getTitle() {
		return getActivity().getString(R.string.menu_switch_skin);
	}

	@Override
	public final void dismiss() {
		super.dismiss();
		MxToolBar mxToolBar = (MxToolBar) getActivity().findViewById(
				R.id.mx_tool_bar);
		if (mxToolBar != null) {
			// 32838 is the id that onCommand checks for the bookmarks button.
			mxToolBar.setButton(3, 32838, R.drawable.m_menu_bookmarks,
					R.drawable.tb_btn_bg, this);
			mxToolBar.setButtonState(3, 3);
		}
	}

	@Override
	protected final void onUrlChanged(String url) {
	}

	@Override
	public final void onStop() {
		super.onStop();
		setFocusableInTouchMode(true);
		requestFocusFromTouch();
	}

	private void loadSkins() {
		skins = new ArrayList();
		try {
			SkinListParser localSkinListParser = new SkinListParser(this);
			XmlParser parser = new XmlParser(localSkinListParser);

			// Cleared before parsing so catalogueSkins holds only what this parse yields.
			this.catalogueSkins.clear();

			 try {
		        // The skin list file from ResourceManager is tried first; any exception, a missing
		        // file included, falls back to the skins raw resource bundled in the app.
		        ResourceManager.getInstance();
		        File localFile = new File(ResourceManager.getResourcePath("skin"));
		        parser.parse(new FileInputStream(localFile));
		      } catch (Exception localException) {
		        localException.printStackTrace();
		        InputStream localInputStream = getActivity().getResources().openRawResource(
		            R.raw.skins);
		        // A failure in this fallback parse goes to the outer catch blocks, leaving skins
		        // empty or partly built.
		        parser.parse(localInputStream);
		      }
			 
			// Has to run after parsing, because fillSkinInfo reads catalogueSkins for each
			// installed skin.
			ArrayList installedApps = findInstalledSkins();

			String currentSkin = getSkinPref(getActivity(), "default_skin_name",
					getActivity().getPackageName());
			// A stored skin that is no longer installed resets the choice to the app's own
			// package; so does one that SkinResource marks missing, after that mark is cleared.
			if (findSkin(currentSkin, installedApps) == null) {
				setSkinPref(getContext(), "default_skin_name",
										getActivity().getPackageName());
			}else if(SkinResource.getInstance().isMissingPackage(currentSkin)){
				SkinResource.getInstance().removeMissingPackage(currentSkin);
				setSkinPref(getContext(), "default_skin_name",
										getActivity().getPackageName());
			}

			Iterator localIterator = this.catalogueSkins.iterator();

			while (localIterator.hasNext()) {
				SkinItem localSkinItem2 = (SkinItem) localIterator.next();
				// Catalogue entries that are already installed are skipped here, since the
				// installed item is added in the second loop.
				if (installedApps.contains(localSkinItem2)) {
					continue;
				}

				// The flag is set on the catalogue entry itself before it is copied into the new
				// item.
				localSkinItem2.needsDownload = true;
				SkinItem localSkinItem3 = new SkinItem(this, localSkinItem2);
				this.skins.add(localSkinItem3);

				localSkinItem3.iconUrl = getSkinUrl(localSkinItem3.packageName);

				if (!localSkinItem3.iconUrl.startsWith("http://"))
					continue;
				this.skinLoader.addItem(localSkinItem3);
			}

			Iterator localIterator2 = installedApps.iterator();

			while (localIterator2.hasNext()) {
				SkinItem localSkinItem1 = (SkinItem) localIterator2.next();
				this.skins.add(localSkinItem1);
			}

		} catch (Resources.NotFoundException localNotFoundException) {
			localNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} catch (XmlPullParserException localXmlPullParserException) {
			localXmlPullParserException.printStackTrace();
		}
	}

	final void applySkin(SkinItem paramSkinItem) {
		// Only a different package is stored and broadcast; picking the current skin again does
		// nothing.
		if (!paramSkinItem.packageName.equals(getSkinPref(getActivity(),
				"default_skin_name", getActivity().getPackageName())))
		{
			setSkinPref(getContext(), "default_skin_name",
					paramSkinItem.packageName);
			getActivity().sendBroadcast(new Intent("skin_broadcast"));
		}
	}

	public static String getSkinPref(Context paramContext,
			String paramString1, String paramString2) {
		// Reads the private skin preference file and returns paramString2 when the key is absent.
		return paramContext.getSharedPreferences("skin", Context.MODE_PRIVATE).getString(
				paramString1, paramString2);
	}

	private static void setSkinPref(Context paramContext,
			String paramString1, String paramString2) {
		// commit writes synchronously; its boolean result is not checked.
		paramContext.getSharedPreferences("skin", Context.MODE_PRIVATE).edit().putString(
				paramString1, paramString2).commit();
	}

	private ArrayList findInstalledSkins() {
		ArrayList localArrayList = new ArrayList();
		PackageManager localPackageManager = getActivity().getPackageManager();

		// GET_META_DATA is what makes metaData available below.
		List localList = localPackageManager.getInstalledApplications(PackageManager.GET_META_DATA | PackageManager.GET_UNINSTALLED_PACKAGES);

		int i = 0;

		while (i < localList.size()) {
			ApplicationInfo localApplicationInfo2 = (ApplicationInfo) localList
					.get(i);

			// Apps with no meta-data are skipped before the own-package test, so the app itself is
			// listed only if it has meta-data.
			if (localApplicationInfo2.metaData == null){
				i++;
				continue;
			}
			String packageName = localApplicationInfo2.packageName;

			String skinMark = localApplicationInfo2.metaData
					.getString("MX_BROWSER_SKIN");
			// Any non-null MX_BROWSER_SKIN value qualifies here, unlike isSkinPackage, which also
			// needs it to equal the package name.
			if ((skinMark != null) || (packageName.equals(getActivity().getPackageName()))) {
				SkinItem localSkinItem1 = new SkinItem(this);
				try {

					PackageInfo localPackageInfo1 = localPackageManager
							.getPackageInfo(localApplicationInfo2.packageName,
									PackageManager.GET_UNINSTALLED_PACKAGES);
					fillSkinInfo(localSkinItem1, localPackageInfo1);
				} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
					localNameNotFoundException.printStackTrace();
				}

				// If package info cannot be read, the item is still added, holding only what
				// SkinItem(this) gives it.
				localArrayList.add(localSkinItem1);
			}

			++i;
		}
		return localArrayList;
	}

	@Override
	public final void onReceive(android.content.Context paramContext,
			Intent paramIntent) {
		if (paramIntent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
		{
			Logger
					.error("MxSkinSettings", paramIntent.getDataString()
							+ " added");

			// The data string has the form package:name, and substring(8) drops the
			// eight-character prefix, so package:com.a.skin gives com.a.skin.
			String str2 = paramIntent.getDataString().substring(8);
			SkinItem localSkinItem1 = new SkinItem(this);
			// isSkinPackage also fills localSkinItem1 when the package qualifies.
			if ((isSkinPackage(str2, localSkinItem1))) {
				SkinItem localSkinItem2 = findSkin(str2, this.skins);
				// An entry already in the list is switched to its installed form instead of a
				// duplicate being added.
				if (localSkinItem2 != null) {
					localSkinItem2.iconUrl = ("pkg://" + str2 + ".png");
					localSkinItem2.needsDownload = false;
				} else {
					this.skins.add(localSkinItem1);
				}
				// The new package becomes the current skin at once, through the same preference
				// and broadcast path as a user choice.
				applySkin(localSkinItem1);
			}

			// Runs after applySkin, so for a package marked missing the stored choice ends as the
			// app's own package.
			if (SkinResource.getInstance().isMissingPackage(str2)) {
				SkinResource.getInstance().removeMissingPackage(str2);
				setSkinPref(getContext(), "default_skin_name",
						getActivity().getPackageName());
			}
			this.adapter.notifyDataSetChanged();
		} else if (paramIntent.getAction().equals(
				Intent.ACTION_PACKAGE_REMOVED)) {
			Logger.error("MxSkinSettings", paramIntent.getDataString()
					+ " removed");

			String str1 = paramIntent.getDataString().substring(8);
			SkinItem localSkinItem3 = findSkin(str1, this.skins);
			if (localSkinItem3 != null) {
				SkinItem localSkinItem4;
				String str3 = getSkinPref(getActivity(), "default_skin_name",
						getActivity().getPackageName());

				// Removing the current skin reverts the choice to the app's package and notifies
				// listeners.
				if (localSkinItem3.packageName.equals(str3)) {
					setSkinPref(getContext(), "default_skin_name",
							getActivity().getPackageName());
					getActivity().sendBroadcast(new Intent("skin_broadcast"));

				}

				// A removed skin that the catalogue still lists stays in the list as downloadable,
				// with the catalogue's URL; otherwise it is dropped.
				localSkinItem4 = findSkin(str1, this.catalogueSkins);
				if (localSkinItem4 != null) {
					localSkinItem3.iconUrl = getSkinUrl(str1);
					localSkinItem3.needsDownload = true;
					localSkinItem3.url = localSkinItem4.url;
					Logger.error("MxSkinSettings", "skin url : "
							+ localSkinItem3.url);
				} else {
					this.skins.remove(this.skins.indexOf(localSkinItem3));
				}
				this.adapter.notifyDataSetChanged();
			}
		}
		// Logged for every action received, including ones not handled above.
		Logger.error("MxSkinSettings", "received action : "
				+ paramIntent.getAction());
	}

	private boolean isSkinPackage(String paramString, SkinItem paramSkinItem) {
		try {
			PackageManager localPackageManager = getActivity()
					.getPackageManager();
			ApplicationInfo localApplicationInfo = localPackageManager
					.getApplicationInfo(paramString, PackageManager.GET_META_DATA | PackageManager.GET_UNINSTALLED_PACKAGES);

			if (localApplicationInfo.metaData != null) {
				String str = localApplicationInfo.metaData
						.getString("MX_BROWSER_SKIN");

				// Needs both the MX_BROWSER_SKIN key and a value equal to the package's own name.
				if ((str != null) && (localApplicationInfo.packageName.equals(str))) {
					// With a null item the method only answers the question and reads no package
					// info.
					if (paramSkinItem != null) {
						PackageInfo localPackageInfo = localPackageManager
								.getPackageInfo(paramString, PackageManager.GET_UNINSTALLED_PACKAGES);
						fillSkinInfo(paramSkinItem, localPackageInfo);
					}

					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
			localNameNotFoundException.printStackTrace();
		}

		return false;
	}

	private void fillSkinInfo(SkinItem paramSkinItem,
			PackageInfo paramPackageInfo) {
		paramSkinItem.versionCode = paramPackageInfo.versionCode;
		paramSkinItem.versionName = paramPackageInfo.versionName;
		paramSkinItem.title = SkinResource.getInstance().getSkinName(
				paramPackageInfo.packageName);
		paramSkinItem.packageName = paramPackageInfo.applicationInfo.packageName;

		// Every derived field is reset first, so a reused item keeps nothing from an earlier
		// package.
		paramSkinItem.needsDownload = false;
		paramSkinItem.hasUpdate = false;
		paramSkinItem.iconUrl = ("pkg://" + paramSkinItem.packageName);
		paramSkinItem.pkgSize = null;
		paramSkinItem.url = null;

		SkinItem localSkinItem = findSkin(paramSkinItem.packageName,
				this.catalogueSkins);
		if (localSkinItem != null) {
			paramSkinItem.pkgSize = localSkinItem.pkgSize;
			paramSkinItem.url = localSkinItem.url;

			// A higher catalogue versionCode marks an update: installed 3 against catalogue 5 sets
			// hasUpdate and needsDownload and takes the catalogue icon, while an equal or lower
			// code leaves the installed values.
			if (localSkinItem.versionCode > paramSkinItem.versionCode) {
				paramSkinItem.hasUpdate = true;
				paramSkinItem.needsDownload = true;
				paramSkinItem.iconUrl = localSkinItem.iconUrl;
			}
		}
	}

	private static SkinItem findSkin(String paramString, ArrayList paramArrayList) {
		Iterator localIterator = paramArrayList.iterator();

		while (localIterator.hasNext()) {
			SkinItem localSkinItem = (SkinItem) localIterator.next();
			// Returns the first item whose packageName is exactly equal, or null when none matches
			// or the list is empty.
			if (localSkinItem.packageName.equals(paramString)) {
				return localSkinItem;
			}
		}

		return null;
	}

	final Bitmap getSkinIcon(String paramString) {
		// The package has to be in skins, since the result of findSkin is used without a null
		// test.
		String str = findSkin(paramString, this.skins).iconUrl;
		if (str == null) {
			return null;
		}

		if (str.startsWith("local://")) {
			return BitmapFactory.decodeFile(str.substring(8));
		}

		if (str.startsWith("pkg://")) {
			PackageManager localPackageManager = getActivity()
					.getPackageManager();
			try {
				Bitmap localBitmap = BitmapUtil.toBitmap(localPackageManager
						.getApplicationIcon(paramString));
				return localBitmap;
			} catch (PackageManager.NameNotFoundException localNameNotFoundException) {
				localNameNotFoundException.printStackTrace();
			}
		}

		return null;
	}

	private String getSkinUrl(String paramString) {
		String str = AppConfig.skinDir + paramString + ".png";

		if (!new File(str).exists()) {
			String str2 = str;

			// The alternate is the app's private files/Skin folder when skinDir is under /sdcard/,
			// otherwise the MxBrowser skin folder on /sdcard. With skinDir /sdcard/X/ and package
			// a.b, the checks are /sdcard/X/a.b.png and then /data/data/<app
			// package>/files/Skin/a.b.png.
			if (str2.startsWith("/sdcard/")) {
				str2 = "/data/data/" + getActivity().getPackageName()
						+ "/files/Skin/" + paramString + ".png";
			}

			else {
				str2 = "/sdcard/MxBrowser/Data/Skin/" + paramString + ".png";
			}

			if (!new File(str2).exists()) {
				SkinItem localSkinItem = findSkin(paramString,
						this.catalogueSkins);
				if (localSkinItem != null) {
					str = localSkinItem.iconUrl;
				} else {
					str = null;
				}
			} else {
				str = "local://" + str2;
			}
		} else {
			str = "local://" + str;
		}
		return str;
	}

	@Override
	public final boolean onCommand(int paramInt, View paramView) {
		// Returns true only for the bookmarks button that dismiss puts on the tool bar.
		if (paramInt == 32838) {
			getActivity().startActivity(
					new Intent(getActivity(), BookmarkActivity.class));
			return true;
		}

		return false;
	}
}
