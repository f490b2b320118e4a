/*
 * Background thread that requests the URL once, reads only the response headers, and hands a
 * normalised download request to the activity's UI thread. It captures Content-Length,
 * Content-Type, Content-Disposition and any User-Agent response header. An HTTP status of 400 or
 * more ends the thread without enqueuing anything. Any exception while connecting or reading
 * headers is printed, and the download is still enqueued with whatever was collected. A failed
 * connection therefore gives a request with no length and a URL-based MIME type.
 */
package com.mx.garralia.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HeaderFetchThread extends Thread
{
	HeaderFetchThread(DownloadActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public final void run() 
	{
		String userAgent = null;
		String contentType = null;
		String contentDisposition = null;
		// 0 means unknown; enqueueDownload stores total_bytes only when it is positive.
		long contentLength = 0; 

		HttpURLConnection connection = null;
		try
		{
			URL address = new URL(url);  
			connection = (HttpURLConnection)address.openConnection();  
			// This sets the outgoing header only. The userAgent variable is filled only from a
			// user-agent header in the response, and otherwise stays null.
			connection.setRequestProperty("User-Agent", "ExampleBrowser");  
			// getResponseCode sends the request; when the early return below is taken, the finally
			// block still disconnects.
			int responseCode = connection.getResponseCode();
			if (responseCode >= 400)
				return;
			
			// Index 0 is skipped because HttpURLConnection reports the status line there with a
			// null key. The loop stops at the first index that has no key.
			for (int i = 1; ; i++) 
			{
				String headerKey = connection.getHeaderFieldKey(i);
				if (headerKey == null)
					break;
				
				// header names are case-insensitive
				if (headerKey.equalsIgnoreCase("content-length"))
				{
					// parseLong throws on non-numeric values. The catch below then ends the loop, so
					// later headers are skipped but the download still starts.
					contentLength = Long.parseLong(connection.getHeaderField(headerKey));
				}
				else if (headerKey.equalsIgnoreCase("content-type"))
				{
					contentType = connection.getHeaderField(headerKey);
				}
				else if (headerKey.equalsIgnoreCase("content-disposition"))
				{
					contentDisposition = connection.getHeaderField(headerKey);
				}
				else if (headerKey.equalsIgnoreCase("user-agent"))
				{
					userAgent = connection.getHeaderField(headerKey);
				}
				else if (headerKey.equalsIgnoreCase("content-encoding"))
				{
					connection.getHeaderField(headerKey);
				}
				else if (headerKey.equalsIgnoreCase("transfer-encoding"))
				{
					connection.getHeaderField(headerKey);
				}			
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Only the headers are read: the connection and its unread body are released.
			if (connection != null)
				connection.disconnect();
		}
		
		String mimeType = null;
		if (contentType != null)
		{
			// parseMimeType cannot return null for a non-null contentType: it returns either the
			// pattern match or resolveMimeType's result, which defaults to "text/html".
			mimeType = DownloadUtils.parseMimeType(url, contentType);
			// Generic types are replaced by the URL extension's type when one is known, so
			// "application/octet-stream" for ".../setup.apk" takes the mapped type. The two WAP
			// types are mapped to their plain counterparts.
			if (mimeType.equals("text/plain") || mimeType.equals("application/octet-stream")) 
			{
				String newMimeType = DownloadUtils.getMimeTypeFromUrl(url);
				if (newMimeType != null) 
					mimeType = newMimeType; 
			}
			else if (mimeType.equals("text/vnd.wap.wml")) 
			{
				mimeType = "text/plain";
			}
			else if (mimeType.equals("application/vnd.wap.xhtml+xml")) 
			{
				mimeType = "application/xhtml+xml";
			}
		}
		else
			mimeType = DownloadUtils.resolveMimeType(url, null);

		// This thread touches no views; the collected values are passed back to the activity's UI
		// thread in an EnqueueDownloadTask.
		activity.runOnUiThread(new EnqueueDownloadTask(activity, url, userAgent, contentDisposition, mimeType, contentLength));
	}

	private String url;
	private DownloadActivity activity;
}
