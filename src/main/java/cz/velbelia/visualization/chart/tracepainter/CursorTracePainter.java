/*
 * Draws a translucent blue cursor band over the chart after each paint pass, using the position
 * and pixel width from CursorManager.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.visualization.chart.CursorManager;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.traces.painters.ATracePainter;

import java.awt.Color;
import java.awt.Graphics;

public class CursorTracePainter extends ATracePainter {
	private static final long serialVersionUID = 1L;

	protected final Chart2D chart;

	public CursorTracePainter(Chart2D chart) {
		this.chart = chart;
	}

	@Override
	public void endPaintIteration(Graphics g) {
		super.endPaintIteration(g);
		paintCursor(g);
	}

	protected void paintCursor(Graphics g) {
		g.setColor(new Color(0, 0, 128, 128));
		int size = CursorManager.getInstance().getSize();
		int pixelPosition = chart.getAxisX().translateValueToPx(CursorManager.getInstance().getPosition());
		// Clamps the band to the plot area. With the plot from pixel 50 to 450 and size 20: cursor
		// at 40 gives 50..60, cursor at 445 gives 445..450, and cursor at 500 gives startX = endX
		// = 500, so nothing is drawn.
		int startX = Math.min(Math.max(pixelPosition, chart.getXChartStart()), pixelPosition + size);
		int endX = Math.max(Math.min(pixelPosition + size, chart.getXChartEnd()), pixelPosition);
		if(endX > startX)
			g.fillRect(startX, chart.getYChartEnd() - 5,
					endX - startX,
					chart.getYChartStart() - chart.getYChartEnd() + 10);
	}
}
