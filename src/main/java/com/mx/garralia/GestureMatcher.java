package com.mx.garralia;

import com.mx.garralia.statistics.StatisticsManager;

import java.util.Iterator;
import java.util.List;

/**
 * Turns direction codes into a pattern such as "R-D-L" and fires the action of the first
 * registered gesture whose pattern matches, ignoring case.
 */
final class GestureMatcher extends GestureRecognizer
{
  private BrowserContentView owner;

  GestureMatcher(BrowserContentView paramBrowserContentView)
  {
    this.owner = paramBrowserContentView;
  }

  private static void appendDirection(StringBuffer paramStringBuffer, char paramChar)
  {
    // The separator goes only between letters, e.g. R then D gives "R-D".
    if (paramStringBuffer.length() > 0)
      paramStringBuffer.append('-');
    paramStringBuffer.append(paramChar);
  }

  @Override
  public final void handleGestures(List paramList)
  {
    StringBuffer localStringBuffer = new StringBuffer();
    Iterator localIterator1 = paramList.iterator();
    int i = 0;
    while (localIterator1.hasNext())
    {
      Integer localInteger = (Integer)localIterator1.next();
      // Codes 0 to 3 map to R, L, D and U.
      switch (localInteger.intValue())
      {
      case 0:
        appendDirection(localStringBuffer, 'R');
        i++;
        break;
      case 1:
        appendDirection(localStringBuffer, 'L');
        i++;
        break;
      case 2:
        appendDirection(localStringBuffer, 'D');
        i++;
        break;
      case 3:
        appendDirection(localStringBuffer, 'U');
        i++;
        break;
      // Other codes add nothing to the pattern and are not counted.
      default:
        break;
      }
    }
    // At least two recognised directions are needed, so a single stroke never triggers an action.
    if (i >= 2)
    {
      Iterator localIterator2 = GestureRegistry.getGestures().iterator();
      while (localIterator2.hasNext())
      {
        GestureItem localGestureItem = (GestureItem)localIterator2.next();
        if (localStringBuffer.toString().equalsIgnoreCase(localGestureItem.strokes))
        {
          this.owner.activity.onCommand(localGestureItem.id, this.owner.gestureView);
          StatisticsManager.getInstance().recordWebCount(5, localGestureItem.name);
          // Stops at the first match, so the earlier list entry wins when patterns coincide.
          return;
        }
      }
    }
  }
}
