/*
 * Dialog confirm handler for page-scrolling options. It saves the two checkboxes as page_up_down
 * and page_up_down_volume and copies the saved values into PreferenceManager2's fields. For an
 * MxWebClientView tab it then shows or hides the on-screen page control.
 */
package com.mx.garralia;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.garralia.multiplesdk.MxWebClientView;
import com.mx.garralia.preferences.PreferenceManager2;

final class PageControlListener
  implements DialogInterface.OnClickListener
{
  private CheckBox volumeBox = null;
  private MxBrowserActivity activity = null;
  private BrowserTab client = null;
  private CheckBox pageUpDownBox = null;

  PageControlListener(MxBrowserActivity paramMxBrowserActivity, CheckBox paramCheckBox1, CheckBox paramCheckBox2, BrowserTab paramBrowserTab)
  {
    this.activity = paramMxBrowserActivity;
    this.pageUpDownBox = paramCheckBox1;
    this.volumeBox = paramCheckBox2;
    this.client = paramBrowserTab;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
    PreferenceManager2.getInstance().setBoolean("page_up_down", this.pageUpDownBox.isChecked());
    PreferenceManager2.getInstance().setBoolean("page_up_down_volume", this.volumeBox.isChecked());
    // The fields are read back from the store rather than from the boxes, so they hold what was
    // saved.
    PreferenceManager2.getInstance().pageUpDown = PreferenceManager2.getInstance().getBoolean("page_up_down", false);
    PreferenceManager2.getInstance().pageUpDownVolume = PreferenceManager2.getInstance().getBoolean("page_up_down_volume", false);
    // Other tab types only get the preference change; no view is touched.
    if ((this.client instanceof MxWebClientView))
    {
      View localView = activity.findViewById(R.id.page_control);
      // Unticked hides an existing control, or does nothing if it is absent. Ticked makes an
      // existing control visible; only when the view is absent is showPageControl called on the
      // tab.
      if (!this.pageUpDownBox.isChecked())
      {
        if (localView != null)
          localView.setVisibility(View.INVISIBLE);
      }
      else if (localView != null)
        localView.setVisibility(View.VISIBLE);
      else
        ((MxWebClientView)this.client).showPageControl();
    }
  }
}
