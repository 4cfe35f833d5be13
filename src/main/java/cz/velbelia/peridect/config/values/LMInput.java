/*
 * An input reference made of an address and a pin number that is packed into one 16-bit value.
 * check validates the pair, and toString builds a label for display.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;

public class LMInput extends DescribedBinConfig{
    @Attribute
    private int address;
    
    @Attribute
    private int pin;

    private boolean isAddress() { return (address!=0); }
    private boolean isPinValid() { return ((pin>0)&&(pin<=2)); }
    private boolean isPin() { return (pin!=0); }
    private boolean isAddressValid() { return ((address>0)&&(address<=1000)); }

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        // The address goes into the high bits and the zero-based pin into the low two bits:
        // address 5 with pin 2 gives (5<<4)|1 = 81. When the address is 0 the value is 0, whatever
        // the pin.
        out.writeShort(isAddress()?(address<<4)|((pin-1)&0x03):0);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        boolean result=true;
        // With an address set, the pin must be 1 or 2 and the address must be in 1..1000, and both
        // errors can be reported together. A pin without an address only raises a warning and does
        // not fail.
        if (isAddress()) {
            if (!isPinValid()) {
                cb.error("Config.LMInput.IncorrectPinNumber");
                result=false;
            }
            if (!isAddressValid()) {
                cb.error("Config.LMInput.IncorrectAddress");
                result=false;
            }
        } else if (isPin()) {
            cb.warning("Config.LMInput.UnexpectedPinNumber");
        }
        return result;
    }

    @Override
    public String toString() {
        String result="";
        if (isDescription()) {
            result+=description;
        }
        // The "(address:pin)" suffix is added only when both are positive. With no description the
        // result starts with the leading space.
        if ((pin>0)&&(address>0)) {
            result+=String.format(" (%d:%d)",address,pin);
        }
        return result;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }
}
