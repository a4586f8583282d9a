package ffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program on a background thread and reports to a listener on the main thread.
 */
public class CommandExecutor {
    /**
     * This matches ffmpeg's status lines. For example, "time=00:01:02.50" is 62.5 s, which gives
     * 62,500 ms.
     */
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CommandExecutor(Context context) {
    }

    /**
     * Runs "ffmpeg args...". Progress is the percent of durationMs reached, or 0 when durationMs
     * is not positive; success is exit code 0.
     */
    public void execute(final String[] args, final long durationMs, final CommandListener listener) {
        // Each call starts its own thread, so several runs can go at once; they are not queued.
        new Thread(() -> {
            boolean success = false;
            try {
                List<String> command = new ArrayList<>();
                command.add("ffmpeg");
                command.addAll(Arrays.asList(args));
                // ffmpeg writes its progress to stderr. Merging it into stdout means this single
                // reader drains both streams, so the process never waits on a full pipe.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                // No input is given. Closing stdin means any read from it ends at once instead of
                // waiting.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    if (m.find()) {
                        double ms = (Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3))) * 1000;
                        // Capped at 100. For example, 25,000 ms of a 50,000 ms video reports 50,
                        // and 62,500 ms reports 100.
                        final float progress = durationMs > 0 ? (float) Math.min(100, ms * 100 / durationMs) : 0f;
                        handler.post(() -> listener.onProgress(progress));
                    }
                }
                success = process.waitFor() == 0;
            } catch (Exception e) {
                // not started or interrupted: reported as a failure
            }
            final boolean ok = success;
            // Exactly one of onSuccess and onFailure is called. It arrives after every progress
            // post, since all of them go through the same main-thread handler.
            handler.post(() -> {
                if (ok) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            });
        }).start();
    }
}
