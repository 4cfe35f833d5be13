/*
 * Converts chart x-values, which are seconds held as doubles, to and from text. format scales them
 * to epoch milliseconds and parse scales back. Absolute dates use the default time zone, while
 * relative times use GMT so they read as durations.
 */
package cz.velbelia.visualization.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ChartFormatterUtil {

    private static final DateFormat ABSOLUTE_DATE_FORMAT;
    private static final DateFormat RELATIVE_TIME_FORMAT;

    static {
        ABSOLUTE_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
        RELATIVE_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
        // GMT stops a local offset from shifting durations: 3725 seconds formats as 01:02:05 on
        // any machine, and parsing it back gives 3725.0.
        RELATIVE_TIME_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private ChartFormatterUtil() {
    }

    public static String format(double value, DateFormat dateFormat) {
        Date date = new Date();
        // Casting truncates toward zero after scaling, so 1.9999 s becomes 1999 ms.
        date.setTime((long) (value * 1000));
        return dateFormat.format(date);
    }

    public static double parse(String date, DateFormat dateFormat) throws ParseException {
        // Dividing by 1000.0 keeps milliseconds as a fraction; the two patterns here carry no
        // milliseconds, so they parse to whole seconds.
        return dateFormat.parse(date).getTime() / 1000.0;
    }

    public static String formatAbsoluteDate(double value) {
        return format(value, ABSOLUTE_DATE_FORMAT);
    }

    public static double parseAbsoluteDate(String date) throws ParseException {
        return parse(date, ABSOLUTE_DATE_FORMAT);
    }

    public static String formatRelativeTime(double value) {
        return format(value, RELATIVE_TIME_FORMAT);
    }

    public static double parseRelativeTime(String date) throws ParseException {
        return parse(date, RELATIVE_TIME_FORMAT);
    }

}
