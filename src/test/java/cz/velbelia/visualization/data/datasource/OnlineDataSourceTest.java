/*
 * Tests the live view and the WebApp test-panel commands against a DeviceStandIn that is started
 * once for the class. The tests send outputs, inputs, detector values, a camera command and a
 * mode, then read the state back. They also follow, pause and stop the live view, switch to a file
 * source while a live query is waiting, keep polling a port until a device appears, and play back
 * a data file that is cut off in the middle of a record. After each test the live source is
 * removed and the shared WebApp is pointed back at the device, because one test aims it at a port
 * where nothing listens.
 */
package cz.velbelia.visualization.data.datasource;

import cz.velbelia.lib.type.VelbeliaBitSet;
import cz.velbelia.log.lib.LogRecord;
import cz.velbelia.peridect.config.values.enums.DeviceMode;
import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.RecordFactory;
import cz.velbelia.visualization.data.RecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.BitSet;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live view (OnlineDataSource through the provider chart.properties names) and the test panel
 * commands, against the device stand-in.
 */
public class OnlineDataSourceTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static DeviceStandIn device;
    private static WebApp webApp;

    @BeforeClass
    public static void start() throws Exception {
        device = new DeviceStandIn(0, tmp.getRoot(), null);
        device.start();
        webApp = WebAppProvider.getDefaultWebApp();
        webApp.setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);
    }

    @After
    public void stopLiveView() throws Exception {
        RecordFile.getInstance().removeDataSource();
        // Undoes the retarget to a closed port made in liveViewKeepsPollingWhileNoDeviceAnswers.
        webApp.setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);
    }

    @AfterClass
    public static void stop() {
        device.stop();
    }

    /**
     * Checks every 100 ms, up to 50 times or about 5 s, and then asserts, so a timeout fails with
     * the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Builds a BitSet with the given indexes set, for comparing with the input bitsets in the
     * state.
     */
    private static BitSet bits(int... indexes) {
        BitSet b = new BitSet();
        for (int i : indexes) {
            b.set(i);
        }
        return b;
    }

    @Test
    public void testPanelCommandsShowInTheNextState() throws Exception {
        VelbeliaBitSet outputs = new VelbeliaBitSet(128);
        outputs.set(4);
        outputs.set(99);
        webApp.setOutput(outputs);
        // Taking 4 out of the mask makes clearOutput switch off only 99, so 4 stays on for the
        // check below. The returned outputs must already show 99 off.
        outputs.clear(4);
        assertFalse(webApp.clearOutput(outputs).get(99));
        VelbeliaBitSet alarm = new VelbeliaBitSet(32);
        VelbeliaBitSet sabotage = new VelbeliaBitSet(32);
        alarm.set(1);
        sabotage.set(3);
        webApp.setInput(alarm, sabotage);
        byte[] values = new byte[500];
        // With these arguments, the value at index 9 appears at detector index 509 in the state.
        values[9] = (byte) 200;
        webApp.setDetectors(2, values, values.length);
        webApp.setCamera(1, 7);
        webApp.setMode(DeviceMode.SERVICE_TEST_LOGICAL);

        LogRecord state = webApp.getState();
        assertTrue(state.getOutputs().get(4));
        assertFalse(state.getOutputs().get(99));
        assertEquals(bits(1), state.getInputsAlarm());
        assertEquals(bits(3), state.getInputsSabotage());
        assertEquals(200, state.getDetectorsAna()[509]);
        assertEquals(DeviceMode.SERVICE_TEST_LOGICAL, state.getMode());
    }

    @Test
    public void liveViewFollowsNewRecordsPausesAndStops() throws Exception {
        RecordFile file = RecordFile.getInstance();
        file.setDataSource(new OnlineDataSource());
        VelbeliaBitSet output = new VelbeliaBitSet(128);
        output.set(0);
        webApp.setOutput(output);
        // Waits until the live view has records and the newest one shows output 0 on, which means
        // the command reached the polled state.
        waitFor(() -> !file.isEmpty() && file.last().getOutputState()[0]);

        // Unlocking stops the view from following new records. The pause lets any follow already
        // in progress finish before the target is sampled.
        file.setViewLocked(false);
        Thread.sleep(600);
        double paused = ViewportManager.getInstance().getTarget();
        int size = file.size();
        // Waits for at least two more records, and then the target must still be where it was
        // paused.
        waitFor(() -> file.size() > size + 1);
        assertEquals(paused, ViewportManager.getInstance().getTarget(), 0);

        // Locking again makes the view follow the newest records.
        file.setViewLocked(true);
        waitFor(() -> ViewportManager.getInstance().getTarget() > paused);

        file.removeDataSource();
        Thread.sleep(1000);
        // Removing the source must empty the file within the second.
        assertTrue(file.isEmpty());
    }

    @Test
    public void queryRunningAtASwitchLeavesTheNewSourceAlone() throws Exception {
        RecordFile file = RecordFile.getInstance();
        file.setDataSource(new OnlineDataSource());
        waitFor(() -> !file.isEmpty());
        File downloaded = tmp.newFile();
        webApp.getFile("/log/state.log", in -> {
            FileUtils.copyInputStreamToFile(in, downloaded);
            // The next live query now waits for this download's connection.
            Thread.sleep(700);
            // The file source replaces the live source while a live query may still be waiting for
            // its connection.
            file.setDataSource(new FileDataSource(downloaded));
        });
        double target = ViewportManager.getInstance().getTarget();
        Thread.sleep(1000);
        // The record count has to match the downloaded bytes divided by LogRecord.LOG_SIZE, so no
        // live record that arrived late was added to the new source.
        assertEquals(downloaded.length() / LogRecord.LOG_SIZE, file.size());
        // A late live result must not move the view target either.
        assertEquals(target, ViewportManager.getInstance().getTarget(), 0);
    }

    @Test
    public void liveViewKeepsPollingWhileNoDeviceAnswers() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a port where, for now, nothing
        // listens.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        webApp.setTarget(new URL("http://127.0.0.1:" + port), "", "", null);
        RecordFile file = RecordFile.getInstance();
        file.setDataSource(new OnlineDataSource());
        Thread.sleep(1200);
        // After 1.2 s with no answer the view is still empty, but the source keeps polling.
        assertTrue(file.isEmpty());

        // A device started later on the same port has to be picked up within about 5 s without
        // setting the source again.
        DeviceStandIn late = new DeviceStandIn(port, tmp.newFolder(), null);
        late.start();
        try {
            waitFor(() -> !file.isEmpty());
        } finally {
            file.removeDataSource();
            late.stop();
        }
    }

    @Test
    public void testDataEndsWithItsLastWholeRecord() throws Exception {
        // TestDataProvider plays back ./testdata.dat; here one record and the start of a second.
        File data = new File("testdata.dat");
        // The test is skipped if testdata.dat already exists, so a real file in the working
        // directory is neither overwritten nor deleted.
        Assume.assumeFalse(data.exists());
        // Only the marker and the time are set. The second write repeats the first 100 bytes,
        // which leaves a partial record at the end.
        byte[] record = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN)
                .put((byte) 'E').put((byte) 'l').putInt(4, 1700000000).array();
        try (OutputStream out = new FileOutputStream(data)) {
            out.write(record);
            out.write(Arrays.copyOf(record, 100));
        }
        TestDataProvider provider = new TestDataProvider();
        try {
            // The first query yields the whole record. The next one reaches only the 100-byte
            // tail, and readRecord gives null for it instead of a short record.
            assertNotNull(new RecordFactory(provider.queryData()).readRecord());
            assertNull(new RecordFactory(provider.queryData()).readRecord());
        } finally {
            provider.destroy();
            // Deleting the file means a later run is not skipped by the Assume above.
            data.delete();
        }
    }
}
