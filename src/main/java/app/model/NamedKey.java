/*
 * Its constructor takes one string argument and keeps no state.
 */
package app.model;

public class NamedKey {

    public NamedKey(String _name) {
    }
}
