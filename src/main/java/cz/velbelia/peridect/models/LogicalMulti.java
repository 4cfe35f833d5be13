package cz.velbelia.peridect.models;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.values.Logical;
import cz.velbelia.peridect.config.values.Logical2;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;

import org.apache.commons.lang3.ArrayUtils;

public class LogicalMulti {
	/**
	 * 14 * 64 = 896 bits: l1 holds the first 512 and l2 the remaining 384.
	 */
	public final static int NBITS = 14 * 64;

	private final Logical l1;
	private final Logical2 l2;
	private VelbeliaBitSet mask;

	public LogicalMulti(Logical logical1, Logical2 logical2) {
		l1 = logical1;
		l2 = logical2;
		updateMask();
	}

	public void setMask(VelbeliaBitSet mask) {
		this.mask = mask;
		// Bits 0 to 511 go to l1 and bits 512 to 895 go to l2, and the full mask is kept as given.
		l1.mask = new VelbeliaBitSet(mask.get(0, 512));
		l2.mask = new VelbeliaBitSet(mask.get(512, 896));
	}

	public VelbeliaBitSet getMask() {
		return mask;
	}

	public LogicalOperation getOperation() {
		return l1.operation;
	}

	public String getDescripion() {
		return l1.getDescription();
	}

	public void setOperation(LogicalOperation logicalOperation) {
		l1.operation = logicalOperation;
	}
	
	public void clearMask(){
		l1.mask.clear();
		l2.mask.clear();
		updateMask();
	}

	public void setDescription(String string) {
		l1.setDescription(string);
	}
	
	private void updateMask() {
		byte [] v1 = l1.mask.toByteArray();
		byte [] v2 = l2.mask.toByteArray();
		// The combined mask is l1's bytes followed by l2's bytes.
		mask = VelbeliaBitSet.valueOf(ArrayUtils.addAll(v1, v2));
	}
}
