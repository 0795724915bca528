/*
 * Serializable resort id and title with getters only, and no setters or constructor.
 */
package com.dalbemex.serenityspa.models;

import java.io.Serializable;

public class Resort implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
