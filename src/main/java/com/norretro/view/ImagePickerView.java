/*
 * Shows the device's pictures in a three-column grid under a bar with cancel, a title and confirm,
 * and hands the chosen file paths to an UploadListener. The constructor builds the views and reads
 * the picture paths once into paths. The adapter draws cells from paths and marks the ones in
 * picked. Taps go through onPictureClicked: type 0 confirms at once, other types toggle a path in
 * picked up to maxImagePickCount and refresh the title and grid. setMaxImagePickCount, showLoading
 * and hideLoading may be called from any thread and run on the main thread; everything else runs
 * on the main thread.
 */
package com.norretro.view;

import android.app.Activity;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bralaro.util.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures on the device (newest first) to pick from. Type 0 picks one picture: a tap
 * gives it at once. Any other type picks up to the maximum count, given with the confirm button.
 * Cancel and back give onCancel.
 */
public class ImagePickerView extends FrameLayout {
    private final Activity activity;
    private final int type;
    /**
     * Every readable picture path, newest first; it is filled once by loadPictures and indexed by
     * grid position.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * Chosen paths in tap order, never holding a path twice; confirm hands them out in this order.
     */
    private final List<String> picked = new ArrayList<String>();
    /**
     * Upper bound on picked for multi-pick. Lowering it below the current count keeps what is
     * already picked and only stops new picks.
     */
    private int maxImagePickCount = 9;
    private UploadListener listener;
    private final ProgressBar loadingView;
    private final TextView titleView;
    private final PictureAdapter adapter;

    public ImagePickerView(Activity activity, int type) {
        super(activity);
        this.activity = activity;
        this.type = type;
        setBackgroundColor(Color.BLACK);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        column.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Button cancel = new Button(activity);
        cancel.setText(ResourceUtil.getStringId("vsgm_tony_picker_cancel"));
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        bar.addView(cancel);
        titleView = new TextView(activity);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        // Zero width with weight 1 lets the title take all the room left between the two buttons.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button confirm = new Button(activity);
        confirm.setText(ResourceUtil.getStringId("vsgm_tony_picker_confirm"));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // Type 0 confirms on the tap itself, so its confirm button is gone.
        confirm.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        bar.addView(confirm);

        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        adapter = new PictureAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPictureClicked(paths.get(position));
            }
        });
        // Height 0 with weight 1 gives the grid all of the column below the bar.
        column.addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        // Added after the column so it draws above the grid.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The adapter and title view must exist before these two calls, because loadPictures
        // notifies the adapter and updateTitle writes to titleView.
        loadPictures();
        updateTitle();
    }

    public void setImagePickerListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * These three may be called from a worker thread (a picture being compressed): the change is
     * made on the main thread.
     */
    public void setMaxImagePickCount(final int count) {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                maxImagePickCount = count;
                updateTitle();
            }
        });
    }

    public void showLoading() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideLoading() {
        onMainThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * On the main thread r runs at once. From any other thread it is posted, so the change lands
     * later, in the order of posting.
     */
    private static void onMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Back gives up the pick.
     */
    public void handleBackPressed() {
        // Without a listener, back does nothing. The view never removes itself; the listener
        // decides what happens.
        if (listener != null) {
            listener.onCancel();
        }
    }

    private void loadPictures() {
        Cursor cursor = null;
        try {
            // Only the file path column is read, sorted by date added descending so the newest
            // picture comes first.
            cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Entries with no path, or whose file is gone, are skipped so every grid cell has
                // a file to load.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } catch (Exception e) {
            // No readable picture store: the grid stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Runs even after a failed query, which leaves an empty grid.
        adapter.notifyDataSetChanged();
    }

    private void onPictureClicked(String path) {
        // Single pick replaces any earlier choice and confirms at once.
        if (type == 0) {
            picked.clear();
            picked.add(path);
            confirm();
            return;
        }
        if (picked.contains(path)) {
            picked.remove(path);
        } else if (picked.size() < maxImagePickCount) {
            picked.add(path);
        }
        updateTitle();
        adapter.notifyDataSetChanged();
    }

    private void confirm() {
        // Nothing is sent while nothing is picked, so confirm with an empty selection does
        // nothing.
        if (listener != null && picked.size() > 0) {
            listener.onConfirm(picked.toArray(new String[picked.size()]));
        }
    }

    private void updateTitle() {
        if (type == 0) {
            titleView.setText(ResourceUtil.getStringId("vsgm_tony_picker_title"));
        } else {
            // The multi-pick title fills the format with the picked count and the maximum, for
            // example 3 and 9.
            titleView.setText(activity.getString(ResourceUtil.getStringId("vsgm_tony_picker_count"),
                    picked.size(), maxImagePickCount));
        }
    }

    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = (ImageView) convertView;
            if (view == null) {
                view = new ImageView(activity);
                // Each cell is a square a third of the screen width wide, for example 360 px on a
                // 1080 px screen, to match the three columns.
                int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
                view.setLayoutParams(new GridView.LayoutParams(size, size));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setPadding(2, 2, 2, 2);
            }
            String path = paths.get(position);
            // The green background shows only through the 2 px padding, so it frames the picked
            // cells.
            view.setBackgroundColor(picked.contains(path) ? Color.GREEN : Color.TRANSPARENT);
            // The picture is loaded downscaled to 200 by 200 and cropped, and the image view crops
            // it again to fit the cell.
            Picasso.with(activity).load(new File(path)).resize(200, 200).centerCrop().into(view);
            return view;
        }
    }
}
