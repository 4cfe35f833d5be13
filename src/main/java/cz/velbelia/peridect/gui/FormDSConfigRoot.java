/*
 * A container panel that shows the DS configuration panels of LCP 1 and LCP 2 as two tabs, with
 * the tab titles taken from the resource bundle. Each tab panel builds its own table model and
 * controls when it is constructed.
 */
package cz.velbelia.peridect.gui;

import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FormDSConfigRoot extends JPanel {

    private FormDSConfigLM1 formDSConfigLM1;
    private FormDSConfigLM2 formDSConfigLM2;
    private JTabbedPane jTabbedPane1;


    public FormDSConfigRoot() {
        initComponents();
    }

    private void initComponents() {

        jTabbedPane1 = new JTabbedPane();
        formDSConfigLM1 = new FormDSConfigLM1();
        formDSConfigLM2 = new FormDSConfigLM2();

        setPreferredSize(new Dimension(500, 300));

        ResourceBundle bundle = ResourceBundle.getBundle("cz/velbelia/peridect/gui/Bundle"); // NOI18N
        jTabbedPane1.addTab(bundle.getString("FormDSConfigRoot.formDSConfigLM1.TabConstraints.tabTitle"), formDSConfigLM1);
        jTabbedPane1.addTab(bundle.getString("FormDSConfigRoot.formDSConfigLM2.TabConstraints.tabTitle"), formDSConfigLM2);

        // The tabbed pane stretches in both directions to fill this panel. 621 and 297 are its
        // preferred width and height, while the panel itself asks for 500 by 300.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 297, Short.MAX_VALUE)
        );
    }

}
