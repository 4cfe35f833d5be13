package cz.velbelia.lib.swing.cell;

import java.text.DateFormat;

/**
 * Shows a Date in the default locale's date and time format.
 */
public class DateTimeTableCellRenderer extends FormatRenderer
{
    public DateTimeTableCellRenderer()
    {
        super(DateFormat.getDateTimeInstance());
    }
}
