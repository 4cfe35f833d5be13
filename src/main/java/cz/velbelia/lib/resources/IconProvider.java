/*
 * Declares the lookups a UI uses to get icons, logos, a crosshair cursor and image icons.
 */
package cz.velbelia.lib.resources;

import java.net.URL;

public interface IconProvider
{
    URL getAppIcon();

    URL getIcon(String name);
    URL getIconLarge(String name);
    URL getIconSmall(String name);

    URL getVendorLogo();
    URL getProductLogo();

    java.awt.Cursor getCrosshairCursor();
    javax.swing.ImageIcon getImageIcon(String id, String description);


}
