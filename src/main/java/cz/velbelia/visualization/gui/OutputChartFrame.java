/*
 * Sets up the output chart window. Its position and size come from ChartProperties, with the given
 * defaults. Its Y axis spans 0 to Outputs.MAX_OUTPUTS and is flipped by a translator. create()
 * adds a hover adapter that turns mouse positions into OutputChartHoverEvents sent to
 * EventGateway.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.peridect.config.values.Outputs;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.cache.OutputTraceLoader;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.chart.tracepainter.OutputTracePainter;
import cz.velbelia.visualization.chart.tracepoint.OutputTracePoint;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.gui.controller.ChartHoverAdapter;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.OutputChartHoverEvent;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePainter;
import info.monitorenter.util.Range;

import javax.swing.UIManager;

public class OutputChartFrame extends AbstractChartFrame {

    private static final long serialVersionUID = 1L;
    private static final Range AXIS_Y_RANGE = new Range(0.0, Outputs.MAX_OUTPUTS);
    /**
     * Maps a raw Y value to MAX_OUTPUTS + 1 − y, because the range extent is MAX_OUTPUTS − 0; for
     * example, a raw 1.0 becomes MAX_OUTPUTS, and a raw value of MAX_OUTPUTS becomes 1.
     */
    private final ValueTranslator<Double> axisYValueTranslator = new ValueTranslator<Double>() {
        public Double translate(Double input) {
            return getAxisYRange().getExtent() + 1d - input;
        }
    };

    public OutputChartFrame() {
        super(UIManager.getString("OutputChartFrame.title"));
        int left = ChartProperties.getInstance().getIntProperty("outputFrame.left", 0);
        int top = ChartProperties.getInstance().getIntProperty("outputFrame.top", 0);
        setLocation(left, top);
    }

    protected int getFrameWidth(int defaultWidth) {
        return ChartProperties.getInstance().getIntProperty("outputFrame.width", defaultWidth);
    }

    protected int getFrameHeight(int defaultHeight) {
        return ChartProperties.getInstance().getIntProperty("outputFrame.height", defaultHeight);
    }

    protected Range getAxisYRange() {
        return AXIS_Y_RANGE;
    }

    protected ITracePainter<?> getTracePainter(Chart2D chart) {
        return new OutputTracePainter(chart);
    }

    protected TraceLoader getTraceLoader(ITrace2D trace) {
        return new OutputTraceLoader(trace);
    }

    public AbstractChartFrame create() {
        super.create();
        ChartHoverAdapter<?> chartHoverAdapter =
                new ChartHoverAdapter<OutputTracePoint>(getChart(), getTrace(), axisYValueTranslator) {

            @Override
            protected void chartHoverEvent(OutputTracePoint tracePoint, double y) {
                // y has already been translated; when the chart's Y range is 0 to MAX_OUTPUTS, the
                // hover adapter passes only raw y above 0, so truncation gives an index from 1 to
                // MAX_OUTPUTS. For example, raw 0.4 becomes MAX_OUTPUTS + 0.6, giving index
                // MAX_OUTPUTS. The state array must therefore hold at least MAX_OUTPUTS entries,
                // and it is read at index − 1.
                int index = (int)y;
                forwardChartHoverEvent("OutputChartHoverEvent.ChartHover",
                        new OutputChartHoverEvent(tracePoint.getX(), index, tracePoint.getState()[index - 1]));
            }
        };
        // The adapter sends its property events to EventGateway; it is added both as a mouse
        // listener and as a motion listener, because hovering arrives through mouseMoved, a motion
        // event, while leaving the chart arrives through mouseExited, a plain mouse event.
        chartHoverAdapter.addPropertyChangeListener(EventGateway.getInstance());
        getChart().addMouseListener(chartHoverAdapter);
        getChart().addMouseMotionListener(chartHoverAdapter);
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
