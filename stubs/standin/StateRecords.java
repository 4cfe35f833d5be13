package standin;

import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.BitSet;

/**
 * STAND-IN part of the device (see DeviceStandIn): its live state and the state records made of
 * it. The test panels change the state (/app/setOutput, clearOutput, setInput, clearInput,
 * setSensors, setCamera); /app/getState answers the current state as one 2048-byte record in the
 * layout of cz.velbelia.log.lib.LogRecord, stamped with the device clock and mode. Each record made
 * is appended to the SD card's log folder, sd/log/state.log, at most one record a second.
 * <p>
 * setSensors carries one analog value per detector of the line module (LM1 = detectors 1..500,
 * LM2 = 501..1000). setCamera (panel 1 prealarm, 2 alarm 1, 3 alarm 2, 4 home) shows in the
 * aggregate bit sets: camera n sent to a preset marks aggregate n of that panel, home clears it.
 */
public class StateRecords {

    public static final int RECORD_SIZE = 2048;
    public static final int DETECTORS_PER_LM = 500;

    private final DeviceStandIn device;
    private final File logFile;
    private long lastLogged;
    private int count;

    public final byte[] detectors = new byte[1000];
    public final BitSet detectorsPrealarm = new BitSet(1000);
    public final BitSet[] cameras = {new BitSet(128), new BitSet(128), new BitSet(128)};
    public final BitSet inputsSabotage = new BitSet(32);
    public final BitSet inputsAlarm = new BitSet(32);
    public final BitSet errStatus = new BitSet(32);
    public final BitSet outputs = new BitSet(128);
    public String errText = "";

    public StateRecords(DeviceStandIn device) {
        this.device = device;
        this.logFile = new File(device.getDir(), "sd/log/state.log");
        logFile.getParentFile().mkdirs();
        device.addCommand("getState", p -> record());
        device.addCommand("setOutput", p -> outputs(p, true));
        device.addCommand("clearOutput", p -> outputs(p, false));
        device.addCommand("setInput", p -> inputs(p, true));
        device.addCommand("clearInput", p -> inputs(p, false));
        device.addCommand("setSensors", this::sensors);
        device.addCommand("setCamera", this::camera);
    }

    private synchronized byte[] outputs(byte[] mask, boolean set) {
        change(outputs, BitSet.valueOf(mask), set);
        return Arrays.copyOf(outputs.toByteArray(), 16);
    }

    private synchronized byte[] inputs(byte[] masks, boolean set) {
        change(inputsAlarm, BitSet.valueOf(Arrays.copyOfRange(masks, 0, 4)), set);
        change(inputsSabotage, BitSet.valueOf(Arrays.copyOfRange(masks, 4, 8)), set);
        byte[] reply = Arrays.copyOf(inputsAlarm.toByteArray(), 8);
        System.arraycopy(Arrays.copyOf(inputsSabotage.toByteArray(), 4), 0, reply, 4, 4);
        return reply;
    }

    private static void change(BitSet state, BitSet mask, boolean set) {
        if (set) {
            state.or(mask);
        } else {
            state.andNot(mask);
        }
    }

    private synchronized byte[] sensors(byte[] p) throws IOException {
        LEDataInputStream in = new LEDataInputStream(new ByteArrayInputStream(p));
        int lm = in.readUnsignedShort();
        int length = in.readUnsignedShort();
        if (lm < 1 || lm > 2 || length > DETECTORS_PER_LM || p.length < 4 + length) {
            throw new DeviceStandIn.StatusException(500);
        }
        System.arraycopy(p, 4, detectors, (lm - 1) * DETECTORS_PER_LM, length);
        return null;
    }

    private synchronized byte[] camera(byte[] p) throws IOException {
        LEDataInputStream in = new LEDataInputStream(new ByteArrayInputStream(p));
        int panel = in.readUnsignedShort();
        int idx = in.readUnsignedShort();
        if (panel < 1 || panel > 4 || idx < 1 || idx > 128) {
            throw new DeviceStandIn.StatusException(500);
        }
        for (int i = 0; i < cameras.length; i++) {
            cameras[i].set(idx - 1, i == panel - 1);
        }
        return null;
    }

    /** The current state as one record, also appended to the log when the last is a second old. */
    public synchronized byte[] record() throws IOException {
        long now = device.now();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(RECORD_SIZE);
        LEDataOutputStream out = new LEDataOutputStream(bos);
        out.write(new byte[]{'E', 'l'});
        out.writeShort(1);
        out.writeInt((int) (now / 1000));
        out.writeInt((int) (now % 1000) * 1000);
        out.writeByte(device.mode);
        out.writeEmpty(1);
        out.writeShort(count++);
        out.write(detectors);
        out.writeEmpty(24);
        out.writeBitSet(detectorsPrealarm, 128);
        out.writeEmpty(2 * 128);
        for (BitSet camera : cameras) {
            out.writeBitSet(camera, 16);
        }
        out.writeBitSet(inputsSabotage, 4);
        out.writeBitSet(inputsAlarm, 4);
        out.writeEmpty(4);
        out.writeBitSet(errStatus, 4);
        out.writeEmpty(8);
        out.writeBitSet(outputs, 16);
        out.writeEmpty(8 + 2 + 6 + 32);
        out.writeString(errText, 80);
        out.writeEmpty(RECORD_SIZE - bos.size());
        byte[] record = bos.toByteArray();
        if (now - lastLogged >= 1000) {
            lastLogged = now;
            try (OutputStream log = new FileOutputStream(logFile, true)) {
                log.write(record);
            }
        }
        return record;
    }
}
