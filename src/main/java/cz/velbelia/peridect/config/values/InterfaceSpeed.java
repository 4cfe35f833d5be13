package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Maps to the XML element "speed". Each field is an XML attribute, and its initializer is the
 * value a new instance starts with.
 */
@Root(name="speed")
public class InterfaceSpeed extends BinConfig {

    @Attribute
    private Integer lm1 = 57600;
    
    @Attribute
    private Integer lm2 = 57600;
    
    @Attribute
    private Integer modbus_rtu = 9600;
    
    @Attribute
    private Integer pelco_d = 4800;
    
    @Attribute
    private Integer pelco_p = 2400;
    
    @Attribute
    private Integer osrd = 9600;
    
    @Attribute
    private Integer service = 115200;

    public InterfaceSpeed() {
    }
    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        out.writeInt(lm1);
        out.writeInt(lm2);
        out.writeInt(modbus_rtu);
        out.writeInt(pelco_d);
        out.writeInt(pelco_p);
        out.writeInt(osrd);
        out.writeInt(service);
    }

    @Override
    public void writeEmptyTo(LEDataOutputStream out) throws IOException {
       // Writes a fresh instance, so the empty record carries the defaults (57600, 57600, 9600,
       // 4800, 2400, 9600, 115200), not zeros. It is the same 28-byte size as writeTo.
       new InterfaceSpeed().writeTo(out);
    }
    
    @Override
    public boolean check(ConfigChecker cb) {
        // No range checks: any stored value passes.
        boolean result=true;
        
        return result;
    }

    /**
     * @return the lm1
     */
    public Integer getLm1() {
        return lm1;
    }

    /**
     * @param lm1 the lm1 to set
     */
    public void setLm1(Integer lm1) {
        this.lm1 = lm1;
    }

    /**
     * @return the lm2
     */
    public Integer getLm2() {
        return lm2;
    }

    /**
     * @param lm2 the lm2 to set
     */
    public void setLm2(Integer lm2) {
        this.lm2 = lm2;
    }

    /**
     * @return the modbus_rtu
     */
    public Integer getModbus_rtu() {
        return modbus_rtu;
    }

    /**
     * @param modbus_rtu the modbus_rtu to set
     */
    public void setModbus_rtu(Integer modbus_rtu) {
        this.modbus_rtu = modbus_rtu;
    }

    /**
     * @return the pelco_d
     */
    public Integer getPelco_d() {
        return pelco_d;
    }

    /**
     * @param pelco_d the pelco_d to set
     */
    public void setPelco_d(Integer pelco_d) {
        this.pelco_d = pelco_d;
    }

    /**
     * @return the pelco_p
     */
    public Integer getPelco_p() {
        return pelco_p;
    }

    /**
     * @param pelco_p the pelco_p to set
     */
    public void setPelco_p(Integer pelco_p) {
        this.pelco_p = pelco_p;
    }

    /**
     * @return the osrd
     */
    public Integer getOsrd() {
        return osrd;
    }

    /**
     * @param osrd the osrd to set
     */
    public void setOsrd(Integer osrd) {
        this.osrd = osrd;
    }

    /**
     * @return the service
     */
    public Integer getService() {
        return service;
    }

    /**
     * @param service the service to set
     */
    public void setService(Integer service) {
        this.service = service;
    }
}
