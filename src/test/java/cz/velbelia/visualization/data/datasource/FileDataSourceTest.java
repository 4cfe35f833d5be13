/*
 * Tests the file path of the visualization. The shared RecordFile singleton is given a
 * FileDataSource over a file of 2048-byte little-endian records built here, and it then drives the
 * cursor, the viewport anchor and the chart cache. Every test sets a new source on the same
 * RecordFile, and CursorManager, ViewportManager and CacheManager are singletons too, so charts
 * and cache entries are cleaned up in finally blocks to keep them out of later tests. The cases
 * are record decoding with cursor steps, an empty file, loading after a jump of the view,
 * releasing a removed chart, and adding charts during a load.
 */
package cz.velbelia.visualization.data.datasource;

import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.chart.DetectorDetailChart;
import cz.velbelia.visualization.chart.PointMapTrace;
import cz.velbelia.visualization.chart.axis.PixelRangePolicy;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.cache.CacheEntry;
import cz.velbelia.visualization.chart.cache.CacheManager;
import cz.velbelia.visualization.chart.cache.TraceLoader;
import cz.velbelia.visualization.data.Record;
import cz.velbelia.visualization.data.RecordFile;
import cz.velbelia.visualization.gui.controller.EventGateway;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IRangePolicy;
import info.monitorenter.gui.chart.rangepolicies.RangePolicyFixedViewport;
import info.monitorenter.util.Range;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.DoublePredicate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Record files (runs of 2048-byte state records) opened in the visualization.
 */
public class FileDataSourceTest {

    /**
     * Epoch seconds of the first record; each later record is placed half a second after the one
     * before it.
     */
    private static final long START = 1700000000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Record i, 0.5 s after record i - 1: detector 1 at 10 * i, output i + 1 on, input 2 in alarm. */
    private static byte[] record(int i) {
        // Offsets in the layout: the marker at bytes 0 and 1, seconds at 4, microseconds at 8,
        // detector values from 16, the input alarm byte at 1476 and the output bits at 1496. For i
        // = 3 this gives START + 1 s plus 500000 µs, detector value 30 and output byte 8.
        ByteBuffer b = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        b.put((byte) 'E').put((byte) 'l');
        // Integer division plus the alternating 500000 µs places records 0 to 3 at START, START +
        // 0.5, START + 1 and START + 1.5.
        b.putInt(4, (int) (START + i / 2)).putInt(8, i % 2 * 500000);
        b.put(16, (byte) (10 * i));
        // The value 2 sets only bit 1, which the record reads back as getInputAlarm()[1].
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
        // Keeps the viewport target that RecordFile sends out when a source opens; the new value
        // is a Double.
        EventGateway.getInstance().addPropertyChangeListener(ViewportManager.PROPERTY_VIEWPORT_TARGET,
                evt -> anchor.set(evt.getNewValue()));
        RecordFile file = RecordFile.getInstance();
        file.setDataSource(new FileDataSource(log));

        assertEquals(4, file.size());
        // START + 1.2 falls between record 2 at START + 1.0 and record 3 at START + 1.5. The
        // asserted detector value 20 and output bit 2 show that the lookup returns record 2, the
        // one at or before the given time.
        Record third = file.getRecord(START + 1.2);
        assertEquals(20, third.getDetectorAnalogValue()[0]);
        assertTrue(third.getOutputState()[2]);
        assertFalse(third.getOutputState()[1]);
        assertTrue(third.getInputAlarm()[1]);
        // Opening the source anchors the view at the time of the first record.
        assertEquals(START, (Double) anchor.get(), 0);
        assertEquals(START, CursorManager.getInstance().getPosition(), 0);
        CursorManager.getInstance().nextSample();
        // nextSample moves the cursor to the next record's time, 0.5 s later.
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
                // Only the seconds field is rewritten, so record k sits at START + 10k s and the
                // 720 records span 7200 s.
                out.write(ByteBuffer.wrap(record(0)).order(ByteOrder.LITTLE_ENDIAN).putInt(4, (int) (START + 10 * i)).array());
            }
        }
        DetectorDetailChart chart = new DetectorDetailChart(999).initialize();
        PointMapTrace trace = (PointMapTrace) chart.getTraces().first();
        // A time counts as drawn only when the trace has a point exactly at that x value.
        DoublePredicate drawn = x -> trace.pointBellow(x) != null && trace.pointBellow(x).getX() == x;
        try {
            RecordFile.getInstance().setDataSource(new FileDataSource(log));
            // Polls for up to 5 s until opening the source has drawn the first record.
            for (int i = 0; i < 50 && !drawn.test(START); i++) {
                Thread.sleep(100);
            }
            // Lets the loads that opening started finish, so only the jump can load what follows.
            Thread.sleep(1500);
            // START + 3600 is record 360, outside what opening loaded, so it must not be drawn
            // yet.
            assertFalse(drawn.test(START + 3600));

            // What Set anchor and "to time" do.
            RecordFile.getInstance().setViewTarget(START + 3600);
            // setViewTarget moves the anchor, and synchronizeCache asks the cache to load what the
            // charts now show.
            RecordFile.getInstance().synchronizeCache();
            for (int i = 0; i < 50 && !drawn.test(START + 3600); i++) {
                Thread.sleep(100);
            }
            assertTrue(drawn.test(START + 3600));
        } finally {
            // Removes the chart from the shared viewport and cache so it does not load during
            // later tests.
            chart.cleanup();
        }
    }

    @Test
    public void aRemovedDetectorChartIsLetGo() throws Exception {
        AtomicInteger scaleEvents = new AtomicInteger();
        // Counts the viewport scale events that still reach the chart, to show that none arrive
        // once it is cleaned up.
        DetectorDetailChart chart = new DetectorDetailChart(998) {
            private static final long serialVersionUID = 1L;

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if (ViewportManager.PROPERTY_VIEWPORT_SCALE.equals(evt.getPropertyName())) {
                    scaleEvents.incrementAndGet();
                }
                super.propertyChange(evt);
            }
        }.initialize();
        // The policy is kept so the test can check that it stops following the viewport after
        // cleanup.
        PixelRangePolicy policy = (PixelRangePolicy) chart.getAxisX().getRangePolicy();
        chart.cleanup();

        double min = policy.getRange().getMin();
        // A chart or policy that was still registered would react to these calls; a zero count and
        // an unchanged minimum show that cleanup unhooked both.
        ViewportManager.getInstance().setScale(ViewportManager.getInstance().getScale());
        ViewportManager.getInstance().setTarget(min + 100);
        assertEquals(0, scaleEvents.get());
        assertEquals(min, policy.getRange().getMin(), 0);
        WeakReference<DetectorDetailChart> removed = new WeakReference<>(chart);
        chart = null;
        policy = null;
        // Runs the garbage collector up to 20 times, 100 ms apart. A cleared weak reference shows
        // that nothing else still holds the chart.
        for (int i = 0; i < 20 && removed.get() != null; i++) {
            System.gc();
            Thread.sleep(100);
        }
        assertNull(removed.get());

        // An axis stops listening to the range policy it gives up.
        Chart2D other = new Chart2D();
        PixelRangePolicy given = new PixelRangePolicy();
        other.getAxisX().setRangePolicy(given);
        // Replacing the policy must remove the axis's listener from the old one, so the old policy
        // is left with no PROPERTY_RANGE listeners.
        other.getAxisX().setRangePolicy(new RangePolicyFixedViewport());
        assertEquals(0, given.getPropertyChangeListeners(IRangePolicy.PROPERTY_RANGE).length);
        other.destroy();
    }

    @Test
    public void chartsAddedWhileTheCacheLoadsKeepTheLoadGoing() throws Exception {
        File log = tmp.newFile("short.log");
        try (OutputStream out = new FileOutputStream(log)) {
            for (int i = 0; i < 4; i++) {
                out.write(record(i));
            }
        }
        CountDownLatch loading = new CountDownLatch(1);
        AtomicInteger loaded = new AtomicInteger();
        // Blocks on its first record for 500 ms and counts down the latch, so the test knows a
        // load is in progress while it adds another chart.
        TraceLoader slow = new TraceLoader() {
            @Override
            public void trim(Range range) {
            }

            @Override
            public void addRecord(Record record) {
                if (loading.getCount() > 0) {
                    loading.countDown();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        // Shared by charts[1] and charts[2], so loaded counts the records passed to either of
        // them.
        TraceLoader counting = new TraceLoader() {
            @Override
            public void trim(Range range) {
            }

            @Override
            public void addRecord(Record record) {
                loaded.incrementAndGet();
            }
        };
        Chart2D[] charts = {new Chart2D(), new Chart2D(), new Chart2D()};
        for (Chart2D chart : charts) {
            // The fixed range START to START + 2 covers all four records, from START to START +
            // 1.5.
            chart.getAxisX().setRangePolicy(new RangePolicyFixedViewport(new Range(START, START + 2)));
        }
        CacheManager.getInstance().add(new CacheEntry(charts[0], slow));
        CacheManager.getInstance().add(new CacheEntry(charts[1], counting));
        try {
            RecordFile.getInstance().setDataSource(new FileDataSource(log));
            // Waits up to 5 s for the load to reach the slow loader.
            assertTrue(loading.await(5, TimeUnit.SECONDS));
            // A chart opened on the detector tab while the records load.
            CacheManager.getInstance().add(new CacheEntry(charts[2], counting));
            // Waits up to 3 s. A positive count shows that the load went on to the counting
            // loaders instead of stopping when the new chart was added.
            for (int i = 0; i < 30 && loaded.get() == 0; i++) {
                Thread.sleep(100);
            }
            assertTrue(loaded.get() > 0);
        } finally {
            for (Chart2D chart : charts) {
                // CacheManager is a singleton, so each chart is removed before it is destroyed to
                // keep later tests from loading into it.
                CacheManager.getInstance().remove(chart);
                chart.destroy();
            }
        }
    }
}
