package video.model;

import org.parceler.Parcel;

/**
 * The picked audio, passed back wrapped by Parcels; title holds the audio file's path.
 */
@Parcel
public class TitleHolder {
    /**
     * Parceler fills this field on unwrap, since the class has no setter.
     */
    String title;

    public String getTitle() {
        return title;
    }
}
