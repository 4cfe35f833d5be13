package cz.velbelia.visualization.data.datasource;

import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.chart.DetectorDetailChart;
import cz.velbelia.visualization.chart.PointMapTrace;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.Record;
import cz.velbelia.visualization.data.RecordFile;
import cz.velbelia.visualization.gui.controller.EventGateway;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoublePredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Record files (runs of 2048-byte state records) opened in the visualization.
 */
public class FileDataSourceTest {

    private static final long START = 1700000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Record i, 0.5 s after record i - 1: detector 1 at 10 * i, output i + 1 on, input 2 in alarm. */
    private static byte[] record(int i) {
        ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'E').put((byte) 'l');
        b.putInt(4, (int) (START + i / 2)).putInt(8, i % 2 * 500000);
        b.put(16, (byte) (10 * i));
        b.put(1476, (byte) 2);
        b.put(1496, (byte) (1 << i));
        return b.array();
    }

    @Test
    public void drawsARecordFileFromItsStartAndStepsTheCursorBySamples() throws Exception {
        File log = tmp.newFile("state.log");
        try (OutputStream out = new FileOutputStream(log)) {
            for (int i = 0; i < 4; i++) {
                out.write(record(i));
            }
        }
        AtomicReference<Object> anchor = new AtomicReference<>();
        EventGateway.getInstance().addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_TARGET,
                evt -> anchor.set(evt.getNewValue()));
        RecordFile file = RecordFile.getInstance();
        file.setDataSource(new FileDataSource(log));

        assertEquals(4, file.size());
        Record third = file.getRecord(START + 1.2);
        assertEquals(20, third.getDetectorAnalogValue()[0]);
        assertTrue(third.getOutputState()[2]);
        assertFalse(third.getOutputState()[1]);
        assertTrue(third.getInputAlarm()[1]);
        assertEquals(START, (Double) anchor.get(), 0);
        assertEquals(START, CursorManager.getInstance().getPosition(), 0);
        CursorManager.getInstance().nextSample();
        assertEquals(START + 0.5, CursorManager.getInstance().getPosition(), 1e-9);
    }

    @Test
    public void anEmptyFileLeavesAnEmptyView() throws Exception {
        RecordFile.getInstance().setDataSource(new FileDataSource(tmp.newFile("empty.log")));
        assertTrue(RecordFile.getInstance().isEmpty());
    }

    @Test
    public void aJumpLoadsTheRecordsAtTheNewAnchorIntoTheCharts() throws Exception {
        File log = tmp.newFile("two-hours.log");
        try (OutputStream out = new FileOutputStream(log)) {
            for (int i = 0; i < 720; i++) {
                out.write(ByteBuffer.wrap(record(0)).order(ByteOrder.LITTLE_ENDIAN).putInt(4, (int) (START + 10 * i)).array());
            }
        }
        DetectorDetailChart chart = new DetectorDetailChart(999).initialize();
        PointMapTrace trace = (PointMapTrace) chart.getTraces().first();
        DoublePredicate drawn = x -> trace.pointBellow(x) != null && trace.pointBellow(x).getX() == x;
        try {
            RecordFile.getInstance().setDataSource(new FileDataSource(log));
            for (int i = 0; i < 50 && !drawn.test(START); i++) {
                Thread.sleep(100);
            }
            // Lets the loads that opening started finish, so only the jump can load what follows.
            Thread.sleep(1500);
            assertFalse(drawn.test(START + 3600));

            // What Set anchor and "to time" do.
            RecordFile.getInstance().setViewTarget(START + 3600);
            RecordFile.getInstance().synchronizeCache();
            for (int i = 0; i < 50 && !drawn.test(START + 3600); i++) {
                Thread.sleep(100);
            }
            assertTrue(drawn.test(START + 3600));
        } finally {
            chart.cleanup();
        }
    }
}
