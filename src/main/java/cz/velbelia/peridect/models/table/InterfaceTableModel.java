/*
 * Exposes the interfaces section of the default config as a Swing table: one fixed row per bus in
 * BUSES, a title column, and three value columns whose getter and setter come from VALUES at the
 * same row and at the column minus one. Nothing is cached, because every read and write goes to
 * ConfigProvider.getDefaultConfig().interfaces at call time, so a newly set default config shows
 * on the next repaint. The null slots of VALUES decide both which cells are empty and which are
 * locked.
 */
package cz.velbelia.peridect.models.table;

import cz.velbelia.peridect.config.ConfigProvider;
import cz.velbelia.peridect.config.values.Interfaces;

import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;

/**
 * Speed, poll interval and timeout of each bus of the device, one row per bus. A cell is empty
 * and locked where the bus has no such value.
 */
public class InterfaceTableModel extends DefaultTableModel {

    /**
     * Column 0 is the bus title; columns 1 to 3 map to VALUES[row][0..2], so their order here must
     * match the order inside each VALUES row.
     */
    static final String[] COLUMN_NAMES = {"Interface", "Speed", "Poll interval", "Timeout"};

    /** Row keys; the row title is the UIManager string "FormConfigInterfaces.&lt;key&gt;". */
    private static final String[] BUSES = {"lm1", "lm2", "modbus_rtu", "modbus_tcp", "pelco_d", "pelco_p", "osrd", "service", "eval"};

    /** Getter and setter of one value of config.interfaces. */
    private static class Value {
        /**
         * The pairs are kept per cell, so the rows of VALUES must follow the order of BUSES; for
         * example, row 3 is modbus_tcp and has no speed slot.
         */
        final Function<Interfaces, Integer> get;
        final BiConsumer<Interfaces, Integer> set;

        Value(Function<Interfaces, Integer> get, BiConsumer<Interfaces, Integer> set) {
            this.get = get;
            this.set = set;
        }
    }

    /** [bus][speed, poll interval, timeout], null where the bus has no such value. */
    private static final Value[][] VALUES = {
        {new Value(i -> i.getSpeed().getLm1(), (i, v) -> i.getSpeed().setLm1(v)),
            new Value(i -> i.getPollInterval().getLm1(), (i, v) -> i.getPollInterval().setLm1(v)),
            new Value(i -> i.getTimeout().getLm1(), (i, v) -> i.getTimeout().setLm1(v))},
        {new Value(i -> i.getSpeed().getLm2(), (i, v) -> i.getSpeed().setLm2(v)),
            new Value(i -> i.getPollInterval().getLm2(), (i, v) -> i.getPollInterval().setLm2(v)),
            new Value(i -> i.getTimeout().getLm2(), (i, v) -> i.getTimeout().setLm2(v))},
        {new Value(i -> i.getSpeed().getModbus_rtu(), (i, v) -> i.getSpeed().setModbus_rtu(v)),
            new Value(i -> i.getPollInterval().getModbus_rtu(), (i, v) -> i.getPollInterval().setModbus_rtu(v)),
            new Value(i -> i.getTimeout().getModbus_rtu(), (i, v) -> i.getTimeout().setModbus_rtu(v))},
        {null,
            new Value(i -> i.getPollInterval().getModbus_tcp(), (i, v) -> i.getPollInterval().setModbus_tcp(v)),
            new Value(i -> i.getTimeout().getModbus_tcp(), (i, v) -> i.getTimeout().setModbus_tcp(v))},
        {new Value(i -> i.getSpeed().getPelco_d(), (i, v) -> i.getSpeed().setPelco_d(v)), null, null},
        {new Value(i -> i.getSpeed().getPelco_p(), (i, v) -> i.getSpeed().setPelco_p(v)), null, null},
        {new Value(i -> i.getSpeed().getOsrd(), (i, v) -> i.getSpeed().setOsrd(v)), null, null},
        {new Value(i -> i.getSpeed().getService(), (i, v) -> i.getSpeed().setService(v)), null, null},
        {null, new Value(i -> i.getPollInterval().getEval(), (i, v) -> i.getPollInterval().setEval(v)), null}
    };

    public InterfaceTableModel() {
        super(COLUMN_NAMES, 0);
    }

    @Override
    public int getRowCount() {
        // The row count comes from BUSES, not from the rows DefaultTableModel holds, so the table
        // always has nine rows.
        return BUSES.length;
    }

    @Override
    public Object getValueAt(int row, int col) {
        if (col == 0) {
            // For row 2 this looks up "FormConfigInterfaces.modbus_rtu"; a key absent from the
            // UIManager defaults gives null.
            return UIManager.getString("FormConfigInterfaces." + BUSES[row]);
        }
        // Shifts past the title column: row 3, column 1 gives VALUES[3][0], which is null, so the
        // Modbus TCP speed cell shows empty.
        Value value = VALUES[row][col - 1];
        return value == null ? null : value.get.apply(ConfigProvider.getDefaultConfig().interfaces);
    }

    @Override
    public Class<?> getColumnClass(int col) {
        // Integer makes JTable pick its number editor, which hands setValueAt an Integer; the cast
        // there relies on it.
        return col == 0 ? String.class : Integer.class;
    }

    /**
     * An empty cell keeps the old value: the config has no "not set" for these.
     */
    @Override
    public void setValueAt(Object value, int row, int col) {
        // Skips a cleared cell and any locked one; the editability check also keeps a null VALUES
        // slot from being dereferenced.
        if (value != null && isCellEditable(row, col)) {
            VALUES[row][col - 1].set.accept(ConfigProvider.getDefaultConfig().interfaces, (Integer) value);
        }
        // Fires even when nothing was written, so a cleared cell repaints with the kept value.
        fireTableCellUpdated(row, col);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        return col > 0 && VALUES[row][col - 1] != null;
    }
}
