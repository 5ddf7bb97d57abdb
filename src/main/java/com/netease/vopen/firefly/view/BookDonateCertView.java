/*
 * Builds a white, centred vertical column entirely in code, with no layout file: a square avatar
 * on top, then four text lines stacked in the order the constructor adds them. Every child exists
 * once construction ends, and setCertInfo only fills them in. A null certificate changes nothing
 * and leaves whatever was shown before.
 */
package com.netease.vopen.firefly.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.vopen.R;
import com.netease.vopen.firefly.beans.DonationCertInfo;
import com.netease.vopen.image.FrescoUtil;

/**
 * 书籍捐赠证书: the donor's avatar and name, the certificate text, the book and how many, and
 * whom the books go to. Also drawn off screen to make the shared picture.
 */
public class BookDonateCertView extends LinearLayout {

    private final int avatarSize;
    private SimpleDraweeView avatarView;
    private TextView nameText;
    private TextView docText;
    private TextView bookText;
    private TextView objectText;

    public BookDonateCertView(Context context) {
        this(context, null);
    }

    public BookDonateCertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        setPadding(padding, padding, padding, padding);
        // Kept as a field because setCertInfo asks for a thumbnail of exactly this size; at
        // density 2 it is 120 px.
        avatarSize = (int) (60 * density);

        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(avatarSize, avatarSize));
        nameText = addText(context, 16, 0xFF333333);
        docText = addText(context, 14, 0xFF333333);
        bookText = addText(context, 14, 0xFF333333);
        objectText = addText(context, 12, 0xFF888888);
    }

    /**
     * Creates a centred line of the given size in sp and colour, with an 8 dp top gap, and appends
     * it below the views added so far.
     */
    private TextView addText(Context context, int sp, int color) {
        TextView text = new TextView(context);
        text.setTextSize(sp);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(text, params);
        return text;
    }

    public void setCertInfo(DonationCertInfo cert) {
        if (cert == null) {
            return;
        }
        // The same size is passed for both width and height, matching the square layout the avatar
        // was added with.
        FrescoUtil.loadThumbnail(avatarView, cert.userAvatar, avatarSize, avatarSize);
        nameText.setText(cert.userName);
        docText.setText(cert.doc);
        String book = getContext().getString(R.string.firefly_plan_book_donate_name, cert.bookName);
        // bookNum is compared with null, so a missing count shows only the formatted book line,
        // while a count of 3 appends " x 3" to it.
        bookText.setText(cert.bookNum == null ? book : book + " x " + cert.bookNum);
        objectText.setText(getContext().getString(R.string.firefly_plan_book_donate_object, cert.donorObject));
    }
}
