/*
 * Keeps the detector frame's detail charts in step with a DetectorSelection whenever it sends a
 * property event. Each detector index below Detectors.MAX_DETECTORS is checked: a newly selected
 * index gets a new chart, and a deselected one has its chart removed and cleaned up. The panel is
 * then refilled with all remaining charts in reverse sort order.
 */
package cz.velbelia.visualization.gui.controller;

import cz.velbelia.peridect.config.values.Detectors;
import cz.velbelia.peridect.gui.resources.IconProviderImpl;
import cz.velbelia.visualization.chart.DetectorDetailChart;
import cz.velbelia.visualization.gui.DetectorChartFrame;
import cz.velbelia.visualization.gui.DetectorSelection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import javax.swing.JPanel;

public class DetectorSelectionConfirmedHandler implements PropertyChangeListener {

    private final DetectorChartFrame detectorChartFrame;

    public DetectorSelectionConfirmedHandler(DetectorChartFrame detectorChartFrame) {
        this.detectorChartFrame = detectorChartFrame;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Every event handled here must come from a DetectorSelection, whatever its property name;
        // the chart map belongs to the frame and is changed in place.
        DetectorSelection detectorSelection = (DetectorSelection)evt.getSource();
        Map<Integer, DetectorDetailChart> chartMap = detectorChartFrame.getChartMap();

        for (int i=0; i<Detectors.MAX_DETECTORS; i++) {
            boolean selected = detectorSelection.isSelected(i);
            boolean contained = chartMap.containsKey(i);
            // For example, a selection of {2, 5} with charts for {5, 7} creates chart 2, removes
            // and cleans up chart 7, and keeps chart 5.
            if (selected && !contained) {
                DetectorDetailChart chart = new DetectorDetailChart(i);
                // The paint listener is added before initialize(), so it is already registered
                // while the chart initialises.
                chart.addPropertyChangeListener("DetectorDetailChart.PROPERTY_PAINT_COMPONENT", detectorChartFrame);
                chart.initialize();
                chartMap.put(i, chart);
            } else if (!selected && contained) {
                DetectorDetailChart detailChart = chartMap.remove(i);
                detailChart.cleanup();
            }
        }

        ArrayList<DetectorDetailChart> charts = new ArrayList<DetectorDetailChart>(chartMap.values());
        // Reverse natural order requires DetectorDetailChart to be Comparable; the panel is
        // emptied and refilled on every event, then revalidated so its layout is redone.
        Collections.sort(charts, Collections.reverseOrder());
        JPanel detectorPanel = detectorChartFrame.getDetailDetectorPanel();
        detectorPanel.removeAll();
        for (DetectorDetailChart chart : charts) {
            chart.setCursor(IconProviderImpl.getInstance().getCrosshairCursor());
            detectorPanel.add(chart);
        }

        detectorPanel.revalidate();
    }
}
