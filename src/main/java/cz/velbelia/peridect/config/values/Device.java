/*
 * Base for configured devices: a protocol plus an address string. getMaxIdx gives each protocol's
 * number of input or output indexes. writeTo emits a protocol byte, a numeric address byte and a
 * fixed 64-length address string. check validates the address format each protocol needs. isValid
 * runs that check through an empty checker and also requires a protocol other than NONE.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.lib.resources.TextProvider;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;
import cz.velbelia.peridect.config.values.enums.PinDirection;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Attribute;

public class Device extends DescribedBinConfig {
	public static final int ADDRESS_LENGTH_MAX = 64;
	public static final int MAX_DSP_INPUTS = 2;
	public static final int MAX_DSP_OUTPUTS = 1;

	@Attribute
	private DeviceProtocol protocol;
	
	@Attribute
	private String address;

	{
		protocol = DeviceProtocol.NONE;
		address = "";
	}
	
	public int getMaxIdx(PinDirection direction) {
		switch (protocol) {
		case NONE:
			return 0;
		case NATIVE:
			// Native outputs are MAX_DSP_OUTPUTS+3, i.e. 4, while inputs are MAX_DSP_INPUTS, i.e.
			// 2.
			return direction==PinDirection.INPUT ? MAX_DSP_INPUTS : MAX_DSP_OUTPUTS+3;
		case MODBUS_RTU:
		case MODBUS_TCP:
			return 32;
		case LM:
			return direction==PinDirection.INPUT ? 2 : 1;
		case PELCO_D:
		case PELCO_P:
		case OSRD:
		case ONVIF:
			return 255;
		case TEXT_485:
		case TEXT_UDP:
		case TEXT_TCP:
			// Text protocols are output-only: no inputs and up to 255 outputs.
			return direction==PinDirection.INPUT ? 0 : 255;
		}
		// Reached only if the protocol matches no case above.
		return 0;
	}
	
	/**
	 * Only the serial and Pelco-style protocols carry a numeric address; others write 0 in the
	 * address byte.
	 */
	public int getAddressNum() {
		switch (protocol) {
			case PELCO_D:
			case PELCO_P:
			case OSRD:
			case MODBUS_RTU:
				try {
					return new Integer(address);
				} 
				catch (NumberFormatException ex) {
					// After logging, control falls through into default, so an address that is not
					// a number yields 0.
					Logger.getLogger(Device.class.getName()).log(Level.SEVERE, null, ex);
					
				}
			default:
				return 0;
		}
	}
	
	@Override
	public void writeTo(LEDataOutputStream os) throws IOException {
		os.writeByte(protocol.byteValue()); //1
		os.writeByte(getAddressNum()); //1
		os.writeString(address, ADDRESS_LENGTH_MAX); //64
	}
	
	@Override
	public String toString() {
		String deviceName = TextProvider.translate(protocol).toString();
		if (isAddress())
			deviceName = String.format("%s %s", deviceName, address);
		final String text;
		if (isDescription())
			text = String.format("%s (%s)", description, deviceName);
		else
			text = deviceName;
		return text;
	}

	protected boolean isAddress() {
		return address != null && !address.isEmpty();
	}
	
	protected boolean isProtocol() {
		return protocol != null && protocol != DeviceProtocol.NONE;
	}
	
	protected boolean isValidUrl() {
		try {
			String fakeURL = String.format("http://%s", address);
			new URL(fakeURL);
			return true;
		} catch (MalformedURLException ex) {
			Logger.getLogger(Device.class.getName()).log(Level.SEVERE, null, ex);
			return false;
		}
	}
	
	public boolean isValid() {
		// Messages go to an empty checker, so only the boolean result matters here.
		return isProtocol() && this.check(ConfigChecker.getEmptyConfigChecker());
	}
	
	@Override
	public boolean check(ConfigChecker cb) {
		boolean result = true;
		switch(protocol) {
			case NATIVE:
			case TEXT_485:
				if (isAddress()) {
					cb.warning("Config.Device.AddressNotNeeded");
				}
				break;
			case TEXT_TCP:
			case TEXT_UDP:
				// TCP and UDP text devices need an explicit port, e.g. host:5000. Afterwards
				// control falls through into the address checks below, so an empty address reports
				// both MissingPort and MissingAddress.
				if (!isPort()) {
					cb.error("Config.Device.MissingPort");
					result = false;
				}
				// adresa
			case ONVIF:
			case MODBUS_TCP:
				// URL
				if (!isAddress()) {
					cb.error("Config.Device.MissingAddress");
					result = false;
				}
				else if (!isValidUrl())
					cb.warning("Config.Device.AddressIsNotValidInThisContext");
				break;
			case LM:
				if (!isAddress()) {
					cb.error("Config.Device.MissingAddress");
					result = false;
					break;
				}
				try {
					int addressNum = new Integer(address);
					// LM addresses range 1..1000 inclusive; a valid value breaks out without
					// error.
					if (addressNum > 0 && addressNum <= 1000)
						break;
					else {
						cb.error("Config.Device.InvalidAddress");
						result = false;
					}
				}
				catch (NumberFormatException e) {
					cb.error("Config.Device.AddressIsNotNumber");
					result = false;
				}
				break;
			case PELCO_D:
			case PELCO_P:
			case OSRD:
			case MODBUS_RTU:
				if (!isAddress()) {
					cb.error("Config.Device.MissingAddress");
					result = false;
					break;
				}
				try {
					int addressNum = new Integer(address);
					// These protocols accept 1..255, which fits the single address byte written by
					// writeTo.
					if (addressNum > 0 && addressNum <= 255)
						break;
					else {
						cb.error("Config.Device.InvalidAddress");
						result = false;
					}
				}
				catch (NumberFormatException e) {
					cb.error("Config.Device.AddressIsNotNumber");
					result = false;
				}
				break;
			default:
				// NONE lands here: leftover address or description text only warns.
				if (isAddress()) {
					cb.warning("Config.Device.AddressWithoutProtocol");
				}
				if (isDescription()) {
					cb.warning("Config.Device.DescriptionWithoutProtocol");
				
				}
				break;
		}
		return result;
	}

	private boolean isPort()  {
		try {
			String fakeURL = String.format("http://%s", this.address);
			URL url = new URL(fakeURL);
			// URL.getPort returns -1 when no port is given, so host alone fails and host:5000
			// passes.
			int port = url.getPort();
			return(port > 0);
		} catch (MalformedURLException ex) {
			return false;
		}
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = (address==null) ? "" : address;
	}

	public DeviceProtocol getProtocol() {
		return this.protocol;
	}

	public void setProtocol(DeviceProtocol protocol) {
		this.protocol = (protocol==null) ? DeviceProtocol.NONE : protocol;
	}
}
