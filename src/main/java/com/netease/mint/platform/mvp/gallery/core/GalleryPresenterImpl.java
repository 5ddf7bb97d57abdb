/*
 * Loads the device's images from the media store on each scanGallery, newest added first, into
 * albums. The first album holds every image, and the others group images by bucket name. showAlbum
 * hands one album's image list to a grid adapter, which puts a camera cell first unless the screen
 * was opened to update a cover. uploadFile sends a file through ApiClient and reports the answer
 * to the view; a failure also goes to the error callback. release drops the view and the callback,
 * so answers that arrive later are ignored.
 */
package com.netease.mint.platform.mvp.gallery.core;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.mint.platform.R;
import com.netease.mint.platform.common.ResultCallback;
import com.netease.mint.platform.data.bean.bussiness.Image;
import com.netease.mint.platform.data.bean.bussiness.NetFileInfo;
import com.netease.mint.platform.data.bean.common.UploadFileType;
import com.netease.mint.platform.data.event.AppEventType;
import com.netease.mint.platform.fresco.CustomDraweeView;
import com.netease.mint.platform.mvp.gallery.album.AlbumInfo;
import com.netease.mint.platform.network.ApiCallback;
import com.netease.mint.platform.network.ApiClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery's presenter: reads the phone's pictures from the media store into albums (all pictures
 * first), fills the grid (a camera item first, except where a cover is picked) and uploads the cropped
 * picture.
 */
public class GalleryPresenterImpl implements GalleryContract.Presenter {
    private Context context;
    private GalleryContract.View view;
    private final AppEventType fromType;
    private ResultCallback<String> errorCallback;
    /**
     * Empty before the first scan; after any scan, index 0 is the all-pictures album.
     */
    private final List<AlbumInfo> albums = new ArrayList<>();

    public GalleryPresenterImpl(Context context, GalleryContract.View view, AppEventType fromType) {
        this.context = context;
        this.view = view;
        this.fromType = fromType;
    }

    @Override
    public void setErrorCallback(ResultCallback<String> callback) {
        this.errorCallback = callback;
    }

    @Override
    public void scanGallery() {
        // Clearing first makes a rescan replace the albums rather than add to them; if the query
        // returns no cursor, only the empty all-pictures album remains.
        albums.clear();
        AlbumInfo all = new AlbumInfo(context.getString(R.string.mint_gallery_all));
        albums.add(all);
        // Insertion order is kept, so with newest-first rows the album holding the most recent
        // picture comes right after the all-pictures album.
        Map<String, AlbumInfo> byName = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // The column indices follow the projection order: 0 the row id, 1 the file path, 2
                // the bucket name.
                Image image = new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2));
                all.getImages().add(image);
                // Every image goes both into the all-pictures album and into its bucket's album,
                // so the all-pictures count equals the sum of the bucket counts.
                AlbumInfo album = byName.get(image.getAlbum());
                if (album == null) {
                    album = new AlbumInfo(image.getAlbum());
                    byName.put(image.getAlbum(), album);
                }
                album.getImages().add(image);
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        albums.addAll(byName.values());
    }

    @Override
    public void showAlbum(GridView gridView, AlbumInfo album) {
        if (album == null) {
            // A null album means all pictures, or an empty unnamed album before any scan.
            album = albums.isEmpty() ? new AlbumInfo("") : albums.get(0);
        }
        // With the constant written first, a null fromType also gets the camera cell.
        gridView.setAdapter(new ImageAdapter(album.getImages(), AppEventType.PREVIEW_UPDATE_COVER != fromType));
    }

    @Override
    public List<AlbumInfo> getAlbums() {
        return albums;
    }

    @Override
    public Intent getCaptureIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    @Override
    public void uploadFile(String path, UploadFileType type) {
        ApiClient.uploadFile(path, type, new ApiCallback<NetFileInfo>() {
            @Override
            public void onSuccess(NetFileInfo result) {
                // view is null after release, so a late upload answer is dropped.
                if (view != null) {
                    view.onUploadResult(result);
                }
            }

            @Override
            public void onFailure(String msg, int errCode) {
                // The error text goes to the callback, then the view gets null, the contract's
                // sign of failure.
                if (errorCallback != null) {
                    errorCallback.callBack(msg);
                }
                if (view != null) {
                    view.onUploadResult(null);
                }
            }
        });
    }

    @Override
    public void release() {
        view = null;
        errorCallback = null;
    }

    /** The album's pictures; with a camera item, position 0 takes a photo instead. */
    private class ImageAdapter extends BaseAdapter {
        private final List<Image> images;
        private final int offset;

        ImageAdapter(List<Image> images, boolean withCamera) {
            this.images = images;
            // The offset shifts every image down one place: with 3 images and a camera, getCount
            // is 4, position 0 gives null (the camera) and position 3 gives images.get(2).
            this.offset = withCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset;
        }

        @Override
        public Object getItem(int position) {
            return position < offset ? null : images.get(position - offset);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mint_gallery_item, parent, false);
            }
            CustomDraweeView imageView = (CustomDraweeView) convertView.findViewById(R.id.mint_gallery_item_image);
            TextView cameraView = (TextView) convertView.findViewById(R.id.mint_gallery_item_camera);
            Image image = (Image) getItem(position);
            // Recycled cells serve both kinds, so the camera label's visibility and the image are
            // set on every bind.
            cameraView.setVisibility(image == null ? View.VISIBLE : View.GONE);
            if (image == null) {
                imageView.setImageResource(R.drawable.mint_gallery_placeholder);
            } else {
                // The picture's content URI is the images collection URI with its row id appended.
                imageView.loadUri(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + image.getId()));
            }
            return convertView;
        }
    }
}
