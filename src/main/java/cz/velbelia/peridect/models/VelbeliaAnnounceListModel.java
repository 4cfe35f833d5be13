/*
 * Keeps a Swing list of devices in step with an announce scan. When a scan starts, the list is
 * reset to the configured devices, each marked not current. Each reply that arrives is added at
 * the top, marked current.
 */
package cz.velbelia.peridect.models;

import cz.velbelia.lib.net.VelbeliaAnnounce;
import cz.velbelia.peridect.guiconfig.Device;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultListModel;

public class VelbeliaAnnounceListModel extends DefaultListModel<Device> implements VelbeliaAnnounce.VelbeliaAnnounceResponse {

	public VelbeliaAnnounceListModel(){
		
	}
	
	@Override
	public void announceFinished() {
	}

	@Override
	public void announceStart() {
		// The list is emptied first so that entries from an earlier scan do not stay behind.
		removeAllElements();
		for (int i=0; i < GuiConfigProvider.getConfig().devices.size();i++){
			Device dev = GuiConfigProvider.getConfig().devices.get(i);
			// Configured devices are flagged not current, so only devices that reply during this
			// scan carry the current flag.
			dev.current = false;
			addElement(dev);
		}
	}

	@Override
	public void announceReceived(InetAddress address, String name, String mac) {
		try {
			URL url = new URL("http://"+address.getHostAddress());
			Device dev = new Device(name, url, mac);
			dev.current = true;
			// removeElement drops the first element equal to dev, by Device.equals, before the
			// reply is put at index 0.
			removeElement(dev);
			insertElementAt(dev, 0);
		} catch (MalformedURLException ex) {
			Logger.getLogger(VelbeliaAnnounceListModel.class.getName()).log(Level.SEVERE, null, ex);
		}
		
	}

}
