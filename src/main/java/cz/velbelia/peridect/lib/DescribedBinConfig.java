package cz.velbelia.peridect.lib;

import org.simpleframework.xml.Attribute;

/**
 * Configuration block with a user description. The description is kept in the XML configuration
 * only; the binary form does not carry it.
 */
public abstract class DescribedBinConfig extends BinConfig {

    @Attribute(required = false)
    protected String description = "";

    public boolean isDescription() {
        return description != null && !description.isEmpty();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
