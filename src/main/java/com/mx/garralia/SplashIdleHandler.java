/*
 * Runs once the splash screen's message queue goes idle: it initializes the application, opens the
 * main browser activity and closes the splash.
 */
package com.mx.garralia;

import android.content.Intent;
import android.os.MessageQueue;

final class SplashIdleHandler
  implements MessageQueue.IdleHandler
{
  private SplashActivity splashActivity;

  SplashIdleHandler(SplashActivity paramSplashActivity)
  {
    this.splashActivity = paramSplashActivity;
  }

  @Override
  public final boolean queueIdle()
  {
    ((MxBrowser)this.splashActivity.getApplication()).initApplication();
    Intent localIntent = new Intent();
    localIntent.setClass(this.splashActivity, MxBrowserActivity.class);
    this.splashActivity.startActivity(localIntent);
    this.splashActivity.finish();
    // Returning false removes this handler from the queue, so it runs only once.
    return false;
  }
}
