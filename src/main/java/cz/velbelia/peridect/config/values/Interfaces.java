/*
 * Groups the speed, poll-interval and timeout settings under one XML "interfaces" element and
 * writes them as one binary block in a fixed order: speed, then poll interval, then timeout. check
 * hands each part to the ConfigChecker and combines the results without stopping early, so a
 * failure in one part still lets the others report their own messages.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="interfaces")
public class Interfaces extends BinConfig {
    @Element
    protected InterfaceSpeed speed;
    
    @Element
    protected InterfacePollInterval pollInterval=new InterfacePollInterval();
    
    @Element(required=false)
    protected InterfaceTimeout timeout;

    public Interfaces() {
        this.speed = new InterfaceSpeed();
        this.timeout = new InterfaceTimeout();
    }

    
    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        speed.writeTo(out);
        pollInterval.writeTo(out);
        // Timeout must stay last; any change to this order shifts the binary layout of everything
        // after it.
        timeout.writeTo(out);
    }

    @Override
    public boolean check(ConfigChecker cb) {
        boolean result = true;

        if (!cb.checkValue(speed)) {result = false;}
        if (!cb.checkValue(pollInterval)) {result = false;}
        if (!cb.checkValue(timeout)) {result = false;}

        return result;
    }
    
    public InterfaceSpeed getSpeed() { return speed; }
    public InterfacePollInterval getPollInterval() { return pollInterval; }
    public InterfaceTimeout getTimeout() { return timeout; }
}
