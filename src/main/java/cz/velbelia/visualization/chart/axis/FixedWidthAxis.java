package cz.velbelia.visualization.chart.axis;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxisScalePolicy;
import info.monitorenter.gui.chart.axis.AAxis;
import info.monitorenter.gui.chart.axis.AxisLinear;

import java.awt.Graphics;

/**
 * AxisLinear specialization whose X axis has a fixed width in pixels in Graphics dimension.
 *
 * @param <T> the scale policy type
 */
public class FixedWidthAxis<T extends IAxisScalePolicy> extends AxisLinear<T> {
    /** Generated serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /**
     * {@inheritDoc}
     */
    @Override
    protected AChart2DDataAccessor createAccessor(final Chart2D chart_, final int dimension_, final int position_) {
        // The position bits must match the dimension. The axis position is set only after the
        // check passes, so a rejected call leaves the current position as it was.
        if (dimension_ == Chart2D.X) {
            // 0x30: top or bottom position bits
            if ((position_ & 0x30) == 0) {
                throw new IllegalArgumentException("X axis only valid with top or bottom position.");
            } else {
                this.setAxisPosition(position_);
                // Only the X dimension gets the fixed-width accessor.
                return new FixedWidthXDataAccessor(chart_);
            }
        }
        if (dimension_ == Chart2D.Y) { // Y = ordinate
            // 0x0c: left or right position bits
            if ((position_ & 0x0c) == 0) {
                throw new IllegalArgumentException("Y axis only valid with left or right position.");
            } else {
                this.setAxisPosition(position_);
                // The Y dimension uses the standard accessor, so its width is still computed by
                // the library.
                return new YDataAccessor(chart_);
            }
        }
        throw new IllegalArgumentException("Dimension has to be Chart2D.X or Chart2D.Y!");
    }

    /**
     * AAxis.DataAccessor implementation at the X axis with a fixed width.
     * 
     */
    private class FixedWidthXDataAccessor extends XDataAccessor {

        /** Generated serialVersionUID. */
        private static final long serialVersionUID = 1L;

        /**
         * Creates the new data accessor.
         * 
         * @param chart_
         *            the chart.
         */
        public FixedWidthXDataAccessor(final Chart2D chart_) {
            // The accessor is bound to the enclosing axis instance, not to a separate one.
            super(chart_);
        }

        /**
         * Returns a fixed width of 30 pixels.
         * <p>
         * 
         * {@inheritDoc}
         */
        @Override
        public int getWidth(final Graphics g_) {
            // This ignores g_ and the label text, so the axis reserves the same 30 pixels on every
            // paint.
            return 30;
        }

    }
}
