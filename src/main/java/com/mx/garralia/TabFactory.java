/*
 * Tab factory for the activity group. It loads a class by name with the browser activity's class
 * loader and constructs it by reflection. The browser activity is passed both as the MxActivity
 * argument and as the TabEventListener argument.
 */
package com.mx.garralia;

import com.mx.braretro.ActivityCallback;
import com.mx.braretro.ActivityGroupManager;
import com.mx.braretro.ClientCallback;
import com.mx.braretro.ContentHolder;
import com.mx.braretro.MxActivity;

final class TabFactory extends ActivityGroupManager
{
  private MxBrowserActivity browserActivity;

  TabFactory(MxBrowserActivity browserActivity, MxActivity activity, ContentHolder contentHolder, ActivityCallback callback)
  {
    super(activity, contentHolder, callback);
    this.browserActivity = browserActivity;
  }

  @Override
  public final ClientCallback instantiateTab(String className)
  {
    return createTab(className);
  }

  private BrowserTab createTab(String className)
  {
    BrowserTab tab = null;
    try
    {
      // On any exception, such as a missing class, no matching constructor, a throwing constructor
      // or a class that is not a BrowserTab, the trace is printed and null is returned.
      tab = (BrowserTab)this.browserActivity.getClassLoader().loadClass(className).getConstructor(new Class[] { MxActivity.class, TabEventListener.class }).newInstance(new Object[] { this.browserActivity, this.browserActivity });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return tab;
  }
}
