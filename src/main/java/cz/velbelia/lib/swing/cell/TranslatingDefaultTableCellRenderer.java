package cz.velbelia.lib.swing.cell;

import cz.velbelia.lib.resources.TextProvider;

import javax.swing.table.DefaultTableCellRenderer;

public class TranslatingDefaultTableCellRenderer extends DefaultTableCellRenderer
{

    /**
     * Null or empty values render as a space, and values naming a UIManager key show that key's
     * string.
     */
    @Override
    protected void setValue(Object value)
    {
        super.setValue(TextProvider.translate(value));
    }

}
