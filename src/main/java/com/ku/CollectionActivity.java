/*
 * Shows the saved pictures of one folder under the public Pictures directory as a grid, newest
 * first, and opens ShareActivity for a tapped picture. onCreate binds the views, builds the
 * adapter and starts reloadWithProgress. That method runs loadPhotos on a worker thread behind a
 * modal progress dialog, and loadPhotos decodes small thumbnails and swaps them into filePaths and
 * thumbnails on the UI thread. The two lists are parallel, so grid position n maps to both the
 * bitmap and the path at index n. A successful result for request 1001 reloads the grid, and both
 * the back key and the R.id.be button hand MainActivity to the navigator instead of finishing.
 */
package com.ku;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.light.cam.newapp.ku.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdEvent;
import unnamed.BannerAd;
import unnamed.BaseActivity;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;

public class CollectionActivity extends BaseActivity
{


    private final String bannerKey = KeyDecoder.decode("");
    private BannerAd banner = null;
    private final String interstitialKey = KeyDecoder.decode("");
    public InterstitialAd2 navigator = null;


    public TextView emptyView;

    private GridView gridView;


    /**
     * Parallel to thumbnails: index n holds the path of the file whose bitmap is thumbnails[n],
     * and the two are only rewritten together on the UI thread.
     */
    public List<String> filePaths = new ArrayList<>();
    /**
     * The grid's size comes from this list through getCount, so the grid stays empty until the
     * first load fills it.
     */
    public List<Bitmap> thumbnails = new ArrayList<>();

    public PhotoAdapter photoAdapter;

    private boolean loading = false;


    private void initNavigation() {
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
        // The banner attaches to R.id.bf, so this must run after setContentView, as onCreate does.
        this.banner = new BannerAd(findViewById(R.id.bf), KeyDecoder.decode(""), AdEvent.AdOrientation.HORIZONTAL);
    }

    private void prepare() {
    }

    private void reloadWithProgress() {
        // The dialog is indeterminate and not cancelable, so the grid can't be used until the
        // worker thread dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.bg), true);
        dialog.setCancelable(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPhotos();
                    // Keeps the dialog up one more second after loading, so even an empty or fast
                    // load shows it briefly.
                    Thread.sleep(1000L);
                } catch (Exception e) {
                    // A failure in loadPhotos or an interrupted sleep is only printed, and the
                    // dismiss below still runs, so the dialog does not stay up.
                    e.printStackTrace();
                }

                dialog.dismiss();
            }
        }).start();
        // When the dialog closes, this listener refreshes the grid on the UI thread, a second
        // refresh after the one loadPhotos posts.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CollectionActivity.this.photoAdapter.notifyDataSetChanged();
            }
        });
    }


    public void loadPhotos() {
        // This is the same folder PicActivity.saveBitmap writes to: the Pictures directory with
        // string R.string.a4 appended as plain text.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + (this.getResources().getString(R.string.a4));
        File folder = new File(path);
        // If the folder does not exist yet, nothing is posted and the lists keep their old
        // contents, which are empty on first start.
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            // Listing order is the file system's; the names are save times, so sorted they run oldest first.
            Arrays.sort(files);
            // The lists load apart and replace the adapter's on the UI thread, which reads them.
            final List<String> paths = new ArrayList<>();
            final List<Bitmap> bitmaps = new ArrayList<>();
            int count = files.length;
            // Walks the sorted array backwards so the last name comes first; with files a, b, c
            // the grid shows c, b, a.
            for (int i = count - 1; i >= 0; i--) {
                paths.add(files[i].getAbsolutePath());
                Log.e(KeyDecoder.decode(""), "" + count);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Downsamples while decoding to keep memory low. The decoder rounds 5 down to a
                // power of two, so a 4000x3000 photo comes back as 1000x750.
                opts.inSampleSize = 5;
                // A file that can't be decoded gives null here, yet its path was still added, so
                // the two lists keep the same length.
                bitmaps.add(BitmapFactory.decodeFile(files[i].getAbsolutePath(), opts));
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filePaths.clear();
                    filePaths.addAll(paths);
                    CollectionActivity.this.thumbnails.clear();
                    CollectionActivity.this.thumbnails.addAll(bitmaps);
                    CollectionActivity.this.photoAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the grid as it is.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1001:
                reloadWithProgress();
                return;
            default:
                return;
        }
    }


    /**
     * Caches a cell's image view in the cell's tag, so a recycled cell skips findViewById.
     */
    class ImageHolder {
        ImageView thumbnail;

        ImageHolder() {
        }
    }


    class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater = LayoutInflater.from(CollectionActivity.this);

        PhotoAdapter() {
        }

        @Override
        public int getCount() {
            // The count comes from thumbnails alone. It equals filePaths.size() because both lists
            // are refilled together.
            return CollectionActivity.this.thumbnails.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            ImageHolder holder;
            // A null row means there is no cell to recycle, so a new one is inflated and its
            // holder stored; otherwise the stored holder is reused.
            if (row == null) {
                holder = new ImageHolder();
                row = this.inflater.inflate(R.layout.ay, (ViewGroup) null);
                holder.thumbnail = row.findViewById(R.id.e2);
                row.setTag(holder);
            } else {
                holder = (ImageHolder) row.getTag();
            }
            // Each image view's id becomes its current grid position, so ids change as cells are
            // recycled.
            holder.thumbnail.setId(position);
            Log.e(KeyDecoder.decode(""), "" + position);
            //如果操作显示empty的view
            if (getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                Log.e(KeyDecoder.decode(""), "" + position);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                Log.e(KeyDecoder.decode(""), "" + position);
            }
            holder.thumbnail.setImageBitmap(CollectionActivity.this.thumbnails.get(position));
            // A new listener is set on every bind and replaces the one from the cell's previous
            // position, so a tap opens the path for the position now shown.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CollectionActivity.this, ShareActivity.class);
                    String path = CollectionActivity.this.filePaths.get(position);
                    intent.putExtra(KeyDecoder.decode(""), path);
                    // The chosen path travels as an intent extra, and the intent goes to the
                    // navigator rather than to startActivity.
                    CollectionActivity.this.navigator.showAdThenStart(intent, true);
                }
            });
            return row;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.a4);
        this.emptyView = findViewById(R.id.fe);
        this.gridView = findViewById(R.id.dt);
        initNavigation();
        this.photoAdapter = new PhotoAdapter();
        this.gridView.setAdapter(this.photoAdapter);
        // The first load starts right after the adapter is attached, which matters because
        // loadPhotos posts notifyDataSetChanged on photoAdapter.
        reloadWithProgress();


        prepare();

        findViewById(R.id.be).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectionActivity.this.navigator.launchActivity(MainActivity.class, true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both helpers are released and set to null here, so a repeated onDestroy skips them.
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        if (this.banner != null) {
            this.banner.release();
            this.banner = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back does not finish this screen: it hands MainActivity to the navigator and skips
            // super.onKeyDown, so the default back handling does not run from here.
            this.navigator.launchActivity(MainActivity.class, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
