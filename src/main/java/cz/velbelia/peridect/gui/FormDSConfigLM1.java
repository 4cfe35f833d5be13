/*
 * DS configuration panel fixed to LCP number 1.
 */
package cz.velbelia.peridect.gui;

public class FormDSConfigLM1 extends FormDSConfigLM {

    public FormDSConfigLM1() {
        super(1);
    }

}
