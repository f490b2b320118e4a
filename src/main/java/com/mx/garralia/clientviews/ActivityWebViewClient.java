/*
 * Keeps link navigation inside the owning web view, and replaces any page that fails to load with
 * a page bundled in the app.
 */
package com.mx.garralia.clientviews;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class ActivityWebViewClient extends WebViewClient
{
  private MxActivityClientView owner;

  ActivityWebViewClient(MxActivityClientView paramMxActivityClientView)
  {
    this.owner = paramMxActivityClientView;
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    // about: URLs return false so WebView handles them itself; every other URL is loaded into the
    // same view and true marks it as handled.
    if (url.startsWith("about:"))
    {
      return false;
    }
    else
    {
      view.loadUrl(url);
      return true;
    }
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Any load error, whatever its code or URL, replaces the page with the 404 page from the app's
    // assets.
    view.loadUrl("file:///android_asset/404.html");
  }
}
