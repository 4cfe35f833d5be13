package cz.velbelia.visualization.chart.axis;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.axistitlepainters.AxisTitlePainterDefault;

import java.awt.Color;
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

    /**
     * Paints the title unrotated in the width reserved at the left of the axis, centred on the
     * plot height.
     * <p>
     * {@inheritDoc}
     */
    @Override
    public void paintTitle(final IAxis<?> axis, final Graphics g) {
        IAxis.AxisTitle axisTitle = axis.getAxisTitle();
        Chart2D chart = axis.getAccessor().getChart();
        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        if (axisTitle.getTitleFont() != null) {
            g.setFont(axisTitle.getTitleFont());
        }
        if (axisTitle.getTitleColor() != null) {
            g.setColor(axisTitle.getTitleColor());
        }
        int y = (chart.getYChartStart() + chart.getYChartEnd() + g.getFontMetrics().getAscent()) / 2;
        g.drawString(axisTitle.getTitle(), axis.getPixelXLeft() + 2, y);
        g.setFont(oldFont);
        g.setColor(oldColor);
    }
}
