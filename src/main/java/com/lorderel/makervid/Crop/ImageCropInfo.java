/*
 * Holds an output file name with a width and height pair; being Serializable, it can be written by
 * Java serialization.
 */
package com.lorderel.makervid.Crop;

import java.io.Serializable;

public class ImageCropInfo implements Serializable {
    private String fileName;
    private int width;
    private int height;

    /**
     * The first argument becomes width and the third becomes height: (1280, "image0.jpg", 720)
     * gives getWidth 1280 and getHeight 720.
     */
    public ImageCropInfo(int duration, String fileName, int width) {
        this.width = duration;
        this.fileName = fileName;
        this.height = width;


    }

    public int getWidth() {
        return width;
    }

    public String getFileName() {
        return fileName;
    }

    public int getHeight() {
        return height;
    }
}
