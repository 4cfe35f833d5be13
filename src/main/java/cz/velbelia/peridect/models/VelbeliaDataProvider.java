/*
 * Supplies raw device state to a visualization data source. Each query fills a 2048-byte buffer
 * from the default web app's raw state and wraps it as a stream. The sample period comes from the
 * configured poll interval.
 */
package cz.velbelia.peridect.models;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.lib.InternalServerErrorException;
import cz.velbelia.peridect.lib.NotModifiedException;
import cz.velbelia.peridect.lib.WebAppProvider;
import cz.velbelia.visualization.data.datasource.DataProvider;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VelbeliaDataProvider implements DataProvider {

	@Override
	public InputStream queryData() {
		// The buffer always has 2048 bytes, and any byte the call does not write stays zero.
		byte[] data = new byte[2048];
		try {
			WebAppProvider.getDefaultWebApp().getStateRaw(data);
			return new ByteArrayInputStream(data);
		} catch (IOException | InterruptedException | TimeoutException ex) {
			Logger.getLogger(VelbeliaDataProvider.class.getName()).log(Level.SEVERE, null, ex);
			// After a logged failure, an empty stream is returned, so the caller gets no data
			// instead of an exception.
			return new ByteArrayInputStream(new byte[0]);
		}catch(NotModifiedException | InternalServerErrorException ex){
			// Not-modified and server-error results also give an empty stream, but these are not
			// logged.
			return new ByteArrayInputStream(new byte[0]);
		}
		  
	}

	@Override
	public void destroy() {
	}

	@Override
	public double getSamplePeriod() {
		// The division is by 1000.0, a double, so the result is not truncated: an eval of 500
		// gives 0.5.
		return ConfigProvider.getDefaultConfig().interfaces.getPollInterval().getEval()/1000.0;
	}

}
