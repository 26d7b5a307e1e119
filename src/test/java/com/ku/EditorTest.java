/*
 * Drives PicActivity under Robolectric from picking a photo to saving it. photo writes a blank
 * JPEG of the given size, and sharedPhoto puts it in the shared Pictures folder, which
 * ImagePickerActivity scans into its grid. pick follows the editor's request to
 * ImagePickerActivity, taps the matching entry or backs out, then feeds the picker's result code
 * and Intent back to the editor. waitFor turns the main looper until Glide's load reaches
 * previewImage. The tests then check selectedPaths, view visibility, the saved file, toasts and
 * the next screen, using HomeTest's helpers for screen moves.
 */
package com.ku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.light.cam.newapp.ku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.ImagePickerActivity;

/**
 * The editor: picking a photo through the picker, saving the preview, going back.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * mkdirs returns false when the folder already exists, so its result is not checked. The
     * bitmap is blank, so photos differ only in size, and JPEG keeps that size while dropping the
     * alpha channel.
     */
    static File photo(File folder, String name, int width, int height) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    static File sharedPhoto(String name, int width, int height) throws IOException {
        return photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name, width, height);
    }

    /** Runs the main looper, its clock going on, until the condition holds (Glide loads on threads of its own). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, each moving the main looper's clock 20 ms and sleeping 10 ms of real
        // time so Glide's own threads can run. That is about 10 s of looper time and 5 s of real
        // time before giving up.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        // Checked again after the loop so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the picker with the pick button, taps the photo there (or backs out) and hands the result back. */
    static void pick(PicActivity editor, File photo) {
        editor.findViewById(R.id.fu).performClick();
        // Null if the click started nothing for a result, which would end the test with a
        // NullPointerException rather than an assertion failure.
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the editor's own request Intent, so the picker sees the same extras the
        // editor set.
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // ImagePickerActivity sets its grid as the whole content view, so it is the content
        // frame's only child.
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        if (photo == null) {
            picker.onBackPressed();
        } else {
            for (int i = 0; i < grid.getCount(); i++) {
                // Grid items are File objects, so they are compared with File.equals. The camera
                // entry is null and never matches. If no entry matches, nothing is tapped and the
                // picker's result stays unset.
                if (photo.equals(grid.getItemAtPosition(i))) {
                    grid.performItemClick(null, i, i);
                }
            }
        }
        // Backing out finishes the picker with no result set, so the editor receives a cancelled
        // code and null data.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static PicActivity editorWith(File photo) throws InterruptedException {
        PicActivity editor = Robolectric.setupActivity(PicActivity.class);
        pick(editor, photo);
        // Only a GlideBitmapDrawable counts as the loaded photo, so any other drawable set earlier
        // does not end the wait.
        waitFor(() -> editor.previewImage.getDrawable() instanceof GlideBitmapDrawable);
        return editor;
    }

    @Test
    public void pickedPhotosShowInThePreviewOneAfterAnother() throws Exception {
        File first = sharedPhoto("first.jpg", 40, 30);
        File second = sharedPhoto("second.jpg", 30, 40);
        PicActivity editor = editorWith(first);
        assertEquals(first.getAbsolutePath(), editor.selectedPaths.get(0));
        assertEquals(View.GONE, editor.findViewById(R.id.fu).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fx).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fz).getVisibility());

        // Kept so the second wait needs a new drawable instance. Otherwise it would pass at once
        // on the first photo.
        Drawable shown = editor.previewImage.getDrawable();
        pick(editor, second);
        waitFor(() -> editor.previewImage.getDrawable() instanceof GlideBitmapDrawable && editor.previewImage.getDrawable() != shown);
        assertEquals(second.getAbsolutePath(), editor.selectedPaths.get(0));
    }

    @Test
    public void leavingThePickerWithoutAPhotoChangesNothing() throws Exception {
        sharedPhoto("first.jpg", 40, 30);
        PicActivity editor = Robolectric.setupActivity(PicActivity.class);
        pick(editor, null);
        assertEquals("", editor.selectedPaths.get(0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.fu).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.fx).getVisibility());
    }

    @Test
    public void saveWritesThePreviewAsJpegAndOpensTheCollection() throws Exception {
        PicActivity editor = editorWith(sharedPhoto("first.jpg", 40, 30));
        editor.findViewById(R.id.g0).performClick();

        // The folder path is the Pictures path with the a4 string appended exactly as written. No
        // separator is added here.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + editor.getString(R.string.a4));
        File[] saved = folder.listFiles();
        // Exactly one file is expected, so the folder must hold nothing before this save.
        assertEquals(1, saved.length);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getAbsolutePath(), bounds);
        byte[] start = Files.readAllBytes(saved[0].toPath());
        // Masking with 0xFF turns each signed byte into 0..255 before the two are joined. 0xFFD8
        // is the JPEG start-of-image marker.
        assertEquals(0xFFD8, ((start[0] & 0xFF) << 8) | (start[1] & 0xFF));
        // inJustDecodeBounds reads only the size. The saved image must match previewImage's view
        // size, not the photo's 40x30.
        assertEquals(editor.previewImage.getWidth(), bounds.outWidth);
        assertEquals(editor.previewImage.getHeight(), bounds.outHeight);
        assertEquals(editor.getString(R.string.br), ShadowToast.getTextOfLatestToast());
        HomeTest.assertMovesOn(editor, CollectionActivity.class);
    }

    @Test
    public void saveThatCannotWriteStaysOnTheEditor() throws Exception {
        PicActivity editor = editorWith(sharedPhoto("first.jpg", 40, 30));
        // A file where the app's folder should be: the photo cannot be written.
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + editor.getString(R.string.a4)).createNewFile();
        // Drops the picker request started earlier, so the null check below sees only what the
        // save click starts.
        shadowOf(editor).clearNextStartedActivities();
        editor.findViewById(R.id.g0).performClick();
        // A failed save must show no toast at all, not even an error toast.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backGoesHome() {
        PicActivity editor = Robolectric.setupActivity(PicActivity.class);
        HomeTest.pressBack(editor);
        HomeTest.assertMovesOn(editor, MainActivity.class);
    }
}
