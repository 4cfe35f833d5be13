/*
 * Saves a Config with a few non-default values to a temporary file, once as plain .xml and once as
 * .xml.gz, and loads it back with Config.load. It then compares one description and the full
 * binary form of the saved and loaded configs.
 */
package cz.velbelia.peridect.config;

import cz.velbelia.lib.io.LEDataOutputStream;
import cz.velbelia.peridect.config.values.Config;
import cz.velbelia.peridect.config.values.enums.DeviceProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class ConfigFileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Serialises a config in memory so two configs can be compared byte for byte, which catches
     * any field lost in the XML round trip.
     */
    private static byte[] binary(Config config) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        config.writeTo(new LEDataOutputStream(bos));
        return bos.toByteArray();
    }

    @Test
    public void configSavedAsXmlLoadsBackTheSame() throws Exception {
        Config config = new Config();
        config.devices[2].setProtocol(DeviceProtocol.MODBUS_TCP);
        config.devices[2].setAddress("127.0.0.1:502");
        config.devices[2].setDescription("Gate module");
        config.logicals[0].mask.set(5);
        for (String name : new String[]{"c.xml", "c.xml.gz"}) {
            File file = tmp.newFile(name);
            config.save(file);
            Config loaded = Config.load(file);
            assertEquals("Gate module", loaded.devices[2].getDescription());
            assertArrayEquals(binary(config), binary(loaded));
        }
    }
}
