/*
 * Holds the process-wide gesture list that GestureMatcher searches. loadGestures empties it and
 * refills it through a GestureInflater while holding the list's lock, and getGestures hands out
 * that same list.
 */
package com.mx.garralia;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GestureRegistry
{
  private static List gestures = new ArrayList();
  private static File gestureDir = new File(AppConfig.getInstance().dataDir, "MxGestures");

  public static void loadGestures(Context paramContext)
  {
    synchronized (gestures)
    {
      GestureInflater localGestureInflater = new GestureInflater(paramContext);
      gestures.clear();
      localGestureInflater.loadGestures(gestures);
      return;
    }
  }

  public static List getGestures()
  {
    return gestures;
  }
}
