/*
 * Wraps one public mutable int index, also readable through getIndex.
 */
package app.model;

public class IndexHolder {

    public int index;
    public IndexHolder(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
