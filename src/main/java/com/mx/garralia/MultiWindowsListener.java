/*
 * Connects the multi-window tab switcher to MxBrowserActivity. Removing, switching to or adding a
 * tab acts on the activity's tab panel and address panel and calls closeMultiWindows.
 */
package com.mx.garralia;

import android.view.View;

import com.mx.garralia.baseui.MultiWindowListener;

final class MultiWindowsListener
  implements MultiWindowListener
{
  private MxBrowserActivity activity = null;

  MultiWindowsListener(MxBrowserActivity activity) { this.activity = activity; }

  /**
   * The selected index is read before closing. If the removed tab was at or before the selection,
   * the selection moves back one, e.g. selected 3, removed 1, activates 2.
   */
  public final void onWindowRemoved(int index, boolean lastOne)
  {
    // When the last window is gone the switcher closes, and the removal below still runs.
    if (lastOne)
      this.activity.closeMultiWindows();

    int selectedTabIndex = this.activity.tabPanel.getSelectedIndex();
    this.activity.closeTabAt(index);
    if (selectedTabIndex >= index)
      this.activity.tabPanel.activateTab(selectedTabIndex - 1);
    else
      this.activity.tabPanel.activateTab(selectedTabIndex);
  }

  public final void onTabSwitched(int index)
  {
    // The tab is activated before the switcher closes.
    this.activity.tabPanel.activateTab(index);
    this.activity.closeMultiWindows();
  }

  public final void onNewTab()
  {
    // The address panel is made visible before the new tab is opened.
    this.activity.addressPanel.setVisibility(View.VISIBLE);
    this.activity.onNewTabClicked();
    this.activity.closeMultiWindows();
  }
}
