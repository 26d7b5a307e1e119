/*
 * Robolectric tests that drive the collection, share and camera screens against real files in the
 * same Pictures subfolder the camera screen uses. Each test routes external storage through
 * oneExternalStorage, writes photos with EditorTest.photo, and waits for CollectionActivity's
 * background load through collection(). Navigation is checked with HomeTest.assertMovesOn.
 * takePhoto stands in for the camera app by writing to the capture URI or cancelling.
 */
package com.ku;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.light.cam.newapp.ku.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * The collection of saved photos, the share screen, and the camera screen that adds to them.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * Built exactly as CameraActivity builds its folder, so the tests read and write where the app
     * does.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + RuntimeEnvironment.getApplication().getString(R.string.a4));
    }

    @Before
    public void oneExternalStorage() {
        // Robolectric keeps external storage apart from its public folders; on a device they are one.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps each authority's roots for the process; each test has storage of its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private static CollectionActivity collection() throws Exception {
        CollectionActivity collection = Robolectric.setupActivity(CollectionActivity.class);
        // The photos load behind the progress dialog on a thread of their own.
        EditorTest.waitFor(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        return collection;
    }

    @Test
    public void savedPhotosShowNewestFirstAndATapOpensTheirShareScreen() throws Exception {
        // The files are written out of time order, so the expected list follows the timestamp
        // names rather than the order of writing.
        File oldest = EditorTest.photo(folder(), "1700000000000", 40, 30);
        File newest = EditorTest.photo(folder(), "1700000009000", 40, 30);
        File middle = EditorTest.photo(folder(), "1700000005000", 40, 30);
        CollectionActivity collection = collection();
        GridView grid = collection.findViewById(R.id.dt);
        // The grid fills asynchronously, so the test waits for three child views before tapping
        // one.
        EditorTest.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(List.of(newest.getAbsolutePath(), middle.getAbsolutePath(), oldest.getAbsolutePath()), collection.filePaths);
        assertEquals(View.INVISIBLE, collection.emptyView.getVisibility());

        // The first child is the newest photo, so the share screen should show that file.
        grid.getChildAt(0).performClick();
        Intent open = shadowOf(collection).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
        // The intent from the tap is replayed into a real ShareActivity, so the path extra arrives
        // exactly as the collection set it.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) share.findViewById(R.id.share_image)).getDrawable();
        // A width of 40 shows the image was decoded from the photo file rather than left empty.
        assertEquals(40, shown.getBitmap().getWidth());

        share.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading through the content resolver proves the URI resolves back to the newest file's
        // exact bytes.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(newest.toPath()), in.readAllBytes());
        }
        HomeTest.pressBack(share);
        HomeTest.assertMovesOn(share, CollectionActivity.class);
    }

    @Test
    public void reloadChangesTheGridsPhotosOnItsOwnThreadOnly() throws Exception {
        EditorTest.photo(folder(), "1700000000000", 40, 30);
        CollectionActivity collection = collection();
        EditorTest.photo(folder(), "1700000009000", 40, 30);
        // loadPhotos is called on a plain thread that is joined, so its background work is
        // finished before the checks.
        Thread reload = new Thread(collection::loadPhotos);
        reload.start();
        reload.join();
        // The adapter still holds one photo, because the new list reaches it only through the main
        // looper.
        assertEquals(1, collection.photoAdapter.getCount());
        // Running the main looper's queued work delivers the update, giving two.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, collection.photoAdapter.getCount());
    }

    @Test
    public void emptyViewShowsWithoutPhotosAndBackGoesHome() throws Exception {
        CollectionActivity collection = collection();
        assertEquals(0, collection.photoAdapter.getCount());
        assertEquals(View.VISIBLE, collection.emptyView.getVisibility());
        // Clicking R.id.be must move on to MainActivity.
        collection.findViewById(R.id.be).performClick();
        HomeTest.assertMovesOn(collection, MainActivity.class);

        // A fresh collection is needed to check the back key, since the first one has already
        // moved on.
        CollectionActivity again = collection();
        HomeTest.pressBack(again);
        HomeTest.assertMovesOn(again, MainActivity.class);
    }

    /** Opens the camera screen and plays the camera app: it writes a photo to the URI it is given, or is cancelled. */
    private static CameraActivity takePhoto(boolean taken) throws Exception {
        CameraActivity camera = Robolectric.setupActivity(CameraActivity.class);
        // The capture intent was started for a result, so the shadow keeps it together with its
        // request code.
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        if (taken) {
            Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // Writes through the content resolver, as a camera app writes to EXTRA_OUTPUT, filling
            // the file CameraActivity reserved.
            try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
                out.write(Files.readAllBytes(EditorTest.sharedPhoto("camera.jpg", 40, 30).toPath()));
            }
        }
        // receiveResult delivers the result to onActivityResult under the request code this intent
        // was started with.
        shadowOf(camera).receiveResult(capture.intent, taken ? CameraActivity.RESULT_OK : CameraActivity.RESULT_CANCELED, null);
        return camera;
    }

    @Test
    public void photosTakenLandInTheFolderAndOpenTheCollection() throws Exception {
        HomeTest.assertMovesOn(takePhoto(true), CollectionActivity.class);
        // File names are millisecond timestamps, so the pause keeps the second photo from taking
        // the first one's name.
        Thread.sleep(2);
        HomeTest.assertMovesOn(takePhoto(true), CollectionActivity.class);
        File[] photos = folder().listFiles();
        assertEquals(2, photos.length);
        for (File photo : photos) {
            assertNotNull(BitmapFactory.decodeFile(photo.getAbsolutePath()));
        }
    }

    @Test
    public void cancelledPhotoLeavesNothingAndGoesHome() throws Exception {
        HomeTest.assertMovesOn(takePhoto(false), MainActivity.class);
        // listFiles is non-null here because CameraActivity created the folder before starting the
        // capture.
        assertEquals(0, folder().listFiles().length);
    }
}
