/*
 * Builds the JSON request bodies for tab sync as strings. Each body carries app "mxa", the
 * logged-in device name and the app's version name. The version and file variants also add the
 * account hash key, the "aes,zip" encoding and the version, and the file variant adds the file key
 * and size. Each method returns null when a JSONException is thrown.
 */
package com.mx.garralia.tabsync;

import com.mx.melberio.AccountManager;
import com.mx.garralia.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncRequestFactory {


	/**
	 * Created on the first getInstance call; the builders are static and read no instance state.
	 */
	private static SyncRequestFactory instance = null;
	public static SyncRequestFactory getInstance(){
		if(instance == null)
			instance = new SyncRequestFactory();
		return instance;
	}


	/**
	 * TabDownloadTask and TabUploadTask both post this body to uploadUrl first and take the
	 * server's current "version" from the reply.
	 */
	public static String buildBaseParams() {
		String vParams = null;
		try {
			JSONObject joParams = new JSONObject();
			AccountManager.init();
			joParams.put("device", AccountManager.getLoginInfo().deviceName);
			joParams.put("app", "mxa");
			joParams.put("device_version", AppConfig.getInstance().getVersionName());
			vParams = joParams.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vParams;
	}
	
	public static String buildVersionParams(int version){
		String vParams = null;
		try {
			JSONObject joParams = new JSONObject();
			joParams.put("app", "mxa");
			AccountManager.init();
			joParams.put("device", AccountManager.getLoginInfo().deviceName);
			AccountManager.init();
			joParams.put("hash_key", AccountManager.getHashKey());
			joParams.put("enc", "aes,zip");
			joParams.put("device_version", AppConfig.getInstance().getVersionName());
			joParams.put("version", version);
			vParams = joParams.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vParams;
	}
	
	
	public static String buildFileParams(String fileName,long filesize,int version){
		String vParams = null;
		try {
			JSONObject joParams = new JSONObject();
			joParams.put("app", "mxa");
			AccountManager.init();
			joParams.put("device", AccountManager.getLoginInfo().deviceName);
			AccountManager.init();
			joParams.put("hash_key", AccountManager.getHashKey());
			joParams.put("file_key", fileName);
			joParams.put("file_size", filesize);
			joParams.put("version", version);
			joParams.put("enc", "aes,zip");
			joParams.put("device_version", AppConfig.getInstance().getVersionName());
			vParams = joParams.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vParams;
	}
}
