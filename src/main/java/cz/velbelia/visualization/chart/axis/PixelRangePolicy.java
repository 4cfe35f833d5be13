/*
 * Keeps an absolute chart range, placed by an anchor point and a width, and ignores the data
 * bounds the chart passes in. A strategy picked from the ViewportManager alignment decides whether
 * the anchor marks the left or the right edge, and moveTo and resizeTo delegate to it. When the
 * policy is registered as a listener, propertyChange turns ViewportManager target changes into
 * moveTo calls and alignment changes into a new strategy. Only moveTo notifies this policy's own
 * listeners, through the PROPERTY_RANGE event; resizeTo changes the range silently.
 */
package cz.velbelia.visualization.chart.axis;

import cz.velbelia.visualization.util.RangeUtil;

import info.monitorenter.gui.chart.IRangePolicy;
import info.monitorenter.util.Range;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.SwingPropertyChangeSupport;

/**
 * An {@link IRangePolicy} whose range follows the viewport target and alignment of the {@link ViewportManager}.
 * <p>
 * 
 *
 * @see IRangePolicy
 */
public class PixelRangePolicy implements IRangePolicy, PropertyChangeListener {

    /** Generated unique serial version id. */
    private static final long serialVersionUID = 1L;

    /**
     * Alignment-dependent moving and resizing of the range.
     */
    private interface BehaviouralStrategy {
        /**
         * Stores the new anchor and shifts the range to it, keeping the current width.
         */
        void moveTo(double point);
        /**
         * Sets the width around the stored anchor and fires no event.
         */
        void resizeTo(double width);
    }

    private class LeftAlignmentStrategy implements BehaviouralStrategy {
        @Override
        public void moveTo(double point_) {
            PixelRangePolicy.this.point = point_;

            // A copy is taken because the range object is modified in place below and is then
            // passed as the new value.
            final Range oldRange = RangeUtil.newRange(PixelRangePolicy.this.range);
            final double width = PixelRangePolicy.this.range.getExtent();
            PixelRangePolicy.this.range.setMin(point_);
            // With left alignment the anchor is the minimum; for example, anchor 100 with width 30
            // gives 100..130.
            PixelRangePolicy.this.range.setMax(point_ + width);
            PixelRangePolicy.this.propertyChangeSupport.firePropertyChange(IRangePolicy.PROPERTY_RANGE, oldRange, PixelRangePolicy.this.range);
        }

        @Override
        public void resizeTo(double width) {
            // Uses the anchor last stored by moveTo or by the constructor.
            range.setMin(point);
            range.setMax(point + width);
        }
    }

    private class RightAlignmentStrategy implements BehaviouralStrategy {

        /**
         * {@inheritDoc}
         */
        @Override
        public void moveTo(final double point_) {
            PixelRangePolicy.this.point = point_;

            // With right alignment the anchor is the last unit inside the range, so max is anchor
            // + 1; for example, anchor 100 with width 30 gives 71..101.
            PixelRangePolicy.this.range.setMin(point_ + 1 - PixelRangePolicy.this.range.getExtent());
            PixelRangePolicy.this.range.setMax(point_ + 1);
            // Because the old value is null, PropertyChangeSupport delivers this event even when
            // the range is unchanged.
            PixelRangePolicy.this.propertyChangeSupport.firePropertyChange(IRangePolicy.PROPERTY_RANGE, null, PixelRangePolicy.this.range);
        }

        @Override
        public void resizeTo(double width) {
            range.setMin(point + 1 - width);
            range.setMax(point + 1);
        }
    }

    /**
     * The delegate implementation to fire property change events.
     */
    private final PropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport(this);

    /**
     * The range managed by this policy: it always produces absolute values, doesn't operate relatively to input range.
     */
    private final Range range;

    /** Anchor point of the range, initially the viewport target. */
    private double point;

    /**
     * Set by initializeBehaviourStrategy and replaced on each alignment event.
     */
    private BehaviouralStrategy behaviouralStrategy;

    /**
     * Initializes an empty range anchored at the current viewport target.
     */
    public PixelRangePolicy() {
        // The range starts with zero width, so a moveTo before any resizeTo yields a range whose
        // min equals its max.
        this.range = new Range(0,0);
        this.point = ViewportManager.getInstance().getTarget();

        initializeBehaviourStrategy(ViewportManager.getInstance().getAlignment());
    }

    public void moveTo(double point) {
        behaviouralStrategy.moveTo(point);
    }

    public void resizeTo(double width) {
        behaviouralStrategy.resizeTo(width);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getMax(final double min_, final double max_) {
        // Both bounds come from the managed range; the chart's min_ and max_ arguments are
        // ignored.
        return range.getMax();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public double getMin(final double min_, final double max_) {
        return range.getMin();
    }

    /**
     * Returns the entire range instance.
     * <p>
     * 
     * {@inheritDoc}
     */
    @Override
    public Range getRange() {
        return this.range;
    }

    /**
     * Throws UnsupportedOperationException if invoked, the range here is set by the policy internally.
     */
    @Override
    public final void setRange(final Range contractRange_) {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addPropertyChangeListener(final String propertyName_, final PropertyChangeListener listener_) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName_, listener_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PropertyChangeListener[] getPropertyChangeListeners(final String propertyName_) {
        return this.propertyChangeSupport.getPropertyChangeListeners(propertyName_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePropertyChangeListener(final PropertyChangeListener listener_, final String propertyName_) {
        // The arguments are swapped to match the name-first signature of PropertyChangeSupport.
        this.propertyChangeSupport.removePropertyChangeListener(propertyName_, listener_);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removePropertyChangeListener(final String propertyName_, final PropertyChangeListener listener_) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName_, listener_);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events without a property name are skipped, since a switch on a null String would throw
        // a NullPointerException.
        if (null != evt.getPropertyName()) {
            switch (evt.getPropertyName()) {
            case ViewportManager.PROPERTY_VIEWPORT_TARGET:
                viewportTargetChange(evt);
                break;
            case ViewportManager.PROPERTY_VIEWPORT_ALIGNMENT:
                viewportAlignmentChange(evt);
                break;
            default:
                break;
            }
        }
    }

    protected void viewportTargetChange(PropertyChangeEvent evt) {
        // ViewportManager sends the target as a Double; a new value of any other type would throw
        // a ClassCastException here.
        moveTo((Double) evt.getNewValue());
    }

    protected void viewportAlignmentChange(PropertyChangeEvent evt) {
        // Only the strategy changes; the current range stays where it is until the next moveTo or
        // resizeTo.
        initializeBehaviourStrategy((ViewportManager.Alignment) evt.getNewValue());
    }

    private void initializeBehaviourStrategy(ViewportManager.Alignment alignment) {
        // An alignment other than LEFT or RIGHT, such as null, keeps the previous strategy.
        if (ViewportManager.Alignment.LEFT == alignment) {
            behaviouralStrategy = new LeftAlignmentStrategy();
        } else if (ViewportManager.Alignment.RIGHT == alignment) {
            behaviouralStrategy = new RightAlignmentStrategy();
        }
    }

}
