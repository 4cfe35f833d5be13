/*
 * Builds URLs through the system class loader, prefixing names with the package resource folder or
 * the brand folder; a resource that isn't found gives null.
 */
package cz.velbelia.peridect.gui.resources;

import java.net.URL;

public class ResourceProvider {

  private static final String RESOURCES_PATH = "cz/velbelia/peridect/gui/resources/";
  private static final String BRAND_PATH = "brand/";
  
  public static URL getResourceURL(String resource) {
    return ClassLoader.getSystemResource(RESOURCES_PATH.concat(resource));
  }

  public static URL getBrandURL(String resource) {
    return ClassLoader.getSystemResource(BRAND_PATH.concat(resource));
  }

}
