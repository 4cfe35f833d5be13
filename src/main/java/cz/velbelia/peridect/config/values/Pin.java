/*
 * An abstract device-and-index pin reference, where each subclass decides through isDev whether a
 * device is set. It is written as two bytes, the device byte and then the index byte. check only
 * issues a notice or a warning and always returns true.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.PinDirection;
import cz.velbelia.peridect.lib.DescribedBinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public abstract class Pin extends DescribedBinConfig {
    /**
     * This byte is written in place of dev when isDev reports no device.
     */
    static final byte GPIO_UNDEFINED = (byte) 0;

    @Attribute
    protected Integer dev = 0;

    @Attribute
    protected Integer idx = 0;
    
    protected PinDirection direction = PinDirection.INPUT;

    public Pin() {
        super();
    }

    private void writeDev(LEDataOutputStream out) throws IOException {
        if (!isDev()) {
            out.writeByte(GPIO_UNDEFINED);
        } else {
            out.writeByte(dev);
        }
    }

    private void writeIdx(LEDataOutputStream out) throws IOException {
        out.writeByte(idx);
    }

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        writeDev(out);
        writeIdx(out);
    }
    
    /**
     * These ranges overlap. A dev of 0x10 is both an IO device and a camera device, and a dev of
     * 0x50 satisfies all three checks.
     */
    public boolean isIODev() {
        return ((dev > 0) && (dev <= 0x20));
    }

    public boolean isCameraDev() {
        return ((dev > 0) && (dev <= 0x80));
    }

    public boolean isCameraIODev() {
        return ((dev > 0x40) && (dev <= 0xC0));
    }

    public abstract boolean isDev();

    @Override
    public boolean check(ConfigChecker cb) {
        boolean result = true;

        if (!isDev() && isDescription()) {
            cb.notice("Config.Pin.NoDevSpecified");
        }

        // The same message key is used as above, at a higher severity, because an index without a
        // device is more suspect than a bare description.
        if (!isDev() && (idx != 0)) {
            cb.warning("Config.Pin.NoDevSpecified");
        }
        
        return result;
    }

    public Integer getDev() {
        return dev;
    }

    public void setDev(Integer dev) {
        this.dev = dev;
    }

    public Integer getIdx() {
        return idx;
    }

    public void setIdx(Integer idx) {
        // A null becomes 0, so that writeIdx and the idx comparisons in check never unbox a null.
        // setDev does not do this.
        this.idx = (idx==null?0:idx);
    }

    public PinDirection getDirection() {
        return direction;
    }

    public void setDirection(PinDirection direction) {
        this.direction = direction;
    }

}
