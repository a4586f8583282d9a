package video.model;

/**
 * A named entry with an on/off flag; the photo chooser uses it for an image and whether it is
 * selected.
 */
public class Track {
    private String name;
    private Boolean enabled;

    public Track(String name, Boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    /**
     * Unboxes the Boolean, so a Track built or set with null throws NullPointerException here.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }
}
