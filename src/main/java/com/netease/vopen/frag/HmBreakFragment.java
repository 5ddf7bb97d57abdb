/*
 * Shows a stack of swipeable cards built from a cached list, with a position counter and a blurred
 * copy of a card image behind the stack. On resume the list is taken from CacheStore when the
 * fragment has none or the cache is flagged as updated. An empty list triggers a network request
 * (id 104), whose reply is saved to CacheStore and then loaded the same way. Left and right swipes
 * move the adapter's offset, and each move refreshes the counter and starts a blur task that
 * cancels any unfinished one. Time on the page, and whether the user did anything, are reported on
 * pause.
 */
package com.netease.vopen.frag;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.adapter.BreakCardAdapter;
import com.netease.vopen.activity.BreakMoreActivity;
import com.netease.vopen.feature.classbreak.community.markdtl.TalkDetailActivity;
import com.netease.vopen.feature.classbreak.community.votedtl.VoteDetailActivity;
import com.netease.vopen.stats.TalkApi;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.beans.BreakInfo;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.net.GsonHolder;
import com.netease.vopen.cache.CacheStore;
import com.netease.vopen.image.BitmapUtils;
import com.netease.vopen.util.image.ImageLoader;
import com.netease.vopen.util.screen.ScreenUtils;
import com.netease.vopen.util.stats.Analytics;
import com.netease.vopen.view.LoadingView;
import com.netease.vopen.view.swipecard.SwipeFlingAdapterView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network callback for request 104 and as the fling listener of the card view, so
 * swipe results and server replies both arrive here.
 */
public class HmBreakFragment extends BaseFragment implements NetworkCallback, SwipeFlingAdapterView.FlingListener {

    private View rootView;
    private LoadingView loadingView;
    private ImageView blurImageView;
    private SwipeFlingAdapterView cardView;
    private BreakCardAdapter cardAdapter;
    private RelativeLayout countLayout;
    /**
     * lastIndexView and nextIndexView hold the neighbouring numbers and fade in during a swipe,
     * while currentIndexView fades out.
     */
    private TextView lastIndexView, nextIndexView, currentIndexView, countView;
    private List<BreakInfo> breakList;
    /**
     * Target size passed to the blur routine, read once when the card view is set up.
     */
    private int screenWidth, screenHeight;

    /**
     * Zero means the current visit has already been reported; onResume sets it and
     * reportPageRetention clears it.
     */
    private long pageStartTime;
    /**
     * Cleared on each resume and set by any card click, "more" click or swipe; if it is still
     * false at report time, a bounce is counted.
     */
    private boolean userActed = false;

    /**
     * Message 1 asks the card view to lay out again; it is sent 200 ms after a list is shown.
     * Other message codes are left unhandled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            boolean handled = false;
            switch (msg.what) {
                case 1:
                    cardView.requestLayout();
                    handled = true;
                    break;
            }
            return handled;
        }
    });

    /**
     * Holds the latest blur task; building a new BlurBackgroundTask cancels an unfinished one
     * here, so at most one live task is kept.
     */
    private BlurBackgroundTask blurTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and set up only once and reused when the fragment's view is
        // created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_hm_break, container, false);
            bindViews();
            setupCardView();
            setupAdapter();
        }
        // A view that still has a parent cannot be added to a new container, so the reused root is
        // detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void bindViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        cardView = (SwipeFlingAdapterView) rootView.findViewById(R.id.swipe_view);
        blurImageView = (ImageView) rootView.findViewById(R.id.blur_iv);
        countLayout = (RelativeLayout) rootView.findViewById(R.id.count_layout);
        lastIndexView = (TextView) rootView.findViewById(R.id.last_index_tv);
        nextIndexView = (TextView) rootView.findViewById(R.id.next_index_tv);
        currentIndexView = (TextView) rootView.findViewById(R.id.index_tv);
        countView = (TextView) rootView.findViewById(R.id.count_tv);
    }

    private void setupCardView() {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        cardView.setIsNeedSwipe(true);
        cardView.setIsLastOneSwipe(false);
        cardView.setFlingListener(this);
        loadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks the server again instead of reading the cache, because the cache gave
                // nothing to show.
                requestBreakData();
            }
        });
    }

    private void setupAdapter() {
        // The same list instance is handed to the adapter; showBreakList only clears and refills
        // it and never replaces it.
        breakList = new ArrayList<>();
        cardAdapter = new BreakCardAdapter(getActivity(), breakList);
        cardAdapter.setCardListener(new BreakCardAdapter.OnCardActionListener() {
            @Override
            public void onCardClicked(BreakInfo info) {
                if (info != null) {
                    userActed = true;
                    // Class break types 2 and 3 open the talk detail page and type 1 opens the
                    // vote page; any other type opens nothing but is still recorded.
                    if (info.classBreakType == 2 || info.classBreakType == 3) {
                        TalkDetailActivity.start(getActivity(), info.targetId, info.classBreakType, info.typeName, TalkDetailActivity.REFER_PAGE_KEJIAN_INDEX);
                    } else if (info.classBreakType == 1) {
                        VoteDetailActivity.start(getActivity(), info.targetId, info.typeName, TalkDetailActivity.REFER_PAGE_KEJIAN_INDEX);
                    }
                    Map<String, String> map = new HashMap<>();
                    map.put("activitycate", String.valueOf(info.classBreakType));
                    Analytics.onEvent(getActivity(), "bhp_cardContent_click", map);
                }
            }

            @Override
            public void onMoreClicked() {
                userActed = true;
                BreakMoreActivity.start(getActivity());
                Analytics.onEvent(getActivity(), "bhp_more_click", null);
            }
        });
        cardView.setAdapter(cardAdapter);
    }

    @Override
    public void onResume() {
        // Each resume starts a new visit: the bounce flag and start time are reset before the list
        // is checked.
        userActed = false;
        pageStartTime = System.currentTimeMillis();
        loadBreakData();
        // Clears the card view's animation flag so it accepts swipes after returning from a detail
        // page.
        if (cardView != null) {
            cardView.setIsAnimationRunning(false);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Reports before super.onPause, while getActivity() is still available to the analytics
        // call.
        reportPageRetention();
        super.onPause();
    }

    public void reportPageRetention() {
        // The zero check keeps a visit from being reported twice. Example: resumed at 10000 ms and
        // paused at 25000 ms gives "15000".
        if (pageStartTime != 0) {
            if (!userActed) {
                Analytics.onEvent(getActivity(), "bhp_bounceSum", null);
            }
            Map<String, String> customDimensions = new HashMap<>();
            customDimensions.put("pageretentionTime", System.currentTimeMillis() - pageStartTime + "");
            Analytics.onEvent(getActivity(), "pageRetention_kejian", customDimensions);
            pageStartTime = 0;
        }
    }

    private void loadBreakData() {
        // Reloads only on the first show or when new data was saved, so returning from a detail
        // page keeps the current card position otherwise.
        if (breakList.size() == 0 || CacheStore.hasBreakUpdate()) {
            showBreakList(CacheStore.getBreakList());
            // The flag is cleared after use, so the next resume does not reload the same data.
            CacheStore.setBreakHasUpdate(false);
        }
    }

    private void requestBreakData() {
        loadingView.showLoading();
        // Cancels any pending request with id 104 first, so only one list request is in flight.
        NetworkManager.getInstance().cancel(this, 104);
        NetworkManager.getInstance().get(this, 104, null, TalkApi.getBreakListUrl());
    }

    private void showBreakList(List<BreakInfo> list) {
        // A null list keeps the current contents; if the list is still empty, a request is made
        // instead of showing an empty stack.
        if (list != null) {
            breakList.clear();
            breakList.addAll(list);
        }
        if (breakList.size() == 0) {
            requestBreakData();
        } else {
            cardAdapter.notifyDataSetChanged();
            countView.setText(String.valueOf(breakList.size()));
            refreshCardCount();
            loadingView.hideLoading();
            // Relays out the card view after a short delay; see the handler above.
            handler.sendEmptyMessageDelayed(1, 200);
        }
    }

    private void refreshCardCount() {
        // The counter is one-based. Example with 5 cards: offset 4 shows 5, with 4 and 6 ready to
        // fade in; offset 5 gives 6, which is past the end, so the counter hides and a fixed
        // background is shown.
        int showIndex = cardAdapter.getOffset() + 1;
        if (showIndex > breakList.size()) {
            // A cancelled AsyncTask never runs onPostExecute, so a late blur cannot cover the
            // fixed end background.
            if (blurTask != null && blurTask.getStatus() != AsyncTask.Status.FINISHED) {
                blurTask.cancel(true);
                blurTask = null;
            }
            countLayout.setVisibility(View.INVISIBLE);
            blurImageView.setImageResource(R.drawable.break_more_bg);
        } else {
            countLayout.setVisibility(View.VISIBLE);
            lastIndexView.setText(String.valueOf(showIndex - 1));
            nextIndexView.setText(String.valueOf(showIndex + 1));
            ViewHelper.setAlpha(lastIndexView, 0.0F);
            ViewHelper.setAlpha(nextIndexView, 0.0F);
            ViewHelper.setAlpha(currentIndexView, 1.0F);
            currentIndexView.setText(String.valueOf(showIndex));
            loadBlurBackground();
        }
    }

    private void loadBlurBackground() {
        // Uses the adapter's image at position 0; a failed load leaves the previous background in
        // place.
        ImageLoader.loadBitmap(getActivity(), cardAdapter.getImageUrl(0), new ImageLoader.BitmapLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // If swiping has already reached the end by the time the bitmap arrives, no blur
                // is started, so the fixed background stays.
                if (cardAdapter.getOffset() >= breakList.size()) {
                    return;
                }
                // Runs on the app's shared executor where executeOnExecutor is used, and on the
                // default AsyncTask executor otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                    new BlurBackgroundTask().executeOnExecutor(VopenApp.getExecutor(), bitmap);
                } else {
                    new BlurBackgroundTask().execute(bitmap);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    @Override
    public void onLeftCardExit() {
        // At the end position the offset equals the list size; a further left swipe is ignored and
        // nothing is recorded.
        if (cardAdapter.getOffset() == breakList.size()) {
            return;
        }
        cardAdapter.advance();
        refreshCardCount();
        Analytics.onEvent(getActivity(), "bhp_slideLeft", null);
        // Reaching the end with this swipe is logged once, as the last card.
        if (cardAdapter.getOffset() == breakList.size()) {
            Analytics.onEvent(getActivity(), "bhp_lastCard", null);
        }
        userActed = true;
    }

    @Override
    public void onRightCardExit() {
        // Steps the offset back and refreshes the counter and background for the card that
        // returns.
        cardAdapter.retreat();
        refreshCardCount();
        Analytics.onEvent(getActivity(), "bhp_slideRight", null);
        userActed = true;
    }

    @Override
    public void onFlingProgress(boolean toLeft, float progress) { //滑动时,上下两个index的透明度随之变化
        if (toLeft) {
            if (cardAdapter.getOffset() == breakList.size() - 1) {
                return;
            }
            ViewHelper.setAlpha(nextIndexView, progress);
        } else {
            ViewHelper.setAlpha(lastIndexView, progress);
        }
        ViewHelper.setAlpha(currentIndexView, 1.0F - progress);
    }

    @Override
    public void onPreExecute(int requestId) {

    }

    @Override
    public void networkCallBack(int requestId, Bundle paramsBundle, NetResponse response) {
        switch (requestId) {
            case 104:
                if (response.code == 200) {
                    try {
                        // The "next" field is optional and defaults to an empty string. A missing
                        // "list" array throws JSONException, which is only printed, so the loading
                        // view stays as it was.
                        JSONObject jsonObject = new JSONObject(response.data.toString());
                        String next = jsonObject.optString("next");
                        List<BreakInfo> list = GsonHolder.getGson().fromJson(jsonObject.getJSONArray("list").toString(), new TypeToken<List<BreakInfo>>() {
                        }.getType());
                        // The reply is cached and flagged as new even when it is empty; a
                        // non-empty list then goes through loadBreakData, which sees the flag and
                        // shows it.
                        CacheStore.saveBreakList(list);
                        CacheStore.saveBreakNextTime(next);
                        CacheStore.setBreakHasUpdate(true);
                        if (list == null || list.isEmpty()) {
                            loadingView.showRetry();
                        } else {
                            loadBreakData();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any code other than 200 shows the retry view, which calls requestBreakData
                    // again.
                    loadingView.showRetry();
                }
                break;
        }
    }

    @Override
    public void onCancelled(int requestId) {

    }

    private class BlurBackgroundTask extends AsyncTask<Bitmap, Void, Bitmap> {
        public BlurBackgroundTask() {
            // Construction replaces the previous unfinished task, so only the newest bitmap's blur
            // can reach onPostExecute.
            if (blurTask != null && blurTask.getStatus() != Status.FINISHED) {
                blurTask.cancel(true);
                blurTask = null;
            }
            blurTask = this;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return blurBitmap(params);
        }

        protected Bitmap blurBitmap(Bitmap... bitmaps) {
            try {
                // Waits 125 ms before blurring. If cancel(true) interrupts the sleep, the
                // exception is caught and the blur still runs, but the cancelled task never
                // delivers its result.
                Thread.sleep(125);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The blur is sized to the screen dimensions read in setupCardView.
            Bitmap blurBitmap = BitmapUtils.blurBitmap(bitmaps[0], screenWidth, screenHeight);
            return blurBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showBlurredBitmap(bitmap);
        }

        protected void showBlurredBitmap(Bitmap blurredBitmap) {
            // A null result leaves the current background unchanged.
            if (blurredBitmap != null) {
                blurImageView.setImageBitmap(blurredBitmap);
            }
        }
    }
}
