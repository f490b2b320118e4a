package com.mx.garralia;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

/**
 * Loads suggestions for the first string argument in the background, then appends them to the
 * adapter on the UI thread.
 */
final class LoadListTask extends AsyncTask
{
  private SuggestionAdapter adapter;

  LoadListTask(SuggestionAdapter paramSuggestionAdapter)
  {
    this.adapter = paramSuggestionAdapter;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    String[] arrayOfString = (String[])paramArrayOfObject;
    List localList = null;
    // Null or empty arguments yield null, leaving the adapter unchanged.
    if (arrayOfString != null)
    {
      if (arrayOfString.length > 0)
      {
        localList = this.adapter.loadSuggestions(arrayOfString[0], false);
      }
    }
    return localList;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    List localList = (List)paramObject;
    if ((localList != null) && (localList.size() > 0))
    {
      if (localList == null)
        throw new IllegalArgumentException();
      // Notification is off while adding, so the adapter is notified once after all items;
      // existing items are kept.
      this.adapter.setNotifyOnChange(false);
      Iterator localIterator = localList.iterator();
      while (localIterator.hasNext())
        this.adapter.add((SuggestionItem)localIterator.next());
      this.adapter.notifyDataSetChanged();
    }
  }
}
