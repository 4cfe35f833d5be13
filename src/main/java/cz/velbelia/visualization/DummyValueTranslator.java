/*
 * Identity ValueTranslator shared as one enum constant; getInstance casts it to any element type,
 * since translate returns its argument unchanged.
 */
package cz.velbelia.visualization;

/**
 * Universal dummy translator. Does nothing.
 */
public enum DummyValueTranslator implements ValueTranslator<Object> {
    INSTANCE;

    public static <T> ValueTranslator<T> getInstance() {
        return (ValueTranslator<T>) INSTANCE;
    }

    @Override
    public Object translate(Object value) {
        return value;
    }
}
