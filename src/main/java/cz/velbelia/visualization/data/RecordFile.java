package cz.velbelia.visualization.data;

import cz.velbelia.visualization.chart.CursorManager;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.chart.cache.CacheManager;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.data.datasource.DataSource;

import info.monitorenter.util.Range;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Singleton provides access to the {@link Record}s.
 */
public class RecordFile {

    /**
     * Value preprocessor returning values unchanged.
     */
    public static class DummyValuePreprocessor implements ValuePreprocessor {

        @Override
        public byte preprocess(byte value) {
            return value;
        }
    }

    private static final RecordFile INSTANCE = new RecordFile();
    /**
     * Keys are record times in whole milliseconds. A record whose time rounds to an existing key
     * replaces the earlier one.
     */
    private final TreeMap<Long, Record> recordMap;
    private final ValuePreprocessor valuePreprocessor;
    private DataSource dataSource;

    /**
     * Returns the single instance.
     *
     * @return record file actual instance
     */
    public static RecordFile getInstance() {
        return INSTANCE;
    }

    private RecordFile() {
        this.recordMap = new TreeMap<>();
        this.valuePreprocessor = createValuePreprocessor();
    }

    private ValuePreprocessor createValuePreprocessor() {
        try {
            // The class must have an accessible no-arg constructor. If the property is missing or
            // the class cannot be found, instantiated or used as a preprocessor, the identity
            // preprocessor is used.
            Class<?> preprocessorClass = Class.forName(ChartProperties.getInstance().getStringProperty("data.preprocessor.class", DummyValuePreprocessor.class.getName()));
            return (ValuePreprocessor) preprocessorClass.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException ex) {
            Logger.getLogger(RecordFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return new DummyValuePreprocessor();
    }

    /**
     * Changes the array in place, so the Record's own data is altered.
     */
    private void preprocessValues(byte[] values) {
        for(int i=0; i<values.length; i++) {
            values[i] = valuePreprocessor.preprocess(values[i]);
        } 
    }
    
    /**
     * Returns the number of elements stored in the file.
     *
     * @return number of elements
     */
    public int size() {
        return recordMap.size();
    }

    /**
     * Returns {@code true} if this file contains no elements.
     *
     * @return {@code true} if this file contains no elements
     */
    public boolean isEmpty() {
        return recordMap.isEmpty();
    }

    /**
     * Returns the {@link Iterator} of the elements in the file. The {@code Record}
     * elements are returned in time ascending order.
     *
     * @return an {@code Iterator} over the elements contained in this file
     */
    public Iterator<Record> iterator() {
        return recordMap.values().iterator();
    }

    /**
     * Returns the {@link Iterator} of the elements in the file. The {@code Record}
     * elements are returned in time descending order.
     *
     * @return an {@code Iterator} over the elements contained in this file
     */
    public Iterator<Record> descendingIterator() {
        return recordMap.descendingMap().values().iterator();
    }

    /**
     * Returns the range with min and max values corresponding to this file.
     *
     * @param range time range
     * @return new time range
     */
    public Range calculateRange(Range range) {
        // Widens the range to the nearest stored keys strictly outside it. With keys 1000, 1500
        // and 2000 ms, [1.2, 1.8] becomes [1.0, 2.0], and so does [1.5, 1.5]. Where no key lies
        // outside, the bound given is kept.
        Long lowerKey = recordMap.lowerKey(toLongTime(range.getMin()));
        Long higherKey = recordMap.higherKey(toLongTime(range.getMax()));
        if (lowerKey == null) {
            lowerKey = Math.round(range.getMin() * 1000.0);
        }
        if (higherKey == null) {
            higherKey = Math.round(range.getMax() * 1000.0);
        }
        return new Range(lowerKey / 1000.0, higherKey / 1000.0);
    }

    /**
     * Returns the records whose times lie within the given range, inclusive.
     * Gaps longer than 0.5 s are filled with copies of the preceding record
     * shifted in time.
     *
     * @param range time range
     * @return an unmodifiable collection of the records within the range
     */
    public Collection<Record> range(Range range) {
        // Both bounds are inclusive and compared in rounded milliseconds.
        Collection<Record> records = recordMap.subMap(toLongTime(range.getMin()), true, toLongTime(range.getMax()), true).values();
        Collection<Record> interp = new LinkedList<>();
        
        Record prev = null;
        
        for(Record r: records) {
            if(prev != null) {
                double t2 = r.getTime();
                double t1 = prev.getTime();
                
                // Fills gaps in 0.5 s steps with copies of prev. From 1.0 to 2.2 the copies are at
                // 1.5 and 2.0. A gap of exactly 0.5 gets no copy.
                while(t2 - t1 > 0.5) {
                    t1 = t1 + 0.5;
                    interp.add(RecordFactory.interpRecord(t1, prev));
                }
            }
            interp.add(r);
            prev = r;
        }
        // Only the collection is read-only. The records and their arrays can still be written.
        return Collections.unmodifiableCollection(interp);
    }

    /**
     * Associates the specified {@code Record} with its timestamp to the store.
     *
     * @param record record being added to the store
     */
    public void add(Record record) {
        // Preprocessing happens before storing and mutates the record. Adding the same record
        // twice processes its values twice.
        preprocessValues(record.getDetectorAnalogValue());
        recordMap.put(toLongTime(record.getTime()), record);
    }

    /**
     * Returns the first (lowest) {@code Record} currently stored in the file.
     * The returned {@code Record} is <i>not</i> removed from the file.
     *
     * @return the lowest {@code Record} in the file
     */
    public Record first() {
        // An empty file has no first entry, so call this only when isEmpty() is false.
        return recordMap.firstEntry().getValue();
    }

    /**
     * Returns the last (highest) {@code Record} currently stored in the file.
     * The returned {@code Record} is <i>not</i> removed from the file.
     *
     * @return the highest {@code Record} in the file
     */
    public Record last() {
        // An empty file has no last entry, so call this only when isEmpty() is false.
        return recordMap.lastEntry().getValue();
    }

    /**
     * Returns the {@code Record} at or before the specified timestamp.
     *
     * @param time record timestamp
     * @return record corresponding to the timestamp, or {@code null} if none
     */
    public Record getRecord(double time) {
        // Returns the latest record at or before the time, not only an exact match.
        Map.Entry<Long, Record> entry = recordMap.floorEntry(toLongTime(time));
        if (entry != null) {
            return entry.getValue();
        }
        return null;
    }

    public double getSamplePeriod() {
        if (dataSource != null) {
            return dataSource.getSamplePeriod();
        }
        // Without a data source, the period is 1.0.
        return 1.0;
    }

    public void setDataSource(DataSource dataSource) {
        // The old source is destroyed and all records are cleared first, so records from two
        // sources are never mixed.
        removeDataSource();

        this.dataSource = dataSource;
        dataSource.subscribe(this);
        
        ViewportManager.getInstance().setDataSource();
    }

    public void removeDataSource() {
        if (dataSource != null) {
            dataSource.destroy();
            this.recordMap.clear();
            this.dataSource = null;
        }
    }

    public void synchronizeCache() {
        CacheManager.getInstance().requestSynchronize();
    }

    public void setViewTarget(double time) {
        ViewportManager.getInstance().setTarget(time);
        CursorManager.getInstance().moveTo(time);
    }

    public void setViewAlignment(ViewportManager.Alignment alignment) {
        ViewportManager.getInstance().setAlignment(alignment);
    }

    public boolean isViewLocked() {
        if (dataSource != null) {
            return dataSource.isViewLocked();
        }
        // Without a data source, the view counts as locked.
        return true;
    }

    public void setViewLocked(boolean viewLocked) {
        if (dataSource != null) {
            dataSource.setViewLocked(viewLocked);
        }
    }

    /**
     * Returns long time (ms) corresponding to double value.
     *
     * @param t time in seconds
     * @return long value of time in ms
     */
    private long toLongTime(double t) {
        // Sub-millisecond differences collapse to one key, so 1.0004 s gives 1000 and 1.0006 s
        // gives 1001.
        return Math.round(t * 1000.0);
    }
}
