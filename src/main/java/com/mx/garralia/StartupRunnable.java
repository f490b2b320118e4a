/*
 * Runnable that, when run, creates a FeedbackTask bound to the activity and adds it to the shared
 * TaskManager.
 */
package com.mx.garralia;

import com.mx.garralia.task.FeedbackTask;
import com.mx.braretro.TaskManager;

final class StartupRunnable
  implements Runnable
{
  private MxBrowserActivity activity;

  StartupRunnable(MxBrowserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void run()
  {
    TaskManager.getInstance().addTask(new FeedbackTask(this.activity));
  }
}
