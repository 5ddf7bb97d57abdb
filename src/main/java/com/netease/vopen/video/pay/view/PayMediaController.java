/*
 * A media controller for paid video that inflates pay_media_controller, switches the full-screen
 * icon to match the window state, and passes taps on the share view to a ShareListener.
 */
package com.netease.vopen.video.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.player.ne.BaseMediaController;
import com.netease.vopen.video.ShareListener;

public class PayMediaController extends BaseMediaController {

    private ShareListener shareListener = null;

    public PayMediaController(Context context) {
        super(context);
        // Only this code-built constructor initialises the controller and the floating window, and
        // only when mFromXml is false. The XML constructor does neither here.
        if(!mFromXml) {
            if (initController(context))
                initFloatingWindow();
        }
    }

    public PayMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View makeControllerView() {
        // Inflating with this as the root attaches the layout and returns this, so the controller
        // view is the controller itself.
        return ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pay_media_controller, this);
    }
    @Override
    protected void init(){
    	((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.pay_media_controller, this);
    }
    @Override
    public void setFullWindow(boolean fullWindow) {
        super.setFullWindow(fullWindow);
        // In full window the button shows the exit icon, and otherwise the enter-full icon.
        mSetPlayerScaleButton.setImageResource(fullWindow ? R.drawable.video_unfull : R.drawable.video_full);
    }

    @Override
    protected void initControllerView(View v) {
        super.initControllerView(v);
        View share = v.findViewById(R.id.share_view);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until setOnShareListener is called, a tap on share does nothing.
                if (shareListener != null) {
                    shareListener.onShare();
                }
            }
        });

    }

    @Override
    public void setOnShareListener(ShareListener listener) {
        this.shareListener = listener;
    }

}
