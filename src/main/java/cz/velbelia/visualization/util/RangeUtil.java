/*
 * Helpers for the charting library's Range: copy one by its bounds, or widen one in place to cover
 * a point or another range.
 */
package cz.velbelia.visualization.util;

import info.monitorenter.util.Range;

public final class RangeUtil {

    private RangeUtil() {
    }

    public static Range newRange(Range range) {
        return new Range(range.getMin(), range.getMax());
    }

    public static void ensureContained(Range range, double point) {
        // The range only grows: [2,5] with point 7 becomes [2,7], while a point inside leaves it
        // unchanged.
        range.setMin(Math.min(range.getMin(), point));
        range.setMax(Math.max(range.getMax(), point));
    }

    public static void ensureContained(Range range, Range innerRange) {
        range.setMin(Math.min(range.getMin(), innerRange.getMin()));
        range.setMax(Math.max(range.getMax(), innerRange.getMax()));
    }

}
