package cz.velbelia.lib;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time texts shown by the program, in the local time zone.
 */
public class VelbeliaDateFormat {

    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss.SSS").format(date);
    }
}
