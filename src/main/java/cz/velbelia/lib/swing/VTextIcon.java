package cz.velbelia.lib.swing;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Icon showing a text vertically, used as the caption of tabs placed on the left or right side
 * of a JTabbedPane. The font and colour are taken from the given component.
 */
public class VTextIcon implements Icon
{
    /**
     * Hint for characters stacked upright, one below the other. Any other hint turns the text a
     * quarter counter-clockwise, read bottom to top.
     */
    public static final int ROTATE_NONE = 1;

    private static final int PAD = 4;

    private final Component component;
    private final String label;
    private final int rotate;

    public VTextIcon(Component component, String label, int rotateHint)
    {
        this.component = component;
        this.label = label == null ? "" : label;
        this.rotate = rotateHint;
    }

    private FontMetrics getFontMetrics()
    {
        return component.getFontMetrics(component.getFont());
    }

    @Override
    public int getIconWidth()
    {
        FontMetrics fm = getFontMetrics();
        if (rotate != ROTATE_NONE)
            return fm.getHeight();
        int width = 0;
        for (char ch : label.toCharArray())
            width = Math.max(width, fm.charWidth(ch));
        return width + PAD;
    }

    @Override
    public int getIconHeight()
    {
        FontMetrics fm = getFontMetrics();
        if (rotate != ROTATE_NONE)
            return fm.stringWidth(label) + 2 * PAD;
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
        if (rotate == ROTATE_NONE)
        {
            int width = getIconWidth();
            int lineY = y + PAD + fm.getAscent();
            for (char ch : label.toCharArray())
            {
                g2.drawString(String.valueOf(ch), x + (width - fm.charWidth(ch)) / 2, lineY);
                lineY += fm.getAscent() + fm.getDescent();
            }
        } else
        {
            g2.translate(x + fm.getAscent(), y + getIconHeight() - PAD);
            g2.rotate(-Math.PI / 2);
            g2.drawString(label, 0, 0);
        }
        g2.dispose();
    }
}
