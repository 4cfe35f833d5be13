/*
 * Keeps a selected flag per detector and announces two events through property change support. A
 * change event follows select or clear and is used for repainting. A confirm event follows confirm
 * or parseRangeString. Text conversion goes through RangeSelectionUtil, with a translator between
 * array indices and the numbers in the range string.
 */
package cz.velbelia.visualization.gui;

import cz.velbelia.peridect.config.values.Detectors;
import cz.velbelia.visualization.ValueTranslator;
import cz.velbelia.visualization.util.RangeSelectionUtil;

import info.monitorenter.gui.chart.Chart2D;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;

import javax.swing.event.SwingPropertyChangeSupport;

public class DetectorSelection {

	public static final String PROPERTY_SELECTION_CHANGED = "DetectorSelection.PROPERTY_SELECTION_CHANGED";
	public static final String PROPERTY_SELECTION_CONFIRMED = "DetectorSelection.PROPERTY_SELECTION_CONFIRMED";

	private final PropertyChangeSupport propertyChangeSupport = new SwingPropertyChangeSupport(this);
	private final boolean[] selection;
	private final ValueTranslator<Integer> selectionValueTranslator = new ValueTranslator<Integer>() {
		@Override
		public Integer translate(Integer value) {
			// Returns MAX_DETECTORS minus the value; RangeSelectionUtil applies it when mapping
			// between indices and range text.
			return Detectors.MAX_DETECTORS - value; 
		}
	};
	
	public DetectorSelection(int size) {
		this.selection = new boolean[size];
	}

	/**
	 * Adds to the selection without clearing it. from and to may come in either order; the lower
	 * is inclusive and the higher exclusive, so select(7, 3) sets indices 3 to 6. An index equal
	 * to the array length is accepted as an end bound, and out-of-range input is ignored without
	 * an event.
	 */
	public void select(int from, int to) {
		if (!isValidIndex(from) || !isValidIndex(to))
			return;

		Arrays.fill(selection, Math.min(from, to), Math.max(from, to), true);

		// Old and new values are both null, so PropertyChangeSupport always fires.
		propertyChangeSupport.firePropertyChange(PROPERTY_SELECTION_CHANGED, null, null);
	}

	public void confirm() {
		propertyChangeSupport.firePropertyChange(PROPERTY_SELECTION_CONFIRMED, null, null);
	}

	public boolean isSelected(int index) {
		// An index outside the array throws ArrayIndexOutOfBoundsException.
		return selection[index];
	}

	public void clear() {
		Arrays.fill(selection, false);
		propertyChangeSupport.firePropertyChange(PROPERTY_SELECTION_CHANGED, null, null);
	}

	private boolean isValidIndex(int index) {
		return index >= 0 && index <= selection.length;
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public String toRangeString() {
		return RangeSelectionUtil.toRangeString(selection, selectionValueTranslator);
	}

	public void parseRangeString(String rangeString) {
		// Replaces the first MAX_DETECTORS flags, so the array must be at least that long; only
		// the confirm event fires, not the change event.
		System.arraycopy(RangeSelectionUtil.parseRangeString(rangeString,
				Detectors.MAX_DETECTORS, selectionValueTranslator), 0,
				selection, 0, Detectors.MAX_DETECTORS);
		confirm();
	}

	public static class ChartRepaintHandler implements PropertyChangeListener {

		private final Chart2D chart;

		public ChartRepaintHandler(Chart2D chart) {
			this.chart = chart;
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Only the change event leads to a repaint request.
			if (DetectorSelection.PROPERTY_SELECTION_CHANGED.equals(evt.getPropertyName())) {
				chart.setRequestedRepaint(true);
			}
		}
	}
}
