/*
 * Shows a full-screen guide popup in one of four variants, chosen by the status int passed to
 * start. onCreate reads the status and, when it is non-zero, inflates the matching ViewStub, wires
 * its buttons, requests permissions and logs a popup event. Tapping the backdrop or the close view
 * finishes the activity. Each action button starts another firefly screen from the application
 * context and then finishes this one. JoinFireflyActivity starts the STATUS_ENTER_TAB_ME variant
 * when it is left without joining.
 */
package com.netease.vopen.firefly.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.common.BasePermissionActivity;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.util.stats.Analytics;

public class FireflyGuideActivity extends BasePermissionActivity {

    /**
     * Status codes from 1 to 4, each mapped in initViews to one ViewStub; 0 is kept as the value
     * for a missing extra.
     */
    public static final int STATUS_NO_JOIN = 1;

    public static final int STATUS_NO_SIGN = 2;

    public static final int STATUS_NO_FIRE = 3;

    public static final int STATUS_ENTER_TAB_ME = 4;

    private ViewStub guideStub = null;

    private View guideView = null;

    private View closeView = null;

    private View rootView = null;

    private int status;

    private int fireScore;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
     * context used in JoinFireflyActivity.onDestroy.
     */
    public static void start(Context context, int status) {
        Intent intent = new Intent(context, FireflyGuideActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firefly_guide_layout);
        status = getIntent().getIntExtra("status", 0);
        // A missing status reads as 0; then no views are wired, no permission request is made and
        // no event is logged, leaving only the bare layout.
        if (status != 0) {
            // start does not put a "fireScore" extra, so the score is 0 unless the intent carries
            // one from elsewhere.
            fireScore = getIntent().getIntExtra("fireScore", 0);
            initViews();
            requestPermission();
            Analytics.onEvent(this, "hp_yh_popup", null);
        }
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }

    public void initViews() {
        rootView = findViewById(R.id.root_view);
        // Any tap on the backdrop outside the guide dismisses the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only one stub is inflated per status; a ViewStub can be inflated once, and initViews
        // runs once from onCreate.
        switch (status) {
            case STATUS_NO_JOIN:
                guideStub = (ViewStub) findViewById(R.id.join_guide);
                guideView = guideStub.inflate();
                View joinView = guideView.findViewById(R.id.to_join);
                joinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target is started from the application context, since this activity
                        // finishes right after.
                        JoinFireflyActivity.start(VopenApplicationLike.context());
                        finish();
                        Analytics.onEvent(FireflyGuideActivity.this, "hp_yh_viewdtl", null);
                    }
                });
                // Replaces the generic close listener set above with one that also only finishes.
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Clicks on the guide itself must not reach the root view
                guideView.setOnClickListener(null);
                break;
            case STATUS_NO_SIGN:
                guideStub = (ViewStub) findViewById(R.id.sign_guide);
                guideView = guideStub.inflate();
                View signView = guideView.findViewById(R.id.to_sign);
                signView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignActivity.start(VopenApplicationLike.context());
                        finish();
                    }
                });
                guideView.setOnClickListener(null);
                break;
            case STATUS_NO_FIRE:
                guideStub = (ViewStub) findViewById(R.id.collect_guide);
                guideView = guideStub.inflate();
                TextView collectTips = (TextView) guideView.findViewById(R.id.collect_tips);
                // The format string's placeholder is filled with fireScore.
                String text = String.format(getResources().getString(R.string.firefly_guide_collect_tips), fireScore);
                collectTips.setText(text);
                View getFireView = guideView.findViewById(R.id.to_get_fire);
                getFireView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FireHomeActivity.start(VopenApplicationLike.context());
                        finish();
                    }
                });
                guideView.setOnClickListener(null);
                break;
            case STATUS_ENTER_TAB_ME:
                guideStub = (ViewStub) findViewById(R.id.tab_me_guide);
                guideView = guideStub.inflate();
                // Here the whole guide is the dismiss target rather than being shielded from the
                // backdrop click.
                guideView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                break;
            default:
                break;
        }
        // Makes the inflated guide visible whichever branch produced it.
        guideView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
