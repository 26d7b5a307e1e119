/*
 * Checks the editor's filter list once a 40x30 photo has loaded. tap clicks one row and returns
 * the bitmap the preview then holds. stepLogs collects the messages logged under tag "b" since the
 * last ShadowLog.clear, and the tests match them against the draw steps each filter kind records.
 * Every test builds its own editor through EditorTest's helpers and waits until row 2 has a view
 * holder, so rows 0 to 2 can be tapped.
 */
package com.ku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import com.light.cam.newapp.ku.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's filter list, applying a filter through its chain, and the strength seek bar.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    private static String stepLogs() {
        StringBuilder logs = new StringBuilder();
        // Each message ends with a newline, so a filter that logs nothing gives the empty string,
        // as the Original row does.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("b")) {
            logs.append(item.msg).append('\n');
        }
        return logs.toString();
    }

    /** Taps the filter at that position of the list, and gives the bitmap the preview then shows. */
    private static Bitmap tap(PicActivity editor, int position) {
        // Cleared before the click so the logs hold only this tap's steps.
        ShadowLog.clear();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, which is why
        // editor() waits for row 2.
        editor.filterList.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The cast requires the preview to hold a plain BitmapDrawable once a filter is applied,
        // unlike the Glide drawable shown after picking.
        return ((BitmapDrawable) editor.previewImage.getDrawable()).getBitmap();
    }

    /**
     * 40x30 is the photo written in editor(). Filtered output keeps the photo's size, not the
     * view's size.
     */
    private static void assertPhotoSized(Bitmap bitmap) {
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
    }

    private static PicActivity editor() throws Exception {
        PicActivity editor = EditorTest.editorWith(EditorTest.sharedPhoto("photo.jpg", 40, 30));
        EditorTest.waitFor(() -> editor.filterList.findViewHolderForAdapterPosition(2) != null);
        return editor;
    }

    @Test
    public void listShowsEachFilterByNameAndThumbnailAndToggles() throws Exception {
        PicActivity editor = editor();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < editor.filterList.getAdapter().getItemCount(); i++) {
            names.add(((TextView) editor.filterList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.dk)).getText().toString());
        }
        // The names must come in this order, which is adapter order: row 0, then 1, then 2.
        assertEquals(List.of("Original", "Warm", "Cool"), names);
        ImageView original = editor.filterList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dj);
        // Row 0's thumbnail is a background bitmap that is there at once. Row 1's is an image that
        // Glide loads later, hence the wait.
        assertTrue(original.getBackground() instanceof BitmapDrawable);
        ImageView warm = editor.filterList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.dj);
        EditorTest.waitFor(() -> warm.getDrawable() instanceof GlideBitmapDrawable);

        // Two clicks must bring the list back to VISIBLE, and the first hides it with INVISIBLE
        // rather than GONE.
        editor.findViewById(R.id.fv).performClick();
        assertEquals(View.INVISIBLE, editor.filterList.getVisibility());
        editor.findViewById(R.id.fv).performClick();
        assertEquals(View.VISIBLE, editor.filterList.getVisibility());
    }

    @Test
    public void replaceFilterDrawsItsLookupColourAndSkyChain() throws Exception {
        PicActivity editor = editor();
        assertPhotoSized(tap(editor, 1));
        String logs = stepLogs();
        // contains, not equals, so other messages may sit around these. The tab, the spacing and
        // the newline after COLOR must match exactly.
        assertTrue(logs, logs.contains("debugLog: filters/warm_lookup.png \t/ Size = 64x64"));
        assertTrue(logs, logs.contains("filters/warm_lookup.png / STEP 2 - COLOR \n"));
        assertTrue(logs, logs.contains("filters/warm_lookup.png / STEP 3 - SKY Source Over"));
        assertTrue(logs, logs.contains("filters/warm_lookup.png / STEP 4 - ADJUSTING"));
    }

    @Test
    public void remainFilterDrawsBothLayers() throws Exception {
        PicActivity editor = editor();
        assertPhotoSized(tap(editor, 2));
        // Exact equality pins the four REMAIN steps, their order, and that nothing else is logged
        // under the tag.
        assertEquals("onDraw: filters/cool_lookup.png / COLOR\n"
                + "onDraw: filters/cool_lookup.png / SECONDARY LOOKUP\n"
                + "onDraw: filters/cool_lookup.png / SECONDARY COLOR\n"
                + "onDraw: filters/cool_lookup.png / ADJUSTING\n", stepLogs());
    }

    @Test
    public void originalDrawsThePhotoUnfiltered() throws Exception {
        PicActivity editor = editor();
        assertPhotoSized(tap(editor, 0));
        assertEquals("", stepLogs());
    }

    @Test
    public void seekBarShowsOnTapAndSetsTheStrengthOfTheChosenFilter() throws Exception {
        PicActivity editor = editor();
        // A click on the preview must make the seek bar visible.
        editor.previewImage.performClick();
        assertEquals(View.VISIBLE, editor.filterSeekBar.getVisibility());

        Bitmap first = tap(editor, 1);
        ShadowLog.clear();
        // Progress 30 must reach the filter at index 1, the row tapped above, and redraw at once
        // through the ADJUSTING step.
        editor.filterSeekBar.setProgress(30);
        assertEquals(30, editor.filters.get(1).getIntensity());
        assertTrue(stepLogs().contains("STEP 4 - ADJUSTING"));
        Bitmap again = ((BitmapDrawable) editor.previewImage.getDrawable()).getBitmap();
        // The redraw must produce a new Bitmap object, not repaint the first one.
        assertNotSame(first, again);
        assertPhotoSized(again);
    }
}
