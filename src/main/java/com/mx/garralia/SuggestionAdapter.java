/*
 * Adapter for an address-bar AutoCompleteTextView that fills each drop-down row from a
 * SuggestionItem and fetches lists through SuggestionRegistry. With its flag set, loadSuggestions
 * also cancels any running LoadListTask and queues one delayed handler message for non-empty text.
 * cancelPending clears both the message and the task.
 */
package com.mx.garralia;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.garralia.free.mx100000000447.R;
import com.mx.calnovan.PathUtil;

import java.util.List;

public final class SuggestionAdapter extends ArrayAdapter
  implements Filterable
{
  private AutoCompleteTextView textView = null;
  private Filter filter = new SuggestionFilter(this);
  private Handler handler = new AddressSuggestionHandler(this);
  /**
   * Set by startQuery and cleared by cancelQuery; null means no lookup is tracked.
   */
  LoadListTask queryTask;

  /** Starts an asynchronous lookup for the given text and remembers the running task. */
  static void startQuery(SuggestionAdapter adapter, String text)
  {
    // Overwrites any earlier reference without cancelling it, so callers cancel first.
    adapter.queryTask = (LoadListTask)new LoadListTask(adapter).execute(new String[] { text });
  }

  public SuggestionAdapter(Context paramContext, AutoCompleteTextView paramAutoCompleteTextView)
  {
    super(paramContext, 0);
    this.textView = paramAutoCompleteTextView;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View suggestItem;
    if (convertView == null)
      suggestItem = View.inflate(this.getContext(), R.layout.auto_complete_suggestion, null);
    else
      suggestItem = convertView;
    
    SuggestionItem item = (SuggestionItem)this.getItem(position);
    TextView titleText = (TextView)suggestItem.findViewById(R.id.auto_complete_title);
    TextView content = (TextView)suggestItem.findViewById(R.id.auto_complete_text);
    ImageView iconView = (ImageView)suggestItem.findViewById(R.id.auto_complete_icon);
    
    // Each text line is passed through PathUtil.highlightMatch with item.title, and is hidden when
    // its URL or subtitle is empty.
    if(TextUtils.isEmpty(item.url)){
    	titleText.setVisibility(View.GONE);
    }else{
    	titleText.setText(PathUtil.highlightMatch(getContext(), item.url, item.title, R.style.url_suggestion_highlight));
        titleText.setVisibility(View.VISIBLE);
    }
    
    if(TextUtils.isEmpty(item.subtitle)){
      content.setVisibility(View.GONE);
    }else{
      content.setVisibility(View.VISIBLE);
      content.setText(PathUtil.highlightMatch(getContext(), item.subtitle, item.title, R.style.url_suggestion_highlight));
    }
    
    // A weak bitmap reference takes precedence over a resource id; if the bitmap was collected,
    // get returns null and the image is cleared.
    if (item.iconRef != null)
      iconView.setImageBitmap((Bitmap)item.iconRef.get());
    else if (item.iconResId != 0)
      iconView.setImageResource(item.iconResId);
    else
      iconView.setImageResource(R.drawable.default_icon);
    
    return suggestItem;
  }

  public final Filter getFilter()
  {
    return this.filter;
  }

  protected final List loadSuggestions(String text, boolean paramBoolean)
  {
    List result;
    if (paramBoolean)
    {
      cancelQuery();
      // Earlier pending messages are dropped, so at most one delayed lookup waits at a time.
      handler.removeMessages(1);
      if (!TextUtils.isEmpty(text))
      {
        Message msg = handler.obtainMessage(1, text);
        // If no further call arrives within 1000 ms, the handler receives the text; empty text
        // queues nothing.
        handler.sendMessageDelayed(msg, 1000L);
      }
      // The source string goes to the registry's current provider; with no provider the result is
      // null.
      result = SuggestionRegistry.getInstance().search("content://mx.history", text);
    }
    else
    {
      result = SuggestionRegistry.getInstance().search("content://suggestion.searchengine", text);
    }
    return result;
  }

  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();

    if ((this.textView != null) && (this.textView.isPopupShowing()))
      this.textView.showDropDown();
  }

  public final void cancelPending()
  {
    this.handler.removeMessages(1);
    this.cancelQuery();
  }

  /**
   * cancel(true) may interrupt the running task; dropping the reference makes a repeat call a
   * no-op.
   */
  private void cancelQuery()
  {
    if (this.queryTask != null)
    {
      this.queryTask.cancel(true);
      this.queryTask = null;
    }
  }
}
