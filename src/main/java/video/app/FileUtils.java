package video.app;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /** Reads a whole file as UTF-8 text. */
    public static String readFileToString(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The file is closed even when a read fails.
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        // Bytes are decoded only at the end, so a multibyte character split across two reads stays
        // whole.
        return out.toString("UTF-8");
    }
}
