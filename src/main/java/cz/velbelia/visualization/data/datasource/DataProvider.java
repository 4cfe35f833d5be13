package cz.velbelia.visualization.data.datasource;

import java.io.InputStream;

/**
 * {@link DataProvider} interface.
 * 
 * This interface provides access to device which can deliver 
 * chart data (packaged into frame described in Record).
 * 
 */
public interface DataProvider {
    
    /**
     * Data query.
     * 
     * @return Query result stream
     */
    public InputStream queryData();
    
    /**
     * Provided data time sample period.
     * 
     * @return sample period
     */
    public double getSamplePeriod();
    
    /**
     * Terminate the provider.
     */
    public void destroy();
}
