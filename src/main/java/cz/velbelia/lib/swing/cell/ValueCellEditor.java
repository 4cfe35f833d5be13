/*
 * Base for table cell editors built on a JFormattedTextField that refuse to stop editing while the
 * text does not parse. A red border marks invalid input, and the border is reset to black each
 * time editing starts. Subclasses choose how values move into and out of the field through
 * getValue and setValue.
 */
package cz.velbelia.lib.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;

public abstract class ValueCellEditor extends DefaultCellEditor
{

    private static final Border DEFAULT_CELL_EDITOR_BORDER = BorderFactory.createLineBorder(Color.black);
    private static final Border DEFAULT_CELL_EDITOR_BORDER_ERR = BorderFactory.createLineBorder(Color.red);

    public ValueCellEditor()
    {
        super(new JFormattedTextField());
        final JFormattedTextField ftf = (JFormattedTextField) getComponent();
        // PERSIST keeps invalid text in the field when focus is lost instead of reverting it, so
        // the user can correct it.
        ftf.setFocusLostBehavior(JFormattedTextField.PERSIST);
        ftf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "check");
        // Enter first checks the text. Invalid text only turns the border red and editing
        // continues. Valid text is committed, then postActionEvent notifies the action listener
        // that DefaultCellEditor attaches to its field, which stops editing.
        ftf.getActionMap().put("check", new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!ftf.isEditValid())
                { //The text is invalid.
                    setInputInvalid();
                } else
                {
                    try
                    {
                        ftf.commitEdit();
                        ftf.postActionEvent(); //inform the editor
                    } catch (ParseException exc)
                    {
                    }
                }
            }
        });
    }

    abstract protected Object getValue();

    abstract protected void setValue(Object value);

    /**
     * If the subclass throws while reading the value, the field is marked invalid and null is
     * handed to the table.
     */
    @Override
    public Object getCellEditorValue()
    {
        try
        {
            return getValue();
        } catch (Exception e)
        {
            setInputInvalid();
            return null;
        }
    }

    @Override
    public boolean stopCellEditing()
    {
        final JFormattedTextField ftf = (JFormattedTextField) getComponent();
        // Empty text is let through even if it does not parse. Its failed commit is ignored, and
        // the field keeps its last committed value.
        if (!ftf.isEditValid() && !ftf.getText().isEmpty())
        {
            setInputInvalid();
            return false;
        } else
        {
            try
            {
                ftf.commitEdit();
            } catch (ParseException ex)
            {
            }

            return super.stopCellEditing();
        }
    }

    private void setInputInvalid()
    {
        final JFormattedTextField ftf = (JFormattedTextField) getComponent();
        ftf.setBorder(DEFAULT_CELL_EDITOR_BORDER_ERR);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column)
    {
        // Null is passed to the parent so it does not write the value as text itself. The
        // subclass's setValue then loads the real value, after the border has been reset from any
        // earlier error.
        JFormattedTextField ftf = (JFormattedTextField) super.getTableCellEditorComponent(table, null, isSelected, row, column);
        ftf.setBorder(DEFAULT_CELL_EDITOR_BORDER);
        setValue(value);
        return ftf;

    }

}
