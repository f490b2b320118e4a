/*
 * Task that waits three seconds and then starts VoteDialogActivity from the browser activity if
 * shouldShowVoteDialog allows it. An interrupt during the wait only prints its trace, and the
 * check still runs.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.Handler;

import com.mx.braretro.MxTask;

final class VoteDialogTask extends MxTask
{
  private MxBrowserActivity activity;

  VoteDialogTask(MxBrowserActivity activity, Handler handler)
  {
    super(handler, 8388635);
    this.activity = activity;
  }

  @Override
  protected final void run()
  {
    try
    {
      Thread.sleep(3000L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    if (VoteDialogActivity.shouldShowVoteDialog(this.activity))
    {
      Intent intent = new Intent(this.activity, VoteDialogActivity.class);
      this.activity.startActivity(intent);
    }
  }
}
