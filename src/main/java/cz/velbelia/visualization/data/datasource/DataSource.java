package cz.velbelia.visualization.data.datasource;

import cz.velbelia.visualization.data.RecordFile;

/**
 * Common interface for view data source.
 * 
 * 
 */
public interface DataSource {

    /**
     * Subscribe the source for all {@link Record}s to specified destination.
     * 
     * @param recordFile to subscribe for data
     */
    public void subscribe(RecordFile recordFile);
    
    /**
     * Destroy source.
     */
    public void destroy();
    
    /**
     * Provided data time sample period.
     * 
     * @return sample period
     */
    public double getSamplePeriod();
    
    
    /**
     * Method of {@link DataSource} defines, how to lock chart view on time axis
     *  (if new data are arriving).
     *  
     * @return true - lock (always view last record)
     *         false - unlock (do not move the view with time)
     */
    public boolean isViewLocked();
    
    /**
     * Enable or disable view locking.
     * 
     * @param viewLocked whether to lock view
     * @see #isViewLocked()
     */
    public void setViewLocked(boolean viewLocked);
}
