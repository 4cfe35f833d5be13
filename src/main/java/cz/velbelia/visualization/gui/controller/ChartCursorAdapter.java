/*
 * Lets the user drag the chart cursor with the left mouse button, and repaints the chart when the
 * cursor position changes. A press starts a drag only near the cursor and only while RecordFile's
 * view is not locked. Each drag step turns the mouse movement from pixels into an X-axis value
 * delta and moves the shared CursorManager cursor by it. Releasing the button ends the drag.
 */
package cz.velbelia.visualization.gui.controller;

import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.data.RecordFile;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

public class ChartCursorAdapter extends MouseAdapter implements PropertyChangeListener {

    private static final int DRAG_SIZE = 20;
    private final Chart2D chart;
    private boolean dragging = false;
    private int lastX;

    public ChartCursorAdapter(Chart2D chart) {
        this.chart = chart;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && isDragRange(e.getX())) {

            if (!RecordFile.getInstance().isViewLocked()) {
                dragging = true;
                lastX = e.getX();
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e) && dragging) {
            IAxis<?> axisX = chart.getAxisX();
            double delta = axisX.translatePxToValue(e.getX()) - axisX.translatePxToValue(lastX);
            // If the move would put the cursor left of the chart's plotting start, the cursor is
            // pinned to that start instead and lastX is left unchanged, so the next step is
            // measured from the same mouse point.
            if (axisX.translateValueToPx(CursorManager.getInstance().getPosition() + delta)
                    < chart.getXChartStart()) {
                CursorManager.getInstance().moveTo(axisX.translatePxToValue(chart.getXChartStart()));
            } else {
                CursorManager.getInstance().moveBy(delta);
                lastX = e.getX();
            }
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            dragging = false;
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if ("CursorManager.PROPERTY_CURSOR_POSITION".equals(evt.getPropertyName())) {
            chart.setRequestedRepaint(true);
        }
    }

    private boolean isDragRange(int x) {
        int cursorPosition = chart.getAxisX().translateValueToPx(CursorManager.getInstance().getPosition());
        int cursorSize = CursorManager.getInstance().getSize();
        // The grab zone extends 10 pixels past each side of the cursor band, with both limits
        // excluded; for example, a cursor at pixel 100 with size 4 can be grabbed at x from 91 to
        // 113.
        int dragDelta = DRAG_SIZE / 2;
        return (x > (cursorPosition - dragDelta)) && (x < (cursorPosition + cursorSize + dragDelta));
    }
}
