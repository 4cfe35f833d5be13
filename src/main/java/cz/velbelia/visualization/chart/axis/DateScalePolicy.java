/*
 * Supplies tick labels for a date axis: instead of spreading ticks evenly, getScaleValues places
 * one label at the start of the axis and one at its middle, each formatted as an absolute date
 * taken from the axis range, and initPaintIteration does nothing.
 */
package cz.velbelia.visualization.chart.axis;

import cz.velbelia.visualization.util.ChartFormatterUtil;

import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.IAxisScalePolicy;
import info.monitorenter.gui.chart.LabeledValue;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Label tick scale differs from default (even distribution along chart) and placed at start and center of chart.
 *
 */
public class DateScalePolicy implements IAxisScalePolicy {

    @Override
    public List<LabeledValue> getScaleValues(Graphics g2d, IAxis<?> axis) {
        List<LabeledValue> scaleValues = new ArrayList<>(3);
        double minValue = axis.getRange().getMin();
        // Position 0 is the start of the axis, and its label is the minimum of the range.
        scaleValues.add(createLabeledValue(0, ChartFormatterUtil.formatAbsoluteDate(minValue)));
        double maxValue = axis.getRange().getMax();
        // Position 0.5 is the middle of the axis, and its label is the midpoint of the range; for
        // example, min 1000 and max 3000 give the date for 2000.
        scaleValues.add(createLabeledValue(0.5, ChartFormatterUtil.formatAbsoluteDate((maxValue+minValue)/2)));
        return scaleValues;
    }

    @Override
    public void initPaintIteration(IAxis<?> axis) {

    }

    public static LabeledValue createLabeledValue(double value, String label) {
        LabeledValue labeledValue = new LabeledValue();
        labeledValue.setValue(value);
        labeledValue.setLabel(label);
        return labeledValue;
    }

}
