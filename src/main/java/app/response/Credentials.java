/*
 * Holds a pair of public strings, label and value, with no behavior.
 */
package app.response;

public class Credentials {

    public String label;
    public String value;

}
