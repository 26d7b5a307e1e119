package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the photo-picker library, which no registry serves: the Intent that opens its
 * screen, {@link ImagePickerActivity}, carrying the mode, the camera entry and the current
 * selection to it.
 */
public class ImagePicker extends Intent {
    static final String EXTRA_MODE = "mode";
    static final String EXTRA_SHOW_CAMERA = "show_camera";
    static final String EXTRA_SELECTED_PATHS = "selected_paths";

    public ImagePicker(Context context) {
        super(context, ImagePickerActivity.class);
    }

    public void setMode(PickMode mode) {
        putExtra(EXTRA_MODE, mode);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(EXTRA_SELECTED_PATHS, paths);
    }
}
