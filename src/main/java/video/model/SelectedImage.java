package video.model;

/**
 * An image picked in the photo chooser: its folder, its place in that folder and its file path.
 */
public class SelectedImage {
    /**
     * All fields are final, so picking another image makes a new instance instead of changing this
     * one.
     */
    private final int folderIndex;
    private final int imageIndex;
    private final String path;

    public SelectedImage(int folderIndex, int imageIndex, String path) {
        this.folderIndex = folderIndex;
        this.imageIndex = imageIndex;
        this.path = path;
    }

    public int getFolderIndex() {
        return folderIndex;
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public String getPath() {
        return path;
    }
}
