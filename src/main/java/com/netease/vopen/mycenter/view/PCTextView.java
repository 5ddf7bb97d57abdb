/*
 * Builds a tappable sentence of the form "from viewStr name1、name2 和 name3", in which the leading
 * name and each list name are colored and clickable. setPCText records a character range for each
 * name while it assembles the text, then attaches a ClickSpan and a color span to each range.
 * ClickSpan maps its index to the active callback for the leading name or to the passive callback
 * for a list name. LinkMovementMethod is installed so that the spans receive taps.
 */
package com.netease.vopen.mycenter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PCTextView extends AppCompatTextView
{
    private static int SB_COLOR = Color.parseColor("#42bd56");
    private static int ACTION_COLOR = Color.parseColor("#9b9b9b");

    /**
     * Captured into each ClickSpan when setPCText runs, so it must be set before setPCText; a
     * later change does not affect text that is already built.
     */
    private OnTextClickListener listener;

    public PCTextView(Context context)
    {
        super(context);
        init();
    }

    public PCTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public PCTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setTextColor(ACTION_COLOR);
        // A transparent highlight keeps a tapped span from showing the default selection
        // background.
        setHighlightColor(Color.TRANSPARENT);
    }

    public interface OnTextClickListener
    {
        void onActiveTextClick();

        void onPassiveTextClick(int position);
    }

    public void setOnTextClickListener(OnTextClickListener listener)
    {
        this.listener = listener;
    }

    private static class ClickSpan extends ClickableSpan
    {
        /**
         * 0 means the leading "from" range; n > 0 means viewList element n - 1.
         */
        private int position;

        OnTextClickListener listener;

        public ClickSpan(OnTextClickListener listener, int position)
        {
            this.listener = listener;
            this.position = position;
        }

        @Override
        public void onClick(View widget)
        {
            if (listener != null)
            {
                if (position == 0)
                {
                    listener.onActiveTextClick();
                }
                else if (position > 0)
                {
                    listener.onPassiveTextClick(position - 1);
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds)
        {
            // Also turns off the underline that ClickableSpan draws by default.
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }
    }

    public void setPCText(String from, String viewStr, List<String> viewList)
    {
        List<Point> pointList = new ArrayList<Point>();
        StringBuilder sb = new StringBuilder();
        sb.append(from);
        Point point = new Point();
        point.x = 0;
        // The first range covers exactly the from text, [0, from.length()).
        point.y = sb.length();
        pointList.add(point);

        sb.append(" ").append(viewStr).append(" ");

        if (viewList != null && viewList.size() > 0)
        {
            int size = viewList.size();
            for (int i = 0; i < size; i++)
            {
                Point p = new Point();
                // Each list range starts one character before its name, so it includes the
                // preceding space, 、 or trailing space of " 和 ". Example: from "Tom", viewStr
                // "saw" and list A, B, C give "Tom saw A、B 和 C" with ranges [0,3), [7,9), [9,11)
                // and [13,15).
                p.x = sb.length() - 1;
                sb.append(viewList.get(i));
                p.y = sb.length();
                // 、 follows every name up to the third-last, " 和 " follows the second-last, and
                // nothing follows the last. A single name gets no separator.
                if (i < size - 2)
                {
                    sb.append("、");
                }
                else if (i == size - 2)
                {
                    sb.append(" ").append("和").append(" ");
                }
                pointList.add(p);
            }
        }

        SpannableString spanStr = new SpannableString(sb.toString());

        for (int i = 0; i < pointList.size(); i++)
        {
            Point p = pointList.get(i);
            // Span index i is the range's position in pointList, which ClickSpan turns back into
            // the matching callback.
            spanStr.setSpan(new ClickSpan(listener, i), p.x, p.y, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(SB_COLOR), p.x, p.y, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spanStr);
    }
}
