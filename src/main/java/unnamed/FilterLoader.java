/*
 * Reads filters.json into one string, either from the APK's assets or from the app's private files
 * directory; any read failure becomes an unchecked exception.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class FilterLoader {
    static final String DEFINITIONS = "filters.json";

    private FilterLoader() {
    }

    /**
     * The text of the filter definitions in the given folder (the root when empty) of the app's
     * assets, or of its own files when fromFiles is set.
     */
    public static String load(Context context, String folder, boolean fromFiles) {
        // An empty folder gives filters.json, and pack gives pack/filters.json.
        String path = folder.isEmpty() ? DEFINITIONS : folder + "/" + DEFINITIONS;
        StringBuilder text = new StringBuilder();
        // try-with-resources closes the reader and stream on every path, including the failure
        // below.
        try (InputStream in = fromFiles ? new FileInputStream(new File(context.getFilesDir(), path)) : context.getAssets().open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines are rejoined with a newline character, so carriage-return endings are
                // dropped and non-empty text always ends with a newline.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // Missing or unreadable definitions stop the caller with an IllegalStateException
            // carrying the path and the cause.
            throw new IllegalStateException("No filter definitions at " + path, e);
        }
        return text.toString();
    }
}
