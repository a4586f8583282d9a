package ffmpeg;

/**
 * Hears how an ffmpeg run goes; every call comes on the main thread.
 */
public interface CommandListener {
    /**
     * Percent from 0 to 100, or always 0 when no duration was given.
     */
    void onProgress(float progress);

    void onFailure();

    void onSuccess();
}
