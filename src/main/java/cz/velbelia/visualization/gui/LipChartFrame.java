/*
 * Shows LipTracePoint data in a chart frame built by AbstractChartFrame. It supplies a Y range of
 * LMInputs.MAX_INPUTS rows, a matching trace painter and loader, frame geometry read from chart
 * properties, and a hover handler. Hovering turns the mouse position into a 1-based row and sends
 * that row's alarm, sabotage and missing state to the EventGateway.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.peridect.config.values.LMInputs;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.cache.LipTraceLoader;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.chart.tracepainter.LipTracePainter;
import cz.velbelia.visualization.chart.tracepoint.LipTracePoint;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.gui.controller.ChartHoverAdapter;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.LipChartHoverEvent;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePainter;
import info.monitorenter.util.Range;

import javax.swing.UIManager;

public class LipChartFrame extends AbstractChartFrame {

    private static final long serialVersionUID = 1L;
    private static final Range AXIS_Y_RANGE = new Range(0, LMInputs.MAX_INPUTS);

    public LipChartFrame() {
    	super(UIManager.getString("LipChartFrame.title"));
    	// The position defaults to 0, 0 when the properties are absent.
    	int left = ChartProperties.getInstance().getIntProperty("lipFrame.left", 0);
    	int top = ChartProperties.getInstance().getIntProperty("lipFrame.top", 0);
    	setLocation(left, top);
    }
    
    private final ValueTranslator<Double> axisYValueTranslator = new ValueTranslator<Double>() {
        @Override
        public Double translate(Double value) {
            // Flips the Y value using the extent LMInputs.MAX_INPUTS: a value of 1 maps to that
            // maximum and the maximum maps to 1, giving the hover adapter a 1-based row.
            return getAxisYRange().getExtent() + 1 - value;
        }
    };

	@Override
    protected int getFrameWidth(int defaultWidth) {
    	return ChartProperties.getInstance().getIntProperty("lipFrame.width", defaultWidth);
    }
    
	@Override
    protected int getFrameHeight(int defaultHeight) {
		return ChartProperties.getInstance().getIntProperty("lipFrame.height", defaultHeight);
    }
    
	@Override
	protected Range getAxisYRange() {
		return AXIS_Y_RANGE;
	}

	@Override
	protected ITracePainter<?> getTracePainter(Chart2D chart) {
		return new LipTracePainter(chart);
	}

	@Override
	protected TraceLoader getTraceLoader(ITrace2D trace) {
		return new LipTraceLoader(trace);
	}

	@Override
    public AbstractChartFrame create() {
        // getChart and getTrace are read only after the base create has run.
        super.create();

        ChartHoverAdapter<?> chartHoverAdapter = new ChartHoverAdapter<LipTracePoint>(getChart(), getTrace(),
		        axisYValueTranslator) {

	        @Override
	        protected void chartHoverEvent(LipTracePoint tracePoint, double y) {
		        // Truncates to a 1-based row: 5.9 gives row 5 and reads element 4 of the alarm,
		        // sabotage and missing arrays.
		        int index = (int) y;
		        forwardChartHoverEvent("LipChartHoverEvent.ChartHover", new LipChartHoverEvent(tracePoint
				        .getX(), index, tracePoint.getAlarm()[index - 1], tracePoint.getSabotage()[index - 1],
				        tracePoint.getMissing()[index - 1]));
	        }
        };

        // Hover events go to the EventGateway, and the adapter listens on the chart for both
        // clicks and motion.
        chartHoverAdapter.addPropertyChangeListener(EventGateway.getInstance());

        getChart().addMouseListener(chartHoverAdapter);
        getChart().addMouseMotionListener(chartHoverAdapter);

        // Returns this frame rather than the base create's result.
        return this;
    }

	@Override
	protected int getTraceHeight() {
		return 256;
	}

	@Override
	protected ValueTranslator<Double> getAxisYValueTranslator() {
		return axisYValueTranslator;
	}

	@Override
	protected int getAxisYTickCount() {
		return 17;
	}
}
