/*
 * Renders table cells by passing non-null values through a java.text.Format, with date and time
 * factory methods using the default locale styles.
 */
package cz.velbelia.lib.swing.cell;

import java.text.DateFormat;
import java.text.Format;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.DefaultTableCellRenderer;

public class FormatRenderer extends DefaultTableCellRenderer
{
    private final Format format;

    public FormatRenderer(Format format)
    {
        this.format = format;
    }

    /**
     * Sets the cell value without formatting. setValue uses it after formatting, and callers can
     * use it to show a value as is.
     */
    public void setRaw(Object value)
    {
        super.setValue(value);
    }

    @Override
    public void setValue(Object value)
    {
        // If the format rejects the value's type, the error is logged and the unformatted value is
        // shown instead. Null is passed through, which shows an empty cell.
        try
        {
            if (value != null)
                value = format.format(value);
        } catch (IllegalArgumentException ex)
        {
            Logger.getLogger(FormatRenderer.class.getName()).log(Level.SEVERE, null, ex);
        }
        setRaw(value);
    }

    public static FormatRenderer getDateTimeRenderer()
    {
        return new FormatRenderer(DateFormat.getDateTimeInstance());
    }

    public static FormatRenderer getTimeRenderer()
    {
        return new FormatRenderer(DateFormat.getTimeInstance());
    }
}
