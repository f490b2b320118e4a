/*
 * Builds a tab that lists class names found in the app, using a list view set up with a package
 * prefix, a base class and a set of excluded names. The list is filled only when onUrlChanged runs
 * initView, so the constructor has to finish this setup first.
 */
package com.mx.garralia.clientviews;

import android.graphics.Color;

import com.mx.garralia.MxBrowserClientView;
import com.mx.garralia.TabEventListener;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.braretro.MxActivity;

/**
 * 列出 com.mx.garralia 中所有 MxBrowserClientView 子类的索引页
 */
public class BrowserClientViewIndex extends MxBrowserClientView {

	private BrowserClientViewListView listView;

	/**
	 * Builds a list of every MxBrowserClientView subclass in com.mx.garralia, minus the excluded
	 * names below.
	 */
	public BrowserClientViewIndex(MxActivity activity, TabEventListener listener) {
		super(activity, listener);
		
		listView = new IndexListView(this, getContext());
		listView.setBackgroundColor(Color.WHITE);
		
		// initView throws IllegalStateException while either targetPackage or targetClass is still
		// null.
		listView.targetPackage = "com.mx.garralia"; // 所在包,用于搜索所有子类
		listView.targetClass = MxBrowserClientView.class; // 需要搜索是子类
		// 忽略一些系统/非实现类
		listView.addExcludedName(MxWebClientView.class.getName());
		listView.addExcludedName(BrowserClientViewIndex.class.getName());
		// Exclusions are matched by exact full class name, so these strings must equal the names
		// the scan returns.
		listView.addExcludedName("com.mx.garralia.sample.SampleWebClient");
		listView.addExcludedName("com.mx.garralia.sample.developer.DeveloperView");
		listView.addExcludedName("com.mx.garralia.sample.developer.DeveloperAndyProfile");
		addView(listView); // 加入列表
		
	}


	@Override
	protected final void onUrlChanged(String url) {
		// Every URL change rescans the APK and rebuilds the adapter.
		listView.initView();

		getTabEventListener().onReceivedTitle(this, "ViewIndex");
	}
}
