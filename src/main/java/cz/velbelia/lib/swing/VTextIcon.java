package cz.velbelia.lib.swing;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon showing a text vertically, used as the caption of tabs placed on the left or right side
 * of a JTabbedPane: the characters stand upright, one below the other. The font and colour are
 * taken from the given component.
 */
public class VTextIcon implements Icon
{
    private static final int PAD = 4;

    private final Component component;
    private final String label;

    /**
     * @param rotateHint the caller's hint for the text direction; characters are always stacked
     * upright
     */
    public VTextIcon(Component component, String label, int rotateHint)
    {
        this.component = component;
        this.label = label == null ? "" : label;
    }

    private FontMetrics getFontMetrics()
    {
        return component.getFontMetrics(component.getFont());
    }

    @Override
    public int getIconWidth()
    {
        FontMetrics fm = getFontMetrics();
        int width = 0;
        for (char ch : label.toCharArray())
            width = Math.max(width, fm.charWidth(ch));
        return width + PAD;
    }

    @Override
    public int getIconHeight()
    {
        FontMetrics fm = getFontMetrics();
        return label.length() * (fm.getAscent() + fm.getDescent()) + 2 * PAD;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(component.getFont());
        g2.setColor(c.isEnabled() ? component.getForeground() : component.getBackground().darker());
        FontMetrics fm = getFontMetrics();
        int width = getIconWidth();
        int lineY = y + PAD + fm.getAscent();
        for (char ch : label.toCharArray())
        {
            g2.drawString(String.valueOf(ch), x + (width - fm.charWidth(ch)) / 2, lineY);
            lineY += fm.getAscent() + fm.getDescent();
        }
        g2.dispose();
    }
}
