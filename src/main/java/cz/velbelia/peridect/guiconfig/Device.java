/*
 * Holds one remembered device (display name, host address, MAC and stored key), which Simple XML
 * maps to and from elements. The current field has no annotation and is left out of the XML.
 * Ordering and equality compare the MAC ignoring case, then the address, then the name ignoring
 * case, and a null sorts before any value. hashCode lowercases the same fields so equal devices
 * hash alike.
 */
package cz.velbelia.peridect.guiconfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

public class Device implements Comparable<Device> {

  @Element(required = false)
  public String name;

  @Element
  public String address;

  @Element(required = false)
  public String mac;

  @Element(required = false)
  public String key;

  public boolean current;

  public Device() {
    name = "";
    address = "";
    mac = "";
    current = false;
    key = "";
  }

  public Device(String name, URL address, String mac) {
    this.name = name;
    this.address = address.getAuthority();
    this.mac = mac;
    this.current = false;
  }

  @Override
  public int compareTo(Device o) {
    int macOrder;
    if (mac == null && o.mac == null) {
      macOrder = 0;
    } else if (mac != null && o.mac != null) {
      macOrder = mac.toLowerCase().compareTo(o.mac.toLowerCase());
    } else {
      macOrder = mac == null ? -1 : 1;
    }

    int addressOrder;
    if (address == null && o.address == null) {
      addressOrder = 0;
    } else if (address != null && o.address != null) {
      addressOrder = address.compareTo(o.address);
    } else {
      addressOrder = address == null ? -1 : 1;
    }

    int nameOrder;
    if (name == null && o.name == null) {
      nameOrder = 0;
    } else if (name != null && o.name != null) {
      nameOrder = name.toLowerCase().compareTo(o.name.toLowerCase());
    } else {
      nameOrder = name == null ? -1 : 1;
    }

    // A MAC difference decides alone; MACs equal apart from case pass to the address, and then to
    // the name.
    if (macOrder == 0) {
      if (addressOrder == 0) {
        return nameOrder;
      } else {
        return addressOrder;
      }
    }
    return macOrder;
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Device) {
      Device d = (Device) o;
      // Equality follows compareTo, so list lookups in Devices match on MAC, address and name
      // only, never on key or current.
      return compareTo(d) == 0;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int hash = 7;
    // name and mac in lower case, as compareTo (and so equals) compares them.
    hash = 59 * hash + Objects.hashCode(this.name == null ? null : this.name.toLowerCase());
    hash = 59 * hash + Objects.hashCode(this.address);
    hash = 59 * hash + Objects.hashCode(this.mac == null ? null : this.mac.toLowerCase());
    return hash;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (name != null) {
      sb.append(name);
    }
    sb.append(" (");
    if (address != null) {
      sb.append(address);
    }
    // An empty MAC is omitted: "Hall (host:80)" against "Hall (host:80, aa:bb)".
    if (mac != null && !mac.isEmpty()) {
      sb.append(", ");
      sb.append(mac);
    }
    sb.append(")");
    return sb.toString();
  }

  public URL getURL() {
    if (address == null || address.isEmpty()) {
      return null;
    } else {
      try {
        // address holds only the authority, so the scheme is prepended; an empty or unparsable
        // address gives null.
        return new URL("http://" + address);
      } catch (MalformedURLException ex) {
        Logger.getLogger(Device.class.getName()).log(Level.SEVERE, null, ex);
        return null;
      }
    }
  }
}
