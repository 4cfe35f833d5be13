package cz.velbelia.visualization.chart;

import info.monitorenter.gui.chart.ITracePoint2D;
import info.monitorenter.gui.chart.traces.ATrace2D;

import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Implementation of ATrace2D using internally only a ConcurrentSkipListMap (for faster lookup). Points are keyed by
 * their x coordinate; a point with an already present x coordinate is not added.
 */
public class PointMapTrace extends ATrace2D {
    private static final long serialVersionUID = 1L;

    /**
     * Keyed and sorted by x. Iteration is weakly consistent and never throws
     * ConcurrentModificationException when points are added meanwhile.
     */
    private final NavigableMap<Double, ITracePoint2D> pointMap = new ConcurrentSkipListMap<Double, ITracePoint2D>();

    @Override
    public int getMaxSize() {
        // No size limit.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getSize() {
        return pointMap.size();
    }

    public boolean isEmpty() {
        return pointMap.isEmpty();
    }

    @Override
    public Iterator<ITracePoint2D> iterator() {
        return pointMap.values().iterator();
    }

    /**
     * Points are sorted by x coordinate, so use ceilingEntry to return the point whose x coordinate is equal to or
     * higher than the given x coordinate.
     *
     * @param x  value
     * @return Point bellow given X coordinate or null when it doesn't exist.
     */
    public ITracePoint2D pointBellow(final double x) {
        // Smallest x at or above the given one, e.g. points at 1.0 and 2.0 with x = 1.5 give the
        // 2.0 point. Past the last point it returns null.
        Map.Entry<Double, ITracePoint2D> pointEntry = pointMap.ceilingEntry(x);

        if(pointEntry != null) return pointEntry.getValue();
        else return null;
    }

    @Override
    protected boolean addPointInternal(ITracePoint2D point) {
        // A duplicate x is rejected and the first point kept.
        if(!pointMap.containsKey(point.getX())) {
            pointMap.put(point.getX(), point);
            return true;
        } else return false;
    }

    @Override
    protected void removeAllPointsInternal() {
        pointMap.clear();
    }

    @Override
    protected ITracePoint2D removePointInternal(ITracePoint2D point) {
        // Removal by value scans the map, so it is linear in the point count.
        if(pointMap.values().remove(point)) return point;
        else return null;
    }
}
