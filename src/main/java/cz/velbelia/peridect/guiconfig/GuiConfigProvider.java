/*
 * Holds the process-wide GuiConfig and decides where it and the tmp, backup and log folders live.
 * The config folder is named by the UIManager "ProductName" string and sits inside an application
 * data folder chosen by operating system. load replaces the held config from guiconfig.xml there,
 * and save writes it back and logs failures. Until load runs, getConfig returns a default
 * configuration. Each folder getter creates its folder when called.
 */
package cz.velbelia.peridect.guiconfig;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

public class GuiConfigProvider
{

    private GuiConfig config = new GuiConfig();
    public static final String GUI_CONFIG_FILENAME = "guiconfig.xml";
    public static final String TMP_DIR = "tmp";
    public static final String BACKUP_DIR = "backup";
    public static final String LOG_DIR = "log";

    private GuiConfigProvider()
    {
    }

    public static GuiConfigProvider getInstance()
    {
        return ConfigProviderHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the single
     * instance without explicit locking.
     */
    private static class ConfigProviderHolder
    {

        private static final GuiConfigProvider INSTANCE = new GuiConfigProvider();
    }

    public static GuiConfig getConfig()
    {
        return getInstance().config;
    }

    private static File getDefaultConfigFile()
    {
        return new File(getDefaultConfigDir(), GUI_CONFIG_FILENAME);
    }

    public static File getTmpDir()
    {
        File result = new File(getDefaultConfigDir().getAbsolutePath(), TMP_DIR);
        result.mkdirs();
        return result;
    }

    public static File getBackupDir()
    {
        File result = new File(getDefaultConfigDir().getAbsolutePath(), BACKUP_DIR);
        result.mkdirs();
        return result;
    }

    public static File getLogDir()
    {
        File result = new File(getDefaultConfigDir().getAbsolutePath(), LOG_DIR);
        result.mkdirs();
        return result;
    }

    public static void load()
    {
        // Only the reference is replaced, so a GuiConfig obtained earlier through getConfig keeps
        // the old values.
        getInstance().config = GuiConfig.load(getDefaultConfigFile());
    }

    public static void save()
    {
        try
        {
            getInstance().config.save(getDefaultConfigFile());
        } catch (Exception ex)
        {
            Logger.getLogger(GuiConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static String appDataDirectory()
    {
        // An os.name containing "WIN" uses the LOCALAPPDATA variable, "MAC" uses
        // Library/Application Support, "NUX" uses .config in the home folder, and any other name
        // uses the working folder.
        String OS = (System.getProperty("os.name")).toUpperCase();
        if (OS.contains("WIN"))
        {
            return System.getenv("LOCALAPPDATA");
        } else if (OS.contains("MAC"))
        {
            return System.getProperty("user.home") + "/Library/Application Support";
        } else if (OS.contains("NUX"))
        {
            return System.getProperty("user.home") + "/.config";
        } else
        {
            return System.getProperty("user.dir");
        }
    }

    public static File getDefaultConfigDir()
    {
        String product = UIManager.getString("ProductName");
        String appData = appDataDirectory();
        File dir = new File(appData, product);
        try
        {
            // mkdirs returns false also when the folder already exists, so that case is checked
            // before it counts as failure; on failure the bare application data folder is used.
            boolean success = dir.mkdirs();
            if (!success)
            {
                if (!dir.isDirectory() || !dir.exists())
                {
                    throw new IOException(String.format("Directory: \"%s\" not created", dir.getPath()));
                }
            }
        } catch (IOException ex)
        {
            Logger.getLogger(GuiConfigProvider.class.getName()).log(Level.SEVERE, null, ex);
            dir = new File(appData);
        }
        return dir;
    }
}
