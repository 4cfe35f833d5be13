package cz.velbelia.lib.swing.cell;

import java.text.SimpleDateFormat;

/**
 * Shows a Date as date and time to the second, e.g. "2023-11-14 22:13:20".
 */
public class DateTimeTableCellRenderer extends FormatRenderer
{
    public DateTimeTableCellRenderer()
    {
        super(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
    }
}
