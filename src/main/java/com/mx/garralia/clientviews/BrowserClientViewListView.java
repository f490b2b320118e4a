package com.mx.garralia.clientviews;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mx.garralia.TabViewManager;
import com.mx.garralia.net.ClassFinder;
import com.mx.braretro.MxListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

abstract class BrowserClientViewListView extends MxListView {
	
	Class targetClass;
	String targetPackage = null;
	protected List classes = new ArrayList();
	
	private List excludedNames = new ArrayList(); //排除的类名

	public BrowserClientViewListView(Context context) {
		super(context);
		setOnItemClickListener(new ListItemClickListener(this));
	}

	public abstract void openView(String paramString);

	public final void addExcludedName(String paramString) {
		this.excludedNames.add(paramString);
	}

	/**
	 * Linear, case-sensitive comparison against every excluded name.
	 */
	private boolean isExcluded(String paramString) {
		for (int j = 0; j < this.excludedNames.size(); ++j)
			if (this.excludedNames.get(j).equals(paramString))
				return true;
		return false;
	}

	public final void initView() {
		// 确保初始化过
		if ((targetClass == null) || (targetPackage == null)) {
			throw new IllegalStateException("test base class or target package not specifyed");
		}
		// Cleared first so repeated calls do not stack duplicate entries in the list.
		classes.clear();
		
		try {
			if (false)
				throw new IOException();
			// The app's own package gives the APK to scan; targetPackage is the prefix of the
			// class names kept.
			String apkPath = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0).sourceDir;
			ArrayList<String> classList = new ArrayList<String>();
			ClassFinder.findClasses(apkPath, this.targetPackage, classList);
			for (String className : classList) {
				// Generated R and Manifest classes are skipped by name suffix before any attempt
				// to load them.
				if (className.endsWith(".R") || className.endsWith(".Manifest")) {
					continue;
				}
				
				// Class.forName initializes the class, so its static initializers run during the
				// scan. A ClassNotFoundException ends the whole loop, and the adapter then shows
				// only the classes found before it.
				Class targetClass2 = Class.forName(className);
				// isAssignableFrom is also true for targetClass itself, which is why its own name
				// is checked separately.
				if (this.targetClass.isAssignableFrom(targetClass2)
						&& !className.equals(this.targetClass.getName())
						&& !isExcluded(className)) {
					classes.add(Class.forName(className));

					//className:com.mx.garralia.clientviews.MxActivityClientView,key:com.mx.garralia.clientviews.MxActivityClientView,value:mx://views/com.mx.garralia.clientviews.MxActivityClientView
					// 此处用于自动添加网址入口
					TabViewManager.getInstance().addEntry(className, "mx://views/" + className);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}

		// Runs even after a caught exception, so the adapter always gets the current, possibly
		// empty, list.
		setAdapter(new ClassNameAdapter(this, getContext(), classes)); // 适配器
	}
}
