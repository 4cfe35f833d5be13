/*
 * Chart2D base that, before each paint, turns on text antialiasing. When the x axis uses a
 * PixelRangePolicy, it also resizes that policy so the visible x span matches the plot's pixel
 * width at the current viewport scale and sample period.
 */
package cz.velbelia.visualization.chart;

import cz.velbelia.visualization.chart.axis.PixelRangePolicy;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.RecordFile;

import info.monitorenter.gui.chart.Chart2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class FixedScaleChart extends Chart2D {
	private static final long serialVersionUID = 1L;

	@Override
	protected void paintComponent(Graphics g) {
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// Resize PixelRangePolicy according to fixedScaleAxis size before call
		// super.paintComponent
		if (getAxisX().getRangePolicy() instanceof PixelRangePolicy) {
			PixelRangePolicy fixedScaleRangePolicy = (PixelRangePolicy) getAxisX().getRangePolicy();

			// Plot width in pixels: the component width less both axis widths and one more pixel.
			int width = getWidth() - getAxisX().getWidth(g) - getAxisY().getWidth(g) - 1;
			double scale = ViewportManager.getInstance().getScale().getValue();
			double samplePeriod = RecordFile.getInstance().getSamplePeriod();
			double resizeFactor = samplePeriod / scale;
			double oldExtent = fixedScaleRangePolicy.getRange().getExtent();
			// The extent is width * samplePeriod / scale. For example, 400 pixels, period 0.01 and
			// scale 2 give 2.0 x units.
			fixedScaleRangePolicy.resizeTo(width * resizeFactor);
			// A new span (zoom or chart width) may show records the cache has not loaded yet.
			if (Math.abs(fixedScaleRangePolicy.getRange().getExtent() - oldExtent) > samplePeriod) {
				RecordFile.getInstance().synchronizeCache();
			}
		}

		// Runs after the resize so the axes lay out with the new range.
		super.paintComponent(g);
	}
}
