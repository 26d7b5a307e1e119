/*
 * Decodes image assets into Bitmaps with power-of-two downsampling. A bounds-only decode first
 * reads the size, then the stream is rewound, and a second decode uses a sample size chosen so the
 * result fits the requested box. Failures are printed and yield null.
 */
package unnamed;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {
    private final static String[] SUPPORTED_EXTENSIONS = {
            "jpg", "png", "jpeg", "gif", "bmp"
    };

    /**
     * Doubles the sample size until the sampled size fits. In square mode both sides must fit:
     * 3000x2000 with 512x512 tries 2 (1500x1000), then 4 (750x500), then 8 (375x250), and returns
     * 8. Otherwise the loop stops once either side fits, giving 4 for the same image.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean square) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        int sampledHeight = height;
        int sampledWidth = width;

        while (square ? (sampledHeight > reqHeight || sampledWidth > reqWidth) : (sampledHeight > reqHeight && sampledWidth > reqWidth)) {
            inSampleSize *= 2;
            sampledHeight = height / inSampleSize;
            sampledWidth = width / inSampleSize;
        }

        return inSampleSize;
    }

    private static Bitmap decodeSampled(InputStream stream, int reqWidth, int reqHeight, boolean square) {
        BitmapFactory.Options options = null;

        try {
            options = readBounds(stream);

            // The bounds pass has already read the header, so the stream goes back to its start
            // before the real decode; an IOException here returns null.
            stream.reset();

            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight, square);
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap loadAsset(String filename) {
        AssetManager assets = AppContext.getApplication().getApplicationContext().getAssets();

        try (InputStream stream = assets.open(filename)) {
            // A 4096 square caps the size when the caller asks for none; the stream closes when
            // the try block ends.
            return decodeSampled(stream, 4096, 4096, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static Bitmap loadAssetSized(String filename, int width, int height) {
        AssetManager assets = AppContext.getApplication().getApplicationContext().getAssets();

        try (InputStream stream = assets.open(filename)) {
            return decodeSampled(stream, width, height, true);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static BitmapFactory.Options readBounds(InputStream stream) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }
}
