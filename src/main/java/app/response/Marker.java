/*
 * Declares an empty public class with no fields or methods.
 */
package app.response;

public class Marker {

}
