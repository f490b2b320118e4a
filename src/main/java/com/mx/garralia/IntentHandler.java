/*
 * Handler bound to the given Looper that, on a message whose what is 100, hands the stored intent
 * to ReceiverOwner for dispatch on that looper's thread; other messages are ignored.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mx.braretro.ReceiverOwner;

final class IntentHandler extends Handler
{
  private Intent intent = null;
  private UpdateXmlHandler host = null;

  IntentHandler(UpdateXmlHandler paramUpdateXmlHandler, Looper paramLooper, Intent paramIntent) {
    super(paramLooper);
    this.host = paramUpdateXmlHandler;
    this.intent = paramIntent;
  }

  public final void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 100)
    {
      ReceiverOwner.getInstance().dispatch(this.intent);
    }
  }
}
