/*
 * Shows input data in a chart frame built by AbstractChartFrame. It supplies the Y range of
 * MAX_INPUTS rows, an input-specific trace painter and loader, frame geometry read from chart
 * properties, and a hover handler. Hovering the chart turns the mouse position into a 1-based
 * input number and sends that input's alarm and sabotage state to the EventGateway.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.peridect.config.values.Inputs;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.cache.InputTraceLoader;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.chart.tracepainter.InputTracePainter;
import cz.velbelia.visualization.chart.tracepoint.InputTracePoint;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.gui.controller.ChartHoverAdapter;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.InputChartHoverEvent;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePainter;
import info.monitorenter.util.Range;

import javax.swing.UIManager;

public class InputChartFrame extends AbstractChartFrame {

    private static final long serialVersionUID = 1L;
    private static final Range AXIS_Y_RANGE = new Range(0, Inputs.MAX_INPUTS);

    public InputChartFrame() {
    	super(UIManager.getString("InputChartFrame.title"));
    	
    	// The position defaults to 0, 260 when the properties are absent.
    	int left = ChartProperties.getInstance().getIntProperty("inputFrame.left", 0);
    	int top = ChartProperties.getInstance().getIntProperty("inputFrame.top", 260);
    	setLocation(left, top);
    }
    
    private final ValueTranslator<Double> axisYValueTranslator = new ValueTranslator<Double>() {
        @Override
        public Double translate(Double value) {
            // Flips the Y value using the extent MAX_INPUTS: a value of 1 maps to MAX_INPUTS and
            // MAX_INPUTS maps to 1, and the hover adapter receives this translated value.
            return getAxisYRange().getExtent() + 1 - value;
        }
    };

    @Override
    public AbstractChartFrame create() {
        // getChart and getTrace are read only after the base create has run.
        AbstractChartFrame frame = super.create();

        ChartHoverAdapter<?> chartHoverAdapter = new ChartHoverAdapter<InputTracePoint>(getChart(), getTrace(),
		        axisYValueTranslator) {

	        @Override
	        protected void chartHoverEvent(InputTracePoint tracePoint, double y) {
		        // Truncates to a 1-based row: 2.6 gives input 2 and reads element 1 of the alarm
		        // and sabotage arrays.
		        int index = (int) y;
		        forwardChartHoverEvent("InputChartHoverEvent.ChartHover", new InputChartHoverEvent(tracePoint
				        .getX(), index, tracePoint.getAlarm()[index - 1], tracePoint.getSabotage()[index - 1]));
	        }
        };

        // Hover events go to the EventGateway, and the adapter listens on the chart for both
        // clicks and motion.
        chartHoverAdapter.addPropertyChangeListener(EventGateway.getInstance());

        getChart().addMouseListener(chartHoverAdapter);
        getChart().addMouseMotionListener(chartHoverAdapter);

	    // Returns the frame produced by the base create.
	    return frame;
    }

    @Override
    protected int getFrameWidth(int defaultWidth) {
    	return ChartProperties.getInstance().getIntProperty("inputFrame.width", defaultWidth);
    }
    
	@Override
    protected int getFrameHeight(int defaultHeight) {
		return ChartProperties.getInstance().getIntProperty("inputFrame.height", defaultHeight);
    }
    
	@Override
	protected Range getAxisYRange() {
		return AXIS_Y_RANGE;
	}

	@Override
	protected ITracePainter<?> getTracePainter(Chart2D chart) {
		return new InputTracePainter(chart);
	}

	@Override
	protected TraceLoader getTraceLoader(ITrace2D trace) {
		return new InputTraceLoader(trace);
	}

	@Override
	protected int getTraceHeight() {
		return 96;
	}

	@Override
	protected ValueTranslator<Double> getAxisYValueTranslator() {
		return axisYValueTranslator;
	}

	@Override
	protected int getAxisYTickCount() {
		return 5;
	}
}
