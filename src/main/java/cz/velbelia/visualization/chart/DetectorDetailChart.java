/*
 * Strip chart for one detector, identified by index, that shows its loaded trace under a shared
 * viewport and cursor. After construction, initialize must run before use: it registers the chart
 * with the ViewportManager, CursorManager, CacheManager and EventGateway singletons, and cleanup
 * removes those registrations. A viewport scale change only requests a repaint, while a source
 * change clears the trace and registers a fresh cache entry. Equality and ordering depend on index
 * alone.
 */
package cz.velbelia.visualization.chart;

import cz.velbelia.peridect.config.values.Detectors;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.axis.EdgeScalePolicy;
import cz.velbelia.visualization.chart.axis.FixedAxisTitlePainterDefault;
import cz.velbelia.visualization.chart.axis.FixedWidthAxis;
import cz.velbelia.visualization.chart.axis.PixelRangePolicy;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.cache.CacheEntry;
import cz.velbelia.visualization.chart.cache.CacheManager;
import cz.velbelia.visualization.chart.cache.DetectorDetailTraceLoader;
import cz.velbelia.visualization.chart.tracepainter.DetectorDetailTracePainter;
import cz.velbelia.visualization.chart.tracepoint.DetectorDetailTracePoint;
import cz.velbelia.visualization.gui.controller.ChartCursorAdapter;
import cz.velbelia.visualization.gui.controller.ChartHoverAdapter;
import cz.velbelia.visualization.gui.controller.EventGateway;
import cz.velbelia.visualization.gui.controller.event.ChartHoverEvent;
import cz.velbelia.visualization.gui.controller.event.DetectorChartHoverEvent;

import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.IAxisScalePolicy;
import info.monitorenter.gui.chart.axis.AAxis;
import info.monitorenter.gui.chart.rangepolicies.RangePolicyFixedViewport;
import info.monitorenter.util.Range;

import java.awt.Dimension;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;

public class DetectorDetailChart extends FixedScaleChart implements Comparable<DetectorDetailChart> {
    public static final String PROPERTY_PAINT_COMPONENT = "DetectorDetailChart.PROPERTY_PAINT_COMPONENT";

    private static final long serialVersionUID = 1L;

    /**
     * Maps the chart index to the number shown on the axis and in hover events, counting down from
     * Detectors.MAX_DETECTORS: index 0 becomes MAX_DETECTORS and index 1 becomes MAX_DETECTORS -
     * 1.
     */
    private enum IndexValueTranslator implements ValueTranslator<Integer> {
        INSTANCE;

        @Override
        public Integer translate(Integer value) {
            return Detectors.MAX_DETECTORS - value;
        }
    }

    /**
     * Shared between the x axis and the ViewportManager, which feeds it target and alignment
     * changes; FixedScaleChart resizes it before each paint.
     */
    private final PixelRangePolicy pixelRangePolicy = new PixelRangePolicy();

    private final PointMapTrace trace = new PointMapTrace();

    private ChartCursorAdapter chartCursorAdapter;

    private final int index;

    public DetectorDetailChart(final int index) {
        this.index = index;
    }

    /**
     * Returns this so construction and setup can be chained. The listeners added here stay held by
     * the singletons until cleanup removes them.
     */
    public DetectorDetailChart initialize() {
    	AAxis<IAxisScalePolicy> axisX = new FixedWidthAxis<IAxisScalePolicy>();
    	setAxisXBottom(axisX, 0);

        axisX.setRangePolicy(pixelRangePolicy);

        ViewportManager.getInstance().addPropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_TARGET", pixelRangePolicy);
        ViewportManager.getInstance().addPropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_ALIGNMENT", pixelRangePolicy);
        // The chart itself handles scale and source changes in propertyChange.
        ViewportManager.getInstance().addPropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_SCALE", this);
        ViewportManager.getInstance().addPropertyChangeListener(
                "ViewportManager.PROPERTY_SOURCE_CHANGE", this);

        // The x axis draws neither a title nor scale labels.
        axisX.getAxisTitle().setTitle(null);
        axisX.setPaintScale(false);

        @SuppressWarnings("unchecked")
        final IAxis<IAxisScalePolicy> axisY = (IAxis<IAxisScalePolicy>) getAxisY();
        // The y range is fixed at 0 to 250 rather than following the data.
        axisY.setRangePolicy(new RangePolicyFixedViewport(new Range(0, 250)));
        axisY.setAxisScalePolicy(new EdgeScalePolicy(3));
        axisY.getAxisTitle().setTitle(IndexValueTranslator.INSTANCE.translate(index).toString());
        axisY.getAxisTitle().setTitlePainter(new FixedAxisTitlePainterDefault());

        // Trace
        addTrace(trace);
        trace.setTracePainter(new DetectorDetailTracePainter(this));

        // Runs after addTrace, since the loader is built around this trace.
        addCacheEntry();

        chartCursorAdapter = new ChartCursorAdapter(this);
        addMouseListener(chartCursorAdapter);
        addMouseMotionListener(chartCursorAdapter);

        // The same cursor adapter is registered both for mouse input and for CursorManager
        // position changes.
        CursorManager.getInstance().addPropertyChangeListener(
                CursorManager.PROPERTY_CURSOR_POSITION, chartCursorAdapter);

        ChartHoverAdapter<?> chartHoverAdapter = new ChartHoverAdapter<DetectorDetailTracePoint>(
                this,
                trace) {
            @Override
            protected void chartHoverEvent(DetectorDetailTracePoint tracePoint,
                    double y) {
                // Each hover reports the point's x, the translated detector number, the
                // above-limit flag and the analog value, forwarded to EventGateway as a
                // DetectorChartHoverEvent.
                ChartHoverEvent chartHoverEvent = new DetectorChartHoverEvent(
                        tracePoint.getX(),
                        IndexValueTranslator.INSTANCE.translate(DetectorDetailChart.this.index),
                        tracePoint.getAboveLimit(),
                        tracePoint.getAnalogValue());
                forwardChartHoverEvent("DetectorChartHoverEvent.ChartHover", chartHoverEvent);
            }
        };
        chartHoverAdapter.addPropertyChangeListener(EventGateway.getInstance());
        addMouseListener(chartHoverAdapter);
        addMouseMotionListener(chartHoverAdapter);

        // Keeps the current preferred width and fixes the height at 128 pixels.
        setPreferredSize(new Dimension(getPreferredSize().width, 128));

        return this;
    }

    /**
     * Drops the cache entry and the listeners the singletons hold for this chart, and stops its
     * repaint timer. The chart is not used afterwards.
     */
    public void cleanup() {
        CacheManager.getInstance().remove(this);
        ViewportManager.getInstance().removePropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_TARGET", pixelRangePolicy);
        ViewportManager.getInstance().removePropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_ALIGNMENT", pixelRangePolicy);
        ViewportManager.getInstance().removePropertyChangeListener(
                "ViewportManager.PROPERTY_VIEWPORT_SCALE", this);
        ViewportManager.getInstance().removePropertyChangeListener(
                "ViewportManager.PROPERTY_SOURCE_CHANGE", this);
        CursorManager.getInstance().removePropertyChangeListener(
                CursorManager.PROPERTY_CURSOR_POSITION, chartCursorAdapter);
        destroy();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Hash, equals and compareTo use only index, so two charts for the same detector are equal and
     * compare as 0.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + index;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass()) return false;

        DetectorDetailChart other = (DetectorDetailChart) obj;
        return this.index == other.index;
    }

    @Override
    public int compareTo(DetectorDetailChart o) {
        return Integer.compare(this.index, o.index);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if("ViewportManager.PROPERTY_VIEWPORT_SCALE".equals(evt.getPropertyName())) {
            // Zoom only marks the chart for repaint; FixedScaleChart.paintComponent resizes the
            // range itself.
            setRequestedRepaint(true);
        } else if("ViewportManager.PROPERTY_SOURCE_CHANGE".equals(evt.getPropertyName())) {
            // if source changes, remove points and cache
            trace.removeAllPoints();
            // The old cache entry is removed before a new loader is registered for the cleared
            // trace. Other properties fall through to Chart2D.
            CacheManager.getInstance().remove(this);
            addCacheEntry();
        } else super.propertyChange(evt);
    }

    private void addCacheEntry() {
        // The loader receives the translated number minus one, that is MAX_DETECTORS - index - 1,
        // so index 0 gives MAX_DETECTORS - 1. requestSynchronize then asks the cache manager to
        // synchronize.
        CacheManager.getInstance().add(
                new CacheEntry(this, new DetectorDetailTraceLoader(trace,
                        IndexValueTranslator.INSTANCE.translate(index)-1)));
        CacheManager.getInstance().requestSynchronize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // After painting, a PROPERTY_PAINT_COMPONENT event with null old and new values is fired.
        // PropertyChangeSupport still delivers events whose values are both null, so listeners
        // hear of each paint.
        super.paintComponent(g);

        /* Fire event for chart component listeners */
        firePropertyChange(PROPERTY_PAINT_COMPONENT, null, null);
    }
}
