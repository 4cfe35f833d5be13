package standin;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * STAND-IN part of the device: the state logs on its SD card (the real device is not available
 * here). The logs are the files of the folder sd/log under the stand-in's data folder, each a run
 * of 2048-byte state records. While the SD card is unmounted they are not there (404).
 * <ul>
 * <li>GET /log: text, one "name&lt;TAB&gt;size" line per file;</li>
 * <li>GET /log/&lt;name&gt;: that file;</li>
 * <li>/app/getStateBefore, /app/getStateAfter (payload u32 seconds, u32 microseconds, LE): the
 * logged record at or before / after that time.</li>
 * </ul>
 */
public class LogFiles {

    private static final int LOG_SIZE = 2048;

    private final DeviceStandIn device;

    public LogFiles(DeviceStandIn device) {
        this.device = device;
        device.addCommand("/log", p -> list());
        device.addCommand("/log/", p -> file(new String(p, StandardCharsets.UTF_8)));
        device.addCommand("getStateBefore", p -> nearest(p, true));
        device.addCommand("getStateAfter", p -> nearest(p, false));
    }

    /** The log folder; 404 while the SD card is unmounted. */
    private File folder() throws IOException {
        File folder = new File(device.getDir(), "sd/log");
        if (!device.sdMounted || !folder.isDirectory()) {
            throw new DeviceStandIn.StatusException(404);
        }
        return folder;
    }

    private File[] files() throws IOException {
        File[] files = folder().listFiles(File::isFile);
        Arrays.sort(files);
        return files;
    }

    private byte[] list() throws IOException {
        StringBuilder b = new StringBuilder();
        for (File f : files()) {
            b.append(f.getName()).append('\t').append(f.length()).append('\n');
        }
        return b.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** One file straight in the log folder, nothing above or below it. */
    private byte[] file(String name) throws IOException {
        File folder = folder();
        File f = new File(folder, name);
        if (name.isEmpty() || name.startsWith(".") || !folder.equals(f.getParentFile()) || !f.isFile()) {
            throw new DeviceStandIn.StatusException(404);
        }
        return Files.readAllBytes(f.toPath());
    }

    /** Time of a record or request in microseconds: u32 seconds, u32 microseconds (LE). */
    private static long time(byte[] b, int offset) {
        long s = (b[offset] & 0xFFL) | (b[offset + 1] & 0xFFL) << 8 | (b[offset + 2] & 0xFFL) << 16 | (b[offset + 3] & 0xFFL) << 24;
        long us = (b[offset + 4] & 0xFFL) | (b[offset + 5] & 0xFFL) << 8 | (b[offset + 6] & 0xFFL) << 16 | (b[offset + 7] & 0xFFL) << 24;
        return s * 1000000L + us;
    }

    /** The record of all logs nearest at or before (before) or after (!before) the asked time. */
    private byte[] nearest(byte[] payload, boolean before) throws IOException {
        if (payload.length < 8) {
            throw new DeviceStandIn.StatusException(500);
        }
        long asked = time(payload, 0);
        byte[] best = null;
        long bestTime = 0;
        for (File f : files()) {
            byte[] data = Files.readAllBytes(f.toPath());
            for (int off = 0; off + LOG_SIZE <= data.length; off += LOG_SIZE) {
                if (data[off] != 'E' || data[off + 1] != 'l') {
                    continue;
                }
                long t = time(data, off + 4);
                boolean side = before ? t <= asked : t > asked;
                if (side && (best == null || (before ? t > bestTime : t < bestTime))) {
                    best = Arrays.copyOfRange(data, off, off + LOG_SIZE);
                    bestTime = t;
                }
            }
        }
        if (best == null) {
            throw new DeviceStandIn.StatusException(404);
        }
        return best;
    }
}
