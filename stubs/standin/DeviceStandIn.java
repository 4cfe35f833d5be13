/*
 * Runs an HTTP server that answers the program's device requests: paths under /app/ go to commands
 * registered by name, with the Base64 query decoded as payload, while /config.xml, /updatexml.hs
 * and /updatecfg.hs keep the uploaded XML and binary configs, and other paths go to commands
 * registered for the exact path or its folder. Each request goes through authorize before route,
 * and a StatusException replaces the 200 status. Clock offset, mode and the auth and net blocks
 * sit in public fields that the handler shares with the helper classes the constructor attaches.
 * Call start after construction.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import cz.velbelia.lib.VelbeliaCRC16;
import cz.velbelia.lib.crypto.SiezaAuth;
import cz.velbelia.lib.crypto.SiezaKeyDerivation;
import cz.velbelia.lib.crypto.SiezaKeyProvider;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.lib.models.controllers.DevLimitsByteArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the perimeter-detection device (the real device is not available here). A small
 * HTTP server on 127.0.0.1 that does the device's side of the program's calls: clock, mode, MAC,
 * version, uploaded XML and binary config, auth and net config, an SD card kept as a folder, reset
 * (which restarts in the mode of the binary config held). It asks HTTP Basic credentials once
 * some are set with setAuthConfig and checks the rtu-auth header when started with an RTU key.
 * It refuses every licence file (/app/setLimits answers 500) and reports the limits that
 * new DevLimits() defaults to.
 * <p>
 * Start: java -cp ... standin.DeviceStandIn PORT [DIR] [--rtu-key HEX40] [--bind ADDRESS]
 * [--announce NAME]; --announce also answers the UDP discovery (see Announce).
 */
public class DeviceStandIn {

    /** One device command: takes the decoded payload, gives the reply body (null for none). */
    public interface Command {
        byte[] run(byte[] payload) throws IOException;
    }

    /** Thrown by a command to answer with an HTTP status other than 200. */
    public static class StatusException extends IOException {
        final int status;

        public StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    public static final String VERSION = "2.0.4.1";
    private static final int AUTH_WINDOW_SECONDS = 30;
    /** The mode byte of a binary config: after its 10-byte header and Config.writeTo's sections up to status. */
    private static final int CONFIG_MODE_OFFSET = 10 + 45952;

    private final HttpServer server;
    private final Map<String, Command> commands = new HashMap<>();
    private final File dir;
    private final byte[] commKey;

    public final byte[] mac = {0x02, 0x00, 0x00, 0x12, 0x34, 0x56};
    public volatile long clockOffsetMillis;
    public volatile int mode = 3;
    public volatile int resets;
    public volatile boolean sdMounted = true;
    public byte[] authConfig = new byte[128];
    public byte[] auth2Config = new byte[128];
    public byte[] netConfig;
    public byte[] configXml;
    public byte[] configBin;
    public byte[] lastLicence;

    public DeviceStandIn(int port, File dir, byte[] rtuKey) throws IOException {
        this(InetAddress.getLoopbackAddress(), port, dir, rtuKey);
    }

    public DeviceStandIn(InetAddress address, int port, File dir, byte[] rtuKey) throws IOException {
        this.dir = dir;
        new File(dir, "sd").mkdirs();
        commKey = rtuKey == null ? null
                : SiezaKeyDerivation.deriveRtuBrandKey(SiezaKeyProvider.getInstance().getValueAsString("brand"), rtuKey);
        netConfig = defaultNetConfig(port);
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        registerCommands();
        new LogFiles(this);
        new OutputTest(this);
        new LineModules(this);
        new StateRecords(this);
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        File dir = new File(args.length > 1 && !args[1].startsWith("--") ? args[1] : "standin-data");
        byte[] key = null;
        InetAddress address = InetAddress.getLoopbackAddress();
        String announceName = null;
        for (int i = 0; i < args.length - 1; i++) {
            if (args[i].equals("--rtu-key")) {
                key = hex(args[i + 1]);
            } else if (args[i].equals("--bind")) {
                address = InetAddress.getByName(args[i + 1]);
            } else if (args[i].equals("--announce")) {
                announceName = args[i + 1];
            }
        }
        DeviceStandIn device = new DeviceStandIn(address, port, dir, key);
        device.start();
        if (announceName != null) {
            new Announce(device, announceName).start();
        }
        System.out.println("Device stand-in on http://" + address.getHostAddress() + ":" + device.getPort() + ", data in " + dir.getAbsolutePath());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public InetAddress getAddress() {
        return server.getAddress().getAddress();
    }

    public File getDir() {
        return dir;
    }

    public void addCommand(String name, Command command) {
        commands.put(name, command);
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    private void registerCommands() {
        addCommand("getVersion", p -> Arrays.copyOf(VERSION.getBytes(StandardCharsets.US_ASCII), 128));
        addCommand("getMac", p -> mac.clone());
        addCommand("getTime", p -> le32(now() / 1000));
        addCommand("setTime", p -> {
            clockOffsetMillis = (LEDataInputStream.toInt(p) & 0xFFFFFFFFL) * 1000 - System.currentTimeMillis();
            return null;
        });
        addCommand("getMode", p -> {
            byte[] r = new byte[8];
            r[0] = (byte) mode;
            System.arraycopy(le32(now() / 1000), 0, r, 4, 4);
            return r;
        });
        addCommand("setMode", p -> {
            mode = p[0] & 0xFF;
            return new byte[]{(byte) mode};
        });
        addCommand("setReset", p -> {
            resets++;
            if (configBin != null) {
                mode = configBin[CONFIG_MODE_OFFSET] & 0xFF;
            }
            return null;
        });
        addCommand("getLimits", p -> Arrays.copyOf(DevLimitsByteArray.toByteArray(new DevLimits()), 128));
        addCommand("setLimits", p -> {
            lastLicence = p;
            throw new StatusException(500);
        });
        addCommand("getAuthConfig", p -> authConfig.clone());
        addCommand("setAuthConfig", p -> {
            authConfig = Arrays.copyOf(p, 128);
            return null;
        });
        addCommand("getAuth2Config", p -> auth2Config.clone());
        addCommand("setAuth2Config", p -> {
            auth2Config = Arrays.copyOf(p, 128);
            return null;
        });
        addCommand("getNetConfig", p -> netConfig.clone());
        addCommand("setNetConfig", p -> {
            netConfig = Arrays.copyOf(p, 72);
            return null;
        });
        addCommand("getSDStatus", p -> sdStatus());
        addCommand("unmountSD", p -> {
            sdMounted = false;
            return null;
        });
    }

    private static byte[] defaultNetConfig(int port) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        LEDataOutputStream out = new LEDataOutputStream(bos);
        out.write(InetAddress.getLoopbackAddress().getAddress());
        out.writeEmpty(4);
        out.write(new byte[]{(byte) 255, 0, 0, 0});
        out.writeEmpty(8);
        out.writeString("standin-" + port, 16);
        out.writeString("", 32);
        out.writeByte(0);
        out.writeEmpty(3);
        return bos.toByteArray();
    }

    /** The SD card is the folder sd/ under the data folder; its space is that of the disk. */
    private byte[] sdStatus() throws IOException {
        File sd = new File(dir, "sd");
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        LEDataOutputStream out = new LEDataOutputStream(bos);
        boolean present = sdMounted && sd.isDirectory();
        out.writeByte(present ? 1 : 0);
        out.writeByte(present ? 0 : 1);
        out.writeShort(512);
        out.writeInt(present ? (int) Math.min(sd.getTotalSpace() / 512, 0xFFFFFFFFL) : 0);
        out.writeInt(present ? (int) Math.min(sd.getUsableSpace() / 512, 0xFFFFFFFFL) : 0);
        return bos.toByteArray();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = authorize(ex, path, body);
            byte[] reply = null;
            if (status == 200) {
                try {
                    reply = route(ex, path, body);
                } catch (StatusException se) {
                    status = se.status;
                }
            }
            if (status == 401) {
                ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"device\"");
            }
            if (reply == null) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, reply.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(reply);
                }
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private byte[] route(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.startsWith("/app/")) {
            Command command = commands.get(path.substring(5));
            if (command == null) {
                throw new StatusException(404);
            }
            String query = ex.getRequestURI().getRawQuery();
            byte[] payload = query == null ? new byte[0] : Base64.getDecoder().decode(query);
            return command.run(payload);
        }
        switch (path) {
            case "/config.xml":
                if (configXml == null) {
                    throw new StatusException(404);
                }
                ex.getResponseHeaders().add("Content-Type", "application/xml");
                return configXml;
            case "/updatexml.hs":
                configXml = multipartFile(ex, body);
                return null;
            case "/updatecfg.hs":
                byte[] bin = multipartFile(ex, body);
                if (!validBinaryConfig(bin)) {
                    throw new StatusException(500);
                }
                configBin = bin;
                return null;
            default:
                Command file = commands.get(path);
                if (file == null && path.lastIndexOf('/') > 0) {
                    // a file in a folder registered as "/folder/": its command gets the file name
                    file = commands.get(path.substring(0, path.lastIndexOf('/') + 1));
                    body = path.substring(path.lastIndexOf('/') + 1).getBytes(StandardCharsets.UTF_8);
                }
                if (file == null) {
                    throw new StatusException(404);
                }
                return file.run(body);
        }
    }

    /** Checks the header of a final binary config: file id, CRC16 and payload length. */
    static boolean validBinaryConfig(byte[] bin) throws IOException {
        if (bin.length < 10) {
            return false;
        }
        LEDataInputStream in = new LEDataInputStream(new ByteArrayInputStream(bin, 4, 6));
        int crc = in.readUnsignedShort();
        long length = in.readUnsignedInt();
        if (length != bin.length - 10) {
            return false;
        }
        byte[] payload = Arrays.copyOfRange(bin, 10, bin.length);
        return VelbeliaCRC16.crc16(Arrays.copyOf(bin, 4), VelbeliaCRC16.crc16(payload)) == crc;
    }

    /** The content of the one part of a multipart/form-data upload. */
    static byte[] multipartFile(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            throw new StatusException(400);
        }
        byte[] end = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        int stop = start < 0 ? -1 : indexOf(body, end, start + 4);
        if (stop < 0) {
            throw new StatusException(400);
        }
        return Arrays.copyOfRange(body, start + 4, stop);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * getVersion is open to all; getMac and getTime need the Basic credentials once some are set;
     * every other request also needs a valid rtu-auth header when the stand-in has an RTU key.
     */
    private int authorize(HttpExchange ex, String path, byte[] body) throws IOException {
        if (path.equals("/app/getVersion")) {
            return 200;
        }
        String user = field(authConfig, 0);
        if (!user.isEmpty()) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(
                    (user + ":" + field(authConfig, 64)).getBytes(StandardCharsets.ISO_8859_1));
            if (!expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                return 401;
            }
        }
        if (commKey == null || path.equals("/app/getMac") || path.equals("/app/getTime")) {
            return 200;
        }
        String header = ex.getRequestHeaders().getFirst("rtu-auth");
        if (header == null || !header.startsWith("created=") || !header.contains(";")) {
            return 401;
        }
        long created;
        try {
            created = Long.parseLong(header.substring(8, header.indexOf(';')));
        } catch (NumberFormatException e) {
            return 401;
        }
        if (Math.abs(created - now() / 1000) > AUTH_WINDOW_SECONDS) {
            return 401;
        }
        String expected = new SiezaAuth(commKey).getAuthData(ex.getRequestMethod(),
                ex.getRequestURI().toString(), body, new Date(created * 1000)).toString();
        return expected.equals(header) ? 200 : 401;
    }

    static String field(byte[] data, int offset) {
        int end = offset;
        while (end < offset + 64 && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.ISO_8859_1);
    }

    static byte[] le32(long v) {
        byte[] b = new byte[4];
        LEDataOutputStream.writeInt((int) v, b);
        return b;
    }

    static byte[] hex(String text) {
        byte[] b = new byte[text.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
