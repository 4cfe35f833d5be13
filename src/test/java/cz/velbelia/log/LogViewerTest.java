/*
 * Tests the log viewer and device log access on generated binary logs. record builds one log
 * record with a known pattern of detector, input, status, output, text and LIP values, and log
 * writes a run of them to a file. The filter tests load that file into a FilterGuiPanel, invoke
 * its private steps by reflection, and read back which model rows the panel's table still shows.
 * The last test serves the same records from a DeviceStandIn and reads them through WebAppImpl.
 */
package cz.velbelia.log;

import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.filter.LogFilterDetector;
import cz.velbelia.log.filter.LogFilterInput;
import cz.velbelia.log.filter.LogFilterLIP;
import cz.velbelia.log.filter.LogFilterOutput;
import cz.velbelia.log.filter.LogFilterStatus;
import cz.velbelia.log.filter.LogFilterStatusText;
import cz.velbelia.log.filter.LogFilterTime;
import cz.velbelia.log.lib.LogRecord;
import cz.velbelia.log.gui.FilterGuiPanel;
import cz.velbelia.log.model.FileLogRecordTableModel;
import cz.velbelia.peridect.gui.MainWindow;
import cz.velbelia.peridect.lib.WebApp;
import cz.velbelia.peridect.lib.WebAppImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.DeviceStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The log viewer's jobs through its panel (FilterGuiPanel, with its models and the LogFilter
 * kinds) and the device's logs through WebApp against the device stand-in.
 */
public class LogViewerTest {

    /**
     * Base time in seconds; record i is stamped T0 + i, so expected dates are built as (T0 + i) *
     * 1000 ms.
     */
    private static final long T0 = 1700000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Record i of the test log, at T0 + i s (+0.5 s for odd i): detector 1 analog 25*i (prealarm
     * above 150), input (i%4)+1 alarm, input 5 sabotage when i%3==0, status (i%3)+1, output i+1,
     * text "door open"/"battery low", LIP i+1 alarm, LIP 10 sabotage at i=5, LIP 20 missing from i=7.
     */
    static byte[] record(int i) {
        // A zeroed buffer of one record's size; every field is written by absolute index, so
        // unwritten bytes stay zero.
        ByteBuffer b = ByteBuffer.allocate(LogRecord.LOG_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Odd records get 500000 in the field after the seconds, which the model reads as +500 ms;
        // for example, record 3 is expected at (T0 + 3) * 1000 + 500.
        b.putShort(0, (short) LogRecord.MAGIC).putInt(4, (int) (T0 + i)).putInt(8, i % 2 == 1 ? 500000 : 0);
        // Detector 1's analog value is 25 * i, e.g. 75 for record 3, which its detail text shows
        // as "1:75".
        b.put(12, (byte) 1).put(16, (byte) (25 * i));
        // Set for i >= 7 (175 and up), which is why the active-detector rule shows rows 7, 8 and
        // 9.
        b.put(1040, (byte) (25 * i > 150 ? 1 : 0));
        // The input byte is 1 << (i % 4), so record 3 gets bit 3, i.e. input 4; the status byte is
        // 1 << (i % 3), so records 2, 5 and 8 get bit 2.
        b.put(1472, (byte) (i % 3 == 0 ? 0x10 : 0)).put(1476, (byte) (1 << (i % 4))).put(1484, (byte) (1 << (i % 3)));
        // One bit per record across the bytes: record i sets bit i % 8 of byte 1496 + i / 8, so
        // record 9 sets bit 1 of the second byte.
        b.put(1496 + i / 8, (byte) (1 << (i % 8)));
        // Position then a relative put: the text starts at 1560, has no terminator, and the zeros
        // after it remain.
        b.position(1560);
        b.put((i % 2 == 0 ? "door open" : "battery low").getBytes());
        // The LIP i+1 alarm bits at 1656 are laid out like the output bits; LIP 10's sabotage byte
        // is set only in record 5, and LIP 20's missing byte from record 7 on.
        b.put(1641, (byte) (i == 5 ? 2 : 0)).put(1656 + i / 8, (byte) (1 << (i % 8))).put(1674, (byte) (i >= 7 ? 8 : 0));
        return b.array();
    }

    private File log(File file, int from, int to) throws IOException {
        // try-with-resources closes the stream, so the file is complete before anything opens it.
        try (OutputStream os = new FileOutputStream(file)) {
            for (int i = from; i < to; i++) {
                os.write(record(i));
            }
        }
        return file;
    }

    /** The viewer's panel as the log screen builds it; its settings folder goes under tmp. */
    private FilterGuiPanel viewer() {
        // Adds the brand text bundle so the panel's UIManager strings resolve.
        UIManager.getDefaults().addResourceBundle(MainWindow.BRAND_TEXT_BUNDLE);
        String home = System.getProperty("user.home");
        // user.home points at tmp only during construction; the finally restores it even if
        // construction throws.
        System.setProperty("user.home", tmp.getRoot().getPath());
        try {
            return new FilterGuiPanel();
        } finally {
            System.setProperty("user.home", home);
        }
    }

    /** Runs the panel's own step that its buttons and dialogs end in (the dialogs need a screen). */
    private static Object run(FilterGuiPanel viewer, String step, Object... args) throws Exception {
        // Takes the first declared method with that name whatever its parameters, so a step's name
        // must not be overloaded; setAccessible lets private steps run.
        for (Method m : FilterGuiPanel.class.getDeclaredMethods()) {
            if (m.getName().equals(step)) {
                m.setAccessible(true);
                return m.invoke(viewer, args);
            }
        }
        throw new NoSuchMethodException(step);
    }

    /**
     * Clears the rules, adds these as the add-filter dialogs do, and returns the model rows the
     * table shows.
     */
    private static List<Integer> shown(FilterGuiPanel viewer, LogFilter... rules) throws Exception {
        run(viewer, "removeAllFilteres");
        for (LogFilter rule : rules) {
            // addFilter must accept each rule, and filterEval reapplies the rules after each one.
            assertEquals(true, run(viewer, "addFilter", rule));
            run(viewer, "filterEval");
        }
        Field field = FilterGuiPanel.class.getDeclaredField("jDataTable");
        field.setAccessible(true);
        JTable table = (JTable) field.get(viewer);
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < table.getRowCount(); i++) {
            // Converts view rows to model rows, so the list names records in file order.
            rows.add(table.convertRowIndexToModel(i));
        }
        return rows;
    }

    private static BitSet bits(int... n) {
        BitSet b = new BitSet(32);
        for (int i : n) {
            b.set(i);
        }
        return b;
    }

    @Test
    public void logOpensWithRecordsAndDetail() throws IOException {
        FileLogRecordTableModel model = new FileLogRecordTableModel();
        model.setFile(log(tmp.newFile("a.log"), 0, 10));
        assertEquals(10, model.getRowCount());
        assertEquals(new Date((T0 + 3) * 1000 + 500), model.getValueAt(3, 0));
        // Column 1 of row 3 holds the input bits: 1 << (3 % 4) is bit 3.
        assertEquals(bits(3), model.getValueAt(3, 1));
        assertEquals("battery low", model.getValueAt(3, 9));
        // Record 3's detector 1 is 75, and detector 2 was never written, so it reads 0.
        assertTrue(model.getLogRecord(3).toString().contains("1:75, 2:0"));
    }

    @Test
    public void eachFilterKindShowsItsRowsAndAllRulesMustPass() throws Exception {
        FilterGuiPanel viewer = viewer();
        run(viewer, "setSelectedFile", log(tmp.newFile("a.log"), 0, 10));
        Date t2 = new Date((T0 + 2) * 1000), t5 = new Date((T0 + 5) * 1000);
        // From t2 to t5: record 2 at exactly T0 + 2 is in and record 5 at T0 + 5.5 is out, so the
        // start bound is inclusive.
        assertEquals(Arrays.asList(2, 3, 4), shown(viewer, new LogFilterTime(t2, t5)));
        // A null start leaves the range open, and record 1 at exactly T0 + 1.5 is in, so the end
        // bound is inclusive too.
        assertEquals(Arrays.asList(0, 1), shown(viewer, new LogFilterTime(null, new Date((T0 + 1) * 1000 + 500))));
        assertEquals(Arrays.asList(7, 8, 9), shown(viewer, new LogFilterDetector("1", LogFilterDetector.STATE_ACTIVE, LogFilterDetector.TRESHOLD_NONE, 0)));
        // Threshold 100: 25 * i exceeds it from record 5 (125) on.
        assertEquals(Arrays.asList(5, 6, 7, 8, 9), shown(viewer, new LogFilterDetector("1", LogFilterDetector.STATE_IGNORE, LogFilterDetector.TRESHOLD_GRATER, 100)));
        // Input 1 or 3 is active when i % 4 is 0 or 2, which gives the even records.
        assertEquals(Arrays.asList(0, 2, 4, 6, 8), shown(viewer, new LogFilterInput("1,3", LogFilterInput.STATE_ACTIVE, LogFilterInput.STATE_IGNORE)));
        // Input 5's sabotage bit 0x10 is set when i % 3 == 0: records 0, 3, 6 and 9.
        assertEquals(Arrays.asList(0, 3, 6, 9), shown(viewer, new LogFilterInput("5", LogFilterInput.STATE_IGNORE, LogFilterInput.STATE_ACTIVE)));
        assertEquals(Arrays.asList(0, 1, 2), shown(viewer, new LogFilterLIP("1-3", LogFilterLIP.STATE_ACTIVE, LogFilterLIP.STATE_IGNORE, LogFilterLIP.STATE_IGNORE)));
        // Record 5 passes on LIP 10's sabotage alone and records 7 to 9 on LIP 20 missing alone,
        // so the listed states act as alternatives.
        assertEquals(Arrays.asList(5, 7, 8, 9), shown(viewer, new LogFilterLIP("10,20", LogFilterLIP.STATE_IGNORE, LogFilterLIP.STATE_ACTIVE, LogFilterLIP.STATE_ACTIVE)));
        // Record i sets output i+1, so outputs 2 to 4 mean records 1 to 3.
        assertEquals(Arrays.asList(1, 2, 3), shown(viewer, new LogFilterOutput("2-4", LogFilterOutput.STATE_ACTIVE)));
        // Only record 0 has output 1 set; every other record shows.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9), shown(viewer, new LogFilterOutput("1", LogFilterOutput.STATE_INACTIVE)));
        assertEquals(Arrays.asList(2, 5, 8), shown(viewer, new LogFilterStatus(bits(2))));
        // Status bit 0 or 2 means i % 3 is 0 or 2.
        assertEquals(Arrays.asList(0, 2, 3, 5, 6, 8, 9), shown(viewer, new LogFilterStatus(bits(0, 2))));
        assertEquals(Arrays.asList(1, 3, 5, 7, 9), shown(viewer, new LogFilterStatusText("battery")));
        // The text is "door open", so "Door" matches nothing: the match is case-sensitive.
        assertEquals(Arrays.asList(), shown(viewer, new LogFilterStatusText("Door")));
        // rules together: every one must pass
        assertEquals(Arrays.asList(2), shown(viewer, new LogFilterInput("1,3", LogFilterInput.STATE_ACTIVE, LogFilterInput.STATE_IGNORE),
                new LogFilterOutput("2-4", LogFilterOutput.STATE_ACTIVE)));
    }

    @Test
    public void mistakenRulesAreRefused() {
        Date t = new Date();
        // One mistaken rule per kind: no time bounds, an end before its start, a detector with
        // neither state nor threshold, a non-numeric input list, inputs with every state ignored,
        // LIPs with every state ignored, a broken output range and an empty text.
        LogFilter[] refused = {new LogFilterTime(null, null), new LogFilterTime(t, new Date(t.getTime() - 1)),
            new LogFilterDetector("1", LogFilterDetector.STATE_IGNORE, LogFilterDetector.TRESHOLD_NONE, 0),
            new LogFilterInput("x", LogFilterInput.STATE_ACTIVE, LogFilterInput.STATE_IGNORE),
            new LogFilterInput("1", LogFilterInput.STATE_IGNORE, LogFilterInput.STATE_IGNORE),
            new LogFilterLIP("1", LogFilterLIP.STATE_IGNORE, LogFilterLIP.STATE_IGNORE, LogFilterLIP.STATE_IGNORE),
            new LogFilterOutput("1-x", LogFilterOutput.STATE_ACTIVE), new LogFilterStatusText("")};
        for (LogFilter f : refused) {
            assertFalse(f.getClass().getSimpleName(), f.isValid());
        }
    }

    @Test
    public void shownRowsAreSavedAndOpenAgainWithTheSameRecords() throws Exception {
        FilterGuiPanel viewer = viewer();
        File log = log(tmp.newFile("a.log"), 0, 10);
        run(viewer, "setSelectedFile", log);
        // The "door" rule keeps the even records 0, 2, 4, 6 and 8, which the save then writes.
        shown(viewer, new LogFilterStatusText("door"));
        File filtered = tmp.newFile("filtered.log");
        // what "Save filtered" does with the file chosen
        run(viewer, "copyLog", log, filtered, true);

        run(viewer, "removeAllFilteres");
        run(viewer, "setSelectedFile", filtered);
        // Five records come back, record i of the saved file being record 2i, stamped on whole
        // seconds because even records have no half second.
        assertEquals(5, viewer.dataTableModel.getRowCount());
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(record(2 * i), viewer.dataTableModel.getLogRecordRaw(i));
            assertEquals(new Date((T0 + 2 * i) * 1000), viewer.dataTableModel.getValueAt(i, 0));
        }
    }

    @Test
    public void logIsSavedOverAnExistingFileAndOverItself() throws Exception {
        FilterGuiPanel viewer = viewer();
        File log = log(tmp.newFile("a.log"), 0, 10);
        run(viewer, "setSelectedFile", log);
        File existing = log(tmp.newFile("old.log"), 0, 3);
        // what "Save" does with an existing file chosen
        run(viewer, "copyLog", log, existing, false);
        // The three-record file is replaced whole: afterwards it matches the ten-record log byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(existing.toPath()));

        // what "Save filtered" does with the log shown chosen
        shown(viewer, new LogFilterStatusText("door"));
        // Saving the shown rows over the file they were read from must still yield exactly those
        // five records.
        run(viewer, "copyLog", log, log, true);
        byte[] saved = Files.readAllBytes(log.toPath());
        assertEquals(5 * LogRecord.LOG_SIZE, saved.length);
        for (int i = 0; i < 5; i++) {
            assertArrayEquals(record(2 * i), Arrays.copyOfRange(saved, i * LogRecord.LOG_SIZE, (i + 1) * LogRecord.LOG_SIZE));
        }
    }

    @Test
    public void filtersOfDifferentKindsSortTheSameWhateverTheirOrder() {
        LogFilter detector = new LogFilterDetector("1", LogFilterDetector.STATE_ACTIVE, LogFilterDetector.TRESHOLD_NONE, 0);
        LogFilter input = new LogFilterInput("1", LogFilterInput.STATE_ACTIVE, LogFilterInput.STATE_IGNORE);
        LogFilter text = new LogFilterStatusText("door");
        List<LogFilter> one = new ArrayList<>(Arrays.asList(detector, input, text));
        List<LogFilter> other = new ArrayList<>(Arrays.asList(text, input, detector));
        // Sorting the two opposite orders must give the same list, and compareTo between kinds
        // must change sign when swapped.
        Collections.sort(one);
        Collections.sort(other);
        assertEquals(one, other);
        assertEquals(-Integer.signum(input.compareTo(detector)), Integer.signum(detector.compareTo(input)));
    }

    private static Calendar at(long millis) {
        // A Calendar in the default time zone set to the given instant, the form getStateBefore
        // and getStateAfter take.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c;
    }

    @Test
    public void deviceLogsAreListedDownloadedAndQueriedAroundATime() throws Exception {
        File dir = tmp.newFolder("device");
        DeviceStandIn device = new DeviceStandIn(0, dir, null);
        device.start();
        try {
            File logDir = new File(dir, "sd/log");
            logDir.mkdirs();
            log(new File(logDir, "a.log"), 0, 5);
            // Records 0 to 4 are in a.log and 5 to 9 in b.log, so the time queries below must
            // cross from one file to the other.
            log(new File(logDir, "b.log"), 5, 10);
            WebApp webApp = new WebAppImpl();
            webApp.setTarget(new URL("http://127.0.0.1:" + device.getPort()), "", "", null);

            // Each file lists with 10240 bytes: five records at 2048 bytes each.
            assertTrue(webApp.getFile("/log").contains("a.log\t10240\nb.log\t10240"));
            File local = tmp.newFile("state.log");
            webApp.downloadFile("/log/b.log", local.getPath());
            assertArrayEquals(Files.readAllBytes(new File(logDir, "b.log").toPath()), Files.readAllBytes(local.toPath()));
            // The downloaded copy opens as five records.
            assertEquals(5, new FileLogRecordTableModel(local).getRowCount());

            // nearest logged records on each side, across the files; a record at the time is "before"
            assertEquals((T0 + 4) * 1000, webApp.getStateBefore(at((T0 + 4) * 1000 + 700)).getDate().getTimeInMillis());
            // At T0 + 4.7 s the after side is record 5 at T0 + 5.5 s, the first record of b.log,
            // while the before side above is record 4, the last of a.log.
            assertEquals((T0 + 5) * 1000 + 500, webApp.getStateAfter(at((T0 + 4) * 1000 + 700)).getDate().getTimeInMillis());
            assertEquals((T0 + 4) * 1000, webApp.getStateBefore(at((T0 + 4) * 1000)).getDate().getTimeInMillis());
            // At exactly T0 + 4 s record 4 counts as before, so after moves on to record 5.
            assertEquals((T0 + 5) * 1000 + 500, webApp.getStateAfter(at((T0 + 4) * 1000)).getDate().getTimeInMillis());
            try {
                // A log absent from the device raises FileNotFoundException.
                webApp.downloadFile("/log/c.log", local.getPath());
                fail("no such log");
            } catch (FileNotFoundException expected) {
            }
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            device.stop();
        }
    }
}
