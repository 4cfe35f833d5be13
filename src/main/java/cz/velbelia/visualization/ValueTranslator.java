package cz.velbelia.visualization;

/**
 * Maps a value to another value of the same type.
 */
public interface ValueTranslator<T> {
    /**
     * Translates the value from one domain to another (or to the same).
     */
    public T translate(T value);
}
