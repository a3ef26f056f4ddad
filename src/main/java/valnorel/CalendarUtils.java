package valnorel;

import java.util.Calendar;
import java.util.Date;

public final class CalendarUtils {

    private CalendarUtils() {
    }

    /**
     * Calendar days from one date to the other in the calendar's time zone: 23:59 to 00:01 the
     * next day is one day. Negative when to comes first.
     */
    public static int daysBetween(Calendar calendar, Date from, Date to) {
        return (int) Math.round((startOfDay(calendar, to) - startOfDay(calendar, from)) / 86400000d);
    }

    private static long startOfDay(Calendar calendar, Date date) {
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
