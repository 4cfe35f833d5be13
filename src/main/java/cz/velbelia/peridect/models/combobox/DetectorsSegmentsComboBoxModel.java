package cz.velbelia.peridect.models.combobox;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.DetectorsSegment;
import cz.velbelia.peridect.config.values.enums.Prefix;

import javax.swing.DefaultComboBoxModel;

public class DetectorsSegmentsComboBoxModel extends DefaultComboBoxModel<String> {

	public DetectorsSegmentsComboBoxModel() {
		super();
		setSelectedItem("");
	}

	@Override
	public int getSize() {
		// The size is read from the current default config on every call rather than cached. The
		// extra 1 is the blank entry.
		return ConfigProvider.getDefaultConfig().detectors.segments.length + 1;
	}

	@Override
	public String getElementAt(int index) {
		// Index 0, and an index past the last segment, is the blank entry; index n shows
		// segments[n-1].
		if (index <= 0 || index >= getSize()) {
			return "";
		} else {
			DetectorsSegment segment = ConfigProvider.getDefaultConfig().detectors.segments[index - 1];
			return String.format("[%s] ", Prefix.SEGMENT.formatId(index)) + segment.toString();
		}
	}

}
