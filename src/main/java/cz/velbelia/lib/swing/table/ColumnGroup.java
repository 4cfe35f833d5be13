package cz.velbelia.lib.swing.table;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The ColumnGroup class represents one group in the column header for a table. The group usually spans across multiple
 * TableColumns and can be made up of either columns or other groups. The ColumnGroup contains the header value used as
 * the title of the group.
 *
 */
public class ColumnGroup extends TableColumn {

    /**
     * Holds plain columns and nested ColumnGroups, so the groups form a tree of any depth.
     */
    protected ArrayList<TableColumn> groupedColumns; //can contain ColumnGroups
    protected int margin = 0;

    /**
     * Create a new ColumnGroup with the given title and no header renderer
     * @param text Title of this group
     */
    public ColumnGroup(String text) {
        this(null, text);
    }

    /**
     * Create a new ColumnGroup. The renderer is used to render the title for the group
     * @param headerRenderer header renderer
     * @param headerValue    header value
     */
    public ColumnGroup(TableCellRenderer headerRenderer, String headerValue) {
        if (headerRenderer == null) {
            this.headerRenderer = null;
        } else {
            this.headerRenderer = headerRenderer;
        }
        this.headerValue = headerValue;
        groupedColumns = new ArrayList<>();
    }

    /**
     * Add a column to this group. If we use this method we do not need to specify width, minimum and maximum width
     * @param column Object to add (Should be type of {@link javax.swing.table.TableColumn} / {@link ColumnGroup})
     */
    public void add(TableColumn column) {
        // Null columns are ignored silently.
        if (column == null) {
            return;
        }
        groupedColumns.add(column);
    }

    /**
     * Return the chain of ColumnGroups (starting with this one) that contain the given column
     *
     * @param c   column to be checked
     * @param g   temporary array with all colunm groups for checked column
     * @return list of groups containing the column, or null if the column is not in this group
     */
    public ArrayList<ColumnGroup> getColumnGroups(TableColumn c, ArrayList<ColumnGroup> g) {
        // This group is appended before searching, so a found chain runs from the outermost group
        // to the innermost one holding the column. The caller's list is modified even when null is
        // returned.
        g.add(this);
        if (groupedColumns.contains(c)) {
            return g;
        }
        for (Iterator<TableColumn> iter = groupedColumns.iterator(); iter.hasNext();) {
            Object child = iter.next();
            if (child instanceof ColumnGroup) {
                ColumnGroup cg = (ColumnGroup) child;
                // Each nested branch works on its own copy, so groups from a branch that fails to
                // match never appear in a later branch's result.
                ArrayList<ColumnGroup> ng = (ArrayList<ColumnGroup>) g.clone();
                ArrayList groups = cg.getColumnGroups(c, ng);
                if (groups != null) {
                    return groups;
                }
            }
        }
        // Null means the column is neither directly in this group nor in any nested group.
        return null;
    }

    /**
     * Return the TableColumns width contained by this ColumnGroup
     *
     * @return sum of widths of all grouped columns
     */
    @Override
    public int getWidth() {
        // A nested group contributes its own summed width, and the margin is not added. For
        // example, columns of 50 and 70 give 120, and an empty group gives 0.
        int columnWidth = 0;
        for (TableColumn column : groupedColumns) {
            columnWidth += column.getWidth();
        }
        return columnWidth;
    }

    /**
     * Set column margin for each column and column group in this column group
     *
     * @param margin    Column margin to be set
     */
    public void setColumnMargin(int margin) {
        // Only nested groups receive the margin, because plain TableColumns have no margin field.
        this.margin = margin;
        for (TableColumn column : groupedColumns) {
            if (column instanceof ColumnGroup) {
                ((ColumnGroup) column).setColumnMargin(margin);
            }
        }
    }
}
