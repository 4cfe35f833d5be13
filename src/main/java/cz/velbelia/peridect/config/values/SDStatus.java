/*
 * Holds SD card state decoded from a device reply. The public readFrom wraps the stream in
 * LEDataInputStream and reads, in order, a presence flag, a status byte, the sector size, and the
 * total and free sector counts. It then turns the sector counts into byte sizes.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.lib.io.LEDataInputStream;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Struktura popisující stav SDKARTY.
 * 
 */
public class SDStatus implements DataInputStreamProcessor {
	
	public boolean present;

	public int status;

	public long capacity;

	public long freeSpace;

	@Override
	public void readFrom(DataInputStream in) throws IOException {
		LEDataInputStream lein = new LEDataInputStream((InputStream) in);
		
		readFrom(lein);
	}

	private void readFrom(LEDataInputStream in) throws IOException {
		present = in.readUnsignedByte() != 0;
		status = in.readUnsignedByte();
		
		int sectorSize = in.readUnsignedShort();
		long totalSectors = in.readUnsignedInt();
		long freeSectors = in.readUnsignedInt();
		
		// The sector size is promoted to long, so 512 × 2,000,000 sectors gives 1,024,000,000
		// bytes without int overflow.
		capacity = sectorSize * totalSectors;
		freeSpace = freeSectors * sectorSize;
		
	}

	

}
