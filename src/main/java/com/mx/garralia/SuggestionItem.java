/*
 * Data for one suggestion row. The icon is either a weak bitmap reference or a resource id, and
 * each setter clears the other. A null bitmap or zero id changes nothing.
 */
package com.mx.garralia;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public final class SuggestionItem extends BrowserPlaceholder
{
  public String url = null;
  public String title = null;
  public String key = null;
  public WeakReference iconRef = null;
  public int iconResId = 0;
  public String subtitle = null;

  public final SuggestionItem setIcon(Bitmap paramBitmap)
  {
    if (paramBitmap != null)
    {
      this.iconRef = new WeakReference(paramBitmap);
      this.iconResId = 0;
    }

    return this;
  }

  public final SuggestionItem setIconResource(int paramInt)
  {
    if (paramInt != 0)
    {
      this.iconResId = paramInt;
      this.iconRef = null;
    }

    return this;
  }

  public final boolean equals(Object paramObject)
  {
    boolean bool = false;

    // An item whose key is null equals nothing, not even itself; otherwise keys match ignoring
    // case.
    if (paramObject == null)
      bool = false;
    else if ((paramObject instanceof SuggestionItem))
      bool = (this.key != null) && (this.key.equalsIgnoreCase(((SuggestionItem)paramObject).key));
    else
      bool = false;

    return bool;
  }
}
