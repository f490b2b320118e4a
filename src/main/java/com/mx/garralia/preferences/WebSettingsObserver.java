/*
 * Copies PreferenceManager2's current values onto one WebSettings each time the manager notifies
 * its observers. Most values are per-instance fields, the font sizes are static fields, and
 * several settings are fixed whatever the preferences hold. A WebSettingsConfigurer attached to
 * the manager runs last, so it can override anything set here.
 */
package com.mx.garralia.preferences;

import android.text.TextUtils;
import android.webkit.WebSettings;

import com.mx.garralia.multiplesdk.WebSettingsConfigurer;

import java.util.Observable;
import java.util.Observer;

/**
 * 通过观察者模式实现配置修改动作
 */
public final class WebSettingsObserver implements Observer {

	private WebSettings webSettings;
	
	WebSettingsObserver(WebSettings webSettings){
		this.webSettings = webSettings;
	}

	public final void update(Observable observable, Object data) {
		// Any Observable other than PreferenceManager2 makes this cast throw ClassCastException.
		PreferenceManager2 manager = (PreferenceManager2)observable;
		this.webSettings.setLayoutAlgorithm(manager.layoutAlgorithm);
		if(TextUtils.isEmpty(manager.userAgent)){
			StringBuffer sb = new StringBuffer();
			// With no stored user agent, setting null restores the WebView default, which is then
			// edited. "WebBrowser " replaces the character just before AppleWebKit, so
			// "Mozilla/5.0 (Linux) AppleWebKit/534" becomes "Mozilla/5.0 (Linux)WebBrowser
			// AppleWebKit/534".
			this.webSettings.setUserAgentString(null);
			String userAgent = this.webSettings.getUserAgentString();
			int apkWebKitVersionIndex = userAgent.indexOf("AppleWebKit");
			if(-1!=apkWebKitVersionIndex)
			{
				sb.append(userAgent.substring(0,apkWebKitVersionIndex-1));
				sb.append("WebBrowser ");
				sb.append(userAgent.substring(apkWebKitVersionIndex,userAgent.length()));
				userAgent  = sb.toString();
				this.webSettings.setUserAgentString(userAgent);
			}else{
				// When the default string has no AppleWebKit marker, it is set back unchanged.
				this.webSettings.setUserAgentString(userAgent);
			}
		}else{
			this.webSettings.setUserAgentString(manager.userAgent);
		}
		this.webSettings.setUseWideViewPort(manager.useWideViewPort);				//默认设置到最宽
		this.webSettings.setLoadsImagesAutomatically(manager.loadsImagesAutomatically);
		this.webSettings.setJavaScriptEnabled(manager.javaScriptEnabled);
		this.webSettings.setBuiltInZoomControls(true);
		this.webSettings.setPluginsEnabled(manager.pluginsEnabled);
		this.webSettings.setPluginsPath(manager.pluginsPath);
		this.webSettings.setJavaScriptCanOpenWindowsAutomatically(manager.javaScriptCanOpenWindowsAutomatically);
		this.webSettings.setDefaultTextEncodingName(manager.defaultTextEncoding);
		// These font and text sizes come from static fields, so they are the same for every
		// manager instance.
		this.webSettings.setMinimumFontSize(PreferenceManager2.minimumFontSize);
		this.webSettings.setMinimumLogicalFontSize(PreferenceManager2.minimumLogicalFontSize);
		this.webSettings.setDefaultFontSize(PreferenceManager2.defaultFontSize);
		this.webSettings.setDefaultFixedFontSize(PreferenceManager2.defaultFixedFontSize);
		this.webSettings.setNavDump(manager.navDump);
		this.webSettings.setTextSize(PreferenceManager2.textSize);           //字体大小
		this.webSettings.setLightTouchEnabled(manager.lightTouchEnabled);             //LightTouch
		this.webSettings.setSaveFormData(manager.saveFormData);
		this.webSettings.setSavePassword(manager.savePassword);
		
		// These three values, like built-in zoom above, are fixed and not read from the manager.
		this.webSettings.setNeedInitialFocus(false);
		this.webSettings.setSupportMultipleWindows(true);
		this.webSettings.setAllowFileAccess(true);
		WebSettingsConfigurer webSettingsConfig = manager.webSettingsConfigurer;
		// Applied after every other setting, so the configurer's values win.
		if(webSettingsConfig!=null){
			webSettingsConfig.applySettings(webSettings);
		}
	}

}
