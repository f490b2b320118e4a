/*
 * Fetches suggestions for one query off the UI thread and appends them to a SuggestionAdapter when
 * done.
 */
package com.mx.garralia;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

final class LoadListTask extends AsyncTask
{
  private SuggestionAdapter adapter;

  LoadListTask(SuggestionAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Only the first query is used; null or empty params give a null result.
    String[] queries = (String[])params;
    List list = null;
    if (queries != null)
    {
      if (queries.length > 0)
      {
        list = this.adapter.loadSuggestions(queries[0], false);
      }
    }
    return list;
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    List list = (List)result;
    if ((list != null) && (list.size() > 0))
    {
      if (list == null)
        throw new IllegalArgumentException();
      // Change notifications are off while items are added, so the adapter gets a single
      // notifyDataSetChanged for the whole batch. Items already in the adapter are not cleared.
      this.adapter.setNotifyOnChange(false);
      Iterator iterator = list.iterator();
      while (iterator.hasNext())
        this.adapter.add((SuggestionItem)iterator.next());
      this.adapter.notifyDataSetChanged();
    }
  }
}
