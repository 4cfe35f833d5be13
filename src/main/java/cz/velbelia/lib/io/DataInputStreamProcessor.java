/*
 * Declares one method that consumes a DataInputStream and may throw any Exception.
 */
package cz.velbelia.lib.io;

import java.io.DataInputStream;

public interface DataInputStreamProcessor {
    public abstract void readFrom(DataInputStream dis) throws Exception;
}
