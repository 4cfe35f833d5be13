/*
 * Builds a 2048-byte device state record by hand and checks that LogRecord.readFrom decodes its
 * mode, time, analog values and bit sets. It then checks that writeTo gives back exactly the same
 * bytes. A record whose first two bytes are zero is refused with an IOException.
 */
package cz.velbelia.log.lib;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.values.enums.DeviceMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LogRecordTest {

    /** A 2048-byte state record with a value in every part, laid out as the device sends it. */
    static byte[] record() {
        // Every byte not set below stays zero, so the round trip can compare whole arrays; each
        // call builds a fresh array.
        byte[] b = new byte[LogRecord.LOG_SIZE];
        b[0] = 0x45;
        b[1] = 0x6C;
        b[4] = 100; // timeS = 100
        b[12] = (byte) DeviceMode.WORKING_MASTER.intValue();
        b[16 + 999] = (byte) 200;   // analog value of detector 1000
        b[1040 + 124] = (byte) 0x80; // prealarm of detector 1000
        b[1296] = 1;                 // alarm2 of detector 1
        b[1476] = 2;                 // input 2 alarm
        b[1496 + 15] = (byte) 0x80;  // output 128
        b[1560] = 'E';
        b[1672 + 15] = (byte) 0x80;  // LIP 128 missing
        return b;
    }

    @Test
    public void recordWrittenAndReadBackIs2048BytesAndKeepsItsFields() throws IOException {
        LogRecord r = new LogRecord();
        r.readFrom(new ByteArrayInputStream(record()));
        assertEquals(DeviceMode.WORKING_MASTER, r.getMode());
        // The timeS of 100 set in byte 4 comes back as 100 × 1000 = 100000 milliseconds in the
        // date.
        assertEquals(100000L, r.getDate().getTimeInMillis());
        // Detector numbers are one-based and indexes zero-based: detector 1000 is slot 999 and bit
        // 999.
        assertEquals(200, r.getDetectorsAna()[999]);
        assertTrue(r.getDetectorsPrealarm().get(999));
        assertTrue(r.getDetectorsAlarm2().get(0));
        assertTrue(r.getInputsAlarm().get(1));
        assertTrue(r.getOutputs().get(127));
        assertTrue(r.getLIPMissing().get(127));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        r.writeTo(new LEDataOutputStream(bos));
        // Comparing with a freshly built record shows that writeTo emits LOG_SIZE bytes in the
        // layout readFrom consumed.
        assertArrayEquals(record(), bos.toByteArray());
    }

    @Test(expected = IOException.class)
    public void recordWithoutMagicIsRefused() throws IOException {
        new LogRecord().readFrom(new ByteArrayInputStream(new byte[LogRecord.LOG_SIZE]));
    }
}
