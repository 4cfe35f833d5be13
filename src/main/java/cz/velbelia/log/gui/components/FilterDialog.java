/*
 * Modal dialog base that carries a LogFilter result: it starts as null, subclasses store the built
 * filter through the protected setter, and callers read it with getFilter, which returns null
 * until one is set.
 */
package cz.velbelia.log.gui.components;

import cz.velbelia.log.filter.LogFilter;
import cz.velbelia.peridect.gui.components.PeridectModalDialog;

import java.awt.Component;

public class FilterDialog extends PeridectModalDialog {
    
    
    private LogFilter filter = null;

  
    
    public FilterDialog(Component parent, String titleResource) {
        super(parent, titleResource);
    }
    

    public LogFilter getFilter() {
        return filter;
    }

    protected void setFilter(LogFilter filter) {
        this.filter = filter;
    }

}
