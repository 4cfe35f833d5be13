/*
 * Lets the right mouse button select a detector range on a chart. A press records the starting Y
 * pixel, and each drag step selects the Y values between the previous and the current pointer
 * positions. A release at the press height opens a popup whose only item clears the selection.
 */
package cz.velbelia.visualization.gui.controller;

import cz.velbelia.visualization.gui.DetectorSelection;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DetectorSelectionAdapter extends MouseAdapter {

    /**
     * Built in the field initializer, before the constructor stores detectorSelection; this works
     * because the cancel action reads that field only when it is clicked.
     */
    private final JPopupMenu selectionPopup = createSelectionPopup();
    private final DetectorSelection detectorSelection;
    private int firstY;
    private int lastY;

    public DetectorSelectionAdapter(DetectorSelection detectorSelection) {
        this.detectorSelection = detectorSelection;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            firstY = lastY = e.getY();
        }
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e)) {
            Chart2D chart = (Chart2D)e.getSource();
            IAxis<?> axisY = chart.getAxisY();
            // Both pixel positions are turned into Y values and truncated to int before selecting,
            // so each call covers only the span moved since the previous event.
            detectorSelection.select((int)axisY.translatePxToValue(lastY), (int)axisY.translatePxToValue(e.getY()));
            lastY = e.getY();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // The popup shows only when the release is at the same Y as the press, so a selection drag
        // that ends elsewhere does not open it.
        if (SwingUtilities.isRightMouseButton(e) && e.isPopupTrigger() && firstY == e.getY()) {
            selectionPopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    @SuppressWarnings("serial")
    protected JPopupMenu createSelectionPopup() {
        JPopupMenu popup = new JPopupMenu();
        popup.add(new AbstractAction(UIManager.getString("Common.cancel")) {   // NOI18N
                    private static final long serialVersionUID = 1L;

                    public void actionPerformed(ActionEvent e) {
                        detectorSelection.clear();
                    }
                });
        return popup;
    }
}
