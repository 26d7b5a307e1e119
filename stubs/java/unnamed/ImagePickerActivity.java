package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo-picker library's screen: a grid of the photos in the device's shared
 * Pictures and DCIM folders, newest first, led by a camera entry when asked. In single mode a tap
 * returns that photo's path; the camera entry returns the photo the camera app takes. Back
 * returns nothing.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_CAMERA = 1;

    private final List<File> entries = new ArrayList<>();
    private List<String> selected;
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selected = getIntent().getStringArrayListExtra(ImagePicker.EXTRA_SELECTED_PATHS);
        if (getIntent().getBooleanExtra(ImagePicker.EXTRA_SHOW_CAMERA, false)) {
            entries.add(null);
        }
        List<File> photos = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photos);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), photos);
        photos.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        entries.addAll(photos);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new EntryAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            File photo = entries.get(position);
            if (photo == null) {
                takePhoto();
            } else {
                deliver(photo);
            }
        });
        setContentView(grid);
    }

    private static void collect(File folder, List<File> photos) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, photos);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(file);
            }
        }
    }

    private void takePhoto() {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        cameraFile = new File(folder, System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".files", cameraFile);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (resultCode == RESULT_OK) {
            deliver(cameraFile);
        } else {
            cameraFile.delete();
        }
    }

    private void deliver(File photo) {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getAbsolutePath());
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(KeyDecoder.decode(""), paths));
        finish();
    }

    private class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            File photo = entries.get(position);
            if (photo == null) {
                TextView camera = new TextView(ImagePickerActivity.this);
                camera.setText("Camera");
                camera.setGravity(Gravity.CENTER);
                camera.setTextColor(Color.WHITE);
                camera.setBackgroundColor(Color.DKGRAY);
                camera.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
                return camera;
            }
            ImageView image = new ImageView(ImagePickerActivity.this);
            image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 240));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(photo.getAbsolutePath(), options));
            if (selected != null && selected.contains(photo.getAbsolutePath())) {
                image.setPadding(8, 8, 8, 8);
                image.setBackgroundColor(Color.YELLOW);
            }
            return image;
        }
    }
}
