package serialization;

/*
 * Exclusion strategies
 */
public interface ExclusionStrategy {
    /**
     * Determines whether the provided field satisfies this exclusion strategy.
     */
    public boolean shouldSkipField(FieldDescriptor f);
    /**
     * Determines whether the provided class satisfies this exclusion strategy.
     */
    public boolean shouldSkipClass(Class<?> clazz);
}
