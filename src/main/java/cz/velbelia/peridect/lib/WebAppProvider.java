/*
 * Keeps one WebAppImpl for the whole process, created on the first getInstance or getDefaultWebApp
 * call; the JVM initializes the holder class only once, so concurrent first calls share the same
 * instance.
 */
package cz.velbelia.peridect.lib;

public class WebAppProvider {
    
    private final WebApp webApp;
    
    private WebAppProvider(){
        webApp = new WebAppImpl();
    }
    
    public static WebAppProvider getInstance() {
        return WebAppProviderHolder.INSTANCE;
    }
    
    private static class WebAppProviderHolder {
        private static final WebAppProvider INSTANCE = new WebAppProvider();
    }
    
    public static WebApp getDefaultWebApp() {
        return getInstance().webApp;
    }
}
