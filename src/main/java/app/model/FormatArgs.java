/*
 * Takes a start, a size and an argument array, and keeps none.
 */
package app.model;

public class FormatArgs {

    public FormatArgs(int start, int size, Object[] args) {
    }
}
