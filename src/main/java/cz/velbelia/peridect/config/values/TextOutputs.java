/*
 * Holds the 255 text outputs and writes them as one fixed-size binary block: a table of start
 * offsets, the concatenated text bytes, then zero padding. check limits the combined length so the
 * content fits the reserved area, then passes the per-item checks to the checker.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.Prefix;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

/**
 * Konfigurační položky textových výstupů.
 * 
 * 
 */
@Root
public class TextOutputs extends BinConfig {
	public static final int MAX_TEXTS = 0xFF;
	public static final int MAX_CONTENT_LENGTH = 0x3E00;

	@ElementArray
	public TextOutput[] values = new TextOutput[MAX_TEXTS];
	
	public TextOutputs() {
		for (int i = 0; i < values.length; i++) {
			values[i] = new TextOutput();
		}
	}

	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		// Offsets are running sums. With texts of 3 and 5 bytes and the rest empty, the table
		// reads 0, 3, 8, 8 and so on, and the closing entry is 8.
		short offset = 0;
		for (int i = 0; i < MAX_TEXTS; i ++) {
			out.writeShort(offset);
			if (values[i].getData() != null) {
				offset += values[i].getData().length;
			}
		}
		
		out.writeShort(offset);
				
		BinConfig.writeArrayTo(out, values, MAX_TEXTS);
		// Padding keeps the content area at 0x3E00 bytes, so 8 bytes of text are followed by 15864
		// zero bytes.
		if (offset < MAX_CONTENT_LENGTH) {
			out.write(new byte[MAX_CONTENT_LENGTH-offset]);
		}
	}

	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;
		
		if (contentLength() > MAX_CONTENT_LENGTH) {
			cb.error("Config.TextOutputs.MaximumContentLengthExceeded");
			result = false;
		}
		
		if (!cb.checkArray(Prefix.TEXT, values, MAX_TEXTS)) result = false;
		
		return result;
	}

	private int contentLength()	{
		int result = 0;
		for ( TextOutput value : values ) {
			if (value != null && value.getData() != null) result += value.getData().length;
		}
		
		return result;
	}
}
