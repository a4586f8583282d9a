/*
 * Holds the styleable attribute table for the image crop view: an array of attribute resource ids
 * and, for each attribute, its index into that array.
 */
package app.imagecrop.attrs;

public final class ImageCropViewAttrs {
    public static final int[] ImageCropView = {2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130969005, 2130969064, 2130969065};
    /**
     * Each index below must match the position of its attribute in the array above, so reordering
     * one requires reordering the other.
     */
    public static final int ImageCropView_gridInnerColor = 0;
    public static final int ImageCropView_gridInnerStroke = 1;
    public static final int ImageCropView_gridLeftRightMargin = 2;
    public static final int ImageCropView_gridOuterColor = 3;
    public static final int ImageCropView_gridOuterStroke = 4;
    public static final int ImageCropView_gridTopBottomMargin = 5;
    public static final int ImageCropView_outsideLayerColor = 6;
    public static final int ImageCropView_setInnerGridMode = 7;
    public static final int ImageCropView_setOuterGridMode = 8;
}
