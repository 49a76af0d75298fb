// Stand-in for the B4X DateUtils code module (calendar periods and date helpers, local time zone, default locale),
// written from its callers for this project.
package b4a.example;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import anywheresoftware.b4a.BA;

public class dateutils {
    public static String _process_globals() {
        return "";
    }

    public static class _period {
        public int Years;
        public int Months;
        public int Days;
        public int Hours;
        public int Minutes;
        public int Seconds;

        public void Initialize() {
            Years = Months = Days = Hours = Minutes = Seconds = 0;
        }

        @Override
        public String toString() {
            return BA.TypeToString(this, false);
        }
    }

    private static Calendar calendar(long ticks) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ticks);
        return c;
    }

    public static long _addperiod(BA ba, long ticks, _period p) {
        Calendar c = calendar(ticks);
        c.add(Calendar.YEAR, p.Years);
        c.add(Calendar.MONTH, p.Months);
        c.add(Calendar.DAY_OF_MONTH, p.Days);
        c.add(Calendar.HOUR_OF_DAY, p.Hours);
        c.add(Calendar.MINUTE, p.Minutes);
        c.add(Calendar.SECOND, p.Seconds);
        return c.getTimeInMillis();
    }

    /** Whole years, then months, days, hours, minutes and seconds from start to end (all negative when end is earlier). */
    public static _period _periodbetween(BA ba, long start, long end) {
        _period p = new _period();
        int sign = end < start ? -1 : 1;
        Calendar c = calendar(Math.min(start, end));
        long to = Math.max(start, end);
        p.Years = sign * whole(c, Calendar.YEAR, to);
        p.Months = sign * whole(c, Calendar.MONTH, to);
        p.Days = sign * whole(c, Calendar.DAY_OF_MONTH, to);
        p.Hours = sign * whole(c, Calendar.HOUR_OF_DAY, to);
        p.Minutes = sign * whole(c, Calendar.MINUTE, to);
        p.Seconds = sign * whole(c, Calendar.SECOND, to);
        return p;
    }

    /** How many units of the field fit between c and end; c moves forward by that many. */
    private static int whole(Calendar c, int field, long end) {
        int n = 0;
        while (true) {
            Calendar next = (Calendar) c.clone();
            next.add(field, n + 1);
            if (next.getTimeInMillis() > end)
                break;
            n++;
        }
        c.add(field, n);
        return n;
    }

    public static String _getdayofweekname(BA ba, long ticks) {
        return new SimpleDateFormat("EEEE").format(new Date(ticks));
    }

    public static String _getmonthname(BA ba, long ticks) {
        return new SimpleDateFormat("MMMM").format(new Date(ticks));
    }

    public static boolean _issameday(BA ba, long ticks1, long ticks2) {
        Calendar a = calendar(ticks1), b = calendar(ticks2);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static int _numberofdaysinmonth(BA ba, int month, int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long _setdate(BA ba, int year, int month, int day) {
        return _setdateandtime(ba, year, month, day, 0, 0, 0);
    }

    public static long _setdateandtime(BA ba, int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }
}
