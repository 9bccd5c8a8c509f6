/*
 * Null and "" give true; whitespace-only text gives false, because nothing is trimmed.
 */
package strings;

public class StringUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
