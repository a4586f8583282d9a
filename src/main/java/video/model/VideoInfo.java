package video.model;

/**
 * One video template as listed by the server (path is its id, thumbnail holds its view count),
 * or one image slot of a template (width and duration hold the slot's width and height).
 */
public class VideoInfo {
    private String path;
    private String title;
    private String thumbnail;
    private int width;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * For a template this is the view count as text, e.g. "1137", not an image link.
     */
    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * For an image slot this is the height, e.g. 320 for a 180x320 slot.
     */
    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Takes a stored value that the item does not keep. */
    public void ignoreText(String text) {
    }

    /** Takes a stored value that the item does not keep. */
    public void ignoreTag(String tag) {
    }
}
