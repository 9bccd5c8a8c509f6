/*
 * The three kinds of field a schema can give: required, optional and repeated.
 */
package talvitia;

public enum FieldKind {
	REQUIRED,
	OPTIONAL,
	REPEATED
}
