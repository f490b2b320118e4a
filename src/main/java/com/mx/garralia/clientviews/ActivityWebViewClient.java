package com.mx.garralia.clientviews;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps all navigation inside the owner's WebView and shows a bundled page when a load fails.
 */
final class ActivityWebViewClient extends WebViewClient
{
  private MxActivityClientView owner;

  ActivityWebViewClient(MxActivityClientView paramMxActivityClientView)
  {
    this.owner = paramMxActivityClientView;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    boolean i;
    // about: URLs are left to the WebView. Everything else is loaded explicitly and reported as
    // handled.
    if (paramString.startsWith("about:"))
    {
      i = false;
    }
    else
    {
      paramWebView.loadUrl(paramString);
      i = true;
    }
    return i;
  }

  /**
   * Any load error, whatever its code, is replaced by the bundled 404 asset page.
   */
  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    String str =
    "file:///android_asset/404.html";
    paramWebView.loadUrl(str);
  }
}
