package cz.velbelia.lib.swing.cell;

import java.text.SimpleDateFormat;

/**
 * Shows a Date as date and time to the millisecond (records come about every half second), in the
 * form of VelbeliaDateFormat.format.
 */
public class DateTimeTableCellRenderer extends FormatRenderer
{
    public DateTimeTableCellRenderer()
    {
        super(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));
    }
}
