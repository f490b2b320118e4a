/*
 * Handler that starts a suggestion query on the adapter for messages whose what is 1, with the
 * query string carried in obj; it ignores every other message code.
 */
package com.mx.garralia;

import android.os.Handler;
import android.os.Message;

final class AddressSuggestionHandler extends Handler
{
  private SuggestionAdapter adapter;

  AddressSuggestionHandler(SuggestionAdapter adapter)
  {
    super();
    this.adapter = adapter;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1:
      {
        String query = (String)message.obj;
        SuggestionAdapter.startQuery(this.adapter, query);
        break;
      }
    default:
      break;
    }
  }
}
