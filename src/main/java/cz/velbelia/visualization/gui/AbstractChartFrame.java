package cz.velbelia.visualization.gui;

import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.chart.FixedScaleChart;
import cz.velbelia.visualization.chart.PointMapTrace;
import cz.velbelia.visualization.chart.axis.DateScalePolicy;
import cz.velbelia.visualization.chart.axis.EdgeScalePolicy;
import cz.velbelia.visualization.chart.axis.FixedWidthAxis;
import cz.velbelia.visualization.chart.axis.PixelRangePolicy;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.cache.CacheEntry;
import cz.velbelia.visualization.chart.cache.CacheManager;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.chart.tracepoint.InputTracePoint;
import cz.velbelia.visualization.gui.controller.ChartCursorAdapter;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.IAxisScalePolicy;
import info.monitorenter.gui.chart.ITrace2D;
import info.monitorenter.gui.chart.ITracePainter;
import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.gui.chart.axis.AAxis;
import info.monitorenter.gui.chart.rangepolicies.RangePolicyFixedViewport;
import info.monitorenter.util.Range;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Base class for chart frames.
 * Chart frame is an internal frame containing a chart.
 *
 */
public abstract class AbstractChartFrame extends JInternalFrame implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * Trace chart.
     */
    private Chart2D chart;

    /**
     * Point map trace, which stores points according time.
     */
    private PointMapTrace trace;

    /**
     * Convenience constructor for building instance with a fixed title.
     */
    public AbstractChartFrame(String title) {
        // The arguments make the frame resizable, not closable, maximizable and iconifiable.
        super(title, true, false, true, true);
    }

    /**
     * Creates chart y axis range which shall be used.
     * 
     * @return y axis range
     */
    protected abstract Range getAxisYRange();

    /**
     * Factory method. Returns the trace painter to use for points of the trace.
     * <p/>
     *
     * @param chart The chart instance that will be used.
     * @return The trace painter to use for points of the trace.
     */
    protected abstract ITracePainter<?> getTracePainter(Chart2D chart);

    /**
     * Returns the trace loader for selected trace. Loader class selection is specific for 
     * each type of chart.
     * 
     * @param trace The trace for which the trace loader is requested
     * @return The trace loader that will be used
     */
    protected abstract TraceLoader getTraceLoader(ITrace2D trace);

    /**
     * Height of the selected trace.
     * 
     * @return Height of trace.
     */
    protected abstract int getTraceHeight();

    /**
     * Returns the value translator for selected axis. Each chart can have several 
     * axes which have different units (value translators)
     * 
     * @return Value translator for selected axis.
     */
    protected abstract ValueTranslator<Double> getAxisYValueTranslator();

    /**
     * Width of trace frame.
     *
     * @param defaultWidth The default width of the frame.
     * @return The width of the frame for chart.
     */
    protected int getFrameWidth(int defaultWidth) {
        return defaultWidth;
    }

    /**
     * Height of trace frame.
     *
     * @param defaultHeight The default height of the frame.
     * @return The height of the frame for chart.
     */
    protected int getFrameHeight(int defaultHeight) {
        return defaultHeight;
    }

    /**
     * Creates the chart frame with a chart inside.
     *
     * @return this frame
     */
    public AbstractChartFrame create() {
        // The content is built before pack, so the frame is sized from the chart's preferred size.
        this.add(createComponent());
        this.pack();
        this.setVisible(true);
        return this;
    }

    /**
     * Creates the chart frame's content.
     *
     * @return scroll pane wrapping the chart
     */
    protected JComponent createComponent() {
        // The chart field is set only here, so getChart, findTracePoint and propertyChange need
        // create to have run first.
        this.chart = this.createChart();
        // There is never a horizontal scrollbar, so the chart width follows the frame width.
        // Vertical scrolling appears only when the frame is lower than the chart.
        JScrollPane scrollPane = new JScrollPane(new VerticallyScrollablePanel(this.chart),
                ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        
        return scrollPane;
    }

    /**
     * Factory method creating the 2D Chart to use.
     * <p/>
     *
     * @return Chart2D The new instance for use.
     */
    protected Chart2D createChart() {

        final Chart2D lchart = new FixedScaleChart();

        // X axis - time
        AAxis<IAxisScalePolicy> axisX = new FixedWidthAxis<>();
        lchart.setAxisXBottom(axisX, 0);
        
        // X axis range policy
        PixelRangePolicy pixelRangePolicy = new PixelRangePolicy();

        // listen for changes of viewport
        ViewportManager.getInstance().
                addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_TARGET, pixelRangePolicy);
        // The range policy follows the viewport target and alignment, while this frame itself
        // repaints on scale and existing-range changes.
        ViewportManager.getInstance().
                addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_ALIGNMENT, pixelRangePolicy);
        ViewportManager.getInstance().
                addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_SCALE, this);
        ViewportManager.getInstance().
                addPropertyChangeListener(ViewportManager.PROPERTY_EXIST_RANGE, this);
        
        axisX.setRangePolicy(pixelRangePolicy);
        axisX.setAxisScalePolicy(new DateScalePolicy());
        
        // remove axis title
        axisX.getAxisTitle().setTitle(null);

        // Y axis left
        @SuppressWarnings("unchecked")
        IAxis<IAxisScalePolicy> axisY = (IAxis<IAxisScalePolicy>) lchart.getAxisY();
        // The Y range comes from the subclass and does not adapt to the data.
        axisY.setRangePolicy(new RangePolicyFixedViewport(getAxisYRange()));
        axisY.setAxisScalePolicy(new EdgeScalePolicy(getAxisYTickCount(), getAxisYValueTranslator()));
        
        axisY.getAxisTitle().setTitle(null);

        // trace - data source
        trace = new PointMapTrace();
        lchart.addTrace(trace);

        trace.setTracePainter(getTracePainter(lchart));

        // add loading listener
        CacheManager.getInstance().add(new CacheEntry(lchart, getTraceLoader(trace)));
        // The new cache entry pairs this chart with its loader. Requesting a synchronize fills the
        // chart right away instead of waiting for the next data change.
        CacheManager.getInstance().requestSynchronize(); // reload chart cache
        
        // add viewport source change listeners
        ViewportManager.getInstance().addPropertyChangeListener(ViewportManager.PROPERTY_SOURCE_CHANGE, this);
        
        // cursor manager functionality support
        ChartCursorAdapter chartCursorAdapter = new ChartCursorAdapter(lchart);
        // The same adapter handles clicks and drags, and it also receives cursor position changes
        // from the shared cursor manager.
        lchart.addMouseListener(chartCursorAdapter);
        lchart.addMouseMotionListener(chartCursorAdapter);

        CursorManager.getInstance().addPropertyChangeListener(CursorManager.PROPERTY_CURSOR_POSITION, chartCursorAdapter);
        
        // local usage hierarchy listener
        HierarchyListener hierarchyListener = new HierarchyListener() {
            @Override
            public void hierarchyChanged(HierarchyEvent e) {
                Chart2D chart = (Chart2D) e.getComponent();

                // The axis heights can only be measured with a graphics context, which exists once
                // the chart is showing. So sizing waits for the first change to the showing state.
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) > 0 && chart.isShowing()) {

                    // compute chart height from axes and trace
                    Graphics graphics = chart.getGraphics();
                    // For example, axis heights of 20 and 10 plus a trace height of 60 give a
                    // chart 90 pixels high.
                    int chartHeight = chart.getAxisX().getHeight(graphics)
                            + chart.getAxisY().getHeight(graphics)
                            + getTraceHeight();
                    
                    // The overhead is the frame height outside the content pane, such as the title
                    // bar and borders. It is added back so the frame fits the chart exactly.
                    int frameOverhead = getHeight() - getContentHeight();

                    // update chart size
                    chart.setMinimumSize(new Dimension(0, chartHeight));
                    // Equal minimum, preferred and maximum heights pin the chart height. A width
                    // of 0 leaves the width to the layout.
                    chart.setPreferredSize(new Dimension(0, chartHeight));
                    chart.setMaximumSize(new Dimension(0, chartHeight));
                    
                    // frame size limit (t.i. for initial layout)
                    setPreferredSize(new Dimension(
                            getFrameWidth(300),
                            getFrameHeight(chartHeight + frameOverhead)));

                    // The frame may grow without limit in width but never grows taller than the
                    // chart plus the overhead.
                    setMaximumSize(new Dimension(Integer.MAX_VALUE, chartHeight + frameOverhead));
                    
                    // The listener removes itself after sizing, so hiding and showing the chart
                    // later does not resize the frame again.
                    pack();

                    // remove the listener - the chart has its natural size
                    chart.removeHierarchyListener(this);
                }
            }
        };
        
        lchart.addHierarchyListener(hierarchyListener);
        
        // crosshair cursor over the chart
        lchart.setCursor(IconProviderImpl.getInstance().getCrosshairCursor());
        
        return lchart;
    }

    /**
     * Returns content height (without content frame menu).
     * 
     * @return Content height
     */
    protected int getContentHeight() {
        return getContentPane().getHeight();
    }

    /**
     * Returns chart panel of selected trace.
     * 
     * @return Chart panel of selected trace
     */
    protected Chart2D getChart() {
        return chart;
    }

    /**
     * Returns trace related to selected chart.
     * 
     * @return Trace related to selected chart
     */
    protected PointMapTrace getTrace() {
        return trace;
    }

    /**
     * Find trace point below the given mouse event position.
     * 
     * @param e Mouse event source which provides position at trace
     * @return Point of trace (related to mouse event)
     */
    protected ITracePoint2D findTracePoint(MouseEvent e) {
        AAxis<?> axisX = (AAxis) chart.getAxisX();
        double x = axisX.translateMousePosition(e);
        
        // A position outside the visible time range gives null. Points of the trace are expected
        // to be InputTracePoint instances, since the result is cast.
        if (axisX.getRange().isContained(x)) {
            return (InputTracePoint) getTrace().pointBellow(x);
        } else {
            return null;
        }
    }

    /**
     * Finds translated value of point in Y axis for related mouse event.
     * 
     * @param e Mouse event source which provides position at Y axis
     * @return Translated value of point in Y axis
     */
    protected Double translateValueY(MouseEvent e) {
        AAxis<?> axisY = (AAxis) getChart().getAxisY();
        double y = axisY.translateMousePosition(e);

        // A position outside the Y range gives null. Otherwise the axis value is converted by the
        // subclass translator.
        if (axisY.getRange().isContained(y)) {
            return getAxisYValueTranslator().translate(y);
        } else {
            return null;
        }
    }

    /**
     * Return count of separated values by which the Y axis scale of chart is 
     * labeled.
     * 
     * @return Count of separated values
     */
    protected int getAxisYTickCount() {
        return 3;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        ((Graphics2D)g).setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
        super.paintComponent(g);
    }

    /**
     * Property change listener for viewport properties.
     * 
     * @param evt The event which is received. See ViewportManager for specific definition of 
     * properties.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events without a property name are ignored, because the switch below cannot take null.
        if (null == evt.getPropertyName()) {
            return;
        }

        // react for property of ViewportManager
        switch (evt.getPropertyName()) {
            // repaint chart on scale or existing range change
            case ViewportManager.PROPERTY_VIEWPORT_SCALE:
                chart.setRequestedRepaint(true);
                break;
                
            case ViewportManager.PROPERTY_EXIST_RANGE:
                chart.setRequestedRepaint(true);
                break;
            
            case ViewportManager.PROPERTY_SOURCE_CHANGE:

                // if source changes, remove points and cache
                trace.removeAllPoints();

                // The old cache entry is removed before a new one is added, so the chart keeps a
                // single entry that loads from the new source.
                CacheManager.getInstance().remove(this.chart);
                CacheManager.getInstance().add(new CacheEntry(this.chart, getTraceLoader(trace)));
                CacheManager.getInstance().requestSynchronize();
                break;
        }
    }
}
