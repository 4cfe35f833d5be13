/*
 * Reads fixed-layout binary records, each opening with a two-character tag, from a stream that
 * this factory closes. Each record fills a RecordImpl whose array sizes fix how many bytes each
 * flag block takes. Fields are read in stream order with skips between them, so the steps can't be
 * reordered. interpRecord builds a time-shifted view of an existing record that shares its arrays.
 */
package cz.velbelia.visualization.data;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.EndianUtils;

/**
 * Factory creating {@link Record}s.
 */
public class RecordFactory implements Closeable {

    private static final String MAGIC_HEADER = "El";

    private final InputStream inputStream;

    /**
     * Creates a new RecordFactory.
     *
     * @param inputStream data input stream
     */
    public RecordFactory(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * Reads record.
     *
     * @return created record, or {@code null} if the header does not match
     * @throws java.io.IOException
     */
    public Record readRecord() throws IOException {
        byte[] header = new byte[MAGIC_HEADER.length()];
        inputStream.read(header);
        // On a tag mismatch null is returned after the two tag bytes have already been consumed.
        // The bytes become a String in the platform default charset.
        if (!MAGIC_HEADER.equals(new String(header))) {
            return null;
        }

        inputStream.skip(2);
        // Both time fields are little-endian unsigned 32-bit values.
        long second = EndianUtils.readSwappedUnsignedInteger(inputStream); // TimeSec
        long microsecond = EndianUtils.readSwappedUnsignedInteger(inputStream); // TimeUSec

        // Only tenths of a second are kept: a microsecond value of 456789 gives subsec 4, and with
        // second 100 the time is 100.4.
        long subsec = microsecond / 100_000;

        RecordImpl record = new RecordImpl(second + (subsec / 10.0));

        inputStream.skip(4);

        inputStream.read(record.detectorAnalogValue);

        inputStream.skip(16 + 8);

        // The 1000 flags take 125 bytes.
        readBooleanArray(record.detectorAboveLimit);

        inputStream.skip(256 + 51);

        // Input sabotage is stored before input alarm; 32 flags take 4 bytes each.
        readBooleanArray(record.inputSabotage);

        readBooleanArray(record.inputAlarm);

        inputStream.skip(16);

        readBooleanArray(record.outputState);

        inputStream.skip(128);

        // The LIP blocks are sabotage, alarm and missing, each 16 bytes for 128 flags.
        readBooleanArray(record.lipSabotage);

        readBooleanArray(record.lipAlarm);

        readBooleanArray(record.lipMissing);

        // This trailer completes a 2048-byte record: 4 tag and padding, 8 time, 4 skipped, 1000
        // analog, 24 skipped, 125 flags, 307 skipped, 8 input, 16 skipped, 16 output, 128 skipped,
        // 48 LIP, 360 skipped.
        inputStream.skip(360);

        return record;
    }

    @Override
    public void close() throws IOException {
        inputStream.close();
    }

    private void readBooleanArray(boolean[] array) throws IOException {
        // Consumes length/8 bytes, so the array length is taken as a multiple of 8.
        byte[] bytes = new byte[array.length / 8];
        inputStream.read(bytes);
        for (int i = 0; i < bytes.length; i++) {
            for (int b = 0; b < 8; b++) {
                // Bits run least significant first, and the shift binds tighter than &, so a byte
                // 0x05 sets elements 0 and 2 of its group of eight.
                array[i * 8 + b] = (bytes[i] & 1 << b) != 0;
            }
        }
    }

    public static Record interpRecord(double time, Record orig) {
        return new RecordShiftTimeImpl(time, orig);
    }

    /**
     * Reports a new time but the same array objects as the original record, so a change made
     * through either one shows in both.
     */
    private static final class RecordShiftTimeImpl implements Record {
        
        private final double time;
        private final byte[] detectorAnalogValue;
        private final boolean[] detectorAboveLimit;
        private final boolean[] inputAlarm;
        private final boolean[] inputSabotage;
        private final boolean[] outputState;
        private final boolean[] lipAlarm;
        private final boolean[] lipSabotage;
        private final boolean[] lipMissing;

        public RecordShiftTimeImpl(double time, Record orig) {
            this.time = time;
            this.detectorAnalogValue = orig.getDetectorAnalogValue();
            this.detectorAboveLimit = orig.getDetectorAboveLimit();
            this.inputAlarm = orig.getInputAlarm();
            this.inputSabotage = orig.getInputSabotage();
            this.outputState = orig.getOutputState();
            this.lipAlarm = orig.getLipAlarm();
            this.lipSabotage = orig.getLipSabotage();
            this.lipMissing = orig.getLipMissing();
        }

        @Override
        public double getTime() {
            return time;
        }

        @Override
        public byte[] getDetectorAnalogValue() {
            return detectorAnalogValue;
        }

        @Override
        public boolean[] getDetectorAboveLimit() {
            return detectorAboveLimit;
        }

        @Override
        public boolean[] getInputAlarm() {
            return inputAlarm;
        }

        @Override
        public boolean[] getInputSabotage() {
            return inputSabotage;
        }

        @Override
        public boolean[] getOutputState() {
            return outputState;
        }

        @Override
        public boolean[] getLipAlarm() {
            return lipAlarm;
        }

        @Override
        public boolean[] getLipSabotage() {
            return lipSabotage;
        }

        @Override
        public boolean[] getLipMissing() {
            return lipMissing;
        }
    }
    
    private static final class RecordImpl implements Record {

        private final double time;
        /**
         * These lengths set how many bytes readRecord consumes per block, so changing one shifts
         * every later field.
         */
        private final byte[] detectorAnalogValue = new byte[1000];
        private final boolean[] detectorAboveLimit = new boolean[1000];
        private final boolean[] inputAlarm = new boolean[32];
        private final boolean[] inputSabotage = new boolean[32];
        private final boolean[] outputState = new boolean[128];
        private final boolean[] lipAlarm = new boolean[128];
        private final boolean[] lipSabotage = new boolean[128];
        private final boolean[] lipMissing = new boolean[128];

        public RecordImpl(double time) {
            this.time = time;
        }
        
        @Override
        public double getTime() {
            return time;
        }

         @Override
        public byte[] getDetectorAnalogValue() {
            return detectorAnalogValue;
        }

        @Override
      public boolean[] getDetectorAboveLimit() {
            return detectorAboveLimit;
        }

        @Override
        public boolean[] getInputAlarm() {
            return inputAlarm;
        }

        @Override
        public boolean[] getInputSabotage() {
            return inputSabotage;
        }

        @Override
        public boolean[] getOutputState() {
            return outputState;
        }

        @Override
        public boolean[] getLipAlarm() {
            return lipAlarm;
        }

        @Override
        public boolean[] getLipSabotage() {
            return lipSabotage;
        }

        @Override
        public boolean[] getLipMissing() {
            return lipMissing;
        }
    }
}
