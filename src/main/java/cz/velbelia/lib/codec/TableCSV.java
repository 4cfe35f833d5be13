/*
 * Moves the contents of a JTable's model to and from a semicolon-separated UTF-8 text file, with
 * Swing file choosers to pick the file. Saving writes a header of column names, then each model
 * row from firstColumn on. Loading lets read parse and check the whole file first, converting
 * cells to Long or Integer where the column class asks for it, and only then writes the values
 * into the model. Failures in either direction are logged and shown in an error dialog over the
 * table instead of being thrown.
 */
package cz.velbelia.lib.codec;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableModel;

/**
 * Saves and loads the whole model of a table (hidden rows and columns included) as CSV: a header
 * line with the column names, then one line per model row, columns from firstColumn on.
 */
public class TableCSV {

    public static final String EXTENSION = "csv";
    private static final String SEPARATOR = ";";

    public static File saveDialog(Component parent, File dir) {
        JFileChooser chooser = createChooser(dir);
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case, so "Data.CSV" is kept while "data" becomes "data.csv".
        if (!file.getName().toLowerCase().endsWith("." + EXTENSION)) {
            file = new File(file.getPath() + "." + EXTENSION);
        }
        return file;
    }

    public static File openDialog(Component parent, File dir) {
        JFileChooser chooser = createChooser(dir);
        return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    private static JFileChooser createChooser(File dir) {
        JFileChooser chooser = new JFileChooser(dir);
        chooser.setFileFilter(new FileNameExtensionFilter(UIManager.getString("TableCSV.FileFilter"), EXTENSION));
        return chooser;
    }

    public static void saveToFile(File file, JTable table, int firstColumn) {
        TableModel model = table.getModel();
        List<String> lines = new ArrayList<>();
        List<String> cells = new ArrayList<>();
        // Columns before firstColumn are left out of both the header and the rows, so loading must
        // use the same firstColumn.
        for (int c = firstColumn; c < model.getColumnCount(); c++) {
            cells.add(model.getColumnName(c));
        }
        lines.add(String.join(SEPARATOR, cells));
        for (int r = 0; r < model.getRowCount(); r++) {
            cells.clear();
            for (int c = firstColumn; c < model.getColumnCount(); c++) {
                Object value = model.getValueAt(r, c);
                // Null cells are written as empty text.
                cells.add(value == null ? "" : value.toString());
            }
            lines.add(String.join(SEPARATOR, cells));
        }
        try {
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            Logger.getLogger(TableCSV.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(table, ex.getLocalizedMessage(), UIManager.getString("TableCSV.SaveError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads the file into the model rows 0, 1, ... Every value is converted to the model's column
     * class before any cell is set, so a file that does not fit the table leaves the table as it
     * was and is reported.
     */
    public static void loadFromFile(File file, JTable table, int firstColumn) {
        TableModel model = table.getModel();
        try {
            // read converts every cell before this loop starts, so a bad line or value leaves the
            // model untouched.
            Object[][] values = read(file, model, firstColumn);
            for (int r = 0; r < values.length; r++) {
                for (int c = 0; c < values[r].length; c++) {
                    // File column c goes back to model column c + firstColumn, the same offset
                    // used when saving.
                    model.setValueAt(values[r][c], r, c + firstColumn);
                }
            }
        } catch (IOException | RuntimeException ex) {
            // Also reached for a RuntimeException, so failures from setValueAt or a column type
            // the model rejects are reported in the same dialog.
            Logger.getLogger(TableCSV.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(table, ex.getLocalizedMessage(), UIManager.getString("TableCSV.LoadError"), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The values of the file converted to the column classes; the header must name the columns
     * from firstColumn on, and no more rows than the model has may follow.
     */
    private static Object[][] read(File file, TableModel model, int firstColumn) throws IOException {
        List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        int columns = model.getColumnCount() - firstColumn;
        List<String> header = new ArrayList<>();
        for (int c = firstColumn; c < model.getColumnCount(); c++) {
            header.add(model.getColumnName(c));
        }
        // The header must equal the current column names exactly, joined as in saveToFile, so a
        // file with a renamed or reordered column is rejected.
        if (lines.isEmpty() || !lines.get(0).equals(String.join(SEPARATOR, header))) {
            throw new IOException("Line 1: " + String.join(SEPARATOR, header) + " expected");
        }
        // Fewer data lines than model rows are accepted; only rows 0 to n-1 are then overwritten.
        if (lines.size() - 1 > model.getRowCount()) {
            throw new IOException("Too many rows");
        }
        Object[][] values = new Object[lines.size() - 1][columns];
        for (int r = 0; r < values.length; r++) {
            // The -1 limit keeps trailing empty cells, so "1;;" yields three cells rather than
            // one.
            String[] cells = lines.get(r + 1).split(SEPARATOR, -1);
            if (cells.length != columns) {
                // Reported line numbers count from 1 and include the header, hence r + 2.
                throw new IOException("Line " + (r + 2) + ": " + columns + " values expected");
            }
            for (int c = 0; c < columns; c++) {
                try {
                    // Cells are trimmed first, so " 42 " reads as 42 in an Integer column.
                    values[r][c] = parse(cells[c].trim(), model.getColumnClass(c + firstColumn));
                } catch (NumberFormatException ex) {
                    // Rethrowing as an IOException adds the line number to the number parser's own
                    // message.
                    throw new IOException("Line " + (r + 2) + ": " + ex.getLocalizedMessage());
                }
            }
        }
        return values;
    }

    /**
     * Only Long and Integer columns are converted; every other column class gets the trimmed text,
     * and an empty cell in a numeric column throws NumberFormatException.
     */
    private static Object parse(String text, Class<?> type) {
        if (type == Long.class) {
            return Long.valueOf(text);
        } else if (type == Integer.class) {
            return Integer.valueOf(text);
        }
        return text;
    }
}
