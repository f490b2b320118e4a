/*
 * Passes each page-load progress value from a web view on to the MxActivityClientView it was built
 * for, through that view's setProgress.
 */
package com.mx.garralia.clientviews;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ActivityChromeClient extends WebChromeClient
{
  private MxActivityClientView owner;

  ActivityChromeClient(MxActivityClientView paramMxActivityClientView)
  {
    this.owner = paramMxActivityClientView;
  }

  @Override
  public final void onProgressChanged(WebView paramWebView, int paramInt)
  {
    this.owner.setProgress(paramInt);
  }
}
