package cz.velbelia.visualization.chart.axis;

import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.axistitlepainters.AxisTitlePainterDefault;

import java.awt.Font;
import java.awt.Graphics;

/**
 * Axis title painter reserving the same width for every title (four digits and a margin), so the
 * stacked detector detail charts keep their plot areas aligned whatever their titles.
 */
public class FixedAxisTitlePainterDefault extends AxisTitlePainterDefault {
    /** Generated serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the width of "0000" in the title font plus a margin.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public int getWidth(final IAxis<?> axis, final Graphics g) {
        Font font = axis.getAxisTitle().getTitleFont();
        return (font == null ? g.getFontMetrics() : g.getFontMetrics(font)).stringWidth("0000") + 4;
    }
}
