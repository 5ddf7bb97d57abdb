/*
 * Start stores the two callbacks in static fields and packs the files, mode and index into the
 * intent, and onCreate rebuilds its state from that intent. Either done or back uses the callbacks
 * once and then clears them. In gallery mode the given files are shown at once. In choosing mode
 * they are kept as the chosen files while scan runs on a background thread, and its results reach
 * the grid on the UI thread. Scan walks AlbumScanner's rows one at a time and turns each into an
 * AlbumFile through UriAlbumLoader. Each tile tap goes through onFileClick, which edits the chosen
 * and shown lists and then redraws the grid and the title.
 */
package com.netease.vopen.feature.album.app.album;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.baseptr.java.BaseRecyclerAdapter;
import com.netease.vopen.feature.album.AlbumCallback;
import com.netease.vopen.feature.album.AlbumFile;
import com.netease.vopen.feature.album.app.album.data.loader.UriAlbumLoader;
import com.netease.vopen.feature.album.app.album.data.scanner.AlbumFolderSource;
import com.netease.vopen.feature.album.app.album.data.scanner.AlbumScanner;
import com.netease.vopen.feature.album.app.album.data.scanner.ScanResult;
import com.netease.vopen.feature.album.util.AlbumImageLoader;
import com.netease.vopen.feature.album.util.AlbumToaster;
import com.netease.vopen.publish.media.utils.MediaConfig;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import bolts.Continuation;
import bolts.Task;

/**
 * The album page. Choosing: the pictures and videos AlbumScanner finds in the media store, newest first, in a
 * grid; a tap chooses or drops one (up to nine pictures, or one video), done hands the chosen files to the
 * delegate. Gallery: the files it is given, a tap deletes one, done hands the rest to the delegate. Back
 * tells the cancel callback.
 */
public class AlbumActivity extends BaseActivity implements AlbumFolderSource.AlbumConfig {

    /**
     * Intent extra keys, written by start and read back in onCreate.
     */
    private static final String KEY_FILES = "album_files";
    private static final String KEY_GALLERY = "album_gallery";
    private static final String KEY_INDEX = "album_index";

    /** The callbacks of the page that is open: they can't travel in an intent. */
    private static AlbumCallback<ArrayList<AlbumFile>> sDelegate;
    /**
     * Being static, a second call to start replaces the callbacks of any page still open; done and
     * back both set them to null after use.
     */
    private static AlbumCallback<String> sCancel;

    /**
     * True for the gallery page: no scan runs, a tap deletes the file, and the title counts the
     * shown files.
     */
    private boolean gallery;
    /**
     * The adapter holds this same list object, so it is only ever filled or emptied in place,
     * never reassigned.
     */
    private final ArrayList<AlbumFile> shown = new ArrayList<>();
    /**
     * Kept in tap order: a file's index here plus one is the number drawn on its tile.
     */
    private final ArrayList<AlbumFile> chosen = new ArrayList<>();
    private FileAdapter adapter;
    private TextView titleView;

    /**
     * The callbacks are stored before the activity starts so that onCreate's listeners can reach
     * them; a null file list is sent as an empty one.
     */
    public static void start(Context context, ArrayList<AlbumFile> files, boolean gallery, int index,
                             AlbumCallback delegate, AlbumCallback callback) {
        sDelegate = delegate;
        sCancel = callback;
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putParcelableArrayListExtra(KEY_FILES, files != null ? files : new ArrayList<AlbumFile>());
        intent.putExtra(KEY_GALLERY, gallery);
        intent.putExtra(KEY_INDEX, index);
        context.startActivity(intent);
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        gallery = getIntent().getBooleanExtra(KEY_GALLERY, false);
        ArrayList<AlbumFile> given = getIntent().getParcelableArrayListExtra(KEY_FILES);
        // Null entries are dropped; in choosing mode these are the files already chosen, which
        // scan later swaps in for the matching scanned rows.
        for (AlbumFile file : given) {
            if (file != null) {
                chosen.add(file);
            }
        }
        titleView = findViewById(R.id.album_title);
        findViewById(R.id.album_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.album_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every chosen file is marked checked, and the delegate receives a copy of the
                // list, so later edits to chosen don't change it.
                for (AlbumFile file : chosen) {
                    file.setChecked(true);
                }
                if (sDelegate != null) {
                    sDelegate.onAction(new ArrayList<>(chosen));
                }
                sDelegate = null;
                sCancel = null;
                finish();
            }
        });
        RecyclerView grid = findViewById(R.id.album_grid);
        // Four tiles per row.
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new FileAdapter(this, shown);
        grid.setAdapter(adapter);
        // The gallery page needs no scan: it shows the given files and scrolls to the index handed
        // to start, which defaults to 0.
        if (gallery) {
            shown.addAll(chosen);
            grid.scrollToPosition(getIntent().getIntExtra(KEY_INDEX, 0));
            showCount();
            return;
        }
        // The title shows the preselected count before the scan ends, e.g. two files passed in
        // give "Album 2/" followed by the picture limit.
        showCount();
        // The scan runs off the main thread; the continuation runs on the UI thread executor, so
        // shown and the adapter are only touched on the main thread.
        Task.callInBackground(new Callable<ArrayList<AlbumFile>>() {
            @Override
            public ArrayList<AlbumFile> call() {
                return scan();
            }
        }).continueWith(new Continuation<ArrayList<AlbumFile>, Void>() {
            @Override
            public Void then(Task<ArrayList<AlbumFile>> task) {
                // On failure only a toast appears and the grid stays without scanned rows.
                if (task.isFaulted()) {
                    AlbumToaster.DEFAULT.showToast(AlbumActivity.this, "Couldn't read the album");
                    return null;
                }
                if (task.getResult() != null) {
                    shown.addAll(task.getResult());
                    adapter.notifyDataSetChanged();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Each row the scanner hands out, read through its media-store address. */
    private ArrayList<AlbumFile> scan() {
        // The activity serves as both the context and the AlbumConfig, so the scanner gets
        // function 2, folder 0, and an empty folder name and path.
        AlbumScanner scanner = new AlbumScanner(this, this);
        UriAlbumLoader loader = new UriAlbumLoader(this, null, null, null);
        ArrayList<AlbumFile> files = new ArrayList<>();
        ScanResult result;
        // A null result ends the loop; until then, each result's cursor stands on the one row that
        // this pass reads.
        while ((result = scanner.getScanResult()) != null) {
            Cursor row = result.getCursor();
            // Only a mime type starting with "video" selects the video table; a null or any other
            // type falls back to the images table. For example, a "video/mp4" row with _id 42
            // becomes the video content URI with /42 appended.
            String mime = row.getString(row.getColumnIndex("mime_type"));
            Uri table = mime != null && mime.startsWith("video")
                    ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            AlbumFile file = loader.load(ContentUris.withAppendedId(table, row.getLong(row.getColumnIndex("_id"))));
            // Reusing the preselected object instead of the newly loaded one lets chosen.contains
            // and chosen.indexOf find it, so its tile shows its order.
            int at = indexOf(chosen, file.getPathUri());
            files.add(at >= 0 ? chosen.get(at) : file);
        }
        return files;
    }

    /**
     * Linear search by path URI; a null URI never matches, and no match gives -1.
     */
    private static int indexOf(ArrayList<AlbumFile> files, Uri uri) {
        for (int i = 0; i < files.size(); i++) {
            if (uri != null && uri.equals(files.get(i).getPathUri())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The order of these checks matters: a chosen file can always be dropped, even if it is
     * disabled, and only files not yet chosen face the disabled, mixed-type and limit checks.
     */
    private void onFileClick(AlbumFile file) {
        if (gallery) {
            // Removing the file from both lists means done hands over only the files left.
            chosen.remove(file);
            shown.remove(file);
        } else if (chosen.contains(file)) {
            chosen.remove(file);
        } else if (file.isDisable()) {
            return;
        } else if (!chosen.isEmpty() && chosen.get(0).getMediaType() != file.getMediaType()) {
            AlbumToaster.DEFAULT.showToast(this, "Pictures and a video can't go together");
            return;
        } else if (chosen.size() >= limit(file)) {
            AlbumToaster.DEFAULT.showToast(this, "Up to " + limit(file) + (file.getMediaType() == AlbumFile.TYPE_VIDEO ? " video" : " pictures"));
            return;
        } else {
            chosen.add(file);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private static int limit(AlbumFile file) {
        return file.getMediaType() == AlbumFile.TYPE_VIDEO
                ? MediaConfig.MAX_VIDEO_SELECTED_NUMBER : MediaConfig.MAX_IMAGE_SELECTED_NUMBER;
    }

    private void showCount() {
        // In choosing mode the denominator is always the picture limit, even when a video is the
        // chosen file.
        titleView.setText(gallery ? shown.size() + " chosen" : "Album " + chosen.size() + "/" + MediaConfig.MAX_IMAGE_SELECTED_NUMBER);
    }

    @Override
    public void onBackPressed() {
        // The cancel callback receives the string "cancel" before both callbacks are cleared.
        if (sCancel != null) {
            sCancel.onAction("cancel");
        }
        sDelegate = null;
        sCancel = null;
        super.onBackPressed();
    }

    @Override
    public int getAlbumFunction() {
        return 2; // pictures and videos
    }

    @Override
    public int getCurrFolder() {
        return 0; // all of them
    }

    @Override
    public String getCurrFolderRelativePath() {
        return "";
    }

    @Override
    public String getCurrFolderName() {
        return "";
    }

    private class FileAdapter extends BaseRecyclerAdapter<AlbumFile> {

        FileAdapter(Context context, ArrayList<AlbumFile> files) {
            super(context, files);
        }

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_album_file;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(int viewType, View view) {
            return new FileHolder(view);
        }

        private class FileHolder extends BaseViewHolder<AlbumFile> {
            private final SimpleDraweeView image;
            private final ImageView video;
            private final TextView mark;
            /**
             * This is the item bound last; the click listener, set once in the constructor, reads
             * this field, so a recycled holder reports its current item.
             */
            private AlbumFile file;

            FileHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.album_item_image);
                video = itemView.findViewById(R.id.album_item_video);
                mark = itemView.findViewById(R.id.album_item_mark);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file != null) {
                            onFileClick(file);
                        }
                    }
                });
            }

            @Override
            public void bind(int position, AlbumFile item) {
                file = item;
                // Thumbnails are requested at 200 by 200.
                AlbumImageLoader.DEFAULT.load(AlbumActivity.this, image, item, 200, 200);
                video.setVisibility(item.getMediaType() == AlbumFile.TYPE_VIDEO ? View.VISIBLE : View.GONE);
                int order = chosen.indexOf(item);
                // Gallery tiles always read "Delete"; chosen tiles show their 1-based order, so
                // the first chosen shows "1", and unchosen tiles are blank.
                mark.setText(gallery ? "Delete" : order >= 0 ? String.valueOf(order + 1) : "");
                // INVISIBLE rather than GONE keeps the mark's space, so the tile layout doesn't
                // shift.
                mark.setVisibility(gallery || order >= 0 ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
