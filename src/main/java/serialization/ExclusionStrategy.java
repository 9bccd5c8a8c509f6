package serialization;

import com.google.gson.FieldAttributes;

/*
 * Exclusion strategies
 */
public interface ExclusionStrategy {
    /**
     * Determines whether the provided field satisfies this exclusion strategy.
     */
    public boolean shouldSkipField(FieldAttributes f);
    /**
     * Determines whether the provided class satisfies this exclusion strategy.
     */
    public boolean shouldSkipClass(Class<?> clazz);
}
