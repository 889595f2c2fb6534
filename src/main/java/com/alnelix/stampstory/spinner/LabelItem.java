/*
 * Holds a fixed label whose toString supplies the text an adapter shows for the item.
 */
package com.alnelix.stampstory.spinner;

public class LabelItem {
    private String label;

    public LabelItem(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
