package cz.velbelia.log.gui.components;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Keeps the first columns of the table in a scroll pane in place while the other columns scroll
 * horizontally. The columns move to a second table shown as the scroll pane's row header; both
 * tables share the model, the selection and the row sorter.
 */
public class FixedColumnTable implements ChangeListener, PropertyChangeListener {

    private final JTable main;
    private final JTable fixed;
    private final JScrollPane scrollPane;

    /**
     * @param fixedColumns number of leading columns kept in place
     * @param scrollPane scroll pane whose view is the table
     */
    public FixedColumnTable(int fixedColumns, JScrollPane scrollPane) {
        this.scrollPane = scrollPane;
        main = (JTable) scrollPane.getViewport().getView();
        // A structure change of the model would otherwise rebuild the columns of both tables and
        // lose their header texts and widths.
        main.setAutoCreateColumnsFromModel(false);
        main.addPropertyChangeListener(this);

        fixed = new JTable();
        fixed.setAutoCreateColumnsFromModel(false);
        fixed.setModel(main.getModel());
        fixed.setSelectionModel(main.getSelectionModel());
        fixed.setRowSorter(main.getRowSorter());
        fixed.setFocusable(false);
        fixed.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // The renderer set on the main table; JTable's own shows the date only.
        fixed.setDefaultRenderer(Date.class, main.getDefaultRenderer(Date.class));

        TableColumnModel columnModel = main.getColumnModel();
        for (int i = 0; i < fixedColumns; i++) {
            TableColumn column = columnModel.getColumn(0);
            columnModel.removeColumn(column);
            fixed.getColumnModel().addColumn(column);
            column.addPropertyChangeListener(this);
        }

        fixed.setPreferredScrollableViewportSize(fixed.getPreferredSize());
        scrollPane.setRowHeaderView(fixed);
        scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, fixed.getTableHeader());
        // Scrolling the row header (mouse wheel over it) scrolls the main table too.
        scrollPane.getRowHeader().addChangeListener(this);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        JViewport viewport = (JViewport) e.getSource();
        scrollPane.getVerticalScrollBar().setValue(viewport.getViewPosition().y);
    }

    /**
     * Follows the main table when it gets another model, selection model or row sorter, and a
     * fixed column widened in its header.
     */
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        switch (e.getPropertyName()) {
            case "model":
                fixed.setModel(main.getModel());
                break;
            case "selectionModel":
                fixed.setSelectionModel(main.getSelectionModel());
                break;
            case "rowSorter":
                fixed.setRowSorter(main.getRowSorter());
                break;
            case "width":
                fixed.setPreferredScrollableViewportSize(fixed.getPreferredSize());
                scrollPane.revalidate();
                break;
            default:
                break;
        }
    }
}
