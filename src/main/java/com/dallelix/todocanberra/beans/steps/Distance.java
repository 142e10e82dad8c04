/*
 * Written only through its setters. Both values are kept so they serialize along with the leg or
 * step that holds them.
 */
package com.dallelix.todocanberra.beans.steps;

import java.io.Serializable;

/**
 * The distance of a leg or step of a walking route: its text and its value (metres).
 */
public class Distance implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;
    private int value;

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
