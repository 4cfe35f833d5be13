/*
 * Keeps the traces of all registered charts loaded with the records around what the charts show.
 * Charts join through add, which also hooks a listener so that resizing or showing a chart calls
 * requestSynchronize, submitting one task to a single low-priority worker. That task merges the
 * charts' x-axis ranges, widens them by a margin on each side, asks RecordFile for the matching
 * range and records, then trims and refills each entry's trace. The worker sleeps after each run
 * and its one-slot queue drops surplus requests, so bursts of events collapse into few refreshes.
 */
package cz.velbelia.visualization.chart.cache;

import cz.velbelia.visualization.data.Record;
import cz.velbelia.visualization.data.RecordFile;
import cz.velbelia.visualization.util.RangeUtil;

import info.monitorenter.gui.chart.Chart2D;
import info.monitorenter.gui.chart.IAxis;
import info.monitorenter.util.Range;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CacheManager implements ComponentListener{
	/**
	 * Instance of CacheManager.
	 */
	private static final CacheManager INSTANCE = new CacheManager();

	/**
	 * Margins in x-axis units added below and above the combined visible range, so records just
	 * outside the view are already in the traces.
	 */
	private static final double HEAD_BUFFER = 500.0;
	private static final double TAIL_BUFFER = 500.0;

	/**
	 * Single-thread executor that sleeps between updates.
	 */
	private final ExecutorService cacheService;
	private final Runnable synchronizeTask;
	private final ComponentListener cacheListener;
	private final List<CacheEntry> cacheEntries;

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	private CacheManager() {
		this.cacheService = new CacheService(500);
		this.synchronizeTask = this::synchronize;
		this.cacheListener = new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				requestSynchronize();
			}

			@Override
			public void componentShown(ComponentEvent e) {
				requestSynchronize();
			}
		};
		this.cacheEntries = new ArrayList<>();
	}

	/**
	 * Registering also attaches the shared listener to the chart; the entry list is guarded by
	 * this object's lock, the same lock synchronize holds.
	 */
	public synchronized void add(CacheEntry cacheEntry) {
		cacheEntries.add(cacheEntry);
		cacheEntry.getChart().addComponentListener(cacheListener);
	}

	/**
	 * Removes every entry whose chart equals the argument, duplicates included.
	 */
	public synchronized void remove(Chart2D chart) {
		Iterator<CacheEntry> iter = cacheEntries.iterator();
		while(iter.hasNext()) {
			if(chart.equals(iter.next().getChart()))
				iter.remove();
		}
	}

	public void requestSynchronize() {
		cacheService.submit(synchronizeTask);
	}

	/**
	 * Called only from synchronize, under the lock. Example, assuming ensureContained grows the
	 * first range to cover the second: axis ranges [100, 400] and [300, 900] merge to [100, 900],
	 * then become [-400, 1400]. With no entries the result is [-500, 500].
	 */
	private Range calculateRange() {
		Iterator<CacheEntry> iter = cacheEntries.iterator();
		Range range = new Range(0.0, 0.0);
		if(iter.hasNext()) {
			range.mimic(iter.next().getChart().getAxisX().getRange());
			while(iter.hasNext()) {
				IAxis<?> axis = iter.next().getChart().getAxisX();
				RangeUtil.ensureContained(range, axis.getRange());
			}
		}
		range.setMin(range.getMin() - HEAD_BUFFER);
		range.setMax(range.getMax() + TAIL_BUFFER);
		return range;
	}

	private synchronized void synchronize() {
		// RecordFile may adjust the requested range; the adjusted range is used both to fetch
		// records and to trim, so each trace and the fetched records cover the same span.
		Range range = RecordFile.getInstance().calculateRange(calculateRange());
		Collection<Record> recordCollection = RecordFile.getInstance().range(range);
		for(CacheEntry cacheEntry: cacheEntries) {
			// Trimming comes first so that it removes only points outside the new span and never
			// the records appended just after.
			cacheEntry.getTraceLoader().trim(range);
			recordCollection.stream()
					.forEach(record -> cacheEntry.getTraceLoader().addRecord(record));
		}
	}

	/**
	 * Lets the manager itself serve as a component listener: resize and show request a refresh,
	 * while move and hide do nothing.
	 */
	@Override
	public void componentResized(ComponentEvent e) {
		requestSynchronize();
	}

	@Override
	public void componentMoved(ComponentEvent e) {}

	@Override
	public void componentShown(ComponentEvent e) {
		requestSynchronize();
	}

	@Override
	public void componentHidden(ComponentEvent e) {}

	/**
	 * Core and maximum size 1 with a queue of one, and DiscardPolicy silently drops a task
	 * submitted while one runs and one waits. Example: five quick resize events give one running
	 * sync and one queued sync, and the other three are dropped; the queued sync still reads the
	 * latest axis ranges.
	 */
	private static class CacheService extends ThreadPoolExecutor {
		private final int delay;

		public CacheService(int delay) {
			super(1, 1, 0, TimeUnit.MILLISECONDS,
					new LinkedBlockingQueue<>(1),
					new ThreadPoolExecutor.DiscardPolicy());
			this.delay = delay;
			// Worker threads run at minimum priority so trace refreshes compete less with other
			// threads.
			setThreadFactory(runnable -> {
				Thread thread = new Thread(runnable);
				thread.setPriority(Thread.MIN_PRIORITY);
				return thread;
			});
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			try {
				Thread.sleep(delay);
			} catch(InterruptedException e) {
				Logger.getLogger(CacheManager.class.getName()).log(Level.SEVERE, null, e);
			}
		}

	}
}
