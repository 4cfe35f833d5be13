/*
 * Compares the running program's four-part version, held in the static fields, with a version
 * parsed from text into the instance fields.
 */
package cz.velbelia.peridect.lib;

public class Version {
    
    public static int MAIN_VERSION = 2;
    public static int MAJOR_VERSION = 0;
    public static int MINOR_VERSION = 4;
    public static int BUILD_VERSION = 7;
    
    public int main;
    public int major;
    public int minor;
    public int build;
    
    public static String getVersion() {
        return String.format("%d.%d.%d.%d",
                MAIN_VERSION, MAJOR_VERSION, MINOR_VERSION, BUILD_VERSION);
    }
    
    @Override
    public String toString() {
        return String.format("%d.%d.%d.%d",
                main, major, minor, build);
    }
    
    static public Version parseVersion(String ver) {
        Version result = new Version();
        
        String [] s = ver.trim().split("\\.");
        
        result.main = new Integer(s[0]);
        result.major = new Integer(s[1]);
        result.minor = new Integer(s[2]);
        result.build = new Integer(s[3]);
        
        return result;
    }
    
    public boolean isValid() {
        if (MAIN_VERSION != main) {
            return false;
        }
        if (MAJOR_VERSION != major) {
            return false;
        }
        
        if (MINOR_VERSION != minor) {
            return false;
        }
        
        return true;
    }
}
