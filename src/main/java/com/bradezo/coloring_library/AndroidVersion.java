package com.bradezo.coloring_library;

/**
 * It's a class to represent form item of decisions recycle menu
 */
public class AndroidVersion {

    /**
     * Holds a drawable resource id; stays 0, the int default, until setrecyclerViewImage is
     * called.
     */
    private int recyclerViewImage;

    /**
     * Return a resource id of image
     * @return int - image resource id
     */
    public int getrecyclerViewImage() {
        return recyclerViewImage;
    }

    /**
     * Sets a resource id of image
     * @param recyclerViewImage - int - image resource id
     */
    public void setrecyclerViewImage(int recyclerViewImage) {
        this.recyclerViewImage = recyclerViewImage;
    }
}
