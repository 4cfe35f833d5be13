/*
 * Forms the root of the GUI settings, stored as a "config" XML document through Simple XML, and
 * holds the device list and the storeKeys flag. Loading never throws: a missing, unreadable or
 * unparsable source gives a default instance. Saving passes its errors to the caller.
 */
package cz.velbelia.peridect.guiconfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Root(name = "config")
public class GuiConfig
{

    @Element
    public Devices devices;

    @Element(required = false)
    public boolean storeKeys;

    public GuiConfig()
    {
        devices = new Devices();
        storeKeys = false;
    }

    public void save(File file)
            throws Exception
    {

        try (OutputStream os = new FileOutputStream(file))
        {
            save(os);
        }
    }

    public void save(OutputStream out)
            throws Exception
    {
        // Each call writes the whole object with a new Persister.
        Serializer serializer = new Persister();
        serializer.write(this, out);

    }

    public static GuiConfig load(File file)
    {
        GuiConfig result = null;
        // A file that doesn't exist is not read, and the null check then supplies the default;
        // parse errors are already turned into a default by load(InputStream).
        if (file.exists())
        {
            try (InputStream is = new FileInputStream(file))
            {
                result = load(is);
            } catch (Exception ex)
            {
                Logger.getLogger(GuiConfig.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        if (result == null)
        {
            result = new GuiConfig();
        }
        return result;
    }

    public static GuiConfig load(InputStream stream)
    {
        Serializer serializer = new Persister();
        try
        {
            return serializer.read(GuiConfig.class, stream);
        } catch (Exception ex)
        {
            Logger.getLogger(GuiConfig.class.getName()).log(Level.SEVERE, null, ex);
            return new GuiConfig();
        }
    }

}
