package cz.velbelia.visualization.data;

/**
 * Record interface.
 */
public interface Record {

    /**
     * Get record time.
     * @return record time
     */
    public double getTime();
    
    /**
     * Get current detector analog value.
     * @return analog value of all detectors
     */
    public byte[] getDetectorAnalogValue();
    
    /**
     * Get current detector state.
     * @return detector state
     */
    public boolean[] getDetectorAboveLimit();
    
    /**
     * Get current input alarm state.
     * @return input alarm state
     */
    public boolean[] getInputAlarm();

    /**
     * Get current input sabotage state.
     * @return input sabotage state
     */
    public boolean[] getInputSabotage();
    
    /**
     * Get current output state.
     * @return output state
     */
    public boolean[] getOutputState();

    /**
     * Get current LIP alarm state.
     * @return LIP alarm state
     */
    public boolean[] getLipAlarm();
    
    /**
     * Get current LIP sabotage state.
     * @return LIP sabotage state
     */
    public boolean[] getLipSabotage();
    
    /**
     * Get information about missing LIP inputs.
     * @return missing LIP inputs
     */
    public boolean[] getLipMissing();
}
