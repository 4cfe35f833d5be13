/*
 * Exercises the default WebApp against a DeviceStandIn server started per test in a new temporary
 * folder, optionally with a key the device requires. start() points the WebApp at that server, and
 * stop() shuts it down and disconnects the WebApp so the shared instance is offline for the next
 * test. Tests cover connecting and status reads, 401 handling for passwords and keys, and config
 * upload, download and reset. They also cover device time, credentials, network settings, the SD
 * card and licence upload.
 */
package cz.velbelia.peridect.lib;

import cz.velbelia.lib.models.DevLimits;
import cz.velbelia.lib.models.controllers.DevLimitsByteArray;
import cz.velbelia.lib.type.MacAddress;
import cz.velbelia.peridect.config.values.AuthConfig;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.NetConfig;
import cz.velbelia.peridect.config.values.SDStatus;
import cz.velbelia.peridect.guiconfig.Device;
import cz.velbelia.peridect.guiconfig.GuiConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Root screen, device jobs: the WebApp calls each button of the root screen makes, in the order
 * it makes them, against the device stand-in on a free port.
 */
public class DeviceJobsTest {

    /**
     * A 20-byte key that devices started with it require.
     */
    private static final byte[] KEY = "0123456789abcdefghij".getBytes();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The default WebApp from WebAppProvider, shared with other tests, which is why stop()
     * disconnects it.
     */
    private final WebApp webApp = WebAppProvider.getDefaultWebApp();
    private DeviceStandIn device;
    private URL url;

    private void start(byte[] rtuKey) throws Exception {
        // Tests pass null when they use no key and KEY when the device must require one.
        device = new DeviceStandIn(0, tmp.newFolder(), rtuKey);
        device.start();
        url = new URL("http://127.0.0.1:" + device.getPort());
        webApp.setTarget(url, "", "", null);
    }

    @After
    public void stop() {
        // device is still null if start() failed before creating it.
        if (device != null) {
            device.stop();
        }
        webApp.disconnect();
    }

    /**
     * Passes only if the call throws and the last response code is 401. fail() throws
     * AssertionError, an Error, so the Exception catch does not swallow a call that succeeded.
     */
    private static void expect401(WebApp webApp, Callable call) {
        try {
            call.run();
            fail("401 expected");
        } catch (Exception ex) {
            assertEquals(401, webApp.getResponseCode());
        }
    }

    /**
     * Like Runnable but allowed to throw checked exceptions, so method references such as
     * webApp::getMac fit.
     */
    private interface Callable {
        void run() throws Exception;
    }

    @Test
    public void connectChecksVersionTimeAndModeThenDownloadsAndDisconnects() throws Exception {
        start(null);
        List<Object> online = new ArrayList<>();
        // Records every ONLINE change so the first and last values can be checked after the
        // disconnect.
        webApp.addPropertyChangeListener(WebApp.ONLINE, evt -> online.add(evt.getNewValue()));
        assertTrue(webApp.getVersion().isValid());
        assertEquals(new MacAddress(device.mac), webApp.getMac());
        assertTrue(Math.abs(webApp.getTime().getTime() - System.currentTimeMillis()) < 2000);
        webApp.getMode();
        assertTrue(webApp.isConnected());
        // A new device reports default DevLimits, compared here as byte arrays.
        assertArrayEquals(DevLimitsByteArray.toByteArray(new DevLimits()), DevLimitsByteArray.toByteArray(webApp.getLimits()));
        try {
            // A device with no stored config answers getAppConfig with FileNotFoundException, and
            // the WebApp stays connected.
            webApp.getAppConfig();
            fail("no config on a new device");
        } catch (FileNotFoundException ex) {
            assertTrue(webApp.isConnected());
        }
        webApp.disconnect();
        // A second disconnect on an already disconnected WebApp must not throw.
        webApp.disconnect();
        assertNull(webApp.getTarget());
        assertFalse(webApp.isConnected());
        assertEquals(true, online.get(0));
        assertEquals(false, online.get(online.size() - 1));
    }

    @Test
    public void deviceThatIsNotRunningFailsAtOnceAndGoesOffline() throws Exception {
        start(null);
        webApp.getMode();
        device.stop();
        // With the server gone the next call must fail within 5 seconds and mark the WebApp
        // offline.
        long begin = System.currentTimeMillis();
        try {
            webApp.getVersion();
            fail("no device");
        } catch (IOException ex) {
            assertFalse(webApp.isConnected());
        }
        assertTrue(System.currentTimeMillis() - begin < 5000);
    }

    @Test
    public void loginAfter401AndAStale401IsNotSeenAgain() throws Exception {
        start(null);
        AuthConfig auth = new AuthConfig();
        auth.setUsername("admin");
        auth.setPassword("pw");
        // The credentials set here are not the empty ones the WebApp was targeted with, so the
        // next call gets 401.
        webApp.setAuthConfig(auth);
        expect401(webApp, webApp::getMac);
        assertFalse(webApp.isConnected());
        webApp.setTarget(url, "admin", "wrong", null);
        expect401(webApp, webApp::getMac);
        webApp.setTarget(url, "admin", "pw", null);
        assertEquals(new MacAddress(device.mac), webApp.getMac());
        assertEquals(200, webApp.getResponseCode());

        webApp.setTarget(url, "admin", "wrong", null);
        expect401(webApp, webApp::getMac);
        // With the server stopped the next call fails with no HTTP response, so no 401 may be left
        // over from the request before.
        device.stop();
        try {
            webApp.getMac();
            fail("no device");
        } catch (IOException ex) {
            // the connect loop would ask the login again on a 401 left from the request before
            assertNotEquals(401, webApp.getResponseCode());
        }
    }

    @Test
    public void keyAfter401WrongKeyRefusedStoredKeyUsedOnNextConnect() throws Exception {
        start(KEY);
        assertTrue(webApp.getVersion().isValid());
        MacAddress mac = webApp.getMac();
        webApp.setTimeOffset(webApp.getTime().getTime() - System.currentTimeMillis());
        // The mode request is refused with 401 without a key and again with a wrong 20-byte key.
        expect401(webApp, webApp::getMode);
        webApp.setTarget(url, "", "", "01234567890123456789".getBytes());
        expect401(webApp, webApp::getMode);
        webApp.setTarget(url, "", "", KEY);
        webApp.getMode();
        webApp.setTime(new Date());

        // The key is stored under the device's MAC in a GuiConfig, saved to XML and loaded back,
        // and the key from that copy must still connect.
        GuiConfig gui = new GuiConfig();
        gui.devices.add(new Device("", url, ""));
        gui.devices.get(0).mac = mac.toString();
        gui.devices.setKey(mac, KEY);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        gui.save(xml);
        gui = GuiConfig.load(new ByteArrayInputStream(xml.toByteArray()));
        webApp.setTarget(url, "", "", gui.devices.getKey(mac));
        webApp.getMode();
        assertTrue(webApp.isConnected());
    }

    @Test
    public void saveToDeviceStoresWhatWasSentLoadFromDeviceReadsItBackThenReset() throws Exception {
        start(KEY);
        webApp.setTarget(url, "", "", KEY);
        Config config = new Config();
        config.devices[1].setDescription("Gate");
        config.detectors.segments[0].setAddr1(1);
        config.detectors.segments[0].setAddr2(4);
        assertTrue(webApp.setAppConfig(config));

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        config.save(xml);
        // The device keeps the XML gzip-compressed; unzipped, it matches the locally saved XML,
        // and the stored binary matches writeFinalConfigTo.
        assertArrayEquals(xml.toByteArray(), new GZIPInputStream(new ByteArrayInputStream(device.configXml)).readAllBytes());
        ByteArrayOutputStream bin = new ByteArrayOutputStream();
        config.writeFinalConfigTo(bin);
        assertArrayEquals(bin.toByteArray(), device.configBin);

        Config loaded = webApp.getAppConfig();
        assertEquals("Gate", loaded.devices[1].getDescription());
        assertEquals(4, loaded.detectors.segments[0].getAddr2().intValue());

        // performReset returns true and the device counts exactly one reset.
        assertTrue(webApp.performReset());
        assertEquals(1, device.resets);
    }

    @Test
    public void deviceTimeIsSet() throws Exception {
        start(null);
        Date chosen = new Date(1893456000000L); // 2030-01-01
        webApp.setTime(chosen);
        // Both the device clock and the time read back must be within 2 seconds of the chosen
        // time.
        assertTrue(Math.abs(device.now() - chosen.getTime()) < 2000);
        assertTrue(Math.abs(webApp.getTime().getTime() - chosen.getTime()) < 2000);
    }

    @Test
    public void newCredentialsReachTheDeviceAndTheNextRequestUsesThem() throws Exception {
        start(null);
        AuthConfig auth = new AuthConfig();
        auth.setUsername("operator");
        auth.setPassword("s3cret");
        webApp.setAuthConfig(auth);
        // Retargets with the new credentials; getMode then succeeds, and getAuthConfig returns the
        // same values.
        webApp.setTarget(url, auth.getUsername(), auth.getPassword(), null);
        webApp.getMode();
        assertEquals("operator", webApp.getAuthConfig().getUsername());
        assertEquals("s3cret", webApp.getAuthConfig().getPassword());
    }

    @Test
    public void networkSettingsAreReadEditedAndWrittenBack() throws Exception {
        start(null);
        NetConfig net = webApp.getNetConfig();
        net.gw = (java.net.Inet4Address) InetAddress.getByName("10.0.0.254");
        net.name = "gate-east";
        net.ntpServer = "pool.ntp.org";
        net.flagDHCP = true;
        webApp.setNetConfig(net);
        NetConfig back = webApp.getNetConfig();
        // The IP left as it was read must come back unchanged beside the edited fields.
        assertEquals(net.ip, back.ip);
        assertEquals("10.0.0.254", back.gw.getHostAddress());
        assertEquals("gate-east", back.name);
        assertEquals("pool.ntp.org", back.ntpServer);
        assertTrue(back.flagDHCP);
    }

    @Test
    public void sdCardStatusAndUnmount() throws Exception {
        start(null);
        SDStatus status = webApp.getSDStatus();
        // The capacity is positive and free space does not exceed it.
        assertTrue(status.capacity > 0 && status.freeSpace <= status.capacity);
        webApp.unmountSD();
    }

    @Test
    public void licenceIsSentAndReportedAsRefused() throws Exception {
        start(null);
        // Five bytes sent as a licence are refused with InternalServerErrorException, after the
        // device has stored exactly what it received.
        byte[] licence = {1, 2, 3, (byte) 0xFB, (byte) 0xFF};
        try {
            webApp.setLimits(licence);
            fail("licence refused");
        } catch (InternalServerErrorException ex) {
            assertArrayEquals(licence, device.lastLicence);
        }
    }
}
