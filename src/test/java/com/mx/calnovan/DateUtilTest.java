/*
 * Checks that compareDays orders dates by calendar day alone, ignoring the time of day, and that
 * addDays carries over a month end.
 */
package com.mx.calnovan;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateUtilTest {

    @Test
    public void compareDaysLooksAtTheCalendarDayOnly() {
        Date morning = DateUtil.parseDate("2026-03-10 08:00", "yyyy-MM-dd HH:mm");
        Date evening = DateUtil.parseDate("2026-03-10 23:00", "yyyy-MM-dd HH:mm");
        Date nextMonth = DateUtil.parseDate("2026-04-01", DateUtil.defaultPattern);
        // Eight o'clock and twenty-three o'clock on the same day compare as equal.
        assertEquals(0, DateUtil.compareDays(morning, evening));
        // Earlier days give -1 and later days give 1, whatever the hours.
        assertEquals(-1, DateUtil.compareDays(evening, nextMonth));
        assertEquals(1, DateUtil.compareDays(nextMonth, morning));
        // Adding 22 days to the morning carries into the next month and lands on nextMonth's day;
        // the hour left over does not matter.
        assertEquals(0, DateUtil.compareDays(DateUtil.addDays(morning, 22), nextMonth));
    }
}
