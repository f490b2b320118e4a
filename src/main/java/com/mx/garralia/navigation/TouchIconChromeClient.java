package com.mx.garralia.navigation;

import android.content.ContentValues;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the touch icon a page reports and stores its bytes as the icon of row quickDialId.
 */
final class TouchIconChromeClient
        extends WebChromeClient {
    private int quickDialId;

    TouchIconChromeClient(int paramInt) {
        this.quickDialId = paramInt;
    }

    @Override
    public final void onReceivedTouchIconUrl(WebView paramWebView, final String paramString, boolean paramBoolean) {
        // The callback comes on the main thread, where the network may not be used, so the icon
        // is read and stored on a thread of its own. Any failure, such as a bad URL, a timeout or
        // a read error, is printed and swallowed. The row then keeps its old icon.
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection localHttpURLConnection = (HttpURLConnection) new URL(paramString).openConnection();
                    localHttpURLConnection.setRequestMethod("GET");
                    // 20000 ms is a 20 second connect timeout. Reads use the connection's default read
                    // timeout.
                    localHttpURLConnection.setConnectTimeout(20000);
                    // 下载图标字节流，转换为ByteArrayOutputStream
                    InputStream localInputStream = localHttpURLConnection.getInputStream();
                    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] arrayOfByte = new byte[1024];
                    while (true) {
                        // The body is read in 1024-byte chunks until read returns -1.
                        int i = localInputStream.read(arrayOfByte);
                        if (i == -1)
                            break;
                        localByteArrayOutputStream.write(arrayOfByte, 0, i);
                    }
                    localInputStream.close();
                    byte[] arrayOfByte2 = localByteArrayOutputStream.toByteArray();
                    localByteArrayOutputStream.close();
                    // 存入快速拨号数据库
                    ContentValues localContentValues = new ContentValues();
                    localContentValues.put("icon", arrayOfByte2);
                    QuickDialDatabase.updateById(localContentValues, quickDialId);
                } catch (Exception localException) {
                    localException.printStackTrace();
                }
            }
        }).start();
        // The superclass call runs at once, while the icon is read.
        super.onReceivedTouchIconUrl(paramWebView, paramString, paramBoolean);
    }
}
