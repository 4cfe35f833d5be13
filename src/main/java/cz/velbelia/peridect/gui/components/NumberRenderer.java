package cz.velbelia.peridect.gui.components;

import cz.velbelia.lib.swing.cell.FormatRenderer;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

/**
 * Right-aligned table cell showing a number in the given format, e.g. an id with its prefix.
 */
public class NumberRenderer extends FormatRenderer {

    public NumberRenderer(NumberFormat format) {
        super(format);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
