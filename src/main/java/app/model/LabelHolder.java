/*
 * Wraps one public mutable String label, also readable through getLabel.
 */
package app.model;

public class LabelHolder {

    public String label;

    public LabelHolder(String label) {
        this.label = label;
    }


    public String getLabel() {
        return label;
    }

}
