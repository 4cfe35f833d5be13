/*
 * Base class for chart hover handling. A mouse move is turned into axis values and checked against
 * the chart's axis ranges. It is then matched to a trace point through the PointMapTrace and
 * passed, with a translated Y, to the subclass, which reports it through forwardChartHoverEvent.
 * Leaving the chart, or hovering where no point is found, fires a mouse-exited property event; the
 * mouseOut flag stops repeats until another hover event has fired.
 */
package cz.velbelia.visualization.gui.controller;

import cz.velbelia.visualization.DummyValueTranslator;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.chart.PointMapTrace;
import cz.velbelia.visualization.gui.controller.event.ChartHoverEvent;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.TracePoint2D;
import info.monitorenter.gui.chart.axis.AAxis;
import info.monitorenter.util.Range;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class ChartHoverAdapter<T extends TracePoint2D> extends MouseAdapter {

    /**
     * Listeners must match this exact string to receive exit events.
     */
    public static final String PROPERTY_CHART_MOUSE_EXITED = "InputChartHoverEvent.ChartMouseExited";
    private final Chart2D chart;
    private final PointMapTrace pointMapTrace;
    private final ValueTranslator<Double> axisYValueTranslator;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    /**
     * Starts as true, so no exit event fires before the first hover event.
     */
    private boolean mouseOut = true;

    public ChartHoverAdapter(Chart2D chart, PointMapTrace pointMapTrace,
            ValueTranslator<Double> axisYValueTranslator) {
        this.chart = chart;
        this.pointMapTrace = pointMapTrace;
        this.axisYValueTranslator = axisYValueTranslator;
    }

    /**
     * Without a translator, Y values go through the shared DummyValueTranslator instance.
     */
    public ChartHoverAdapter(Chart2D chart, PointMapTrace pointMapTrace) {
        this(chart, pointMapTrace, DummyValueTranslator.getInstance());
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        AAxis<?> axisX = (AAxis<?>) chart.getAxisX();
        AAxis<?> axisY = (AAxis<?>) chart.getAxisY();

        // Builds a copy of the event moved 2 pixels right and 1 pixel down; both axes translate
        // this copy, not the original position.
        MouseEvent shiftedEvent = new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers(),
                e.getX() + 2, e.getY() + 1, e.getClickCount(), e.isPopupTrigger(), e.getButton());

        double x = axisX.translateMousePosition(shiftedEvent);
        double y = axisY.translateMousePosition(shiftedEvent);

        if (isChartPoint(x, y)) {
            chartHoverEvent(x, y);
        } else {
            forwardChartMouseExitedEvent();
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        forwardChartMouseExitedEvent();
    }

    private boolean isChartPoint(double x, double y) {
        Range rangeX = chart.getAxisX().getRange();
        Range rangeY = chart.getAxisY().getRange();
        // Points at or below Y 0 count as outside the chart, even when the Y range includes them.
        return rangeX.isContained(x) && rangeY.isContained(y) && y > 0.0;
    }

    private void chartHoverEvent(double x, double y) {
        // The cast to T is unchecked; the trace must hold points of the subclass's type, or the
        // subclass's override fails with a ClassCastException.
        T tracePoint = (T) pointMapTrace.pointBellow(x);
        if (tracePoint != null) {
            chartHoverEvent(tracePoint, axisYValueTranslator.translate(y));
        } else {
            forwardChartMouseExitedEvent();
        }
    }

    protected abstract void chartHoverEvent(T tracePoint, double y);

    protected void forwardChartMouseExitedEvent() {
        if (!mouseOut) {
            // PropertyChangeSupport still fires when old and new are both null, so the event
            // carries only its name.
            this.propertyChangeSupport.firePropertyChange(PROPERTY_CHART_MOUSE_EXITED, null, null);
            mouseOut = true;
        }
    }

    protected void forwardChartHoverEvent(String eventName, ChartHoverEvent chartHoverEvent) {
        // With a null old value this always fires; clearing mouseOut means the next exit will be
        // reported.
        this.propertyChangeSupport.firePropertyChange(eventName, null, chartHoverEvent);
        mouseOut = false;
    }
}
