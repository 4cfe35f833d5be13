/*
 * Edits a cell through the formatted text field from ValueCellEditor. Two formatter factories,
 * built from the two given formats, can be swapped at run time.
 */
package cz.velbelia.lib.swing.cell;

import java.text.Format;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

public class FormatCellEditor extends ValueCellEditor
{
    /**
     * Installed by the constructor and by enableFormat; formatFactory2 is installed by
     * disableFormat.
     */
    JFormattedTextField.AbstractFormatterFactory formatFactory1;
    JFormattedTextField.AbstractFormatterFactory formatFactory2;

    public FormatCellEditor(Format format1,Format format2)
    {
        super();
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        formatFactory1 = new DefaultFormatterFactory(new InternationalFormatter(format1));
        formatFactory2 = new DefaultFormatterFactory(new InternationalFormatter(format2));
        ftf.setFormatterFactory(formatFactory1);
    }
    /**
     * Swapping the factory changes how the field parses and displays its text from then on. It
     * does not convert a value that has already been committed.
     */
    public void enableFormat()
    {
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        ftf.setFormatterFactory(formatFactory1);
    }

    public void disableFormat()
    {
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        ftf.setFormatterFactory(formatFactory2);
    }

    /**
     * Returns the field's last committed value, a parsed object rather than the text.
     * ValueCellEditor commits the edit before editing stops.
     */
    @Override
    protected Object getValue()
    {
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        return ftf.getValue();
    }

    @Override
    protected void setValue(Object value)
    {
        JFormattedTextField ftf = (JFormattedTextField) getComponent();
        ftf.setValue(value);
    }
}
