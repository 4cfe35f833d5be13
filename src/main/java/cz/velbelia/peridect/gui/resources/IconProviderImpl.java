/*
 * Resolves icons, logos and the cursor image to classpath URLs. Icon ids go through
 * ResourceProvider's resource folder, optionally under a size subfolder, while logos and the app
 * icon come from its brand folder. getInstance hands out one shared instance, which builds the
 * crosshair cursor once from an image and caches it.
 */
package cz.velbelia.peridect.gui.resources;

import cz.velbelia.lib.resources.IconProvider;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconProviderImpl implements IconProvider {

  private static final String VENDOR_LOGO = "vendor-logo.png";
  private static final String PRODUCT_LOGO = "product-logo.png";
  private static final String APP_ICON = "app-icon.png";
  private static final String LARGE_ICONSET = "60x40/";
  private static final String SMALL_ICONSET = "16x16/";
  private static final String MINI_CROSSHAIR = "mini-crosshair.png";
  private Cursor cursorCrosshair = null;
  private static IconProviderImpl instance = null;

  protected IconProviderImpl() {

  }

  /**
   * The instance is created lazily on the first call and returned on every later call.
   */
  public static IconProviderImpl getInstance() {
    if (instance == null) {
      synchronized (IconProviderImpl.class) {
	instance = new IconProviderImpl();
      }
    }
    return instance;
  }

  @Override
  public URL getAppIcon() {
    return ResourceProvider.getBrandURL(APP_ICON);
  }

  @Override
  public URL getIcon(String id) {
    return ResourceProvider.getResourceURL(id);
  }

  public URL getIconLarge(String id) {
    // For example, getIconLarge("save.png") looks up "60x40/save.png" in the resource folder.
    return getIcon(LARGE_ICONSET.concat(id));
  }

  public URL getIconSmall(String id) {
    return getIcon(SMALL_ICONSET.concat(id));
  }

  private URL getCrosshairCursorUrl() {
    return getIcon(MINI_CROSSHAIR);
  }

  @Override
  public Cursor getCrosshairCursor() {
    // The cursor is created on first request and the same object is returned afterwards.
    if (cursorCrosshair == null) {
      URL cursorUrl = getCrosshairCursorUrl();
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Image image = toolkit.getImage(cursorUrl);
      Point hotSpot = new Point(15, 15);
      cursorCrosshair = toolkit.createCustomCursor(image, hotSpot, "Crosshair");
    }
    return cursorCrosshair;
  }

  @Override
  public ImageIcon getImageIcon(String id, String description) {
    URL imgURL = getIcon(id);
    // An id that resolves to no resource gives null, so callers must check; the message goes to
    // standard error.
    if (imgURL != null) {
      return new ImageIcon(imgURL, description);
    } else {
      System.err.printf("Couldn't find file: %s", id);
      return null;
    }
  }

  @Override
  public URL getVendorLogo() {
    return ResourceProvider.getBrandURL(VENDOR_LOGO);
  }

  @Override
  public URL getProductLogo() {
    return ResourceProvider.getBrandURL(PRODUCT_LOGO);
  }

}
