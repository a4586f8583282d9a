package video.model;

/**
 * A category: title holds its id, subtitle its display name.
 */
public class TitleInfo {
    private String title;
    private String subtitle;

    /**
     * Returns the category id, not the name shown; getSubtitle gives the name.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
