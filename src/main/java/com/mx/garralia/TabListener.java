package com.mx.garralia;

import android.view.View;

import com.mx.garralia.baseui.MultiWindowListener;

final class TabListener
  implements MultiWindowListener
{
  private MxBrowserActivity activity = null;

  TabListener(MxBrowserActivity paramMxBrowserActivity) { this.activity = paramMxBrowserActivity; }

  /**
   * The selected index is read before closing. If the removed tab was at or before the selection,
   * the selection moves back one, e.g. selected 3, removed 1, activates 2.
   */
  public final void onWindowRemoved(int paramInt, boolean paramBoolean)
  {
    if (paramBoolean)
      this.activity.closeMultiWindows();

    int selectedTabIndex = this.activity.tabPanel.getSelectedIndex();
    this.activity.closeTabAt(paramInt);
    if (selectedTabIndex >= paramInt)
      this.activity.tabPanel.activateTab(selectedTabIndex - 1);
    else
      this.activity.tabPanel.activateTab(selectedTabIndex);
  }

  public final void onTabSwitched(int paramInt)
  {
    this.activity.tabPanel.activateTab(paramInt);
    this.activity.closeMultiWindows();
  }

  public final void onNewTab()
  {
    this.activity.addressPanel.setVisibility(View.VISIBLE);
    this.activity.onNewTabClicked();
    this.activity.closeMultiWindows();
  }
}
