/*
 * Date helpers built on the platform clock. compareDays orders two instants by their local
 * calendar year, month and day only. parseDate reads a string with a SimpleDateFormat pattern.
 * addDays shifts an instant by whole 24-hour periods.
 */
package com.mx.calnovan;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil
{
  public static String defaultPattern = "yyyy-MM-dd";

  // Compares the calendar days only: -1 if earlier, 0 if the same day, 1 if later
  public static final int compareDays(Date date1, Date date2)
  {
    int ret = -1;

    long date1long = date1.getTime();
    long date2long = date2.getTime();
    Time time1 = new Time();
    time1.set(date1long);
    int year1 = time1.year;
    int month1 = time1.month;
    int day1 = time1.monthDay;
    Time time2 = new Time();
    time2.set(date2long);
    int year2 = time2.year;
    int month2 = time2.month;
    int day2 = time2.monthDay;


    // Year is compared first, then month, then day of month, and the first field that differs
    // decides. For example, month 2 day 31 against month 3 day 1 gives -1 at the month test,
    // without looking at the days.
    if (year1 < year2)
    {
      ret = -1;
    }
    else if (year1 == year2)
    {
      if (month1 < month2)
      {
        ret = -1;
      }
      else if (month1 == month2)
      {
        if (day1 < day2)
        {
          ret = -1;
        }
        else if (day1 == day2)
        {
          ret = 0;
        }
        else
        {
          ret = 1;
        }
      }
      else
      {
        ret = 1;
      }
    }
    else
    {
      ret = 1;
    }

    return ret;
  }

  public static Date parseDate(String text, String pattern) {
        // Null text and a parse failure both yield the current time, because the exception is
        // swallowed.
        Date date = new Date();
        if (text != null) {
            try {
                date = new SimpleDateFormat(pattern).parse(text);
            } catch (Exception e) {
            }
        }

        return date;
    }

  public static Date addDays(Date date, int day)
  {
    Calendar calendarClone = Calendar.getInstance();
    Calendar baseDate = Calendar.getInstance();

    baseDate.setTime(date);
    // The long literals keep day * 86,400,000 from overflowing int. For example, day = 30 gives
    // 2,592,000,000 ms, which is beyond the int range.
    calendarClone.setTimeInMillis(baseDate.getTimeInMillis() + day * 24L * 3600L * 1000L);

    return calendarClone.getTime();
  }

}
