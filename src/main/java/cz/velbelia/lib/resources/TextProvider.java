/*
 * Resolves display text for UI values through UIManager.
 */
package cz.velbelia.lib.resources;

import javax.swing.UIManager;

public abstract class TextProvider
{

    /**
     * A non-empty value is looked up by its toString() as a UIManager key; if there is no entry,
     * the value comes back unchanged. Null or empty input returns a single space.
     */
    public static Object translate(Object value)
    {
        Object newValue;
        if (value != null && !value.toString().isEmpty())
        {
            newValue = UIManager.getString(value.toString());
            if (newValue == null)
                newValue = value;
        } else
        {
            if (value == null)
                newValue = " ";
            else
            {
                if (value.toString().isEmpty())
                    newValue = " ";
                else
                    newValue = value;
            }
        }
        return newValue;

    }
}
