package cz.velbelia.peridect.config.values;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.ConfigChecker;
import cz.velbelia.peridect.lib.BinConfig;

import java.io.IOException;

import org.simpleframework.xml.Attribute;

public class InterfaceTimeout extends BinConfig {
    @Attribute
    private Integer lm1; //LM1
    
    @Attribute
    private Integer lm2; //LM2

    @Attribute
    private Integer modbus_rtu; //MODBUS-RTU
    
    @Attribute
    private Integer modbus_tcp=500; //MODBUS-TCP

    /**
     * Defaults are lm1 = lm2 = 600 and modbus_rtu = 500; modbus_tcp gets 500 from its initializer.
     */
    public InterfaceTimeout() {
        this.modbus_rtu = 500;
        this.lm2 =600;
        this.lm1 =600;
    }
    
    @Override
    public void writeTo(LEDataOutputStream out) throws IOException {
        out.writeInt(lm1);
        out.writeInt(lm2);
        out.writeInt(modbus_rtu);
        out.writeInt(modbus_tcp);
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
     * @return the modbus_tcp
     */
    public Integer getModbus_tcp() {
        return modbus_tcp;
    }

    /**
     * @param modbus_tcp the modbus_tcp to set
     */
    public void setModbus_tcp(Integer modbus_tcp) {
        this.modbus_tcp = modbus_tcp;
    }
}
