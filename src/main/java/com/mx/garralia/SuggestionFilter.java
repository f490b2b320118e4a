/*
 * Filter that loads suggestions for the typed text through the adapter, then refills the adapter
 * with them. performFiltering builds the result list. publishResults turns off change
 * notification, clears the adapter, adds every non-null item and then notifies once.
 */
package com.mx.garralia;

import android.widget.Filter;

import java.util.List;

final class SuggestionFilter extends Filter
{
  private SuggestionAdapter adapter;

  SuggestionFilter(SuggestionAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }

  @Override
  protected final Filter.FilterResults performFiltering(CharSequence constraint)
  {
    Filter.FilterResults results = new Filter.FilterResults();
    // A null constraint or a null list gives empty results with count 0, so publishResults only
    // clears the adapter.
    if (constraint != null)
    {
      List suggestions = this.adapter.loadSuggestions(constraint.toString(), true);
      if (suggestions != null)
      {
        results.count = suggestions.size();
        results.values = suggestions;
      }
    }
    return results;
  }

  @Override
  protected final void publishResults(CharSequence constraint, Filter.FilterResults results)
  {
    SuggestionAdapter suggestionAdapter = this.adapter;
    List suggestions = (List)results.values;
    // Notification is off during clear and add, so listeners see one change instead of one per
    // item.
    suggestionAdapter.setNotifyOnChange(false);
    suggestionAdapter.clear();
    if (suggestions != null)
    {
      for (SuggestionItem item : (List<SuggestionItem>)suggestions)
      {
        if (item != null)
          suggestionAdapter.add(item);
      }
    }
    this.adapter.notifyDataSetChanged();
  }

  @Override
  public final CharSequence convertResultToString(Object resultValue)
  {
    // A chosen item appears in the text field as its key; null becomes an empty string.
    return resultValue == null ? "" : ((SuggestionItem)resultValue).key;
  }
}
