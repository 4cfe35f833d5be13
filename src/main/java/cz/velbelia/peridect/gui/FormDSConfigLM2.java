/*
 * DS configuration panel fixed to LCP number 2.
 */
package cz.velbelia.peridect.gui;

public class FormDSConfigLM2 extends FormDSConfigLM {

    public FormDSConfigLM2() {
        super(2);
    }

}
