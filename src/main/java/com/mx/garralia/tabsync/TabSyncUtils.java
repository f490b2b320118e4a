package com.mx.garralia.tabsync;

import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.mx.melberio.AccountManager;
import com.mx.garralia.AppConfig;
import com.mx.garralia.BrowserTab;
import com.mx.garralia.MxBrowserActivity;
import com.mx.garralia.account.AccountActivity;
import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.net.BrowserUtil;
import com.mx.garralia.net.HttpHelper;
import com.mx.calnovan.Logger;
import com.mx.calnovan.PathUtil;
import com.mx.calnovan.RfcDecoder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TabSyncUtils {
	public static String dataPrefix = "data=";
	/**
	 * MxSyncTabClientView passes this to AesCipher.decrypt to read the downloaded tab file.
	 */
	public static String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

	/******************************************************* 文件处理方法 *******************************************************************/
	public static final String syncDir = AppConfig.dataDir;

	/**
	 * Deflates dataDir/source into dataDir/dest in 1 KB chunks and deletes the source once
	 * everything is written. It returns the output file, or null on an IOException.
	 */
	public static File compressFile(final String source, final String dest) {
		File outputFile = new File(AppConfig.dataDir, dest);
		try {
			DeflaterOutputStream dos = new DeflaterOutputStream(
					new FileOutputStream(outputFile));
			File inputFile = new File(AppConfig.dataDir, source);
			FileInputStream fis = new FileInputStream(inputFile);
			byte[] data = new byte[1024];
			int len = -1;
			while ((len = fis.read(data)) != -1) {
				dos.write(data, 0, len);
			}
			dos.flush();
			inputFile.delete();
			dos.close();
			fis.close();
			return outputFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Inflates dataDir/inputFileName into dataDir/dest and then deletes the compressed input. It
	 * returns the output file, or null on an IOException.
	 */
	public static File decompressFile(final String inputFileName,
			final String dest) {
		try {
			File file = new File(AppConfig.dataDir, inputFileName);
			InflaterInputStream iis = new InflaterInputStream(
					new FileInputStream(file));
			File outputFile = new File(AppConfig.dataDir, dest);
			outputFile.createNewFile();
			// The stream opens in append mode, so if dest already exists, the inflated bytes are
			// added after its old contents instead of replacing them.
			FileOutputStream fos = new FileOutputStream(outputFile, true);
			byte[] data = new byte[1024];
			int len = -1;
			while ((len = iis.read(data)) != -1) {
				fos.write(data, 0, len);
			}
			fos.flush();
			file.delete();
			fos.close();
			iis.close();
			return outputFile;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**************************************************** 联网处理方法 *******************************************************************/
	/**
	 * 发送POST请求，type为1时使用JSON，为2时使用表单编码
	 */
	public static String postRequest(URL url, byte[] data, int type) {
		// Any type other than 1 or 2 sends no Content-Type header. The response lines are joined
		// with their line breaks dropped, and the text is returned only when the status is 200. An
		// IOException, including one from reading an error response, gives null, while a 200 with
		// an empty body gives an empty string.
		String ret = "";
		HttpURLConnection connection = null;
		DataOutputStream dos = null;
		InputStream is = null;
		try {
			connection = HttpHelper.openConnection(url);
			// Only the connect timeout is set, to 20 seconds; reads use the connection's default.
			connection.setConnectTimeout(20000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			if (1 == type) {
				connection.setRequestProperty("Content-Type",
						"application/json");
			} else if (2 == type) {
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}

			connection.setRequestProperty("Charset", "UTF-8");

			dos = new DataOutputStream(connection.getOutputStream());
			dos.write(data);
			dos.flush();
			dos.close();

			is = connection.getInputStream();

			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				ret = ret + line;
			}
			is.close();
			Logger.info("DoRequest 结果", ret);
			if (200 == connection.getResponseCode())
				return ret;
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 向主域名发送请求，path+uri
	 */
	public static String getFromPrimaryHost(final String uri) {
		// Appends uri to TabSyncManager.primaryHost and sends a GET. A malformed URL or a failed
		// or non-200 request gives null.
		String result = null;
		try {
			URL url = new URL(TabSyncManager.primaryHost + uri);
			result = httpGet(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * get处理
	 */
	private static String httpGet(URL url) {

		// Follows the same reading and status rule as postRequest, but sends no request body.
		String ret = "";
		HttpURLConnection connection = null;
		InputStream is = null;
		try {
			connection = HttpHelper.openConnection(url);
			connection.setConnectTimeout(20000);
			connection.setDoInput(true);
			connection.setDoOutput(false);
			connection.setUseCaches(false);
			connection.setRequestMethod("GET");

			is = connection.getInputStream();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(reader);

			String line = "";
			while ((line = bufferedReader.readLine()) != null)
				ret = ret + line;
			is.close();
			Logger.info("do GET结果", ret);
			if (200 == connection.getResponseCode())
				return ret;
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 向备用域名发送请求，path+uri
	 */
	public static String getFromSecondaryHost(final String uri) {
		// Works like getFromPrimaryHost but against secondaryHost. Neither method falls back to
		// the other host by itself.
		String result = null;
		try {
			URL url = new URL(TabSyncManager.secondaryHost + uri);
			result = httpGet(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/************************************************************** 下载文件方法 ***********************************************************************/
	/**
	 * 下载文件
	 * 
	 * @param url
	 *            URL
	 * @param path
	 *            保存位置
	 */
	public static void downloadFile(URL url, String path) {
		// Streams the response body into dataDir/path, replacing any existing file. It returns
		// nothing, and an IOException is only printed.
		try {
			HttpURLConnection conn;
			// When BrowserUtil.shouldUseProxy is true, the request goes through a fixed HTTP proxy
			// on port 80 instead of a direct connection.
			if (BrowserUtil.shouldUseProxy())
				conn = (HttpURLConnection) url.openConnection(new Proxy(
						Proxy.Type.HTTP, new InetSocketAddress(
								"10.0.0.172", 80)));
			else
				conn = (HttpURLConnection) url.openConnection();

			conn.connect();
			String header = conn.getHeaderFields().toString();
			Logger.info("下载时HTTP 文件头内容", header);

			InputStream is = conn.getInputStream();
			// 输入流到文件

			File file = new File(AppConfig.dataDir, path);
			FileOutputStream outStream = new FileOutputStream(file);// 文件输出流
			// 读取大小
			int numRead = 0;
			byte buffer[] = new byte[1024];
			while ((numRead = is.read(buffer)) != -1) {
				// 写入文件
				outStream.write(buffer, 0, numRead);
			}
			is.close();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/************************************************************** 页面跳转方法 *****************************************************************/
	/**
	 * 点击同步标签按钮功能
	 * 
	 * @param activity
	 */
	public static void openTabSyncPage(MxBrowserActivity activity) {
		AccountManager.init();
		if (AccountManager.isLoggedIn()) {
			Intent intent = new Intent("com.mx.garralia.OPEN_IN_NEW");
			intent.setData(Uri.parse("mx://tab"));
			intent.putExtra("appid", "com.mx.garralia.local");
			intent.setClassName(activity, MxBrowserActivity.class.getName());
			activity.startActivity(intent);
		} else {
			// 跳转到云中心登录界面
			Intent accountActivityIntent = new Intent(activity,
					AccountActivity.class);
			accountActivityIntent.putExtra("callback", "mx://tab");
			activity.startActivityForResult(accountActivityIntent, MxBrowserActivity.REQUEST_DOWNLOAD);

		}
	}

	/**
	 * 点击发送到电脑界面功能
	 * 
	 * @param activity
	 */
	public static void sendTabsToPc(MxBrowserActivity activity) {
		// Builds {ver 1, app "mxtab", columns title and url as binary, values as [title, url]
		// rows, time} from each open tab whose summary matches PathUtil.urlPattern, RFC-encoding
		// both strings. For example, three tabs where one summary fails the pattern give two value
		// rows. If no tab matches, nothing is uploaded and the address bar shows
		// no_tab_send_to_pc.
		AccountManager.init();
		if (AccountManager.isLoggedIn()) {
			JSONObject resultJo = new JSONObject();
			try {
				resultJo.put("ver", 1);
				resultJo.put("app", "mxtab");

				JSONArray colums = new JSONArray();
				colums.put(0, new JSONObject().put("column_name", "title").put("column_type", "binary"));
				colums.put(1, new JSONObject().put("column_name", "url").put("column_type", "binary"));
				resultJo.put("columns", colums);

				JSONArray values = new JSONArray();
				// Each group's tab is cast to BrowserTab, and its summary is used as the tab's
				// URL.
				int nSheet = activity.getPageManager().getGroupCount();
				for (int i = 0; i < nSheet; i++) {

					String urlString = ((BrowserTab) activity.getPageManager()
							.getGroup(i).getTab()).getSummary();
					if (!PathUtil.urlPattern.matcher(urlString).matches()) {
						continue;
					}
					byte[] title = RfcDecoder
							.encode(((BrowserTab) activity.getPageManager()
									.getGroup(i).getTab()).getTitle().getBytes());
					// getBytes and new String both use the platform default charset here.
					String titles = new String(title);
					byte[] url = RfcDecoder.encode(urlString.getBytes());
					String urls = new String(url);

					JSONArray vj = new JSONArray();
					vj.put(titles);
					vj.put(urls);

					values.put(vj);
				}

				long time = System.currentTimeMillis();
				resultJo.put("values", values);
				resultJo.put("time", DateFormat.format("yyyy-MM-dd kk:mm:ss",
						time).toString());
				if (values.length() > 0) {
					TabSyncManager
							.getInstance()
							.startUpload(activity, resultJo.toString());
				} else {
					activity.updateAddressBar(activity.getResources()
							.getString(R.string.no_tab_send_to_pc));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// 跳转到云中心登录界面
			Intent accountActivityIntent = new Intent(activity,
					AccountActivity.class);
			accountActivityIntent.putExtra("callback", "mx://uploadtab");
			activity.startActivityForResult(accountActivityIntent, MxBrowserActivity.REQUEST_SEND_TAB);
		}

	}

}
