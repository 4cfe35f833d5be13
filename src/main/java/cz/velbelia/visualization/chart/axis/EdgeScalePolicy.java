/*
 * Builds evenly spaced tick labels that include both ends of the axis range. Each tick's position
 * fraction is mapped to a value in the range, passed through a value translator, shifted down by
 * one when it is above 1, and formatted as a truncated integer. The one-argument constructor uses
 * the shared DummyValueTranslator instance as its translator.
 */
package cz.velbelia.visualization.chart.axis;

import cz.velbelia.visualization.DummyValueTranslator;
import cz.velbelia.visualization.ValueTranslator;

import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.gui.chart.IAxisScalePolicy;
import info.monitorenter.gui.chart.LabeledValue;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * Places the given number of label ticks evenly along the chart, including its start and end.
 *
 */
public class EdgeScalePolicy implements IAxisScalePolicy {

    private final int tickCount;
    private final ValueTranslator<Double> axisValueTranslator;

    public EdgeScalePolicy(int tickCount, ValueTranslator<Double> axisValueTranslator) {
        this.tickCount = tickCount;
        this.axisValueTranslator = axisValueTranslator;
    }

    public EdgeScalePolicy(int tickCount) {
        this(tickCount, DummyValueTranslator.<Double> getInstance());
    }

    @Override
    public List<LabeledValue> getScaleValues(Graphics g2d, IAxis<?> axis) {
        List<LabeledValue> scaleValues = new ArrayList<>(3);
        double min = axis.getRange().getMin();
        double max = axis.getRange().getMax();
        double delta = max - min;
        for (int i = 0; i < tickCount; i++) {
            // The fraction runs from 0 at the first tick to 1 at the last. With tickCount 3 the
            // fractions are 0, 0.5 and 1, so a range of 0..10 yields the values 0, 5 and 10. A
            // tickCount of zero or less adds no ticks.
            double percentage = (double) i / (double) (tickCount - 1);
            double value = min + delta * percentage;
            double translatedValue = axisValueTranslator.translate(value);
            // For example, a translated 5 is labelled 4, while values of 1 or less are kept as
            // they are.
            if (translatedValue > 1) {
                translatedValue -= 1; // count interval from 0, not from 1
            }
            scaleValues.add(createLabeledValue(percentage, format(translatedValue)));
        }

        return scaleValues;
    }

    @Override
    public void initPaintIteration(IAxis<?> axis) {

    }

    /**
     * Truncates toward zero, so 3.7 becomes "3" and -0.5 becomes "0". Subclasses can override this
     * to change the label text.
     */
    protected String format(double value) {
        return Integer.toString((int) value);
    }

    public static LabeledValue createLabeledValue(double value, String label) {
        LabeledValue labeledValue = new LabeledValue();
        labeledValue.setValue(value);
        labeledValue.setLabel(label);
        return labeledValue;
    }

}
