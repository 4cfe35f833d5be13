/*
 * Renders a combo-box column by showing the combo's item for a stored index rather than the raw
 * number.
 */
package cz.velbelia.lib.swing.cell;

import javax.swing.JComboBox;

public class ComboBoxCellRenderer extends TranslatingDefaultTableCellRenderer
{
    protected JComboBox comboBox;

    public ComboBoxCellRenderer(JComboBox comboBox)
    {
        this.comboBox = comboBox;
    }


    /**
     * An Integer is taken as an item index, so 2 shows the third item. An index out of range gives
     * a null item. Other values, or a missing combo, pass through unchanged.
     */
    @Override
    public void setValue(Object value)
    {
        if (comboBox != null)
            if (value != null)
                if (value instanceof Integer)
                {
                    super.setValue(comboBox.getItemAt((Integer) value));
                    return;
                }

        super.setValue(value);

    }

}
