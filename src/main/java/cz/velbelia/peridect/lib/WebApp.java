/*
 * Provides the base client for talking to a device over a request/response channel that subclasses
 * implement through the abstract appQuery, getFile and sendFile methods. Each public operation
 * here builds a fixed-layout binary payload, sends it under an "/app" command path, and decodes a
 * fixed-size or self-parsing reply into a model object or bit set. Some replies also update
 * observable state: values are pushed into a shared property-change support under the public key
 * constants, and the online flag read by isConnected is kept in step with them. Full configuration
 * upload goes through sendFile in two ordered steps and reports its progress the same way.
 */
package cz.velbelia.peridect.lib;

import cz.velbelia.lib.io.DataInputStreamProcessor;
import cz.velbelia.lib.io.LEDataInputStream;
import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.lib.models.controllers.DevLimitsByteArray;
import cz.velbelia.lib.swing.VelbeliaPropertyChangeSupport;
import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.lib.type.VelbeliaString;
import cz.velbelia.lib.type.MacAddress;
import cz.velbelia.log.lib.LogRecord;
import cz.velbelia.peridect.config.values.AuthConfig;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.Device;
import cz.velbelia.peridect.config.values.NetConfig;
import cz.velbelia.peridect.config.values.SDStatus;
import cz.velbelia.peridect.config.values.enums.DeviceMode;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;

public abstract class WebApp {

    /**
     * Property keys published through changeSupport; listeners can register for one of them with
     * the named addPropertyChangeListener overload.
     */
    public final static String PROGRESS_POS = "WebApp.PROGRESS_POS";
    public final static String PROGRESS_LEN = "WebApp.PROGRESS_LEN";
    public final static String ONLINE = "WebApp.ONLINE";
    public final static String DEVICE_MODE = "WebApp.DEVICE_MODE";
    public final static String DEVICE_MODE_DESCRIPTION = "WebApp.DEVICE_MODE_DESCRIPTION";
    public final static String TIME = "WebApp.TIME";
    public final static String ONLINE_TEST = "WebApp.ONLINE_TEST";

    private final static String APP = "/app";
    private final static String GET_STATE = "/getState";
    private final static String SET_OUTPUT = "/setOutput";
    private final static String CLEAR_OUTPUT = "/clearOutput";
    private final static String SET_INPUT = "/setInput";
    private final static String CLEAR_INPUT = "/clearInput";
    private final static String GET_MODE = "/getMode";
    private final static String GET_VERSION = "/getVersion";
    private final static String SET_RESET = "/setReset";
    private final static String SET_MODE = "/setMode";
    private final static String GET_TIME = "/getTime";
    private final static String SET_TIME = "/setTime";
    private final static String SET_DETECTORS = "/setSensors";
    private final static String SET_CAMERA = "/setCamera";
    private final static String GET_NET_CONFIG = "/getNetConfig";
    private final static String SET_NET_CONFIG = "/setNetConfig";
    private final static String GET_AUTH_CONFIG = "/getAuthConfig";
    private final static String SET_AUTH_CONFIG = "/setAuthConfig";
    private final static String GET_AUTH2_CONFIG = "/getAuth2Config";
    private final static String SET_AUTH2_CONFIG = "/setAuth2Config";
    private final static String TEST_OUTPUT = "/testOutput";
    private final static String UNMOUNT_SD = "/unmountSD";
    private final static String GET_SD_STATUS = "/getSDStatus";
    private final static String SEND_DATA_LM = "/sendDataLM";
    private final static String GET_MAC = "/getMac";
    private final static String GET_LIMITS = "/getLimits";
    private final static String SET_LIMITS = "/setLimits";
    private final static String GET_STATE_BEFORE = "/getStateBefore";
    private final static String GET_STATE_AFTER = "/getStateAfter";

    private final static String XML_CONFIG = "/config.xml";
    private final static String UPDATE_CONFIG = "/updatecfg.hs";
    private final static String UPDATE_XML = "/updatexml.hs";

    /**
     * Only subclasses can assign this; this class only returns it.
     */
    protected int responseCode;
    /**
     * Changed only by fireOnlineChange, so isConnected reports the last online value that was
     * published.
     */
    private boolean connected = false;
    private final VelbeliaPropertyChangeSupport changeSupport;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private long timeOffset = 0;

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public WebApp() {
        changeSupport = new VelbeliaPropertyChangeSupport(this);
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    protected void fireProgressLenChange(int value) {
        changeSupport.putValue(PROGRESS_LEN, value);
    }

    protected void fireProgressPosChange(int value) {
        changeSupport.putValue(PROGRESS_POS, value);
    }

    /**
     * Publishes the value before recording it, so the two stay equal once the call returns.
     */
    protected void fireOnlineChange(boolean value) {
        changeSupport.putValue(ONLINE, value);
        connected = value;
    }

    /**
     * The mode is published before its description, so a listener on DEVICE_MODE fires before the
     * description has been updated.
     */
    protected void fireModeChange(String description, DeviceMode mode) {
        changeSupport.putValue(DEVICE_MODE, mode);
        changeSupport.putValue(DEVICE_MODE_DESCRIPTION, description);
    }

    protected void fireTimeChange(Date value) {
        changeSupport.putValue(TIME, value);
    }

    protected void fireOnlineTest() {
        changeSupport.firePropertyChange(ONLINE_TEST);
    }

    public int getResponseCode() {
        return responseCode;
    }

    protected abstract int sendFile(String destination, byte[] source) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException;

    public abstract int getFile(String source, DataInputStreamProcessor destination) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException;

    /**
     * Collects the whole response in memory, then decodes it with
     * ByteArrayOutputStream.toString(), which uses the platform default charset, and trims
     * surrounding whitespace.
     */
    public String getFile(String filename) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        getFile(filename, (DataInputStream in) -> {
            IOUtils.copy(in, bs);
        });
        return bs.toString().trim();
    }

    /**
     * The try-with-resources closes the local file even when the transfer throws; the returned int
     * is whatever getFile reports.
     */
    public int downloadFile(String source, String destination) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        try (FileOutputStream s = new FileOutputStream(destination)) {
            return getFile(source, (DataInputStream in) -> {
                IOUtils.copy(in, s);
            });
        }
    }

    public abstract String getPassword();

    public abstract String getUsername();

    public abstract byte[] getRtuKey();

    public abstract void setTarget(URL url, String username, String password, byte[] rtuKey);

    public abstract URL getTarget();

    public boolean isConnected() {
        return connected;
    }

    public abstract void disconnect();

    protected abstract int appQuery(String postfix, byte[] dataOut, DataInputStreamProcessor dataIn) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException;

    /**
     * Adapts a caller-owned byte array to the stream-processor interface: readFully fills the
     * whole array, so a reply shorter than the array ends in an EOFException, and a null array
     * skips reading entirely.
     */
    private class DataInputStreamProcessorImpl implements DataInputStreamProcessor {

        byte[] dataIn;

        DataInputStreamProcessorImpl(byte[] dataIn) {
            this.dataIn = dataIn;
        }

        @Override
        public void readFrom(DataInputStream in) throws IOException {
            if (dataIn != null) {
                in.readFully(dataIn);
            }
        }

    }

    /**
     * Convenience overload used by the fixed-size commands; pass (byte[]) null for dataIn when no
     * reply body is expected.
     */
    private int appQuery(String cmd, byte[] dataOut, byte[] dataIn) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        return appQuery(cmd, dataOut, new DataInputStreamProcessorImpl(dataIn));
    }

    public Version getVersion() throws Exception {
        // The reply must carry at least 128 bytes, because readFully fills the whole buffer before
        // parsing.
        byte[] version = new byte[128];
        appQuery(APP + GET_VERSION, null, version);
        return Version.parseVersion(VelbeliaString.toString(version));
    }

    public LogRecord getState() throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        LogRecord result = new LogRecord();
        // LogRecord is passed as its own stream processor, so it fills itself from the reply.
        appQuery(APP + GET_STATE, null, result);
        return result;
    }

    /**
     * Sends an 8-byte timestamp and asks for the state record on the chosen side of it; for
     * example 5250 ms is sent as 5 seconds and 250000 microseconds.
     */
    protected LogRecord getStateBeforeAfter(Calendar date, boolean before) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        LogRecord result = new LogRecord();
        ByteArrayOutputStream ba = new ByteArrayOutputStream(8);
        LEDataOutputStream os = new LEDataOutputStream(ba);
        long millis = date.getTimeInMillis();
        // request payload: seconds followed by microseconds
        os.writeInt((int) (millis / 1000L));
        // The cast applies to the remainder before the multiply, so the product is at most 999000
        // and fits an int.
        os.writeInt((int) (millis % 1000L) * 1000);
        appQuery(APP + (before ? GET_STATE_BEFORE : GET_STATE_AFTER), ba.toByteArray(), result);
        return result;
    }

    public LogRecord getStateBefore(Calendar date) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        return getStateBeforeAfter(date, true);
    }

    public LogRecord getStateAfter(Calendar date) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        return getStateBeforeAfter(date, false);
    }

    public void getStateRaw(byte[] buffer) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        appQuery(APP + GET_STATE, null, buffer);
    }

    /**
     * The reply is a 4-byte count of seconds; multiplying by 1000L widens to long so the
     * conversion to milliseconds cannot overflow int arithmetic.
     */
    public Date getTime() throws Exception {
        byte[] time = new byte[4];
        appQuery(APP + GET_TIME, null, time);
        Date result = new Date(LEDataInputStream.toInt(time) * 1000L);
        fireTimeChange(result);
        return result;
    }

    /**
     * Sub-second precision is dropped, and no reply body is read.
     */
    public void setTime(Date dateTime) throws Exception {
        byte[] time = new byte[4];
        LEDataOutputStream.writeInt((int) (dateTime.getTime() / 1000L), time);
        appQuery(APP + SET_TIME, time, (byte[]) null);
    }

    /**
     * Besides returning the mode, this call marks the device online and publishes ONLINE,
     * ONLINE_TEST, mode and time, in that order, so it acts as the connection probe.
     */
    public DeviceMode getMode() throws Exception {
        byte[] mode = new byte[8];
        appQuery(APP + GET_MODE, null, mode);
        // response: mode byte, 3 padding bytes, device time in seconds
        ByteArrayInputStream bais = new ByteArrayInputStream(mode);
        LEDataInputStream ledis = new LEDataInputStream(bais);
        DeviceMode deviceMode = DeviceMode.fromInt(ledis.readByte());
        ledis.skipBytes(3);
        Date date = new Date(ledis.readInt() * 1000L);

        fireOnlineChange(true);
        fireOnlineTest();
        fireModeChange(deviceMode.toString(), deviceMode);
        fireTimeChange(date);

        return deviceMode;
    }

    public MacAddress getMac() throws Exception {
        byte[] mac = new byte[6];
        appQuery(APP + GET_MAC, null, mac);
        return new MacAddress(mac);
    }

    /**
     * The one-byte buffer serves both as request and reply, so the returned mode is the byte the
     * device wrote back, which may differ from the requested one.
     */
    public DeviceMode setMode(DeviceMode mode) throws Exception {
        byte[] buffer = new byte[1];
        buffer[0] = (byte) mode.intValue();
        appQuery(APP + SET_MODE, buffer, buffer);
        return DeviceMode.fromInt(buffer[0]);
    }

    /**
     * Builds a test packet whose layout depends on the protocol; any protocol not listed in the
     * switch sends nothing and returns false.
     */
    public boolean testOutput(Device device, int idx, int value) throws Exception {
        boolean result = false;
        switch (device.getProtocol()) {
            case NATIVE:
            case MODBUS_RTU:
            case OSRD:
            case PELCO_D:
            // Addressed protocols use a fixed 4-byte packet of protocol, address, index and value,
            // each masked to its low byte, so for example an index of 300 is sent as 44.
            case PELCO_P: {
                byte[] buffer = new byte[4];
                buffer[0] = device.getProtocol().byteValue();
                buffer[1] = (byte) (device.getAddressNum() & 0xFF);
                buffer[2] = (byte) (idx & 0xFF);
                buffer[3] = (byte) (value & 0xFF);
                result = testOutput(buffer);
            }
            break;
            case LM:
            case MODBUS_TCP:
            // Network protocols send 0 in the address slot and append the device's own serialized
            // form after the 4 header bytes.
            case ONVIF: {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                LEDataOutputStream ldos = new LEDataOutputStream(baos);
                ldos.writeByte(device.getProtocol().byteValue());
                ldos.writeByte(0);
                ldos.writeByte(idx);
                ldos.writeByte(value);
                device.writeTo(ldos);

                result = testOutput(baos.toByteArray());
            }
            break;
        }

        return result;
    }

    /**
     * True when the first reply byte is nonzero; the request bytes are sent unchanged.
     */
    public boolean testOutput(byte[] data) throws Exception {
        byte[] result = new byte[1];
        appQuery(APP + TEST_OUTPUT, data, result);
        return (result[0] != 0);
    }

    /**
     * Sends the mask and reads a 16-byte reply of output flags, that is 128 bits, back into a new
     * bit set.
     */
    private VelbeliaBitSet manageOutput(String path, VelbeliaBitSet mask) throws Exception {
        byte[] flags = new byte[16];
        appQuery(APP + path, mask.toByteArray(), flags);
        return VelbeliaBitSet.valueOf(flags);
    }

    public VelbeliaBitSet setOutput(VelbeliaBitSet mask) throws Exception {
        return manageOutput(SET_OUTPUT, mask);
    }

    public VelbeliaBitSet clearOutput(VelbeliaBitSet mask) throws Exception {
        return manageOutput(CLEAR_OUTPUT, mask);
    }

    /**
     * Holds the parsed config between readFrom and getConfig; it stays null if the reply is never
     * processed.
     */
    private class ConfigInputStreamProcessor implements DataInputStreamProcessor {

        private Config config;

        @Override
        public void readFrom(DataInputStream in) throws Exception {
            config = Config.load(in);
        }

        private Config getConfig() {
            return config;
        }
    }

    /**
     * An IOException is printed, logged at SEVERE and then rethrown; any other exception from the
     * download or parse propagates directly.
     */
    public Config getAppConfig() throws Exception {
        Config result;
        Exception exception = null;
        ConfigInputStreamProcessor processor = new ConfigInputStreamProcessor();

        try {
            getFile(XML_CONFIG, processor);
            result = processor.getConfig();
        } catch (IOException ex) {
            result = new Config();
            System.err.println("Unable to open " + XML_CONFIG);
            exception = ex;
            Logger.getLogger(WebApp.class.getName()).log(Level.SEVERE, null, ex);
        }

        if (exception != null) {
            throw exception;
        }

        return result;
    }

    /**
     * Any exception from the reset command is swallowed and reported only as false.
     */
    public boolean performReset() {
        try {
            setReset();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public VelbeliaBitSet setInput(VelbeliaBitSet bsA, VelbeliaBitSet bsS) throws Exception {
        return manageInput(SET_INPUT, bsA, bsS);
    }

    public VelbeliaBitSet clearInput(VelbeliaBitSet bsA, VelbeliaBitSet bsS) throws Exception {
        return manageInput(CLEAR_INPUT, bsA, bsS);
    }

    /**
     * Packs exactly the first 4 bytes of each mask into one 8-byte request; each toByteArray must
     * yield at least 4 bytes or arraycopy throws, and extra bytes are ignored. The same array then
     * receives the 8-byte reply.
     */
    private VelbeliaBitSet manageInput(String path, VelbeliaBitSet maskA, VelbeliaBitSet maskS) throws Exception {
        byte[] flags = new byte[8];
        System.arraycopy(maskA.toByteArray(), 0, flags, 0, 4);
        System.arraycopy(maskS.toByteArray(), 0, flags, 4, 4);
        appQuery(APP + path, flags, flags);
        return VelbeliaBitSet.valueOf(flags);
    }

    /**
     * The payload is a 2-byte id, a 2-byte length and then length bytes of data; for example id 3
     * with length 10 gives a 14-byte request. Values beyond 16 bits are cut by the short casts.
     */
    public void setDetectors(int lmId, byte[] data, int length) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length + 4);
        LEDataOutputStream ldos = new LEDataOutputStream(baos);
        ldos.writeShort((short) lmId);
        ldos.writeShort((short) length);
        ldos.write(data, 0, length);
        appQuery(APP + SET_DETECTORS, baos.toByteArray(), (byte[]) null);
    }

    /**
     * Sends panel and index as two shorts, 4 bytes in total, and reads no reply.
     */
    public void setCamera(int panel, int idx) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        LEDataOutputStream ldos = new LEDataOutputStream(baos);
        ldos.writeShort((short) panel);
        ldos.writeShort((short) idx);
        appQuery(APP + SET_CAMERA, baos.toByteArray(), (byte[]) null);
    }

    public void setReset() throws Exception {
        appQuery(APP + SET_RESET, (byte[]) null, (byte[]) null);
    }

    public NetConfig getNetConfig() throws Exception {
        NetConfig nc = new NetConfig();
        // NetConfig parses itself from the reply stream, as AuthConfig and SDStatus do below.
        appQuery(APP + GET_NET_CONFIG, null, nc);
        return nc;
    }

    public void setNetConfig(NetConfig nc) throws Exception {
        appQuery(APP + SET_NET_CONFIG, nc.toByteArray(), (byte[]) null);
    }

    /**
     * Uploads in two ordered steps and stops at the first response other than 200, returning false
     * with the progress position left at the last completed step.
     */
    public boolean setAppConfig(Config config) throws Exception {
        fireProgressLenChange(2);
        fireProgressPosChange(0);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // finish() must run before toByteArray so the gzip trailer is written; otherwise the
        // uploaded archive would be truncated.
        GZIPOutputStream gzip = new GZIPOutputStream(baos);
        config.save(gzip);
        gzip.finish();

        // These upload paths are not prefixed with APP, unlike the command queries.
        if (sendFile(UPDATE_XML, baos.toByteArray()) == 200) {
            fireProgressPosChange(1);

            // The second upload sends the config's final form uncompressed, and only after the XML
            // step succeeded.
            baos = new ByteArrayOutputStream();
            config.writeFinalConfigTo(baos);

            if (sendFile(UPDATE_CONFIG, baos.toByteArray()) == 200) {
                fireProgressPosChange(2);
                return true;
            }
        }
        return false;
    }

    public AuthConfig getAuthConfig() throws Exception {
        AuthConfig ac = new AuthConfig();
        appQuery(APP + GET_AUTH_CONFIG, null, ac);
        return ac;
    }

    public void setAuthConfig(AuthConfig ac) throws Exception {
        appQuery(APP + SET_AUTH_CONFIG, ac.toByteArray(), (byte[]) null);
    }

    public AuthConfig getAuth2Config() throws Exception {
        AuthConfig ac = new AuthConfig();
        appQuery(APP + GET_AUTH2_CONFIG, null, ac);
        return ac;
    }

    public void setAuth2Config(AuthConfig ac) throws Exception {
        appQuery(APP + SET_AUTH2_CONFIG, ac.toByteArray(), (byte[]) null);
    }

    public void unmountSD() throws Exception {
        appQuery(APP + UNMOUNT_SD, null, (byte[]) null);
    }

    public SDStatus getSDStatus() throws Exception {
        SDStatus sds = new SDStatus();
        appQuery(APP + GET_SD_STATUS, null, sds);
        return sds;
    }

    public abstract void cancelRequest();

    /**
     * The module number is appended straight to the path, so module 2 queries "/app/sendDataLM2";
     * the whole reply is returned regardless of length.
     */
    public byte[] sendDataLM(int lm, byte[] data) throws IOException, InterruptedException, TimeoutException, NotModifiedException, InternalServerErrorException {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        appQuery(APP + SEND_DATA_LM + String.valueOf(lm), data, (DataInputStream in) -> {
            IOUtils.copy(in, bs);
        });
        return bs.toByteArray();
    }

    /**
     * The bytes are sent unchanged and no reply body is read.
     */
    public void setLimits(byte[] license) throws Exception {
        appQuery(APP + SET_LIMITS, license, (byte[]) null);
    }

    public DevLimits getLimits() throws Exception {
        // Like the version query, this needs a reply of at least 128 bytes before decoding.
        byte[] limits = new byte[128];
        appQuery(APP + GET_LIMITS, null, limits);
        return DevLimitsByteArray.fromByteArray(limits);
    }

}
