/*
 * Shows a card with an animated light image and a tip text, and reports back to its caller whether
 * the share button was tapped. Callers start it through startForResult with the tip string.
 * onCreate reads the tip and setupViews styles it, colouring the span between ## markers. Share
 * finishes with RESULT_OK, while close finishes without setting a result.
 */
package com.netease.vopen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.common.activity.BaseActivity;

public class SignedSuActivity extends BaseActivity implements View.OnClickListener {

    private TextView tipsView = null;
    private ImageView lightView = null;
    private Animation lightAnimation = null;
    private String tips = "";

    @Override
    public boolean hasToolbar() {
        return false;
    }

    /**
     * The requestCode comes back in the caller's onActivityResult, where RESULT_OK means share was
     * tapped.
     */
    public static void startForResult(Activity activity, int requestCode, String tips) {
        Intent intent = new Intent(activity, SignedSuActivity.class);
        intent.putExtra("tips", tips);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signed_su_dialog_layout);

        Intent intent = getIntent();
        tips = intent.getStringExtra("tips");

        setupViews();
    }

    public void setupViews() {
        tipsView = (TextView) findViewById(R.id.tips);
        lightView = (ImageView) findViewById(R.id.ligth);

        // Loaded from the application context and given a linear interpolator so the light image
        // animates at a constant rate.
        lightAnimation = AnimationUtils.loadAnimation(VopenApplicationLike.context(), R.anim.sign_dialog_ligth);
        LinearInterpolator lir = new LinearInterpolator();
        lightAnimation.setInterpolator(lir);
        if (lightAnimation != null) {
            lightView.startAnimation(lightAnimation);
        }
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);

        // Text between the "##" markers is highlighted in red
        if (tips.contains("##")) {
            // For example, "ab##cd##ef" gives positions 2 and 6. Once the markers are removed the
            // text is "abcdef" and the span end is 6 - 2 - 1 - 1 + 2 = 4, so [2, 4) colours "cd";
            // subtracting the two ones accounts for the first marker's two characters.
            int _position1 = tips.indexOf("##");
            int _position2 = tips.lastIndexOf("##");
            tips = tips.replace("##", "");
            SpannableStringBuilder spannBuilder = new SpannableStringBuilder(tips);
            ForegroundColorSpan _span = new ForegroundColorSpan(Color.RED);
            spannBuilder.setSpan(_span, _position1, _position2 - _position1 - 1 - 1
                    + _position1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipsView.setText(spannBuilder);
        } else {
            tipsView.setText(tips);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                // Share returns RESULT_OK, while close leaves the default RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.close:
                finish();
                break;
        }
    }
}
