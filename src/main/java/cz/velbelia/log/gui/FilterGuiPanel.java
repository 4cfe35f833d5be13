/*
 * Shows a log file as a table, narrows its rows with a list of filter rules, and saves the log
 * either whole or filtered. A log comes from a local file chooser or, while the web app reports
 * itself online, is downloaded from a device into the temporary directory. Either way,
 * setSelectedFile hands it to dataTableModel, records it in selectedFile and enables saving. Each
 * change to the rule list ends in filterEval, which installs a fresh TableRowSorter on jDataTable
 * whose row filter keeps a record only if every rule includes it. Selecting a row shows that
 * record's text, and a filtered save reads the visible rows back through the sorter's
 * view-to-model mapping.
 */
package cz.velbelia.log.gui;

import cz.velbelia.lib.swing.cell.DateTimeTableCellRenderer;
import cz.velbelia.lib.swing.dialog.ModalResult;
import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.log.gui.components.BitSetTableCellRenderer;
import cz.velbelia.log.gui.components.FilterDialog;
import cz.velbelia.log.gui.components.FixedColumnTable;
import cz.velbelia.log.gui.components.LogFilterTableCellRenderer;
import cz.velbelia.log.lib.LogRecord;
import cz.velbelia.log.model.FileLogRecordTableModel;
import cz.velbelia.log.model.FilterTableModel;
import cz.velbelia.peridect.gui.DialogFileDownloadProgress;
import cz.velbelia.peridect.gui.DialogRemoteFileManager;
import cz.velbelia.peridect.gui.MainWindow;
import cz.velbelia.peridect.guiconfig.GuiConfigProvider;
import cz.velbelia.peridect.lib.WebAppProvider;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.BitSet;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.TableRowSorter;

/**
 * Panel with filters for log browsing.
 */
public class FilterGuiPanel extends javax.swing.JPanel implements PropertyChangeListener {

    /** Extension of the log file. */
    public static final String LOG_FILE_EXTENSION = "log";
    
    /** Table model for filters. */
    public FilterTableModel filterTableModel = new FilterTableModel();
    
    /** Table model for log data. */
    public FileLogRecordTableModel dataTableModel;
    
    /** Table used for displaying log data. */
    private JTable jDataTable;
    
    /** Current working directory. */
    private File currentDirectory;
    
    /** Currently selected log file. */
    private File selectedFile;
    
    /**
     * Components built by initComponents; the data table scroll pane jScrollPane3 is left empty
     * there and receives jDataTable later, in initDataTable.
     */
    private javax.swing.Box.Filler filler2;
    private javax.swing.JButton jAddButton;
    private javax.swing.JButton jBtnSave;
    private javax.swing.JButton jBtnSaveFiltered;
    private javax.swing.JButton jCleanButton;
    private javax.swing.JButton jDeleteButton;
    private javax.swing.JPanel jFilterPanel;
    private javax.swing.JTable jFilterTable;
    private javax.swing.JPanel jFiltersPanel;
    private javax.swing.JButton jLoadDeviceButton;
    private javax.swing.JButton jLoadFileButton;
    private javax.swing.JTextArea jLogDetailArea;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JSplitPane jSplitPane2;

    /**
     * Creates new form FilterGuiPanel
     */
    public FilterGuiPanel() {
        // Order matters: initComponents must create jFilterTable and jScrollPane3 before
        // myInitComponents configures them. filterTableModel already exists because field
        // initializers run before the constructor body, whereas dataTableModel and jDataTable stay
        // null until myInitComponents builds them. currentDirectory starts at the default config
        // directory and changes only when a file is loaded from disk or a save target is chosen.
        initComponents();
        this.currentDirectory = GuiConfigProvider.getDefaultConfigDir();
        myInitComponents();
    }

    /**
     * Builds the fixed layout: jSplitPane1 splits vertically into the filter area on top and
     * jSplitPane2 below, which holds the data table scroll pane over the read-only detail area. In
     * the filter area, jPanel2 with the load and save buttons sits at gridx 0, and jFilterPanel
     * with the rule table and its add, delete and clear buttons sits at gridx 1, taking all spare
     * width through weightx 1.0.
     */
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        jFiltersPanel = new javax.swing.JPanel();
        jFilterPanel = new javax.swing.JPanel();
        jDeleteButton = new javax.swing.JButton();
        jCleanButton = new javax.swing.JButton();
        jScrollPane2 = new javax.swing.JScrollPane();
        jFilterTable = new javax.swing.JTable();
        jAddButton = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLoadFileButton = new javax.swing.JButton();
        jLoadDeviceButton = new javax.swing.JButton();
        jBtnSave = new javax.swing.JButton();
        jBtnSaveFiltered = new javax.swing.JButton();
        // Filler with zero minimum and preferred size, placed below the buttons in jPanel2; with
        // weights of 1.0 it takes up the spare space so the buttons stay packed at the top.
        filler2 = new javax.swing.Box.Filler(new java.awt.Dimension(0, 0), new java.awt.Dimension(0, 0), new java.awt.Dimension(32767, 32767));
        jSplitPane2 = new javax.swing.JSplitPane();
        jScrollPane3 = new javax.swing.JScrollPane();
        jScrollPane1 = new javax.swing.JScrollPane();
        jLogDetailArea = new javax.swing.JTextArea();

        jSplitPane1.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane1.setOneTouchExpandable(true);

        jFiltersPanel.setLayout(new java.awt.GridBagLayout());

        // Titles and button texts come from this bundle; getBundle throws MissingResourceException
        // if the bundle cannot be found, and getString does the same for a missing key, so the
        // panel cannot be built without them.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jFilterPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FilterGuiPanel.jFilterPanel.border.title"))); // NOI18N
        jFilterPanel.setLayout(new java.awt.GridBagLayout());

        jDeleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/edit-delete.png"))); // NOI18N
        jDeleteButton.setText(bundle.getString("FilterGuiPanel.jDeleteButton.text")); // NOI18N
        jDeleteButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeleteButtonActionPerformed(evt);
            }
        });
        // A new GridBagConstraints object is made for each component, starting from defaults, so
        // weights, spans and insets never carry over from the previous component.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        jFilterPanel.add(jDeleteButton, gridBagConstraints);

        jCleanButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/log/gui/resources/edit-clear.png"))); // NOI18N
        jCleanButton.setText(bundle.getString("FilterGuiPanel.jCleanButton.text")); // NOI18N
        jCleanButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jCleanButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        jFilterPanel.add(jCleanButton, gridBagConstraints);

        jScrollPane2.setPreferredSize(new java.awt.Dimension(400, 100));

        // jFilterTable is given no row sorter, so its view rows equal model rows, which
        // jDeleteButtonActionPerformed relies on.
        jFilterTable.setModel(filterTableModel);
        jScrollPane2.setViewportView(jFilterTable);

        // The rule table spans columns 0 to 5 and rows 0 to 4, while the add, delete and clear
        // buttons sit beside it in column 6 at rows 0, 1 and 2.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 6;
        gridBagConstraints.gridheight = 5;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(4, 0, 4, 4);
        jFilterPanel.add(jScrollPane2, gridBagConstraints);

        jAddButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/cz/velbelia/peridect/gui/resources/16x16/logsRoot.png"))); // NOI18N
        jAddButton.setText(bundle.getString("FilterGuiPanel.jAddButton.text")); // NOI18N
        jAddButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAddButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 6;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(4, 4, 4, 0);
        jFilterPanel.add(jAddButton, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 6, 0, 0);
        jFiltersPanel.add(jFilterPanel, gridBagConstraints);

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("FilterGuiPanel.jPanel2.border.title"))); // NOI18N
        jPanel2.setMinimumSize(new java.awt.Dimension(180, 134));
        jPanel2.setPreferredSize(new java.awt.Dimension(188, 100));
        jPanel2.setLayout(new java.awt.GridBagLayout());

        jLoadFileButton.setText(bundle.getString("common.loadFromFile")); // NOI18N
        jLoadFileButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jLoadFileButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(0, 2, 0, 2);
        jPanel2.add(jLoadFileButton, gridBagConstraints);

        jLoadDeviceButton.setText(bundle.getString("FilterGuiPanel.jLoadDeviceButton.text")); // NOI18N
        // Stays disabled until propertyChange reports the web app as online.
        jLoadDeviceButton.setEnabled(false);
        jLoadDeviceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jLoadDeviceButtonActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
        jPanel2.add(jLoadDeviceButton, gridBagConstraints);

        jBtnSave.setText(bundle.getString("FilterGuiPanel.jBtnSave.text")); // NOI18N
        // Both save buttons stay disabled until setSelectedFile succeeds for the first time; no
        // code here disables them again.
        jBtnSave.setEnabled(false);
        jBtnSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnSaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
        jPanel2.add(jBtnSave, gridBagConstraints);

        jBtnSaveFiltered.setText(bundle.getString("FilterGuiPanel.jBtnSaveFiltered.text")); // NOI18N
        jBtnSaveFiltered.setEnabled(false);
        jBtnSaveFiltered.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jBtnSaveFilteredActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 0, 2);
        jPanel2.add(jBtnSaveFiltered, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(filler2, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        jFiltersPanel.add(jPanel2, gridBagConstraints);

        jSplitPane1.setLeftComponent(jFiltersPanel);

        // jScrollPane3 is empty at this point; initDataTable puts jDataTable into it. A resize
        // weight of 0.75 gives the data table three quarters of any extra height and the detail
        // area the rest, so 400 extra pixels become 300 and 100.
        jSplitPane2.setDividerLocation(180);
        jSplitPane2.setOrientation(javax.swing.JSplitPane.VERTICAL_SPLIT);
        jSplitPane2.setResizeWeight(0.75);
        jSplitPane2.setOneTouchExpandable(true);
        jSplitPane2.setTopComponent(jScrollPane3);

        // Read-only area filled by the selection listener in initDataTable; word wrapping keeps
        // long record texts within its width.
        jLogDetailArea.setEditable(false);
        jLogDetailArea.setColumns(20);
        jLogDetailArea.setLineWrap(true);
        jLogDetailArea.setRows(5);
        jLogDetailArea.setWrapStyleWord(true);
        jScrollPane1.setViewportView(jLogDetailArea);

        jSplitPane2.setRightComponent(jScrollPane1);

        jSplitPane1.setRightComponent(jSplitPane2);

        // 847 by 387 are the preferred sizes of the panel's only child; the Short.MAX_VALUE
        // maximum lets it grow with the panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 847, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE)
        );
    }

    private void jDeleteButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jDeleteButtonActionPerformed
        // Since jFilterTable has no row sorter, the selected view row is also the index into
        // filterTableModel; getSelectedRow returns -1 when nothing is selected, which the check
        // below turns into a no-op.
        int viewRow = jFilterTable.getSelectedRow();
        if(viewRow >= 0) {
            filterTableModel.removeRow(viewRow);
            // The sorter is rebuilt so the removed rule no longer hides any rows.
            filterEval();
        }
    }//GEN-LAST:event_jDeleteButtonActionPerformed

    private void jCleanButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jCleanButtonActionPerformed
        removeAllFilteres();
    }//GEN-LAST:event_jCleanButtonActionPerformed

    /** Remove all filters. */
    private void removeAllFilteres() {
        // The count is read once before the loop because each removal shrinks the model; removing
        // index 0 count times empties it, so three rules are removed as 0, 0, 0 while the
        // remaining indices shift down.
        int count = filterTableModel.getRowCount();

        for (int i = 0; i < count; i++) {
            filterTableModel.removeRow(0);
        }

        // With no rules left, filterEval installs a sorter without a row filter, so every record
        // becomes visible again.
        filterEval();
    }

    private void jLoadFileButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jLoadFileButtonActionPerformed
        JFileChooser fc = new JFileChooser();
        // Shows only files ending in .log, labelled with the UIManager string followed by (*.log);
        // saveFile builds the same filter.
        FileNameExtensionFilter filter = new FileNameExtensionFilter(UIManager.getString("FilterGui.logFile") + " (*." + LOG_FILE_EXTENSION + ")", LOG_FILE_EXTENSION);
        fc.setFileFilter(filter);
        fc.setCurrentDirectory(this.currentDirectory);

        int returnVal = fc.showOpenDialog(jPanel2);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // Rules are cleared before the new file is loaded and stay cleared even if
                // setSelectedFile then throws.
                removeAllFilteres();
                setSelectedFile(fc.getSelectedFile());
                // Reached only when loading succeeded, so selectedFile is the file just chosen and
                // currentDirectory follows the last file opened.
                currentDirectory = selectedFile.getParentFile();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(FilterGuiPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }//GEN-LAST:event_jLoadFileButtonActionPerformed

    private void jLoadDeviceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jLoadDeviceButtonActionPerformed
        
        // Holding Ctrl while clicking opens DialogTestBeforeAfter in place of the download and
        // skips everything below.
        if((evt.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
            DialogTestBeforeAfter dtba = new DialogTestBeforeAfter(this);
            dtba.showDialog();
            return;
        }
        
        // The remote file manager opens on the /log path; on OK, getResult yields the remote file
        // to download.
        DialogRemoteFileManager drfm = new DialogRemoteFileManager(this, "/log");
        if(drfm.showDialog() == ModalResult.OK) {
            String logFile = drfm.getResult();
            File destDir = GuiConfigProvider.getTmpDir();
            // Every device download goes to state.log in the temporary directory, replacing the
            // previous one, or to state2.log while state.log is shown, so that a failed or
            // cancelled download leaves the file shown as it was.
            File destFile = new File(destDir, "/state.log");
            if (destFile.equals(selectedFile)) {
                destFile = new File(destDir, "/state2.log");
            }
            
            try {
                // Online watching of the main window is switched off while the download dialog
                // runs and switched back on after it, whether or not the download succeeded.
                getMainWindow().setOnlineWatch(false);
                DialogFileDownloadProgress dfdp = new DialogFileDownloadProgress(this, logFile, destFile.getPath());
                boolean downloaded = dfdp.showDialog() == ModalResult.OK;
                getMainWindow().setOnlineWatch(true);
                
                // Only a completed download replaces the shown log, clearing the rules first as a
                // local load does; currentDirectory is left unchanged because the file lies in the
                // temporary directory.
                if (downloaded) {
                    removeAllFilteres();
                    setSelectedFile(destFile);
                }
            } catch (FileNotFoundException ex) {
                Logger.getLogger(FilterGuiPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            
        }
    }//GEN-LAST:event_jLoadDeviceButtonActionPerformed

    /**
     * The single path by which a loaded log becomes the shown one; both loaders and saveFile call
     * it, and each catches the FileNotFoundException it passes on.
     */
    private void setSelectedFile(File file) throws FileNotFoundException {
        // setFile can throw before the selected file is replaced and the save buttons are enabled.
        // Those buttons therefore become usable only once a file has loaded, and save the file
        // shown.
        dataTableModel.setFile(file);
        selectedFile = file;
        jBtnSave.setEnabled(true);
        jBtnSaveFiltered.setEnabled(true);
    }
    
    /**
     * Adding takes two steps: DialogAddFilter picks the kind of rule, and getDialog supplies the
     * FilterDialog that edits it; filterEval runs only when showFilterDialog reports the rule as
     * added.
     */
    private void jAddButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jAddButtonActionPerformed
        DialogAddFilter dialog = new DialogAddFilter(jAddButton);
        if (dialog.showDialog() == ModalResult.OK) {
            if(showFilterDialog(dialog.getDialog())) {
                filterEval();
            }
        }
    }//GEN-LAST:event_jAddButtonActionPerformed

    /**
     * Both save buttons share saveFile; the flag chooses a byte copy of the whole log or only the
     * rows the filter shows.
     */
    private void jBtnSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnSaveActionPerformed
        saveFile(false);
    }//GEN-LAST:event_jBtnSaveActionPerformed

    private void jBtnSaveFilteredActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jBtnSaveFilteredActionPerformed
        saveFile(true);
    }//GEN-LAST:event_jBtnSaveFilteredActionPerformed

    /**
     * Save file (copy actually).
     * @param filtered filter data or not
     * @throws HeadlessException 
     */
    private void saveFile(boolean filtered) throws HeadlessException {
        JFileChooser fc = new JFileChooser();
        FileNameExtensionFilter filter = new FileNameExtensionFilter(UIManager.getString("FilterGui.logFile") + " (*." + LOG_FILE_EXTENSION + ")", LOG_FILE_EXTENSION);
        fc.setFileFilter(filter);
        fc.setCurrentDirectory(this.currentDirectory);
        
        // showSaveDialog can throw HeadlessException, which saveFile passes on as declared.
        int returnVal = fc.showSaveDialog(jPanel2);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File targetFile = fc.getSelectedFile();
            
            // The .log suffix is added only while a FileNameExtensionFilter is selected in the
            // chooser and the name lacks it, ignoring case: report becomes report.log, while
            // REPORT.LOG stays as it is; with the accept-all filter, the typed name is used
            // unchanged.
            if (fc.getFileFilter() instanceof FileNameExtensionFilter) {
                String ext = "." + LOG_FILE_EXTENSION;
                if (!targetFile.getName().toLowerCase().endsWith(ext)) {
                    targetFile = new File(targetFile.getPath() + ext);
                }
            }
            
            // currentDirectory moves to the target's folder before the copy, so it changes even if
            // the copy fails.
            currentDirectory = targetFile.getParentFile();

            try {
                // Failures of the copy or of the reload are only logged; this method shows the
                // user no message.
                copyLog(selectedFile, targetFile, filtered);
                // A log saved over the file shown is shown again as saved.
                if (targetFile.equals(selectedFile)) {
                    setSelectedFile(targetFile);
                }
            } catch (IOException ex) {
                Logger.getLogger(FilterGuiPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Copy log from source to destination file.
     * 
     * @param src source file
     * @param dst destination file
     * @param filtered copy only filtered data
     * @throws IOException on error
     */
    private void copyLog(File src, File dst, boolean filtered) throws IOException {
        if (!filtered) {
            // An existing dst is replaced, as the filtered copy does.
            Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } else {
            copyLogFiltered(dst);
        }
    }

    /**
     * Writes the records the data table currently shows, in view order; the rows come from
     * dataTableModel through jDataTable, not from selectedFile.
     */
    private void copyLogFiltered(File dst) throws FileNotFoundException, IOException {
        // The rows are written to a temporary file first and copied over the target after, so
        // the target may be the log they are read from. FileOutputStream truncates an existing
        // target. The try-with-resources closes each stream even when a write fails.
        File rowsFile = File.createTempFile("filtered", "." + LOG_FILE_EXTENSION);
        // deleteOnExit removes the temporary file when the JVM exits, even if a write below throws
        // and the delete at the end is skipped.
        rowsFile.deleteOnExit();
        try (OutputStream os = new FileOutputStream(rowsFile)) {

            // The table's getRowCount counts only the rows left visible by the current row filter,
            // not all rows in the model.
            int cnt = jDataTable.getRowCount();

            for (int i = 0; i < cnt; i++) {
                // View rows are mapped back to model rows because the sorter may hide rows. For
                // example, if only model rows 3 and 7 pass, view rows 0 and 1 yield 3 and 7, and
                // their raw bytes are written back to back with nothing added between them.
                int idx = jDataTable.convertRowIndexToModel(i);
                byte[] buffer = dataTableModel.getLogRecordRaw(idx);

                os.write(buffer);
            }
        }
        // Files.copy with an OutputStream copies every byte of rowsFile into dst, which the opened
        // stream has already emptied.
        try (OutputStream os = new FileOutputStream(dst)) {
            Files.copy(rowsFile.toPath(), os);
        }
        // Reached only when both copies succeeded; otherwise deleteOnExit removes the file later.
        rowsFile.delete();
    }

    /**
     * Filter rule evaluation.
     */
    private void filterEval() {
        // create TableRowSorter
        TableRowSorter<FileLogRecordTableModel> sorter = new TableRowSorter<>(dataTableModel);

        // With no rules, the sorter gets no row filter and shows every row; a new sorter is made
        // on every call, so the table loses any sort keys each time.
        if (filterTableModel.getRowCount() != 0) {
            RowFilter<FileLogRecordTableModel, Integer> filter = new RowFilter<FileLogRecordTableModel, Integer>() {
                @Override
                public boolean include(RowFilter.Entry<? extends FileLogRecordTableModel, ? extends Integer> entry) {
                    // For a TableRowSorter, the entry identifier is the model row index, so the
                    // record is taken straight from the model.
                    LogRecord record = entry.getModel().getLogRecord(entry.getIdentifier());
                    LogFilter f;

                    // Rules are ANDed, and the loop stops at the first rule that rejects the
                    // record. With rules A and B, a record that A includes and B excludes has
                    // result true after A and false after B, so it is hidden.
                    Boolean result = true;

                    // The rule list is read from filterTableModel each time a row is evaluated
                    // rather than copied when the filter is created.
                    for (int i = 0; (i < filterTableModel.getRowCount()) & result; i++) {
                        f = filterTableModel.getRule(i);
                        result = result & f.include(record);
                    }

                    return result;
                }
            };
            sorter.setRowFilter(filter);
        }

        // Setting the new sorter replaces the previous one, together with its sort order and
        // filter.
        jDataTable.setRowSorter(sorter);
    }

    /**
     * Show add/edit dialog.
     *
     * @param dialog add/edit dialog
     * @return true (dialog accepted), false (dialog not accepted)
     */
    private boolean showFilterDialog(FilterDialog dialog) {
        boolean result = false;

        // A cancelled dialog and an addFilter refusal both leave result false, so the caller skips
        // filterEval.
        if (dialog.showDialog() == ModalResult.OK) {
            LogFilter filter = dialog.getFilter();

            if (addFilter(filter)) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Add filter to filter list.
     *
     * @param filter filter to be added
     *
     * @return true (filter added), false (filter not added)
     */
    private boolean addFilter(LogFilter filter) {
        // Invalid filters are refused before the duplicate check.
        if (!filter.isValid()) {
            return false;
        }

        // Rules that compare equal by compareTo count as duplicates, so addFilter never adds a
        // rule equal to one already listed; the first match returns false.
        for (int j = 0; j < filterTableModel.getRowCount(); j++) {
            LogFilter f = filterTableModel.getRule(j);
            if (f.compareTo(filter) == 0) {
                return false;
            }
        }

        filterTableModel.addRule(filter);

        return true;
    }

    /**
     * Customized components.
     */
    private void myInitComponents() {
        // set column names
        jFilterTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("FilterGui.jFilterTable.rule"));

        // set renderer
        jFilterTable.setDefaultRenderer(LogFilter.class, new LogFilterTableCellRenderer());

        // init data table
        initDataTable();

        // initDataTable must run first, because filterEval builds its sorter on dataTableModel and
        // installs it on jDataTable, both created there.
        filterEval();

        // From here on, propertyChange receives the web app's property changes and toggles the
        // device button.
        WebAppProvider.getDefaultWebApp().addPropertyChangeListener(this);
    }

    /**
     * Creates the data table and its model; the code below indexes columns 0 to 9, so the model
     * must have at least ten columns.
     */
    private void initDataTable() {
        jDataTable = new JTable();
        dataTableModel = new FileLogRecordTableModel();
        jDataTable.setModel(dataTableModel);

        // set column names
        jDataTable.getColumnModel().getColumn(0).setHeaderValue(UIManager.getString("FilterGui.jDataTable.time"));
        jDataTable.getColumnModel().getColumn(1).setHeaderValue(UIManager.getString("FilterGui.jDataTable.inputsAlarm"));
        jDataTable.getColumnModel().getColumn(2).setHeaderValue(UIManager.getString("FilterGui.jDataTable.inputsSabotage"));
        jDataTable.getColumnModel().getColumn(3).setHeaderValue(UIManager.getString("FilterGui.jDataTable.lipAlarm"));
        jDataTable.getColumnModel().getColumn(4).setHeaderValue(UIManager.getString("FilterGui.jDataTable.lipSabotage"));
        jDataTable.getColumnModel().getColumn(5).setHeaderValue(UIManager.getString("FilterGui.jDataTable.lipMissing"));
        jDataTable.getColumnModel().getColumn(6).setHeaderValue(UIManager.getString("FilterGui.jDataTable.outputs"));
        jDataTable.getColumnModel().getColumn(7).setHeaderValue(UIManager.getString("FilterGui.jDataTable.detectors"));
        jDataTable.getColumnModel().getColumn(8).setHeaderValue(UIManager.getString("FilterGui.jDataTable.status"));
        jDataTable.getColumnModel().getColumn(9).setHeaderValue(UIManager.getString("FilterGui.jDataTable.text"));

        // With auto-resize off, the preferred widths below are kept as set, and a wider table
        // scrolls horizontally in jScrollPane3.
        jDataTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        jDataTable.getColumnModel().getColumn(0).setPreferredWidth(180);
        jDataTable.getColumnModel().getColumn(1).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(2).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(3).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(4).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(5).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(6).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(7).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(8).setPreferredWidth(120);
        jDataTable.getColumnModel().getColumn(9).setPreferredWidth(120);
        
        // set renderers
        jDataTable.setDefaultRenderer(Date.class, new DateTimeTableCellRenderer());
        // Cells whose column class is Date or BitSet use these renderers; other classes use the
        // table defaults.
        jDataTable.setDefaultRenderer(BitSet.class, new BitSetTableCellRenderer());

        // add to scrollpane
        jScrollPane3.setViewportView(jDataTable);

        // add first column fix
        new FixedColumnTable(1, jScrollPane3);

        // disable selection of multiple row
        jDataTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // selection listener
        jDataTable.getSelectionModel().addListSelectionListener(e -> {
            // getSelectedRow returns -1 when nothing is selected; the detail area then keeps its
            // previous text.
            int selectedRow = jDataTable.getSelectedRow();
            
            if(selectedRow < 0) {
                return;
            }
            
            // The view row is mapped to the model because filtering and sorting change row
            // positions.
            int idx = jDataTable.convertRowIndexToModel(selectedRow);
            
            jLogDetailArea.setText(dataTableModel.getLogRecord(idx).toString());
            // Moving the caret to 0 scrolls the detail area back to the start of the new text.
            jLogDetailArea.setCaretPosition(0);
        });
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other properties are ignored; the new value of this one is unboxed to boolean, so it
        // must be a non-null Boolean.
        if("WebApp.ONLINE".equals(evt.getPropertyName())) {
            boolean onlineStatus = (boolean) evt.getNewValue();
            
            jLoadDeviceButton.setEnabled(onlineStatus);
        }
    }
    
    /**
     * Accessor for the MainWindow singleton, used around device downloads to switch online
     * watching.
     */
    private MainWindow getMainWindow() {
        return MainWindow.getInstance();
    }
}
