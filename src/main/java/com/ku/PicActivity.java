/*
 * Lets the user pick one image, preview it, apply a GPUImage filter from a horizontal list, tune
 * the filter with a seek bar, and save what the preview shows as a JPEG in the folder
 * CollectionActivity lists. onCreate sets a fullscreen layout, wires every view in bindViews and
 * seeds selectedPaths with a marker entry. The pick button starts the picker for request 10, and
 * onActivityResult passes the returned paths to applySelection, which loads selectedPaths[0] into
 * the preview. Tapping a filter decodes that path into gpuImage and renders it; selectedFilter and
 * the shared FilterConfig objects carry the choice on to the seek bar.
 */
package com.ku;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.light.cam.newapp.ku.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import unnamed.AdEvent;
import unnamed.AdjustableFilter;
import unnamed.AppContext;
import unnamed.BannerAd;
import unnamed.FilterConfig;
import unnamed.FilterLoader;
import unnamed.FilterParser;
import unnamed.Helper;
import unnamed.ImagePicker;
import unnamed.InterstitialAd2;
import unnamed.KeyDecoder;
import unnamed.PickMode;

/**
 *
 *选择图片编辑
 */
public class PicActivity extends Activity
{
    private final String bannerKey = KeyDecoder.decode("");
    private BannerAd banner = null;
    private final String interstitialKey = KeyDecoder.decode("");
    public InterstitialAd2 navigator = null;


    private LinearLayout actionBar;
    private RelativeLayout previewContainer;
    private TextView hintText;
    private ImageView pickButton;
    public ImageView previewImage;
    public RecyclerView filterList;
    public AppCompatSeekBar filterSeekBar;
    private FrameLayout pickerContainer;
    private TextView filterToggle;
    private TextView saveButton;
    private TextView shareButton;


    /**
     * Index 0 is the image being edited. applySelection keeps the marker string from onCreate as
     * the last entry.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    private FilterAdapter filterAdapter;
    public List<FilterConfig> filters;
    /**
     * Created at the end of onCreate, after bindViews; the listeners only reach it on later user
     * input.
     */
    public GPUImage gpuImage;
    /**
     * Stays -1 until a filter item is tapped, and the seek bar ignores changes while it is -1.
     */
    public int selectedFilter = -1;


    /**
     * Draws the view as it now appears, at its laid-out size, into a new ARGB_8888 bitmap. The
     * saved image therefore has the preview's on-screen size and crop, not the source file's. A
     * view with zero width or height makes createBitmap throw IllegalArgumentException.
     */
    private Bitmap captureView(View view) {
        if (view == null) {
            return null;
        }
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        view.draw(c);
        return b;
    }



    private void bindViews()
    {
        hintText = findViewById(R.id.g3);
        pickButton = findViewById(R.id.fu);
        pickerContainer = findViewById(R.id.fx);
        actionBar = findViewById(R.id.fz);
        previewImage = findViewById(R.id.e3);
        filterSeekBar = findViewById(R.id.g1);
        previewContainer = findViewById(R.id.fw);
        filterToggle = findViewById(R.id.fv);
        saveButton = findViewById(R.id.g0);
        shareButton = findViewById(R.id.g2);
        filterList = findViewById(R.id.fy);


        // A horizontal linear layout makes the filter list one scrolling row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        filterList.setLayoutManager(layoutManager);

        // The adapter copies this list, but both lists hold the same FilterConfig objects, so
        // progress the seek bar sets through filters is seen by the adapter's entries too.
        filters = FilterParser.parse(FilterLoader.load(
                AppContext.getApplication().getApplicationContext(), KeyDecoder.decode(""), false));
        filterAdapter = new FilterAdapter(PicActivity.this, filters);
        filterList.setAdapter(filterAdapter);

        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // INVISIBLE rather than GONE keeps the seek bar's space, so toggling it does not
                // shift the layout.
                if (PicActivity.this.filterSeekBar.getVisibility() == View.VISIBLE) {
                    PicActivity.this.filterSeekBar.setVisibility(View.INVISIBLE);
                } else {
                    PicActivity.this.filterSeekBar.setVisibility(View.VISIBLE);
                }
            }
        });
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // With no filter chosen, gpuImage has no image yet, so changes are dropped.
                if (PicActivity.this.selectedFilter != -1) {
                    PicActivity.this.filters.get(PicActivity.this.selectedFilter).setProgress(i);
                    // Each progress step builds a new filter from the updated config and
                    // re-renders the whole image on the UI thread.
                    PicActivity.this.gpuImage.setFilter(AdjustableFilter.create(PicActivity.this.filters.get(PicActivity.this.selectedFilter)));
                    PicActivity.this.previewImage.setImageBitmap(PicActivity.this.gpuImage.getBitmapWithFilterApplied());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePicker imagePicker = new ImagePicker(PicActivity.this);
                // Single mode, with the current selection passed in; the result comes back as
                // request 10.
                imagePicker.setMode(PickMode.SINGLE);
                imagePicker.setShowCamera(true);
                imagePicker.setSelectedPaths(PicActivity.this.selectedPaths);
                PicActivity.this.startActivityForResult(imagePicker, 10);
            }
        });
        filterToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PicActivity.this.filterList.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the list's space, so hiding it does not move other views.
                    PicActivity.this.filterList.setVisibility(View.INVISIBLE);
                } else {
                    PicActivity.this.filterList.setVisibility(View.VISIBLE);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name starts with the current time in milliseconds, which is what lets
                // CollectionActivity's name sort order saves by time.
                String name = Calendar.getInstance().getTimeInMillis() + KeyDecoder.decode("");
                // If the write fails, no toast is shown and the screen stays.
                if (!PicActivity.this.saveBitmap(name)) {
                    return;
                }

                Toast.makeText(PicActivity.this, PicActivity.this.getResources().getString(R.string.br), Toast.LENGTH_SHORT).show();
                // The gallery opens only after a successful save, and it reloads the folder in its
                // onCreate.
                PicActivity.this.navigator.launchActivity(CollectionActivity.class, true);

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Helper.show(PicActivity.this);
            }
        });
    }


    /**
     * Rebuilds selectedPaths from a picker result so the marker string sits last, exactly once. A
     * result [p] becomes [p, marker]; for [p, marker] the marker is removed and re-added, giving
     * the same list. The passed list itself is changed.
     */
    private void applySelection(ArrayList<String> paths) {
        if (this.selectedPaths != null && this.selectedPaths.size() > 0) {
            this.selectedPaths.clear();
        }
        String add = KeyDecoder.decode("");
        // remove(Object) drops only the first matching marker, so a result holding it once ends
        // with it once.
        if (paths.contains(add)) {
            paths.remove(add);
        }
        paths.add(add);
        this.selectedPaths.addAll(paths);


        this.previewContainer.setVisibility(View.VISIBLE);
        String path = this.selectedPaths.get(0);
        // When index 0 is the marker, the result held no image, so the preview keeps its current
        // picture.
        if (!path.equals(add)) {
            // Glide loads off the main thread and center-crops into the preview; R.mipmap.l shows
            // while loading and on error.
            Glide.with(PicActivity.this).load(path)
                    .error(R.mipmap.l).placeholder(R.mipmap.l)
                    .centerCrop().dontAnimate().into(PicActivity.this.previewImage);
        }
    }

    private void initNavigation() {
        this.navigator = new InterstitialAd2(this, KeyDecoder.decode(""));
        this.banner = new BannerAd(findViewById(R.id.bf), KeyDecoder.decode(""), AdEvent.AdOrientation.HORIZONTAL);
    }

    public boolean saveBitmap(String fileName) {
        String tag = KeyDecoder.decode("");
        Bitmap bitmap = captureView(this.previewImage);
        File file;
        String folderName = getResources().getString(R.string.a4);

        // The folder name is appended as plain text, matching the path
        // CollectionActivity.loadPhotos reads.
        String strDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "" + folderName;
        try {
            File f = new File(strDirectory);

            // mkdirs also creates missing parents. If the folder still can't be made, the
            // exception at createNewFile makes this method return false.
            if (f.exists() == false) {
                Log.d(tag, KeyDecoder.decode("") + strDirectory);
                f.mkdirs();
                Log.d(tag, KeyDecoder.decode("") + strDirectory);
            }

            file = new File(strDirectory + "" + fileName);
            // createNewFile leaves an existing file in place, and FileOutputStream then truncates
            // it, so a save under the same name overwrites.
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 90 has no alpha channel, so the ARGB_8888 capture is written without
            // transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Either caught exception is printed and reported as false.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 10 comes from the pick button. After it, the hint and pick button are hidden and
        // the picker area and action bar are shown; nothing here hides them again.
        if (requestCode == 10) {
            applySelection(data.getStringArrayListExtra(KeyDecoder.decode("")));


            this.hintText.setVisibility(View.GONE);
            this.pickButton.setVisibility(View.GONE);
            this.pickerContainer.setVisibility(View.VISIBLE);
            this.actionBar.setVisibility(View.VISIBLE);
        } else if (requestCode == 20) {
            applySelection(data.getStringArrayListExtra(KeyDecoder.decode("")));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, and the fullscreen flag hides
        // the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.a_);
        initNavigation();
        bindViews();
        // Seeds the marker, so get(0) in a filter tap before any pick returns the marker instead
        // of failing on an empty list.
        this.selectedPaths.add(KeyDecoder.decode(""));

        gpuImage = new GPUImage(this);
    }


    /**
     * Binds each FilterConfig to a thumbnail and title and, on tap, renders the selected image
     * with that filter into the preview.
     */
    class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
        private Context context;
        public List<FilterConfig> filters = new ArrayList<>();

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView title;

            public FilterViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.dj);
                this.title = itemView.findViewById(R.id.dk);
            }
        }


        public FilterAdapter(Context context, List<FilterConfig> data) {
            this.context = context;
            // Copies the elements into its own list, so later changes to the passed list don't
            // change this adapter's count.
            this.filters.addAll(data);
        }

        @Override
        public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(this.context).inflate(R.layout.ad, parent, false);
            return new FilterViewHolder(root);
        }

        @Override
        public void onBindViewHolder(FilterViewHolder holder, final int position) {
            // Item 0 is the no-filter entry. It shows a fixed drawable and, on tap, a plain
            // GPUImageFilter, which passes the image through unchanged.
            if (position == 0) {
                holder.thumbnail.setBackground(this.context.getResources().getDrawable(R.drawable.e6));
            } else {
                // Other thumbnails are loaded by Glide from a name built around getThumbnailName
                // and cached on disk in every form.
                Glide.with(this.context).load(KeyDecoder.decode("") + this.filters.get(position).getThumbnailName() + KeyDecoder.decode(""))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);
            }
            holder.title.setText(this.filters.get(position).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicActivity.this.selectedFilter = position;
                    // The source file is decoded again at full size on every tap, so each filter
                    // starts from the unfiltered image instead of stacking on the last one.
                    PicActivity.this.gpuImage.setImage(BitmapFactory.decodeFile(PicActivity.this.selectedPaths.get(0)));
                    if (position == 0) {
                        PicActivity.this.gpuImage.setFilter(new GPUImageFilter());
                    } else {
                        PicActivity.this.gpuImage.setFilter(AdjustableFilter.create(FilterAdapter.this.filters.get(position)));
                    }
                    try {
                        // A rendering failure is printed and leaves the previous preview in place.
                        PicActivity.this.previewImage.setImageBitmap(PicActivity.this.gpuImage.getBitmapWithFilterApplied());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.filters.size();
        }
    }

    @Override
    public void onDestroy() {
        // Both helpers are released once and set to null, so a repeated onDestroy skips them.
        if (this.banner != null) {
            this.banner.release();
            this.banner = null;
        }
        if (this.navigator != null) {
            this.navigator.release();
            this.navigator = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back hands MainActivity to the navigator and skips super.onKeyDown, so this screen
            // is not closed by the key itself.
            navigator.launchActivity(MainActivity.class, true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
