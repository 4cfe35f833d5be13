package cz.velbelia.visualization.data.datasource;

import cz.velbelia.visualization.chart.axis.ViewportManager;
import cz.velbelia.visualization.data.Record;
import cz.velbelia.visualization.data.RecordFactory;
import cz.velbelia.visualization.data.RecordFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;

/**
 * {@link DataSource} which loads data from specified file.
 * 
 * 
 */
public class FileDataSource implements DataSource{
    
    private final File file;

    /**
     * Initialize the {@link FileDataSource} with <code>file</code>.
     * 
     * @param file file to load data from 
     */
    public FileDataSource(File file){
        this.file = file;
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void subscribe(RecordFile recordFile) {
        try{
            // The factory owns the stream and closes it in the finally block below. If the file
            // cannot be opened, nothing is added and the error is only logged.
            RecordFactory recordFactory = new RecordFactory(new FileInputStream(file));
            
            try{
                Record record = recordFactory.readRecord();

                // readRecord returns null at end of input, so every record in the file is added
                // before the view is positioned.
                while(record != null){
                    recordFile.add(record);
                    record = recordFactory.readRecord();
                }

                // Left alignment on the first record's time shows the file from its start. The
                // file is read only once, so the view is never moved after this. A file without
                // records leaves the view where it is.
                recordFile.setViewAlignment(ViewportManager.Alignment.LEFT);
                if(!recordFile.isEmpty()) recordFile.setViewTarget(recordFile.first().getTime());
                recordFile.synchronizeCache();
            }catch(IOException ex){
                Logger.getLogger(FileDataSource.class.getName()).log(Level.SEVERE, null, ex);
            } finally{
                IOUtils.closeQuietly(recordFactory);
            }

        }catch(FileNotFoundException ex){
            Logger.getLogger(FileDataSource.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public void destroy() {
        
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public double getSamplePeriod() {
        return 0.5;
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public boolean isViewLocked(){
        return false;
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public void setViewLocked(boolean viewLocked){
        // NOP: use fixed view (file data source is not updated)
    }
}
