package standin;

import cz.velbelia.peridect.lib.lm.Message;
import cz.velbelia.peridect.lib.lm.MessageDSConfig;
import cz.velbelia.peridect.lib.lm.MessagePage;
import cz.velbelia.peridect.lib.lm.Type;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * STAND-IN for the two line modules (LM1, LM2) behind the device, answering /app/sendDataLM1 and
 * /app/sendDataLM2. Each keeps a list of detectors (DS: serial number, bus address, two option
 * bytes, seven status values). DS_INFO streams one byte of each addressed DS's 16-byte record per
 * reply, in the slot of its address (FF between records and in empty slots); DS_CONFIG sets
 * addresses and options by serial number; RESTART starts the stream anew. Other frames and bad
 * frames get an empty reply.
 */
public class LineModules {

    /** One detector on the bus; address 0 = not yet addressed (not listed by DS_INFO). */
    public static class Detector {
        public long sn;
        public int address;
        public int option1;
        public int option2;
        /** ADC, FWV, OSCR, OSCT, BTIM, A, B. */
        public final byte[] values = new byte[7];

        Detector(long sn, int address, int option1, int option2) {
            this.sn = sn;
            this.address = address;
            this.option1 = option1;
            this.option2 = option2;
            for (int i = 0; i < values.length; i++) {
                values[i] = (byte) (sn * 7 + i * 13);
            }
        }

        /** FB FF 'M', SN big-endian, options, values. */
        byte[] record() {
            byte[] r = {(byte) 0xFB, (byte) 0xFF, 'M', (byte) (sn >> 24), (byte) (sn >> 16), (byte) (sn >> 8), (byte) sn,
                (byte) option1, (byte) option2, 0, 0, 0, 0, 0, 0, 0};
            System.arraycopy(values, 0, r, 9, 7);
            return r;
        }
    }

    /** One line module with its chain of detectors. */
    public static class LineModule {
        /** A DS_INFO after this long a pause starts a new read of the records. */
        private static final long NEW_READ_MILLIS = 1000;

        public final List<Detector> detectors = new ArrayList<>();
        /** Byte of the record sent in the next DS_INFO reply; 16 = the FF between records. */
        private int position;
        private long lastInfo;

        synchronized byte[] handle(byte[] frame) {
            Message message;
            try {
                message = new Message(frame);
            } catch (Exception e) {
                return new byte[0];
            }
            switch (message.messageType) {
                case DS_INFO:
                    return new Message(message.lmAddress, Type.DS_INFO, dsInfo()).compose();
                case DS_CONFIG:
                    return dsConfig(message) ? frame : new byte[0];
                case RESTART:
                    position = 0;
                    return new MessagePage(message.lmAddress, Type.RESPONSE).compose();
                default:
                    return new byte[0];
            }
        }

        private byte[] dsInfo() {
            long now = System.currentTimeMillis();
            if (now - lastInfo > NEW_READ_MILLIS) {
                position = 0;
            }
            lastInfo = now;
            byte[] payload = new byte[595];
            Arrays.fill(payload, 95, 595, (byte) 0xFF);
            for (Detector ds : detectors) {
                if (ds.address >= 1 && ds.address <= 500 && position < 16) {
                    payload[94 + ds.address] = ds.record()[position];
                }
            }
            position = (position + 1) % 17;
            return payload;
        }

        /**
         * Applies the 8 records when the frame is exactly what MessageDSConfig builds from them
         * (fixed fields and checks); false otherwise.
         */
        private boolean dsConfig(Message message) {
            byte[] p = message.payload;
            if (p.length != 95) {
                return false;
            }
            MessageDSConfig expected = new MessageDSConfig(message.lmAddress);
            for (int i = 0; i < 8; i++) {
                System.arraycopy(p, 27 + 8 * i, expected.getDSData(i).getData(), 0, 8);
            }
            if (!Arrays.equals(expected.compose(), message.compose())) {
                return false;
            }
            for (int i = 0; i < 8; i++) {
                byte[] r = expected.getDSData(i).getData();
                long sn = (r[0] & 0xFFL) << 24 | (r[1] & 0xFF) << 16 | (r[2] & 0xFF) << 8 | (r[3] & 0xFF);
                for (Detector ds : detectors) {
                    if (sn == 0 || ds.sn != sn) {
                        continue;
                    }
                    if (r[5] == 0x10) {
                        ds.address = (r[6] & 0xFF) | (r[7] & 0xFF) << 8;
                    } else if (r[5] == 0x12) {
                        ds.option1 = r[6] & 0xFF;
                        ds.option2 = r[7] & 0xFF;
                    }
                }
            }
            return true;
        }
    }

    public final LineModule[] modules = {new LineModule(), new LineModule()};

    /**
     * LM1 starts with five addressed DS and one not yet addressed, LM2 with three; registers
     * sendDataLM1 and sendDataLM2 on the device.
     */
    public LineModules(DeviceStandIn device) {
        for (int i = 1; i <= 6; i++) {
            modules[0].detectors.add(new Detector(0x00A10000 + i, i < 6 ? i : 0, 0, i % 2));
        }
        for (int i = 1; i <= 3; i++) {
            modules[1].detectors.add(new Detector(0x00B20000 + i, 10 * i, 1, 0));
        }
        for (int n = 1; n <= 2; n++) {
            device.addCommand("sendDataLM" + n, modules[n - 1]::handle);
        }
    }
}
