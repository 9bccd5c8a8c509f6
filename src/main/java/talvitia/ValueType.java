/*
 * fromName matches without regard to case, so 'int' gives INT. Any name that matches nothing, null
 * included, falls back to OBJECT.
 */
package talvitia;

// Value types of a schema field; a name that is no primitive type names a nested table (OBJECT).
public enum ValueType {
	BYTE,
	INT,
	SHORT,
	FLOAT,
	DOUBLE,
	STRING,
	OBJECT;

	public static ValueType fromName(final String name) {
		for (final ValueType type : values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return OBJECT;
	}
}
