/*
 * Runs a cover editor in which the user picks a template (index 0 to 4), a photo from the camera
 * or gallery, and name and slogan text on a DIYCardView, previews it full screen, and then renders
 * it to a JPEG cover file and a gallery image that can be shared. The field `state` moves between
 * the editing, preview and result kinds; showPreview, exitPreview and finishCover change it, and
 * each then swaps the visible layout and the toolbar panel. onCreate finds the views, attaches
 * listener objects built with this activity, and then restores the saved work from the "diy_data"
 * preferences; finishCover writes that work back through saveState. One Handler delays a task that
 * hides the toolbar after five seconds.
 */
package com.netease.vopen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.storage.StoragePaths;
import com.netease.vopen.share.ShareManager;
import com.netease.vopen.share.WXManager;
import com.netease.vopen.share.YixinManager;
import com.netease.vopen.view.DIYCardView;
import com.netease.vopen.view.SharePopup;
import com.netease.vopen.view.ShareItemCallback;
import vopen.image.BitmapDecoder;
import com.netease.vopen.util.storage.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the views, the instance holds the working photo path, the export file name, the current
 * template index and the last rendered cover bitmap; the layout and save methods below read and
 * replace all of these.
 */
@Deprecated
public class DIYCoverActivity extends BaseActivity {

    /**
     * The KEY_ constants below are keys inside this private preference file. saveState writes them
     * and restoreState reads them back when the activity is created.
     */
    static final String PREFS_NAME = "diy_data";
    // state flag
    static final String KEY_STATE = "_state";
    // template index
    static final String KEY_TEMPLATE_INDEX = "_tmp_index";
    // custom content
    static final String KEY_NAME = "_name";
    static final String KEY_SLOGAN = "_slogan";
    // photo path
    static final String KEY_PHOTO_PATH = "_photo_path";
    // photo parameters
    static final String KEY_PHOTO_PARAMS = "_photo_params";
    // save name
    static final String KEY_PHOTO_SAVED_NAME = "_photo_saved_name";

    /**
     * Both request codes are matched in onActivityResult. A camera result is already in the file
     * at photoPath, and a gallery result is copied into that file there.
     */
    static final int REQUEST_CAMERA = 100;
    static final int REQUEST_GALLERY = 101;

    /**
     * These are static and start empty. restoreState fills them from string resources on each
     * creation, so they hold text only once some instance has run onCreate.
     */
    static String shareTitle = "";
    static String shareContent = "";
    static String shareLink = "";

    /**
     * editing, no result
     */
    static final int KIND_DIY_EMPTY = 0;
    /**
     * show preview
     */
    static final int KIND_DIY_PREVIEW = 1;
    /**
     * show final result
     */
    static final int KIND_DIY_RESULT = 2;

    /**
     * Created in onCreate on the activity's thread. It is used only to post and cancel
     * hideToolbarTask.
     */
    private Handler handler;

    /**
     * Holds one of the KIND_DIY_ constants and selects the layout in restoreState and the toolbar
     * panel in updateToolbarButtons.
     */
    int state;
    /**
     * Starting at -1 makes the first selectTemplate call differ from the current index, so the
     * restored template, even 0, is applied to the card and its highlight.
     */
    private int templateIndex = -1;
    /**
     * Absolute path of the app's own copy of the chosen photo. It is set before a picker starts
     * and reset to null when picking is cancelled or fails, and saveState then leaves the stored
     * path untouched.
     */
    private String photoPath;
    /**
     * File name of the last gallery export, built as current milliseconds plus ".jpg".
     * getGalleryFile joins it to the pictures folder.
     */
    private String savedName;

    private View contentPage;
    private LinearLayout editorPage;
    RelativeLayout toolBar;
    private LinearLayout toolbarPanel;
    private LinearLayout toolbarPanel2;
    private LinearLayout toolbarPanel3;
    private FrameLayout displayer;
    DIYCardView cardView;
    private ImageView previewLogo;
    private HorizontalScrollView templateScroll;
    private LinearLayout templateContainer;
    /**
     * Raw list of the template container's FrameLayout children in layout order. A child's
     * position here is the template index that selectTemplate highlights.
     */
    List templateItems;

    private ImageView resultView;
    private ImageView resultLogo;
    private LinearLayout resultPage;

    TextView selectPhotoButton;
    private TextView previewButton;
    private TextView saveButton;
    private TextView editButton;
    private ImageView backButton;
    private ImageView infoButton;
    private ImageView shareButton;

    /**
     * Last rendered card. saveCardImage recycles it before drawing a new one, and showResultLayout
     * decodes cover.jpg into it when it is null or recycled.
     */
    private Bitmap coverBitmap;

    private InfoDialog infoDialog;
    private SaveDoneDialog saveDoneDialog;
    private ModifyTextDialog modifyTextDialog;

    private SharePopup sharePopup;

    /**
     * A single listener instance is shared by every template item.
     */
    private View.OnClickListener templateClickListener = new TemplateClickListener(this);
    /**
     * Posted with a five-second delay by toggleToolbar and updateToolbarButtons. onDestroy removes
     * it so it does not run against a destroyed activity.
     */
    private Runnable hideToolbarTask = new HideToolbarTask(this);

    ShareItemCallback shareItemListener = new ShareItemListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before restoreState, because restoreState calls
        // updateToolbarButtons, which posts to or cancels on it.
        handler = new Handler();
        AppStartup.init();
        setContentView(R.layout.activity_diy_cover);
        // Views are looked up before listeners are bound and before the state is restored, because
        // both of those steps dereference the view fields.
        initViews();
        bindListeners();
        restoreState();
    }

    private void initViews() {
        contentPage = findViewById(R.id.diy_content_page);

        editorPage = (LinearLayout) findViewById(R.id.diy_editor_page);
        displayer = (FrameLayout) findViewById(R.id.diy_displayer);
        cardView = (DIYCardView) findViewById(R.id.diy_card);
        previewLogo = (ImageView) findViewById(R.id.diy_preview_logo);
        templateScroll = (HorizontalScrollView) findViewById(R.id.diy_tmp_scroll);
        templateContainer = (LinearLayout) findViewById(R.id.diy_tmp_container);
        templateItems = new ArrayList();
        // Only FrameLayout children count as templates. Other children are skipped and use up no
        // index, so the position in templateItems can differ from the child position.
        int childCount = templateContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = templateContainer.getChildAt(i);
            if (child instanceof FrameLayout) {
                templateItems.add((FrameLayout) child);
            }

        }

        resultPage = (LinearLayout) findViewById(R.id.diy_result_page);
        resultView = (ImageView) findViewById(R.id.diy_result_view);
        resultLogo = (ImageView) findViewById(R.id.diy_result_logo);

        toolBar = (RelativeLayout) findViewById(R.id.diy_tool_bar);
        toolbarPanel = (LinearLayout) findViewById(R.id.diy_toolbar_btn_panel);
        toolbarPanel2 = (LinearLayout) findViewById(R.id.diy_toolbar_btn_panel2);
        toolbarPanel3 = (LinearLayout) findViewById(R.id.diy_toolbar_btn_panel3);

        selectPhotoButton = (TextView) findViewById(R.id.diy_btn_select_photo);
        previewButton = (TextView) findViewById(R.id.diy_btn_preview);
        saveButton = (TextView) findViewById(R.id.diy_btn_save);
        editButton = (TextView) findViewById(R.id.diy_btn_edit);
        backButton = (ImageView) findViewById(R.id.diy_back_btn);
        infoButton = (ImageView) findViewById(R.id.diy_info_btn);
        shareButton = (ImageView) findViewById(R.id.diy_share_btn);
    }

    private void bindListeners() {
        cardView.setOnUploadClickListener(new UploadClickListener(this));
        cardView.setOnTextClickListener(new TextClickListener(this));
        cardView.setOnPreviewClickListener(new PreviewClickListener(this));

        resultPage.setOnClickListener(new ResultClickListener(this));

        selectPhotoButton.setOnClickListener(new SelectPhotoClickListener(this));

        previewButton.setOnClickListener(new PreviewButtonClickListener(this));

        backButton.setOnClickListener(new BackClickListener(this));
        infoButton.setOnClickListener(new InfoClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));

        saveButton.setOnClickListener(new SaveClickListener(this));
        editButton.setOnClickListener(new EditClickListener(this));

        for (Object item : templateItems) {
            ((FrameLayout) item).setOnClickListener(templateClickListener);
        }

        // Registering lets onCreateContextMenu inflate the camera and gallery menu for this
        // button.
        registerForContextMenu(selectPhotoButton);
    }

    private void restoreState() {
        // The share texts are reloaded from resources here, so they follow the current locale on
        // each creation.
        shareTitle = getString(R.string.diy_share_title);
        shareContent = getString(R.string.diy_share_content);
        shareLink = getString(R.string.diy_share_link);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The defaults (editing state, template 0, empty strings) make a first launch open the
        // editor on the first template with blank text.
        state = settings.getInt(KEY_STATE, KIND_DIY_EMPTY);
        final int tmpIndex = settings.getInt(KEY_TEMPLATE_INDEX, 0);
        final String name = settings.getString(KEY_NAME, "");
        final String slogan = settings.getString(KEY_SLOGAN, "");
        photoPath = settings.getString(KEY_PHOTO_PATH, "");

        selectTemplate(tmpIndex);
        cardView.setName(name);
        cardView.setSlogan(slogan);
        // An empty stored path means no photo was ever kept. If decoding returns null, the card is
        // left without a photo.
        if (!TextUtils.isEmpty(photoPath)) {
            Bitmap bitmap = loadPhotoBitmap();
            if (bitmap != null) {
                // The placement parameters are applied only together with a decoded photo, because
                // they describe how that photo sits on the card.
                String photoParams = settings.getString(KEY_PHOTO_PARAMS, "");
                cardView.setPhoto(bitmap, photoParams);
            }

        }
        // This is null until a first export has been persisted.
        savedName = settings.getString(KEY_PHOTO_SAVED_NAME, null);
        // Any stored state other than editing opens the result layout, which falls back to
        // decoding cover.jpg because no cover bitmap exists yet after a restart.
        if (state == KIND_DIY_EMPTY) {
            showEditorLayout();
        } else {
            showResultLayout();
        }

        updateToolbarButtons();

        // The info dialog is shown only on a fresh start, meaning the editing state with no stored
        // photo.
        if (state == KIND_DIY_EMPTY && TextUtils.isEmpty(photoPath)) {
            showInfoDialog();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
        // The camera and gallery menu is inflated only for the select-photo button; other views
        // get no menu items here.
        if (v == selectPhotoButton) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.diy_select_photo, menu);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onContextItemSelected(MenuItem item) {
        // ECLAIR_MR1 is API level 7, so from API 8 on the app-specific external files directory is
        // used, and older devices use StoragePaths.filesPath.
        String targetPath = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? getExternalFilesDir(null).getAbsolutePath()
                : StoragePaths.filesPath;
        // The target is named by the current time in milliseconds. photoPath is replaced before
        // the chosen item is examined, so both picker results land in this new file.
        File targetFile = new File(targetPath, String.valueOf(System.currentTimeMillis()));
        photoPath = targetFile.getAbsolutePath();

        Intent intent;
        switch (item.getItemId()) {
        case R.id.from_camera:
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full image directly into targetFile, which
            // is why the camera branch of onActivityResult has nothing to copy.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(targetFile));
            startActivityForResult(intent, REQUEST_CAMERA);
            return true;
        case R.id.from_gallery:
            intent = new Intent();
            // ACTION_PICK on the external images collection returns a content Uri in the result
            // Intent's data.
            intent.setData(Images.Media.EXTERNAL_CONTENT_URI);
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, REQUEST_GALLERY);
            return true;
        default:
            return super.onContextItemSelected(item);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On cancel or any other result code, photoPath becomes null and the card keeps its
        // current photo. The next saveState then skips the path and its parameters.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                case REQUEST_CAMERA:
                    break;
                case REQUEST_GALLERY:
                    // The content Uri is resolved to a file path through the DATA column and
                    // copied into photoPath, so the card always reads the app's own copy.
                    Uri uri = data.getData();
                    ContentResolver cr = getContentResolver();
                    Cursor cursor = cr.query(uri, null, null, null, null);
                    try {
                        cursor.moveToFirst();
                        // The DATA column of the first returned row is used as the source file path.
                        String file_path = cursor.getString(
                                cursor.getColumnIndexOrThrow(Images.Media.DATA));
                        StorageUtils.copyFileContent(new File(file_path), new File(photoPath));
                    } finally {
                        cursor.close();
                    }
                    break;
                default:
                    break;
                }

                // Both sources end with the image in the file at photoPath. It is decoded and
                // rotated, then set with null parameters, giving the card a fresh placement.
                Bitmap bitmap = loadPhotoBitmap();
                cardView.setPhoto(bitmap, null);
            } catch (Exception e) {
                e.printStackTrace();
                photoPath = null;
            }

        } else {
            photoPath = null;
        }

        // The superclass is called after local handling, so any fragments waiting for results
        // still receive them.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes photoPath, passing the screen height to BitmapDecoder, then applies the EXIF
     * orientation. For example, ORIENTATION_ROTATE_90 gives a 90-degree turn, so a 1600x1200
     * decode comes back as 1200x1600.
     */
    private Bitmap loadPhotoBitmap() {
        Bitmap bitmap = BitmapDecoder.decodeFile(photoPath,
                getResources().getDisplayMetrics().heightPixels);

        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(photoPath);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // Only the three pure rotation tags are handled. Mirrored or unknown orientations keep
            // rotate at 0 and return the bitmap unturned.
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (rotate != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotate);
            // The filter flag smooths the rotated pixels. The source is recycled afterwards
            // because only the new rotated bitmap is returned.
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            bitmap.recycle();
            return rotateBitmap;
        } else {
            return bitmap;
        }
    }

    @Override
    public void onBackPressed() {
        // Back during preview returns to the editor; in the editing and result states it falls
        // through to the normal back handling.
        if (state == KIND_DIY_PREVIEW) {
            exitPreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(hideToolbarTask);
    }

    /**
     * Each value is committed separately and synchronously. A null name or slogan is stored as an
     * empty string. A null photoPath or savedName skips those keys, so their earlier values stay
     * in place.
     */
    private void saveState() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        settings.edit().putInt(KEY_STATE, state).commit();
        settings.edit().putInt(KEY_TEMPLATE_INDEX, templateIndex).commit();
        String name = cardView.getName();
        if (name != null) {
            settings.edit().putString(KEY_NAME, name).commit();
        } else {
            settings.edit().putString(KEY_NAME, "").commit();
        }
        String slogan = cardView.getSlogan();
        if (slogan != null) {
            settings.edit().putString(KEY_SLOGAN, slogan).commit();
        } else {
            settings.edit().putString(KEY_SLOGAN, "").commit();
        }
        if (photoPath != null) {
            settings.edit().putString(KEY_PHOTO_PATH, photoPath).commit();
            String photoParams = cardView.getPhotoParams();
            settings.edit().putString(KEY_PHOTO_PARAMS, photoParams).commit();
        }
        if (savedName != null) {
            settings.edit().putString(KEY_PHOTO_SAVED_NAME, savedName).commit();
        }
    }

    /**
     * The pending hide is cancelled first so an older timer cannot hide a bar that was just shown
     * again. Only GONE and VISIBLE are toggled; an INVISIBLE bar is left unchanged.
     */
    protected void toggleToolbar(boolean autoHide) {
        handler.removeCallbacks(hideToolbarTask);

        if (toolBar.getVisibility() == View.GONE) {
            toolBar.setVisibility(View.VISIBLE);
            if (autoHide) {
                // 5 * 1000 ms means the toolbar hides itself five seconds after it appears when
                // autoHide is true.
                handler.postDelayed(hideToolbarTask, 5 * 1000);
            }
        } else if (toolBar.getVisibility() == View.VISIBLE) {
            toolBar.setVisibility(View.GONE);
        }
    }

    /**
     * Accepts template indices 0 to 4 and ignores any other value. The card and the item
     * highlights change only when the index changes, but the logos are always set; index 4
     * switches both the preview and result logos to the alternate drawable.
     */
    void selectTemplate(int index) {
        if (index < 0 || index > 4) {
            return;
        }

        if (templateIndex != index) {
            cardView.setTemplate(index);

            for (int i = 0; i < templateItems.size(); i++) {
                FrameLayout item = (FrameLayout) templateItems.get(i);
                if (i == index) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            templateIndex = index;
        }

        if (templateIndex == 4) {
            previewLogo.setImageResource(R.drawable.welcome_logo2);
            resultLogo.setImageResource(R.drawable.welcome_logo2);
        } else {
            previewLogo.setImageResource(R.drawable.welcome_logo);
            resultLogo.setImageResource(R.drawable.welcome_logo);
        }
    }

    /**
     * Measures the card and the logo at the exact screen width with unbounded height, then centres
     * the card vertically in the space left over. For example, a page height of 1920, a logo of
     * 200 and a card of 1000 give a top margin of (1920 - 200 - 1000) / 2 = 360. The margin is
     * negative when the content is taller than the page.
     */
    final void showPreview() {
        int pageWidth = getResources().getDisplayMetrics().widthPixels;
        // The page height is taken from the bottom of contentPage's parent, so it is only
        // meaningful after that parent has been laid out.
        int pageHieght = ((View) contentPage.getParent()).getBottom();

        int widthSpec = View.MeasureSpec.makeMeasureSpec(pageWidth, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        cardView.measure(widthSpec, heightSpec);
        previewLogo.measure(widthSpec, heightSpec);

        int cardHeight = cardView.getMeasuredHeight();
        int logoHeight = previewLogo.getMeasuredHeight();
        int topMargin = (pageHieght - logoHeight - cardHeight) / 2;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        cardView.setLayoutParams(params);
        cardView.startPreview();

        state = KIND_DIY_PREVIEW;
        showPreviewLayout();
        updateToolbarButtons();
    }

    /**
     * Puts the card back to wrap-content width, centred in the displayer, undoing the full-width,
     * top-margin params set by showPreview.
     */
    final void exitPreview() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        cardView.setLayoutParams(params);
        cardView.stopPreview();

        state = KIND_DIY_EMPTY;
        showEditorLayout();
        updateToolbarButtons();
    }

    /**
     * The card is rendered to cover.jpg first, which sets coverBitmap for showResultLayout. The
     * whole displayer is then exported to the gallery, which sets savedName. saveState runs last
     * so that the result state and the new savedName are both stored.
     */
    final void finishCover() {
        saveCardImage();
        saveDisplayToGallery();

        state = KIND_DIY_RESULT;
        showResultLayout();
        updateToolbarButtons();
        showSaveDoneDialog();
        saveState();
    }

    /**
     * Draws the card at its current laid-out size. Bitmap.createBitmap throws if the width or
     * height is zero, so the card must already be laid out.
     */
    private void saveCardImage() {
        int width = cardView.getWidth();
        int height = cardView.getHeight();
        if (coverBitmap != null) {
            coverBitmap.recycle();
        }
        coverBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(coverBitmap);
        cardView.draw(canvas);
        saveBitmap(coverBitmap, getCoverFile());
    }

    /**
     * Writes the bitmap as JPEG at quality 100. IO errors are only printed, so a failed write can
     * leave a missing or partial file without notice.
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    File getCoverFile() {
        // The fixed name "cover.jpg" means each finished cover overwrites the previous one. From
        // API 8 on it lives in the app-specific external directory, and before that in
        // StoragePaths.picturesPath.
        File folder = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? getExternalFilesDir(null) : new File(
                StoragePaths.picturesPath);
        return new File(folder, "cover.jpg");
    }

    /**
     * Renders the full displayer, card plus any visible preview logo, under a new
     * millisecond-based name. The bitmap is recycled right after writing because only the file is
     * kept.
     */
    private void saveDisplayToGallery() {
        int width = displayer.getWidth();
        int height = displayer.getHeight();
        savedName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        displayer.draw(canvas);
        saveToGallery(bitmap);
        bitmap.recycle();
    }

    private void saveToGallery(Bitmap bitmap) {
        File file = getGalleryFile();
        saveBitmap(bitmap, file);

        // Inserting a MediaStore row whose DATA column points at the written file makes the image
        // appear in gallery apps under savedName.
        ContentValues values = new ContentValues();
        values.put(Images.Media.TITLE, savedName);
        values.put(Images.Media.DESCRIPTION, savedName);
        values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(Images.Media.MIME_TYPE, "image/jpeg");
        values.put(Images.ImageColumns.DATA, file.getAbsolutePath());
        getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @SuppressLint("NewApi")
    final File getGalleryFile() {
        File folder = Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1 ? Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) : new File(
                StoragePaths.picturesPath);
        return new File(folder, savedName);
    }

    final void backToEditor() {
        exitPreview();
    }

    /**
     * Leaves full screen and restores the editor padding, the template picker and the displayer
     * padding, and hides the preview logo and the result page.
     */
    private void showEditorLayout() {
        // window
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // content page
        editorPage.setVisibility(View.VISIBLE);
        int bottom = getResources().getDimensionPixelSize(R.dimen.diy_editor_padding_bottom);
        editorPage.setPadding(0, 0, 0, bottom);
        // template picker
        templateScroll.setVisibility(View.VISIBLE);
        // displayer
        int displayerTop = getResources().getDimensionPixelSize(R.dimen.diy_displayer_padding_top);
        int displayerBottom = getResources().getDimensionPixelSize(
                R.dimen.diy_displayer_padding_bottom);
        displayer.setPadding(0, displayerTop, 0, displayerBottom);
        // preview logo
        previewLogo.setVisibility(View.GONE);
        // result
        resultPage.setVisibility(View.GONE);
    }

    /**
     * Enters full screen and removes all padding so the measured card and logo fill the page that
     * showPreview centred them in.
     */
    private void showPreviewLayout() {
        // window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // content page
        editorPage.setPadding(0, 0, 0, 0);
        editorPage.setVisibility(View.VISIBLE);
        // template picker
        templateScroll.setVisibility(View.GONE);
        // displayer
        displayer.setPadding(0, 0, 0, 0);
        // preview logo
        previewLogo.setVisibility(View.VISIBLE);
        // result
        resultPage.setVisibility(View.GONE);
    }

    /**
     * Reuses coverBitmap when it is still live and otherwise decodes cover.jpg, for example after
     * a restart in the result state. If that file cannot be decoded, the result view gets a null
     * bitmap.
     */
    private void showResultLayout() {
        // window
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // result
        if (coverBitmap == null || coverBitmap.isRecycled()) {
            File coverFile = getCoverFile();
            coverBitmap = BitmapFactory.decodeFile(coverFile.getAbsolutePath());
        }
        resultView.setImageBitmap(coverBitmap);
        resultView.setVisibility(View.VISIBLE);
        resultLogo.setVisibility(View.VISIBLE);
        resultPage.setVisibility(View.VISIBLE);
        // content page
        editorPage.setVisibility(View.GONE);
    }

    /**
     * Chooses one of three button panels per state. Editing forces the bar visible and cancels any
     * auto-hide. Preview hides the info and share buttons and schedules the hide in five seconds.
     * Result cancels the hide but leaves the bar's visibility as it is.
     */
    private void updateToolbarButtons() {
        switch (state) {
        case KIND_DIY_EMPTY:
            toolbarPanel.setVisibility(View.VISIBLE);
            toolbarPanel2.setVisibility(View.GONE);
            toolbarPanel3.setVisibility(View.GONE);

            infoButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            toolBar.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideToolbarTask);
            break;
        case KIND_DIY_PREVIEW:
            toolbarPanel.setVisibility(View.GONE);
            toolbarPanel2.setVisibility(View.VISIBLE);
            toolbarPanel3.setVisibility(View.GONE);

            infoButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);

            handler.postDelayed(hideToolbarTask, 5 * 1000);
            break;
        case KIND_DIY_RESULT:
            toolbarPanel.setVisibility(View.GONE);
            toolbarPanel2.setVisibility(View.GONE);
            toolbarPanel3.setVisibility(View.VISIBLE);

            infoButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            handler.removeCallbacks(hideToolbarTask);
            break;
        }
    }

    /**
     * A new text dialog is built on each call so its inputs are filled from the card's current
     * text.
     */
    final void showModifyTextDialog() {
        modifyTextDialog = new ModifyTextDialog(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(modifyTextDialog, "modify_text");
        ft.commit();
    }

    /**
     * The info dialog instance is created once and reused on later calls.
     */
    final void showInfoDialog() {
        if (infoDialog == null) {
            infoDialog = new InfoDialog(this);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(infoDialog, "info");
        ft.commit();
    }

    /**
     * Each share manager is registered with the application only if it is not registered yet. The
     * popup and its callback are created once, then shown anchored on the content page at full
     * width.
     */
    final void showShareDialog() {
        if(!WXManager.getInstance().isRegistered()) {
            WXManager.getInstance().register(VopenApp.getInstance());
        }
        if(!YixinManager.getInstance().isRegistered()){
            YixinManager.getInstance().register(VopenApp.getInstance());
        }
        ShareManager.getInstance().init(VopenApp.getInstance());

        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
            sharePopup.setShareItemCallback(shareItemListener);
        }
        sharePopup.show(contentPage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
    }

    /**
     * Like the info dialog, the save-done dialog instance is created once and added again on each
     * finish.
     */
    private void showSaveDoneDialog() {
        if (saveDoneDialog == null) {
            saveDoneDialog = new SaveDoneDialog(this);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(saveDoneDialog, "save_done");
        ft.commit();
    }

    /**
     * Help dialog bound to its host DIYCoverActivity, styled with DiyDialogTheme. Its close
     * button is handled by InfoCloseListener.
     */
    @SuppressLint("NewApi")
    public static class InfoDialog extends DialogFragment {

        /**
         * Set by the constructor when shown from the activity. When the framework recreates the
         * fragment with the no-argument constructor, onAttach fills it from the context instead.
         */
        DIYCoverActivity activity;

        /**
         * A public no-argument constructor is required so the fragment framework can recreate this
         * dialog.
         */
        public InfoDialog() {
        }

        InfoDialog(DIYCoverActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (activity == null && context instanceof DIYCoverActivity) {
                activity = (DIYCoverActivity) context;
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The host activity is the dialog's context, and DiyDialogTheme styles the window.
            Dialog dialog = new Dialog(activity, R.style.DiyDialogTheme);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View root = inflater.inflate(R.layout.diy_dialog_info, null);
            TextView closeBtn = (TextView) root.findViewById(R.id.diy_info_close);
            closeBtn.setOnClickListener(new InfoCloseListener(this));
            dialog.setContentView(root);
            return dialog;
        }
    }

    /**
     * Text editor dialog whose inputs start with the card's current name and slogan.
     * SaveTextListener handles the positive button, and the negative button only dismisses.
     */
    public static class ModifyTextDialog extends DialogFragment {

        DIYCoverActivity activity;

        EditText nameInput;
        EditText sloganInput;

        public ModifyTextDialog() {
        }

        ModifyTextDialog(DIYCoverActivity activity) {
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // After recreation the activity field is empty, so the attached activity is cast and
            // used; onCreateDialog runs while attached, so getActivity is set.
            if (activity == null) {
                activity = (DIYCoverActivity) getActivity();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View root = inflater.inflate(R.layout.diy_dialog_text_input,
                    null);
            nameInput = (EditText) root.findViewById(R.id.diy_input_name);
            sloganInput = (EditText) root.findViewById(R.id.diy_input_slogan);
            // The title and button labels are literal strings rather than resources.
            builder.setView(root)
                    .setTitle("输入")
                    .setPositiveButton("保存", new SaveTextListener(this))
                    .setNegativeButton("取消", null);
            // The inputs are filled from the card each time the dialog is created, so they show
            // the text currently on the card.
            String name = activity.cardView.getName();
            nameInput.setText(name);
            String slogan = activity.cardView.getSlogan();
            sloganInput.setText(slogan);
            return builder.create();
        }
    }

    /**
     * Dialog shown after finishCover with three actions, each handled by its own listener: share,
     * restart and cancel.
     */
    public static class SaveDoneDialog extends DialogFragment {

        DIYCoverActivity activity;

        public SaveDoneDialog() {
        }

        SaveDoneDialog(DIYCoverActivity activity) {
            this.activity = activity;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // This uses the same fallback as ModifyTextDialog: the attached activity is used when
            // the fragment was recreated without its constructor argument.
            if (activity == null) {
                activity = (DIYCoverActivity) getActivity();
            }
            Dialog dialog = new Dialog(activity, R.style.DiyDialogTheme);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View root = inflater.inflate(R.layout.diy_dialog_save, null);
            TextView doShare = (TextView) root.findViewById(R.id.diy_do_share);
            doShare.setOnClickListener(new ShareDoneListener(this));
            TextView doAgain = (TextView) root.findViewById(R.id.diy_do_restart);
            doAgain.setOnClickListener(new RestartListener(this));
            TextView doCancel = (TextView) root.findViewById(R.id.diy_do_cancel);
            doCancel.setOnClickListener(new CancelListener(this));
            dialog.setContentView(root);
            return dialog;
        }
    }
}
