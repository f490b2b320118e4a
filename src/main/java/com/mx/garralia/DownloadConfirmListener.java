/*
 * Dialog confirm handler that shows a start-download tip in the activity's address bar and then
 * starts downloading the URL given at construction.
 */
package com.mx.garralia;

import android.content.DialogInterface;

import com.mx.garralia.download.DownloadUtils;
import com.mx.garralia.free.mx100000000447.R;

final class DownloadConfirmListener
  implements DialogInterface.OnClickListener
{
  private MxBrowserActivity activity = null;
  private String url = null;
  
  DownloadConfirmListener(MxBrowserActivity paramMxBrowserActivity, String fileUrl) {
    this.activity = paramMxBrowserActivity;
    this.url = fileUrl;
  }

  public final void onClick(DialogInterface dialogInterface, int which) {
    this.activity.updateAddressBar(this.activity.getResources().getString(R.string.start_download_tip));
    // Only the activity and URL vary; every other argument is a fixed value.
    DownloadUtils.startDownloadWithVisibility(this.activity, this.url, null, null, null, 0L, false, false, null, 3);
  }
}
