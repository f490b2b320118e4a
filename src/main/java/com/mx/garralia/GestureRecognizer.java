/*
 * Receives lists of stroke directions; this base ignores them and GestureMatcher acts on them.
 */
package com.mx.garralia;

import java.util.List;

public class GestureRecognizer
{
  public void handleGestures(List paramList)
  {
  }
}
