/*
 * Holds shared viewport state in one instance: a target position, an alignment, a zoom scale and
 * four existence ranges. Each setter stores its value and fires a named property change, so
 * registered listeners such as range policies can follow the viewport. Target, alignment and scale
 * events carry the new value. Existence-range and data-source events carry no value, so listeners
 * have to read the getters.
 */
package cz.velbelia.visualization.chart.axis;

import cz.velbelia.lib.type.EnumRange;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.event.SwingPropertyChangeSupport;

public class ViewportManager {
    public enum Alignment {
        LEFT, RIGHT
    }

    /**
     * The shared instance that getInstance returns.
     */
    private static final ViewportManager INSTANCE = new ViewportManager();
    public static final String PROPERTY_VIEWPORT_TARGET = "ViewportManager.PROPERTY_VIEWPORT_TARGET";
    public static final String PROPERTY_VIEWPORT_ALIGNMENT = "ViewportManager.PROPERTY_VIEWPORT_ALIGNMENT";
    public static final String PROPERTY_VIEWPORT_SCALE = "ViewportManager.PROPERTY_VIEWPORT_SCALE";
    public static final String PROPERTY_EXIST_RANGE = "ViewportManager.PROPERTY_EXIST_RANGE";
    public static final String PROPERTY_SOURCE_CHANGE = "ViewportManager.PROPERTY_SOURCE_CHANGE";
    private final PropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport(this);
    /**
     * The viewport starts at target 0, left aligned, at 2x zoom.
     */
    private double viewportTarget = 0.0d;
    private Alignment alignment = Alignment.LEFT;
    private Scale scale = Scale.ZOOM_2x;

    /**
     * These defaults apply until setExistRange replaces them; each text is parsed by EnumRange.
     */
    private EnumRange detectorExistRange = new EnumRange("1-1000");
    private EnumRange inputExistRange = new EnumRange("1-32");
    private EnumRange outputExistRange = new EnumRange("1-128");
    private EnumRange lipInputExistRange = new EnumRange("1-128");

    public static ViewportManager getInstance() {
        return INSTANCE;
    }

    public void moveTarget(double delta_) {
        synchronized (this) {
            // The sum is stored before the event is built, so the event carries the moved target;
            // for example, target 10 with delta -3 fires 7. Because the old value is null, the
            // event is delivered even when the delta is zero.
            propertyChangeSupport.firePropertyChange(PROPERTY_VIEWPORT_TARGET, null, Double.valueOf(viewportTarget += delta_));
        }
    }

    public void setTarget(double target_) {
        synchronized (this) {
            // Fires even when the target is unchanged, because the old value is null.
            propertyChangeSupport.firePropertyChange(PROPERTY_VIEWPORT_TARGET, null, Double.valueOf(viewportTarget = target_));
        }
    }

    public double getTarget() {
        return viewportTarget;
    }

    public void addPropertyChangeListener(final String propertyName_, final PropertyChangeListener listener_) {
        this.propertyChangeSupport.addPropertyChangeListener(propertyName_, listener_);
    }

    public void removePropertyChangeListener(final String propertyName_, final PropertyChangeListener listener_) {
        this.propertyChangeSupport.removePropertyChangeListener(propertyName_, listener_);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener_) {
        this.propertyChangeSupport.removePropertyChangeListener(listener_);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
        // The field is set before firing, so listeners that call getAlignment see the new value.
        propertyChangeSupport.firePropertyChange(PROPERTY_VIEWPORT_ALIGNMENT, null, alignment);
    }

    public Scale getScale() {
        return scale;
    }

    public void setScale(Scale scale) {
        this.scale = scale;
        // The field is updated before the event, so getScale returns the new scale inside
        // listeners.
        propertyChangeSupport.firePropertyChange(PROPERTY_VIEWPORT_SCALE, null, scale);
    }

	public EnumRange getDetectorExistRange() {
		return detectorExistRange;
	}

	public EnumRange getInptutExistRange() {
		return inputExistRange;
	}

    public EnumRange getOutputExistRange() {
        return outputExistRange;
    }

    public EnumRange getLipInptutExistRange() {
        return lipInputExistRange;
    }

    public void setExistRange(EnumRange detectorExistRange, EnumRange inputExistRange, EnumRange outputExistRange, EnumRange lipInputExistRange){
		this.detectorExistRange = detectorExistRange;
		this.inputExistRange = inputExistRange;
		this.outputExistRange = outputExistRange;
		this.lipInputExistRange = lipInputExistRange;

		// Both values are null, so listeners are always notified and must call the getters to
		// obtain the new ranges.
		propertyChangeSupport.firePropertyChange(PROPERTY_EXIST_RANGE, null, null);
	}

	public void setDataSource() {
		// Only a notification; no state is stored by this call.
		propertyChangeSupport.firePropertyChange(PROPERTY_SOURCE_CHANGE, null, null);
	}
}
