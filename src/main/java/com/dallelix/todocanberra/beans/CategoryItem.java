/*
 * Mutable bean pairing a category name with a checked flag; the name starts null and the flag
 * false until set.
 */
package com.dallelix.todocanberra.beans;

public class CategoryItem {

    private String mNameCategory;
    private boolean isChecked;

    public String getNameCategory() {
        return mNameCategory;
    }

    public void setNameCategory(String mNameCategory) {
        this.mNameCategory = mNameCategory;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
