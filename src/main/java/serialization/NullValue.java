package serialization;

import com.google.gson.JsonElement;

/*
 * Represents a null value
 */
public final class NullValue extends JsonElement {
    public static final NullValue INSTANCE = new NullValue();
    @Override
    public JsonElement deepCopy() {
        return getInstance();
    }

    /**
     * Creates a null value.
     * @deprecated use the shared instance from getInstance() instead.
     */
    @Deprecated
    public NullValue() {
    }
    public NullValue getInstance() {
        return INSTANCE;
    }
    @Override
    public int hashCode() {
        return NullValue.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || obj instanceof NullValue;
    }
}
