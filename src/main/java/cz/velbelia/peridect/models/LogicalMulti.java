package cz.velbelia.peridect.models;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.peridect.config.values.Logical;
import cz.velbelia.peridect.config.values.Logical2;
import cz.velbelia.peridect.config.values.enums.LogicalOperation;

import org.apache.commons.lang3.ArrayUtils;

public class LogicalMulti {
	/**
	 * 14 * 64 = 896 bits: logical holds the first 512 and logical2 the remaining 384.
	 */
	public final static int NBITS = 14 * 64;

	private final Logical logical;
	private final Logical2 logical2;
	private VelbeliaBitSet mask;

	public LogicalMulti(Logical logical, Logical2 logical2) {
		this.logical = logical;
		this.logical2 = logical2;
		updateMask();
	}

	public void setMask(VelbeliaBitSet mask) {
		this.mask = mask;
		// Bits 0 to 511 go to logical and bits 512 to 895 go to logical2, and the full mask is kept as given.
		logical.mask = new VelbeliaBitSet(mask.get(0, Logical.NBITS));
		logical2.mask = new VelbeliaBitSet(mask.get(Logical.NBITS, NBITS));
	}

	public VelbeliaBitSet getMask() {
		return mask;
	}

	public LogicalOperation getOperation() {
		return logical.operation;
	}

	public String getDescripion() {
		return logical.getDescription();
	}

	public void setOperation(LogicalOperation logicalOperation) {
		logical.operation = logicalOperation;
	}
	
	public void clearMask(){
		logical.mask.clear();
		logical2.mask.clear();
		updateMask();
	}

	public void setDescription(String description) {
		logical.setDescription(description);
	}
	
	private void updateMask() {
		byte [] logicalBytes = logical.mask.toByteArray();
		byte [] logical2Bytes = logical2.mask.toByteArray();
		// The combined mask is logical's bytes followed by logical2's bytes.
		mask = VelbeliaBitSet.valueOf(ArrayUtils.addAll(logicalBytes, logical2Bytes));
	}
}
