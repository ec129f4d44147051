/*
 * Mutable holder for one picture entry: an id, a display name, and an int that MainActivityTest
 * compares against drawable resource ids.
 */
package com.sk.horizontalrecyclerview;

public class ImageModel {
    private long id;
    private String imageName;
    private int imagePath;

    public void setId(long id) {
        this.id = id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getImagePath() {
        return imagePath;
    }

    public void setImagePath(int imagePath) {
        this.imagePath = imagePath;
    }
}
