/*
 * Turns a recognized stroke sequence into a browser command. Each direction code becomes a letter,
 * the letters are joined with hyphens, and the first registered gesture with that pattern is run
 * through the activity's onCommand.
 */
package com.mx.garralia;

import com.mx.garralia.statistics.StatisticsManager;

import java.util.Iterator;
import java.util.List;

final class GestureMatcher extends GestureRecognizer
{
  private BrowserContentView owner;

  GestureMatcher(BrowserContentView owner)
  {
    this.owner = owner;
  }

  /**
   * Puts a hyphen only between letters, so R followed by D gives "R-D".
   */
  private static void appendDirection(StringBuffer pattern, char direction)
  {
    if (pattern.length() > 0)
      pattern.append('-');
    pattern.append(direction);
  }

  @Override
  public final void handleGestures(List directions)
  {
    StringBuffer pattern = new StringBuffer();
    Iterator codes = directions.iterator();
    int count = 0;
    while (codes.hasNext())
    {
      Integer code = (Integer)codes.next();
      switch (code.intValue())
      {
      case 0:
        appendDirection(pattern, 'R');
        count++;
        break;
      case 1:
        appendDirection(pattern, 'L');
        count++;
        break;
      case 2:
        appendDirection(pattern, 'D');
        count++;
        break;
      case 3:
        appendDirection(pattern, 'U');
        count++;
        break;
      // Any other code adds nothing and is not counted, so [0, 7, 2] still gives "R-D" with count
      // 2.
      default:
        break;
      }
    }
    // Patterns with fewer than two strokes never match. The comparison ignores case, and only the
    // first matching gesture runs and is recorded.
    if (count >= 2)
    {
      Iterator gestures = GestureRegistry.getGestures().iterator();
      while (gestures.hasNext())
      {
        GestureItem gesture = (GestureItem)gestures.next();
        if (pattern.toString().equalsIgnoreCase(gesture.strokes))
        {
          this.owner.activity.onCommand(gesture.id, this.owner.gestureView);
          StatisticsManager.getInstance().recordWebCount(5, gesture.name);
          return;
        }
      }
    }
  }
}
