/*
 * Serializable holder for a list of LegsItem; the setter stores and the getter returns the same
 * list reference, and the list is null until set.
 */
package com.dallelix.todocanberra.beans;

import java.io.Serializable;
import java.util.List;

public class Legs implements Serializable {

    private static final long serialVersionUID = -4991076850450178367L;

    private List<LegsItem> listLegsItem;

    public List<LegsItem> getListLegsItem() {
        return listLegsItem;
    }

    public void setListLegsItem(List<LegsItem> listLegsItem) {
        this.listLegsItem = listLegsItem;
    }


}
