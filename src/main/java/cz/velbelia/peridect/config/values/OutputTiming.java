/*
 * The timing mode of one output: a type, an inverted flag and an optional timeout. The binary form
 * is a type byte, an inverted byte (1 or 0) and a 16-bit timeout in tenths. check ties the timeout
 * to the type: TIME and DELAY need a positive timeout, while for FOLLOW and PULSE a timeout only
 * draws a notice.
 */
package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.config.values.enums.OutputTimingType;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "timing")
public class OutputTiming extends BinConfig {

    @Attribute
    private OutputTimingType type = OutputTimingType.FOLLOW;

    @Attribute(required = false)
    private boolean inverted = false;

    @Attribute(required = false)
    private Float timeout = 0.0f;

    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        out.writeByte(getTypeNum());
        out.writeByte(inverted ? 1 : 0);
        writeTimeout(out);
    }

    private int getTypeNum() {
        return type.intValue();
    }

    /**
     * A null, zero or negative timeout all count as "no timeout".
     */
    public boolean isTimeout() {
        return (timeout != null) && (timeout > 0.0f);
    }

    public void writeTimeout(LEDataOutputStream out) throws IOException {
        if (isTimeout()) {
            // A timeout of 1.5 is written as 15.
            out.writeShort(Math.round(timeout * 10.0f));    // timeout*10, saved in 16-bit integer
        } else {
            // With no timeout, including a negative one, 0 is written.
            out.writeShort(0);
        }
    }
  
    @Override
    public boolean check(ConfigChecker cb) {
        boolean result = true;

        // Only a missing timeout for TIME or DELAY fails the check. An unneeded timeout is a
        // notice, and other types are not checked.
        switch (type) {
            case FOLLOW:
            case PULSE:
                if (isTimeout()) {
                    cb.notice("Config.Output.Timing.NoTimingNeeded");
                }
                break;
            case TIME:
            case DELAY:
                if (!isTimeout()) {
                    cb.error("Config.Output.Timing.TimingNeeded");
                    result = false;
                }
                break;
            default:
                break;
        }

        return result;
    }


    public OutputTimingType getType() {
        return type;
    }

    public void setType(OutputTimingType type) {
        this.type = type;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public Float getTimeout() {
        return timeout;
    }

    public void setTimeout(Float timeout) {
        this.timeout = timeout;
    }
    
}
