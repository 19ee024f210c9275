package com.fenrevel.lovepicframe.imageoutput;

/**
 * One saved image in the My Creations grid: its file path and media store id.
 */
public class ImageItem {
    public String path;
    public String id;
    public boolean selected;

    public ImageItem(String path, String id, boolean selected) {
        this.path = path;
        this.id = id;
        this.selected = selected;
    }
}
