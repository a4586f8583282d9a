package video.model;

import java.util.ArrayList;

/**
 * A named list of tracks; the photo chooser uses one per image folder.
 */
public class Playlist {
    private String name;
    /**
     * Starts empty, so getItems returns null only after setItems(null).
     */
    private ArrayList<Track> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Track> getItems() {
        return items;
    }

    public void setItems(ArrayList<Track> items) {
        this.items = items;
    }
}
