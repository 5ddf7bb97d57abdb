/*
 * Renders an editable card made of a photo, an upload button, a mask image and two text blocks (a
 * name and a slogan). Everything is placed in a design space 1280 units high and scaled to the
 * measured height. setTemplate picks one of five layouts by writing design-unit sizes and margins
 * into child layout params and storing text sizes. onMeasure derives the scale factor and turns
 * those units into pixels, and onLayout places each child at its scaled margins. Name and slogan
 * go through helpers that swap empty values for placeholder strings and, for template 4, convert
 * between full-width and half-width characters.
 */
package com.netease.vopen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.util.text.TextUtil;

/**
 * Card whose direct children come from diy_card_view and must carry RelativeLayout.LayoutParams,
 * because onMeasure and onLayout cast to that type. nameYearView must sit inside a LinearLayout.
 */
@RemoteViews.RemoteView
public class DIYCardView extends RelativeLayout {

    private TouchImageView photo;

    private ImageView uploadButton;

    private ImageView maskView;

    private LinearLayout nameContainer;
    private TextView nameView;
    private ImageView nameYearView;

    private LinearLayout sloganContainer;
    private TextView sloganView;
    private TextView sloganWantView;

    private OnClickListener uploadClickListener;
    private OnClickListener textClickListener;
    private OnClickListener previewClickListener;

    /**
     * Last bitmap passed to setPhoto, returned as-is by getPhoto; null until setPhoto is called.
     */
    private Bitmap photoBitmap;

    /**
     * When true, the upload button is hidden and taps on the name, the slogan or the card go to
     * previewClickListener instead of textClickListener.
     */
    private boolean previewMode;

    /**
     * Pixels per design unit, recomputed in every onMeasure as measured height / 1280; stays 1
     * until the first measure.
     */
    private float scale = 1f;

    /**
     * Design-unit text sizes. setTemplate overwrites them and onMeasure multiplies them by scale,
     * so a change shows up on the next measure pass.
     */
    private int nameTextSize = 40;
    private int sloganTextSize = 56;

    /**
     * Design-unit size of the year badge next to the name, scaled into its layout params on each
     * measure.
     */
    private int nameYearWidth = 131;
    private int nameYearHeight = 55;

    /**
     * initViews must run before setupListeners, which attaches click handlers to the views it
     * looks up. template stays -1 until setTemplate is called.
     */
    public DIYCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.diy_card_view, this, true);

        initViews();
        setupListeners();
    }

    public DIYCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        photo = (TouchImageView) findViewById(R.id.diy_photo);
        uploadButton = (ImageView) findViewById(R.id.diy_upload_btn);
        maskView = (ImageView) findViewById(R.id.diy_mask);

        nameContainer = (LinearLayout) findViewById(R.id.diy_name_container);
        nameView = (TextView) findViewById(R.id.diy_name);
        nameYearView = (ImageView) findViewById(R.id.diy_name_year);

        sloganContainer = (LinearLayout) findViewById(R.id.diy_slogan_container);
        sloganView = (TextView) findViewById(R.id.diy_slogan);
        sloganWantView = (TextView) findViewById(R.id.diy_slogan_want);

    }

    /**
     * Each inner handler reads the listener fields at click time, so the public setters can be
     * called at any point after construction, and a null listener simply ignores the tap.
     */
    private void setupListeners() {
        uploadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadClickListener != null) {
                    uploadClickListener.onClick(v);
                }
            }
        });
        nameView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tap on the name means two things: in preview it goes to the preview
                // listener, otherwise to the text listener.
                if (previewMode) {
                    if (previewClickListener != null) {
                        previewClickListener.onClick(v);
                    }
                } else {
                    if (textClickListener != null) {
                        textClickListener.onClick(v);
                    }
                }

            }
        });
        sloganView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewMode) {
                    if (previewClickListener != null) {
                        previewClickListener.onClick(v);
                    }
                } else {
                    if (textClickListener != null) {
                        textClickListener.onClick(v);
                    }
                }
            }
        });

        // A tap on the card itself only does something in preview; outside preview it is dropped.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewMode && previewClickListener != null) {
                    previewClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Keeps the card at a 320:512 width-to-height ratio and measures every visible child at an
     * EXACTLY size taken from its design-unit layout params times scale. Text sizes and the year
     * badge are rescaled here as well.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        UiLog.logInfo("DIYCardView", "measure");

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // If only one side is fixed, the other follows from the ratio; if both or neither are
        // fixed, the given sizes are used unchanged. Example: an exact height of 1920 with a
        // non-exact width gives a width of 1920 × 0.625 = 1200.
        if (heightMode == MeasureSpec.EXACTLY && widthMode != MeasureSpec.EXACTLY) {
            widthSize = (int) (heightSize * 0.625f);  // rateWidth : rateHeight = 320 : 512
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY) {
            heightSize = (int) (widthSize / 0.625f);
        }

        // Example: a height of 1920 gives scale 1.5, so template 0's 748-unit name box becomes
        // 1122 px wide.
        scale = heightSize / 1280f;

        // 重新调整每个子view的大小
        int childCount = getChildCount();
        // A MATCH_PARENT side takes the card's full size; any other value is read as design units
        // and multiplied by scale.
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT ? widthSize : (int) (layoutParams.width * scale),
                        MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT ? heightSize : (int) (layoutParams.height * scale),
                        MeasureSpec.EXACTLY);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }

        setMeasuredDimension(widthSize, heightSize);

        // The badge's params are cast to LinearLayout.LayoutParams, so its parent has to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameYearView.getLayoutParams();
        layoutParams.width = (int) (nameYearWidth * scale);
        layoutParams.height = (int) (nameYearHeight * scale);
        nameYearView.setLayoutParams(layoutParams);

        // Sizes are set in raw pixels (COMPLEX_UNIT_PX) so they follow scale exactly and ignore
        // the device's density and font scaling.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize * scale);
        sloganView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sloganTextSize * scale);
        sloganWantView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sloganTextSize * scale);
    }

    /**
     * Skips RelativeLayout's alignment rules. Each visible child is placed at its design-unit left
     * and top margins times scale, using the size from onMeasure. Example: a left margin of 54 at
     * scale 1.5 puts the child at x = 81.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        UiLog.logInfo("DIYCardView", "layout");
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                RelativeLayout.LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int cWidth = child.getMeasuredWidth();
                int cHeight = child.getMeasuredHeight();
                int cL = (int) (lp.leftMargin * scale);
                int cT = (int) (lp.topMargin * scale);
                child.layout(cL, cT,
                        cL + cWidth, cT + cHeight);
            }
        }
    }

    public Bitmap getPhoto() {
        return photoBitmap;
    }

    /**
     * Shows the photo, fitted to its frame, or placed by params (getPhotoParams' comma-separated
     * matrix values) when given.
     */
    public void setPhoto(Bitmap bitmap, String params) {
        photoBitmap = bitmap;
        // The bitmap is set before the stored matrix, so the parsed placement is the last thing
        // applied to the photo.
        photo.setImageBitmapAndInit(bitmap);
        if (!TextUtils.isEmpty(params)) {
            // Expects the format that getPhotoParams writes. A part that is not a number throws
            // NumberFormatException, and null or empty params leave the photo at its fitted
            // placement.
            String[] parts = params.split(",");
            float[] values = new float[parts.length];
            for (int i = 0; i < parts.length; i++) {
                values[i] = Float.parseFloat(parts[i]);
            }
            photo.setDisplayMatrix(values);
        }
    }

    /**
     * In preview the upload button hides and taps on the card go to the preview listener.
     */
    public void startPreview() {
        previewMode = true;
        uploadButton.setVisibility(View.GONE);
    }

    /**
     * Leaves preview: shows the upload button again and sends name and slogan taps back to the
     * text listener.
     */
    public void stopPreview() {
        previewMode = false;
        uploadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Joins the photo's display values with commas and no trailing comma, e.g. [1.0, 0.0, 12.5]
     * becomes "1.0,0.0,12.5", which setPhoto can parse back. The array needs at least one value.
     */
    public String getPhotoParams() {
        float[] displayParam = photo.getDisplayParam();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < displayParam.length - 1; i++) {
            sb.append(String.valueOf(displayParam[i])).append(",");
        }
        sb.append(String.valueOf(displayParam[displayParam.length - 1]));
        return sb.toString();
    }

    /**
     * -1 means no template has been applied yet, so the first setTemplate call with 0 to 4 always
     * goes through.
     */
    private int template = -1;

    /**
     * Applies one of the templates 0 to 4. All sizes and margins are in design units, which
     * onMeasure and onLayout scale later. Calling it again with the current template does nothing.
     */
    public void setTemplate(int newTemplate) {
        if (this.template == newTemplate) {
            return;
        }
        UiLog.logInfo("DIYCardView", "设置模板" + newTemplate);
        // 模板参数
        int photoLeft = 0;
        int photoTop = 0;
        int photoWidth = 0;
        int photoHeight = 0;
        int uploadLeft = 0;
        int uploadTop = 0;
        int nameColor = 0;
        int textColor = Color.WHITE;
        int nameTextSize = 0;
        int nameContainerTop = 0;
        int nameContainerLeft = 0;
        int nameWidth = 0;
        int nameHeight = 0;
        int nameYearVisible = View.VISIBLE;
        boolean singleLine = true;
        boolean alignBottom = true;
        float lineSpacingMult = 1f;

        int sloganColor = 0;
        int sloganTextSize = 0;
        int sloganContainerTop = 0;
        int sloganContainerLeft = 0;
        int sloganWidth = 0;
        int sloganHeight = 0;
        int sloganWantVisibility = View.VISIBLE;
        int sloganContainerDir = 0;


        switch (newTemplate) {
            case 0:
                // Only template 0 fills the whole card with the photo; the others use a framed
                // photo with explicit margins.
                photoWidth = LayoutParams.MATCH_PARENT;
                photoHeight = LayoutParams.MATCH_PARENT;

                nameWidth = 748;
                nameHeight = 56;
                nameContainerLeft = 54;
                nameContainerTop = 920;
                nameColor = 0xFF76AC2B;
                nameTextSize = 40;

                sloganWidth = 748;
                sloganHeight = 80;
                sloganContainerLeft = 54;
                sloganContainerTop = 976;
                sloganColor = 0xFFFF602F;
                sloganTextSize = 56;

                uploadLeft = 240;
                uploadTop = 286;

                break;
            case 1:
                nameWidth = 578;
                nameHeight = 60;
                nameContainerLeft = 112;
                nameContainerTop = 892;
                nameTextSize = 38;

                sloganWidth = 578;
                sloganHeight = 52;
                sloganContainerLeft = 112;
                sloganContainerTop = 950;
                sloganTextSize = 45;

                photoTop = 267;
                photoHeight = 815;
                photoLeft = 100;
                photoWidth = 600;

                uploadLeft = 250;
                uploadTop = 428;

                break;
            case 2:
                nameWidth = 703;
                nameHeight = 52;
                nameContainerLeft = 97;
                nameContainerTop = 209;
                nameColor = 0xFF1287B1;
                nameTextSize = 36;

                sloganWidth = 703;
                sloganHeight = 60;
                sloganContainerLeft = 97;
                sloganContainerTop = 277;
                sloganColor = 0xFFF3524B;
                sloganTextSize = 50;

                uploadLeft = 230;
                uploadTop = 500;

                photoLeft = 78;
                photoTop = 370;
                photoWidth = 635;
                photoHeight = 733;

                break;

            case 3:
                nameWidth = 712;
                nameHeight = 54;
                nameContainerLeft = 90;
                nameContainerTop = 927;
                nameTextSize = 40;

                sloganWidth = 712;
                sloganHeight = 62;
                sloganContainerLeft = 90;
                sloganContainerTop = 984;
                sloganTextSize = 50;

                uploadLeft = 220;
                uploadTop = 350;

                photoLeft = 60;
                photoTop = 140;
                photoWidth = 640;
                photoHeight = 820;

                break;

            case 4:
                // Template 4 lays the text out as narrow vertical columns. The name is multi-line,
                // top-aligned and tighter at 0.85 line spacing, the year badge and the slogan's
                // extra label are hidden, and the slogan container turns vertical.
                nameYearVisible = View.GONE;

                nameWidth = 65;
                nameHeight = 510;
                nameContainerLeft = 50;
                nameContainerTop = 685;
                alignBottom = false;
                singleLine = false;
                lineSpacingMult = 0.85f;
                nameTextSize = 40;

                sloganWidth = 68;
                sloganHeight = 700;
                sloganContainerLeft = 115;
                sloganContainerTop = 680;
                sloganWantVisibility = View.GONE;
                sloganTextSize = 42;
                sloganContainerDir = 1;

                textColor = Color.parseColor("#fffdc56d");

                uploadLeft = 365;
                uploadTop = 495;

                photoLeft = 210;
                photoTop = 162;
                photoWidth = 590;
                photoHeight = 982;

                break;

        }
        // The mask image is cleared on every template change.
        maskView.setImageResource(0);

        // 照片
        LayoutParams photoLount = new LayoutParams(photoWidth, photoHeight);
        photoLount.leftMargin = photoLeft;
        photoLount.topMargin = photoTop;
        photo.setLayoutParams(photoLount);
        photo.clearMatrixChanged();

        // 上传按钮
        LayoutParams uploadLp = new LayoutParams(349, 381);
        uploadLp.leftMargin = uploadLeft;
        uploadLp.topMargin = uploadTop;
        uploadButton.setLayoutParams(uploadLp);


        // 姓名
        LayoutParams nameLp = new LayoutParams(nameWidth, nameHeight);
        nameLp.leftMargin = nameContainerLeft;
        nameLp.topMargin = nameContainerTop;
        nameContainer.setLayoutParams(nameLp);
        // Only the design-unit size is stored here; the pixel size is set in the next onMeasure.
        this.nameTextSize = nameTextSize;

        nameYearView.setBackgroundColor(nameColor);
        nameView.setBackgroundColor(nameColor);
        nameView.setSingleLine(singleLine);
        nameView.setGravity(alignBottom ? Gravity.BOTTOM : Gravity.TOP);
        nameView.setTextColor(textColor);
        nameView.setLineSpacing(0, lineSpacingMult);
        // The current text is read with the old template, because this.template is only updated at
        // the end. That way template 4's full-width text is converted back and placeholders become
        // empty before the text is re-applied for the new template. Example: moving from 0 with
        // the default name showing to 4 displays the hint instead.
        applyName(getNameForTemplate(template), newTemplate);


        // 签名
        LayoutParams sloganLp = new LayoutParams(sloganWidth, sloganHeight);
        sloganLp.leftMargin = sloganContainerLeft;
        sloganLp.topMargin = sloganContainerTop;
        sloganContainer.setLayoutParams(sloganLp);
        // LinearLayout orientation: 0 is horizontal and 1 is vertical, the value template 4 uses.
        sloganContainer.setOrientation(sloganContainerDir);
        this.sloganTextSize = sloganTextSize;

        sloganWantView.setBackgroundColor(sloganColor);
        sloganWantView.setSingleLine(singleLine);
        sloganWantView.setGravity(alignBottom ? Gravity.BOTTOM : Gravity.TOP);
        sloganWantView.setVisibility(sloganWantVisibility);
        sloganWantView.setTextColor(textColor);

        sloganView.setBackgroundColor(sloganColor);
        sloganView.setSingleLine(singleLine);
        sloganView.setGravity(alignBottom ? Gravity.BOTTOM : Gravity.TOP);
        sloganView.setTextColor(textColor);
        sloganView.setLineSpacing(0, lineSpacingMult);
        applySlogan(getSloganForTemplate(template), newTemplate);

        nameYearView.setVisibility(nameYearVisible);

        // Updated last; getName, getSlogan and the setters read this value.
        this.template = newTemplate;
    }

    /**
     * Returns "" while a placeholder is showing, and half-width text when template 4 is active.
     */
    public String getName() {
        return getNameForTemplate(template);
    }

    /**
     * Both placeholder strings count as empty, so a user can't keep text that equals a
     * placeholder.
     */
    private String getNameForTemplate(int template) {
        final String name_default = getResources().getString(R.string.diy_name_default);
        final String name_hint = getResources().getString(R.string.diy_name_hint);

        // 姓名
        String name = nameView.getText().toString();
        if (name_default.equals(name) || name_hint.equals(name)) {
            return "";
        }
        if (template == 4) {
            name = TextUtil.toHalfWidth(name);
        }
        return name;
    }

    public void setName(String name) {
        applyName(name, this.template);
    }

    /**
     * Empty or null input shows a placeholder: the hint for template 4 and the default for the
     * others. Template 4 stores non-empty text in full-width form, which getNameForTemplate
     * reverses.
     */
    private void applyName(String name, int template) {
        if (TextUtils.isEmpty(name)) {
            if (template == 4) {
                nameView.setText(R.string.diy_name_hint);
            } else {
                nameView.setText(R.string.diy_name_default);
            }
        } else {
            if (template == 4) {
                nameView.setText(TextUtil.toFullWidth(name));
            } else {
                nameView.setText(name);
            }
        }
    }

    public String getSlogan() {
        return getSloganForTemplate(this.template);
    }

    /**
     * Works like getNameForTemplate, using the slogan's placeholders and view.
     */
    private String getSloganForTemplate(int template) {
        final String slogan_default = getResources().getString(R.string.diy_slogan_default);
        final String slogan_hint = getResources().getString(R.string.diy_slogan_hint);

        // 签名
        String slogan = sloganView.getText().toString();
        if (slogan_default.equals(slogan) || slogan_hint.equals(slogan)) {
            return "";
        }
        if (template == 4) {
            slogan = TextUtil.toHalfWidth(slogan);
        }
        return slogan;
    }

    public void setSlogan(String slogan) {
        applySlogan(slogan, this.template);
    }

    /**
     * Works like applyName for the slogan: a placeholder when the text is empty, full-width text
     * under template 4.
     */
    private void applySlogan(String slogan, int template) {
        if (TextUtils.isEmpty(slogan)) {
            if (template == 4) {
                sloganView.setText(R.string.diy_slogan_hint);
            } else {
                sloganView.setText(R.string.diy_slogan_default);
            }
        } else {
            if (template == 4) {
                sloganView.setText(TextUtil.toFullWidth(slogan));
            } else {
                sloganView.setText(slogan);
            }
        }
    }

    /**
     * Each of these setters can be called at any time; null turns that tap route off.
     */
    public void setOnUploadClickListener(OnClickListener listener) {
        uploadClickListener = listener;
    }

    public void setOnTextClickListener(OnClickListener listener) {
        textClickListener = listener;
    }

    public void setOnPreviewClickListener(OnClickListener listener) {
        previewClickListener = listener;
    }
}
