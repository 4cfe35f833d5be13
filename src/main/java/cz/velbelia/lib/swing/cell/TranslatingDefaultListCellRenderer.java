/*
 * Renders list entries after passing them through TextProvider.translate, so keys found in
 * UIManager show their text.
 */
package cz.velbelia.lib.swing.cell;

import cz.velbelia.lib.resources.TextProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class TranslatingDefaultListCellRenderer extends DefaultListCellRenderer
{

    @Override
    public Component getListCellRendererComponent(JList list,
            Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        // A null or empty value becomes a single space before rendering.
        Object newValue = TextProvider.translate(value);
        return super.getListCellRendererComponent(list, newValue, index, isSelected, cellHasFocus);
    }

}
