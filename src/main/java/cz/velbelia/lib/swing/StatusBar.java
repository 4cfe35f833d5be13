/*
 * Lays out zones in one row across a panel, each zone a component added with a String constraint
 * that ZoneLayout keeps per component. setZones replaces the whole set, records each zone by id
 * for getZone and passes the constraint to the layout through add. ZoneLayout sizes the bar from
 * preferred sizes. At layout time it gives fixed and percent zones their widths first, then shares
 * what is left among the "*" zones.
 */
package cz.velbelia.lib.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Status bar made of zones laid out left to right. Each zone has an id and a width constraint:
 * a number of pixels ("150"), a percentage of the bar width ("33%") or "*" for the rest.
 */
public class StatusBar extends JPanel
{
    /**
     * Maps each id to its component, alongside the container's own child list; for a repeated id
     * only the last component stays here, although all of them are added.
     */
    private final Map<String, Component> zones = new HashMap<>();

    public StatusBar()
    {
        super(new ZoneLayout());
    }

    /**
     * Replaces all zones. The three arrays line up index by index.
     */
    public void setZones(String[] ids, Component[] zones, String[] constraints)
    {
        // removeAll also clears ZoneLayout's constraints through removeLayoutComponent, so old
        // zones leave no stale widths.
        removeAll();
        this.zones.clear();
        for (int i = 0; i < ids.length; i++)
        {
            if (zones[i] instanceof JComponent)
                ((JComponent) zones[i]).setBorder(BorderFactory.createEtchedBorder());
            this.zones.put(ids[i], zones[i]);
            // The constraint must be a String, since ZoneLayout casts it.
            add(zones[i], constraints[i]);
        }
        // Needed because the zones can change after the bar is shown.
        revalidate();
        repaint();
    }

    /**
     * Returns the zone set under the id, or null for an unknown id.
     */
    public Component getZone(String id)
    {
        return zones.get(id);
    }

    /**
     * Fixed zones get their pixels and percent zones their share of the inner width; the zones
     * marked "*" split what is left equally.
     */
    private static class ZoneLayout implements LayoutManager2
    {
        private static final int GAP = 2;
        /**
         * Holds each component's constraint as given to add; a component without one is laid out
         * at its preferred width.
         */
        private final Map<Component, String> constraints = new HashMap<>();

        @Override
        public void addLayoutComponent(Component comp, Object constraint)
        {
            constraints.put(comp, (String) constraint);
        }

        @Override
        public void addLayoutComponent(String name, Component comp)
        {
            constraints.put(comp, name);
        }

        @Override
        public void removeLayoutComponent(Component comp)
        {
            constraints.remove(comp);
        }

        @Override
        public Dimension preferredLayoutSize(Container parent)
        {
            int width = 0;
            int height = 0;
            for (Component c : parent.getComponents())
            {
                Dimension d = c.getPreferredSize();
                String constraint = constraints.get(c);
                // Percent and "*" zones count with their preferred width here, because their real
                // share depends on the final bar width.
                width += isFixed(constraint) ? Integer.parseInt(constraint) : d.width;
                height = Math.max(height, d.height);
                // An empty label still keeps the height of a line of text.
                if (c instanceof JComponent && c.getFont() != null)
                {
                    Insets zoneInsets = ((JComponent) c).getInsets();
                    int lineHeight = c.getFontMetrics(c.getFont()).getHeight();
                    height = Math.max(height, lineHeight + zoneInsets.top + zoneInsets.bottom);
                }
            }
            // One GAP between neighbours, so three zones add 4 pixels.
            width += GAP * Math.max(0, parent.getComponentCount() - 1);
            Insets insets = parent.getInsets();
            return new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom);
        }

        @Override
        public Dimension minimumLayoutSize(Container parent)
        {
            return preferredLayoutSize(parent);
        }

        @Override
        public Dimension maximumLayoutSize(Container target)
        {
            return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
        }

        @Override
        public void layoutContainer(Container parent)
        {
            Insets insets = parent.getInsets();
            Component[] comps = parent.getComponents();
            // The inner width minus the gaps, which percentages are taken of. Example: a 500-pixel
            // bar without insets and zones "150", "20%", "*" gives 496 and widths 150 and 99 (496
            // * 20 / 100 rounded down), which leaves 247 for the "*" zone.
            int available = parent.getWidth() - insets.left - insets.right - GAP * Math.max(0, comps.length - 1);
            int height = parent.getHeight() - insets.top - insets.bottom;
            int[] widths = new int[comps.length];
            int rest = available;
            int restCount = 0;
            for (int i = 0; i < comps.length; i++)
            {
                String constraint = constraints.get(comps[i]);
                if ("*".equals(constraint))
                {
                    restCount++;
                    continue;
                }
                if (isFixed(constraint))
                    widths[i] = Integer.parseInt(constraint);
                else if (constraint != null && constraint.endsWith("%"))
                    widths[i] = available * Integer.parseInt(constraint.substring(0, constraint.length() - 1)) / 100;
                else
                    widths[i] = comps[i].getPreferredSize().width;
                // After the loop, rest holds what the fixed, percent and preferred-width zones
                // leave for the "*" zones.
                rest -= widths[i];
            }
            int x = insets.left;
            for (int i = 0; i < comps.length; i++)
            {
                if ("*".equals(constraints.get(comps[i])))
                    widths[i] = Math.max(0, rest / restCount);
                comps[i].setBounds(x, insets.top, widths[i], height);
                // Zones are placed left to right, and each gets the full inner height.
                x += widths[i] + GAP;
            }
        }

        private static boolean isFixed(String constraint)
        {
            // Digits only, so "150" is fixed while "150px" or "-5" is not.
            return constraint != null && constraint.matches("\\d+");
        }

        @Override
        public float getLayoutAlignmentX(Container target)
        {
            return 0.5f;
        }

        @Override
        public float getLayoutAlignmentY(Container target)
        {
            return 0.5f;
        }

        /**
         * Nothing is cached between layouts, so there is nothing to reset.
         */
        @Override
        public void invalidateLayout(Container target)
        {
        }
    }
}
