package cz.velbelia.visualization.data;

/**
 * Value preprocessor interface.
 */
public interface ValuePreprocessor {

    /**
     * Applied in place to every analog detector byte when a record is added. The result replaces
     * the original value.
     */
    public byte preprocess(byte value);
}
