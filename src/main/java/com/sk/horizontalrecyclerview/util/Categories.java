/*
 * Immutable pair of a category's numeric id and display name, set once by the constructor and only
 * read afterwards.
 */
package com.sk.horizontalrecyclerview.util;

public class Categories {
    private long catId;
    private String catName;

    public Categories(long catId, String catName) {
        this.catId = catId;
        this.catName = catName;
    }

    public long getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }
}
