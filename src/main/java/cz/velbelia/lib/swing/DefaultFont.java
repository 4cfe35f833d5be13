package cz.velbelia.lib.swing;

import java.awt.Font;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Scales the fonts of the installed look and feel.
 */
public class DefaultFont
{
    /**
     * Scales every font in the UIManager defaults, Nimbus's "defaultFont" included, to the given
     * percentage of its size (120 makes it a fifth larger). All fonts are read before any is
     * replaced, so a font derived from another one is not scaled twice.
     */
    public static void resizeUIFontSize(int percent)
    {
        UIDefaults defaults = UIManager.getDefaults();
        Map<Object, Font> fonts = new HashMap<>();
        for (Object key : Collections.list(defaults.keys()))
        {
            Object value = defaults.get(key);
            if (value instanceof Font)
                fonts.put(key, (Font) value);
        }
        for (Map.Entry<Object, Font> entry : fonts.entrySet())
        {
            Font font = entry.getValue();
            Font scaled = font.deriveFont(font.getSize2D() * percent / 100f);
            UIManager.put(entry.getKey(), font instanceof FontUIResource ? new FontUIResource(scaled) : scaled);
        }
    }
}
