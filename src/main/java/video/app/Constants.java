package video.app;

public class Constants {
    /**
     * Text used when the app is shared.
     */
    public static final String shareMessage = "Make your own lyrical video status with this app!";
    /** Intent extra holding the path of the video the save screen opens. */
    public static final String savedFilePathKey = "saved_file_path";
}
