/*
 * Paints points that carry per-index arrays as vertical bands: each point fills the column from
 * its own x to the next point's x, with index i drawn at y value i. The plot area is cleared to
 * the background first, neighbouring indices of equal color are merged into one rectangle, and the
 * cursor from CursorTracePainter is drawn on top.
 */
package cz.velbelia.visualization.chart.tracepainter;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.gui.chart.TracePoint2D;

import java.awt.Color;
import java.awt.Graphics;

public abstract class ArrayTracePainter<T extends TracePoint2D> extends CursorTracePainter {
	private static final long serialVersionUID = 1L;
	private final Class<T> clazz;

	public ArrayTracePainter(Class<T> clazz, Chart2D chart) {
		super(chart);
		this.clazz = clazz;
	}

	@Override
	public void startPaintIteration(Graphics g2d) {
		super.startPaintIteration(g2d);
		g2d.setColor(getBackgroundColor());
		// Clearing the plot area before any point is drawn keeps columns from the previous pass
		// from showing through.
		g2d.fillRect(chart.getXChartStart() + 1, chart.getYChartEnd(),
				chart.getXChartEnd() - chart.getXChartStart(),
				chart.getYChartStart() - chart.getYChartEnd());
	}

	@Override
	public void paintPoint(int absoluteX, final int absoluteY, final int nextX,
			final int nextY, final Graphics g, final ITracePoint2D original) {
		super.paintPoint(absoluteX, absoluteY, nextX, nextY, g, original);
		// Points of other classes get only the base painting.
		if(clazz.isAssignableFrom(original.getClass())) {
			final T tracePoint = (T) original;
			if(getSize(tracePoint) > 0)
				paintPoint(absoluteX, nextX, g, tracePoint);


		}
	}

	private void paintPoint(int absoluteX, int nextX,
			final Graphics g,
			final T tracePoint) {
		IAxis<?> axisY = chart.getAxisY();
		int y = 0;
		Color color = getColor(tracePoint, 0);
		// Run-length pass: y marks where the current run started, and a color change fills the run
		// [y, i) and starts a new one. Example: colors A, A, B for size 3 give A over [0, 2) and B
		// over [2, 3).
		for(int i = 1; i < getSize(tracePoint); i++) {
			if(!color.equals(getColor(tracePoint, i))) {
				g.setColor(color);
				g.fillRect(absoluteX, axisY.translateValueToPx(i), nextX - absoluteX, axisY.translateValueToPx(y) - axisY.translateValueToPx(i));
				y = i;
				color = getColor(tracePoint, i);
			}
		}
		g.setColor(color);
		g.fillRect(absoluteX, axisY.translateValueToPx(getSize(tracePoint)),
				nextX - absoluteX,
				axisY.translateValueToPx(y) - axisY.translateValueToPx(getSize(tracePoint)));
	}

	public void discontinue(Graphics g2d) {
	}

	protected abstract int getSize(T tracePoint);

	protected abstract Color getBackgroundColor();
	
	protected abstract Color getColor(T tracePoint, int index);
}
