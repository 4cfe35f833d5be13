/*
 * Keeps a most-recently-used list of devices, newest first and capped at maxItems, which Simple
 * XML stores as inline item elements. Keys are kept per device in encoded form and are converted
 * through SiezaKeyProvider, looked up by MAC.
 */
package cz.velbelia.peridect.guiconfig;

import cz.velbelia.lib.crypto.SiezaKeyProvider;
import cz.velbelia.lib.type.MacAddress;

import java.io.IOException;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class Devices {

  @Attribute(required = false)
  public int maxItems = 100;

  @ElementList(entry = "item", inline = true, required = false)
  protected LinkedList<Device> devices = new LinkedList<>();

  public void add(Device item) {
    // If an equal entry exists, its key moves to the new item before all equal entries are
    // removed, so adding a device again keeps its key; the item then goes first and entries beyond
    // maxItems are dropped from the end.
    int idx = devices.indexOf(item);
    if (idx >= 0) {
      item.key = devices.get(idx).key;
    }
    while (devices.remove(item)) {
      ;
    }
    devices.addFirst(item);
    while (devices.size() > maxItems) {
      devices.removeLast();
    }
  }

  public Device get(int idx) {
    return devices.get(idx);
  }

  public int size() {
    return devices.size();
  }

  private Device getDevice(MacAddress mac) {
    for (Device device : devices) {
      // Entries with a blank MAC are skipped, and the first match in list order, the most recent,
      // wins.
      if (!device.mac.trim().isEmpty() && mac.equals(new MacAddress(device.mac))) {
        return device;
      }
    }
    return null;
  }

  public byte[] getKey(MacAddress mac) {
    Device device = getDevice(mac);
    // Gives null when no device matches, it has no key, or decoding fails.
    if (device != null && device.key != null && !device.key.isEmpty()) {
      try {
        return SiezaKeyProvider.getInstance().decodeRtuKey(device.key, mac);
      } catch (IOException ex) {
        Logger.getLogger(Devices.class.getName()).log(Level.SEVERE, null, ex);
        return null;
      }
    }
    return null;
  }

  public void setKey(MacAddress mac, byte[] key) {
    // A key for a MAC not already in the list is not stored.
    Device device = getDevice(mac);
    if (device != null) {
      try {
        device.key = SiezaKeyProvider.getInstance().encodeRtuKey(key, mac);
      } catch (IOException ex) {
        Logger.getLogger(Devices.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

}
