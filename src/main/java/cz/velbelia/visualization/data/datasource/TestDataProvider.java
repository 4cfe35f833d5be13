package cz.velbelia.visualization.data.datasource;

import cz.velbelia.log.lib.LogRecord;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * {@link DataProvider} for creating testing data.
 * 
 * 
 */
public class TestDataProvider implements DataProvider {
    
    private final InputStream inputStream;

    /**
     * Initialize the {@link TestDataProvider}, which uses 
     * demo file <code>testdata.dat</code> for returning data.
     */
    public TestDataProvider(){
        try {
            // The path is resolved against the working directory. A missing file makes
            // construction fail with an unchecked exception.
            inputStream = new FileInputStream(new File("testdata.dat"));
        } catch (FileNotFoundException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * {@inheritDoc }
     */
    @Override
    public InputStream queryData() {
        // Each query takes the next 2048-byte record from the same stream, so successive
        // queries continue where the previous one stopped.
        byte[] data = new byte[LogRecord.LOG_SIZE];
        
        try {
            IOUtils.readFully(inputStream, data);
            
            return new ByteArrayInputStream(data);
        } catch (IOException ex) {
            // A read error, the end of the file or an incomplete last record yields an empty
            // stream, which produces no records for that query.
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public void destroy() {
        IOUtils.closeQuietly(inputStream);
    }

    
    /**
     * {@inheritDoc }
     */
    @Override
    public double getSamplePeriod() {
        return 0.5;
    }

}
