/*
 * Holds one text output item. Its bytes live in data and are stored in XML as a Base64 attribute.
 * Simple XML calls commit after reading to decode dataEncoded into data, and prepare before
 * writing to encode data back, so code that changes the bytes should use setData. writeTo emits
 * only the raw bytes; their length is carried by the offset table that TextOutputs writes.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;
import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Persist;

/**
 * Konfigurační položka textového výstupu
 *
 *
 */
@Root
public class TextOutput extends DescribedBinConfig {
	@Attribute(name = "data")
	private String dataEncoded = "";

	@Attribute
	private boolean hexMode = false; 

	private byte[] data = null;
	
	@Commit
	public void commit() {
		// Decoding an empty attribute yields an empty array, so data is non-null after any load.
		data = new Base64().decode(dataEncoded);
	}
	
	@Persist
	public void prepare() {
		if (data != null) {
			dataEncoded = new Base64().encodeAsString(data);
		}
		else {
			dataEncoded = "";
		}
	}
	
	@Override
	public void writeTo(LEDataOutputStream out) throws IOException {
		if (data != null) {
			out.write(data);
		}
	}

	@Override
	public boolean check(ConfigChecker cb) {
		// An item may hold at most 255 bytes; 256 fails.
		if (data != null && data.length > 0xFF) {
			cb.error("Config.TextOutput.MaximumItemLengthExceeded");
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * True when data is null or every byte is printable ASCII 0x20 to 0x7E; a newline byte 0x0A
	 * makes it false.
	 */
	public boolean isSaveStringData() {
		if (data == null) return true;
		for ( int i = 0; i < data.length; i ++ ) {
			int b  = data[i] & 0xFF;
			if (b < 0x20 || b > 0x7E) return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		return description;
	}

	public String getDataEncoded() {
		return dataEncoded;
	}

	public void setDataEncoded(String dataEncoded) {
		this.dataEncoded = dataEncoded;
	}

	public boolean isHexMode() {
		return hexMode;
	}

	public void setHexMode(boolean hexMode) {
		this.hexMode = hexMode;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	
}
