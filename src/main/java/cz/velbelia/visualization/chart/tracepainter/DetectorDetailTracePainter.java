/*
 * Paints a single detector's history as bars: each DetectorDetailTracePoint fills the column from
 * its x to the next point's x, from y 0 up to its analog value. The bar color is the above-limit
 * color when the flag is set, otherwise one of six colors chosen by value band. All colors come
 * from ChartProperties with built-in defaults, and the base class paints the cursor on top.
 */
package cz.velbelia.visualization.chart.tracepainter;

import cz.velbelia.lib.codec.UnsignedNumberUtil;
import cz.velbelia.visualization.chart.tracepoint.DetectorDetailTracePoint;
import cz.velbelia.visualization.config.ChartProperties;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.ITracePoint2D;

import java.awt.Color;
import java.awt.Graphics;

public class DetectorDetailTracePainter extends CursorTracePainter {
	private static final long serialVersionUID = 1L;
	/**
	 * Colors are read once per painter instance when its fields initialise, so property changes
	 * reach only painters created afterwards.
	 */
	private final Color backgroundColor = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.background", Color.GRAY);
	private final Color traceColor0 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace0", Color.BLUE);
	private final Color traceColor1 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace1", Color.RED);
	private final Color traceColor2 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace2", Color.ORANGE.darker());
	private final Color traceColor3 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace3", Color.ORANGE);
	private final Color traceColor4 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace4", Color.YELLOW);
	private final Color traceColor5 = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.trace5", Color.GREEN);
	private final Color aboveLimitColor = ChartProperties.getInstance()
			.getColorProperty("detectorFrame.detailChart.color.aboveLimit", Color.RED);


	public DetectorDetailTracePainter(Chart2D chart) {
		super(chart);
	}

	@Override
	public void startPaintIteration(Graphics g2d) {
		super.startPaintIteration(g2d);
		// Only sets the current color; unlike ArrayTracePainter, this painter does not clear the
		// plot area here.
		g2d.setColor(backgroundColor);
	}

	@Override
	public void paintPoint(int absoluteX, final int absoluteY, final int nextX,
			final int nextY, final Graphics g, final ITracePoint2D original) {
		super.paintPoint(absoluteX, absoluteY, nextX, nextY, g, original);
		if(original instanceof DetectorDetailTracePoint) {
			final DetectorDetailTracePoint tracePoint = (DetectorDetailTracePoint) original;
			paintPoint(absoluteX, nextX, g, tracePoint);
		}
	}

	private void paintPoint(int absoluteX, int nextX,
			final Graphics g,
			final DetectorDetailTracePoint detectorDetailTracePoint) {
		// Converted with UnsignedNumberUtil, while getTraceColor reads the same byte as 0..255
		// through & 255.
		int detectorAnalogValue = UnsignedNumberUtil.unsignedByteToInt(detectorDetailTracePoint.getAnalogValue());
		g.setColor(getColor(detectorDetailTracePoint));
		IAxis<?> axisY = chart.getAxisY();
		g.fillRect(absoluteX, axisY.translateValueToPx(detectorAnalogValue),
				nextX - absoluteX,
				axisY.translateValueToPx(0.0) - axisY.translateValueToPx(detectorAnalogValue));
	}

	public void discontinue(Graphics g2d) {
	}

	/**
	 * Bands by unsigned value: above 250 trace0, 201..250 trace1, 151..200 trace2, 101..150
	 * trace3, 51..100 trace4, 0..50 trace5. Example: byte -56 is 200 and lands in trace2.
	 */
	private Color getTraceColor(byte analogValue) {
		int val = (analogValue & 255);
		if(val > 250)
			return traceColor0;
		if(val > 200)
			return traceColor1;
		if(val > 150)
			return traceColor2;
		if(val > 100)
			return traceColor3;
		if(val > 50)
			return traceColor4;
		return traceColor5;
	}

	protected Color getColor(DetectorDetailTracePoint detectorDetailTracePoint) {
		// The above-limit flag overrides the value band.
		if(detectorDetailTracePoint.getAboveLimit())
			return aboveLimitColor;
		return getTraceColor(detectorDetailTracePoint.getAnalogValue());
	}
}
