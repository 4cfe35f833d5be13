package cz.velbelia.visualization.data.datasource;

import cz.velbelia.peridect.gui.resources.SoundProvider;
import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.config.ChartProperties;
import cz.velbelia.visualization.data.Record;
import cz.velbelia.visualization.data.RecordFactory;
import cz.velbelia.visualization.data.RecordFile;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * {@link DataSource} which receives data from online source.
 * 
 * 
 */
public class OnlineDataSource implements DataSource{
    
    private final ScheduledExecutorService queryService;
    
    private final DataProvider dataProvider;
    
    private ScheduledFuture<?> scheduledFuture;
    
    private volatile boolean viewLocked;
    private volatile boolean alarmSoundEnabled;
    private boolean destroyed;

    
    /**
     * Initialize the {@link OnlineDataSource}.
     */
    public OnlineDataSource(){
        // All queries run on this single thread, so two runs of the query task never overlap.
        queryService = Executors.newSingleThreadScheduledExecutor();
        dataProvider = createDataProvider();
        
        viewLocked = true;
        alarmSoundEnabled = false;
    }
    
    /**
     * The class name comes from the property data.onlinedatasource.dataprovider, and the class
     * needs an accessible no-argument constructor. A loading failure is logged and rethrown
     * unchecked, so the source is never built without a provider.
     */
    private DataProvider createDataProvider(){
        DataProvider provider;
        
        try {
            /*
             * Dynamic DataProvider instantiation.
             * For properties usage see ChartProperties.
             */
            Class<?> loadedClass = Class.forName(ChartProperties.getInstance().
                    getStringProperty("data.onlinedatasource.dataprovider"));
            
            provider = (DataProvider) loadedClass.newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(OnlineDataSource.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
        
        return provider;
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void subscribe(final RecordFile recordFile) {
        // Each source feeds at most one record file, so a second subscribe call fails here.
        if(scheduledFuture != null){
            throw new IllegalStateException("Data source is already connected or destroyed.");
        }
        
        // Right alignment keeps the newest records at the right edge while data keeps arriving.
        recordFile.setViewAlignment(ViewportManager.Alignment.RIGHT);
        
        // Each run reads one query result to its end, adds every record and closes the result
        // before the next run starts. A run that finds the source destroyed stops there.
        Runnable queryTask = () -> {
            RecordFactory recordFactory = new RecordFactory(dataProvider.queryData());
            
            try{
                Record record = recordFactory.readRecord();
                
                while(record != null){
                    if(alarmSoundEnabled){
                        soundAlarm(record);
                    }
                    
                    synchronized(this){
                        if(destroyed){
                            return;
                        }
                        recordFile.add(record);
                    }
                    record = recordFactory.readRecord();
                }
                
                // When the view is unlocked, records are still added, but the view stays where the
                // user left it.
                synchronized(this){
                    if(viewLocked && !destroyed && !recordFile.isEmpty()){
                        recordFile.setViewTarget(recordFile.last().getTime());
                        recordFile.synchronizeCache();
                    }
                }
            }catch(IOException ex){
                Logger.getLogger(OnlineDataSource.class.getName()).log(Level.SEVERE, null, ex);
            } finally{
                IOUtils.closeQuietly(recordFactory);
            }          
        };

        // The period is given in seconds and converted to milliseconds, so 0.5 becomes 500 ms. The
        // first query runs at once. At a fixed rate, a run that overruns delays the next one
        // instead of running alongside it.
        scheduledFuture = queryService.scheduleAtFixedRate(queryTask, 0,
                (long)(dataProvider.getSamplePeriod()*1000), TimeUnit.MILLISECONDS);  
    }
    
    /**
     * Returns true if at least one element is true. An empty array gives false.
     */
    private boolean boolArrayOR(boolean[] arr){
        boolean result = false;
        
        for (int i = 0; i < arr.length; i++) {
            if(arr[i]){
                result = true; 
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Sound alarm by playing beep sound.
     * 
     * @param record record to process for extraordinary state
     */
    private void soundAlarm(Record record){
        // A record plays at most one beep, whether one or several of the three flag groups are
        // set.
        boolean playSound = false;
        
        if(boolArrayOR(record.getDetectorAboveLimit())){
            playSound = true;
        }
        
        if(boolArrayOR(record.getInputSabotage())){
            playSound = true;
        }
        
        if(boolArrayOR(record.getInputAlarm())){
            playSound = true;
        }
        
        if(playSound){
            SoundProvider.playThread("beep-8.wav");
        }
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public void destroy() {
        // A query that is already running is not interrupted, but from here on it adds no record
        // and moves no view. Later runs are cancelled.
        synchronized(this){
            destroyed = true;
        }
        scheduledFuture.cancel(false); // do not interrupt the query
        queryService.shutdown();
        
        dataProvider.destroy();
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public double getSamplePeriod() {
        return dataProvider.getSamplePeriod();
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public boolean isViewLocked(){
        return viewLocked;
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void setViewLocked(boolean viewLocked){
        this.viewLocked = viewLocked;
    }

    /**
     * Whether to enable alarm sounds.
     * 
     * @return enable state
     */
    public boolean isAlarmSoundEnabled() {
        return alarmSoundEnabled;
    }

    /**
     * Enable or disable alarm sounds.
     * 
     * @param alarmSoundEnabled enable state
     * @see #isAlarmSoundEnabled() 
     */
    public void setAlarmSoundEnabled(boolean alarmSoundEnabled) {
        this.alarmSoundEnabled = alarmSoundEnabled;
    }
    
}
