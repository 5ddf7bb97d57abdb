/*
 * Feeds danmu items from the shared DanmuDataManager cursor into a DanmuView, one row at a time.
 * Dispatch begins through setData or resume, and only once pending is set, the view is shown and
 * nothing is running yet. startDispatch reads and advances the cursor on a background thread and
 * posts (index, row) messages to a main-looper handler. The handler's showItem binds a recycled or
 * newly inflated holder and passes its view to DanmuView.addDanmu. DanmuView calls
 * startDispatch(row) again when an item has moved far enough, so each row keeps refilling until
 * stop drops the handler.
 */
package com.netease.vopen.view.danmu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.util.device.DeviceUtil;
import com.netease.vopen.view.danmu.bean.DanmuData;

import java.util.ArrayList;
import java.util.List;

public abstract class DanmuAdapter {

    private Context context;

    private DanmuView danmuView;

    /**
     * Set true when dispatch first starts, and no method here resets it, so later setData calls
     * only replace the items and resume only unpauses.
     */
    private boolean running;

    private boolean pending;

    /**
     * Bound to the main looper, so showItem and all view work run on the UI thread; arg1 carries
     * the item index and arg2 the row.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            showItem(msg.arg1, msg.arg2, danmuView.getCacheView());
            return false;
        }
    });

    public DanmuAdapter(Context context) {
        this.context = context;
    }

    public void setDanmuView(DanmuView danmuView) {
        this.danmuView = danmuView;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setData(List<DanmuData> danmuInfos) {
        // This is the same lock startDispatch holds, so the list and cursor are not replaced in
        // the middle of a read-and-advance.
        synchronized (DanmuDataManager.getInstance()) {
            DanmuDataManager.getInstance().setItems(danmuInfos);
        }
        scheduleNext();
    }

    private void scheduleNext() {
        // danmuView must already be set, since isShown() is called on it.
        if (pending && danmuView.isShown() && !running) {
            running = true;
            if (handler != null) {
                // Drops queued row messages and on-screen items while keeping the view cache, so
                // the first dispatch starts on an empty view.
                handler.removeCallbacksAndMessages(null);
            }
            if (danmuView != null) {
                danmuView.clearAll(false);
            }
            startDispatch(-1);
        }
    }

    public void startDispatch(final int row) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (DanmuDataManager.getInstance()) {
                    ArrayList<DanmuData> danmuInfos = DanmuDataManager.getInstance().getItems();
                    // A row callback shows the current item on that row right away.
                    if (row > -1) {
                        sendMessage(DanmuDataManager.getInstance().getIndex(), row, 0);
                    } else {
                        // initial start: fill row 1 at once and row 2 a little later
                        if (DanmuDataManager.getInstance().getIndex() < danmuInfos.size()) {
                            sendMessage(DanmuDataManager.getInstance().getIndex(), 1, 0);
                        }
                        DanmuDataManager.getInstance().advance();
                        if (DanmuDataManager.getInstance().getIndex() < danmuInfos.size()) {
                            // Row 2 waits for the time it takes to scroll 100dp, using integer
                            // division: for example 300px / 200 = 1, giving 1000 ms, but 150px /
                            // 200 = 0, giving no delay.
                            sendMessage(DanmuDataManager.getInstance().getIndex(), 2,
                                    DeviceUtil.dpToPx(context, 100) / danmuView.getSpeed()
                                            * 1000);
                        }
                    }
                    // Leaves the cursor on the item after the last one sent. From index 0 the
                    // initial start sends 0 and 1 and ends at 2, or back at 0 when there are only
                    // two items.
                    DanmuDataManager.getInstance().advance();
                }
            }
        }).start();
    }

    private void sendMessage(int index, int row, long delayMillis) {
        // Taking a local copy means stop() nulling the field on the UI thread cannot break the
        // send between the check and the call; after stop, messages are simply dropped.
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage();
            msg.arg1 = index;
            msg.arg2 = row;
            h.sendMessageDelayed(msg, delayMillis);
        }
    }

    private void showItem(int index, int row, View convertView) {
        DanmuViewHolder holder = null;
        // getCacheView may return null; a recycled view carries its holder under
        // vopen_danmu_cache, and a missing view or tag leads to inflating a new one.
        if (convertView != null) {
            holder = (DanmuViewHolder) convertView.getTag(R.id.vopen_danmu_cache);
        }
        if (holder == null) {
            holder = inflateHolder(index, getLayoutId());
        }
        ArrayList<DanmuData> danmuInfos = DanmuDataManager.getInstance().getItems();
        // The list may have been replaced since the message was posted; an out-of-range index
        // skips binding.
        if (index < danmuInfos.size()) {
            holder.bindData(danmuInfos.get(index));
        }
        View view = holder.getView();
        danmuView.addDanmu(view, row, index);
    }

    private DanmuViewHolder inflateHolder(final int index, int layout) {
        // The holder is tagged on its view so that a recycled view brings its holder back with it.
        View view = LayoutInflater.from(context).inflate(layout, null);
        DanmuViewHolder holder = createHolder(view, index);
        view.setTag(R.id.vopen_danmu_cache, holder);
        return holder;
    }

    public void stop() {
        if (handler != null) {
            // With the handler nulled, later sendMessage calls from dispatch threads still running
            // do nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (danmuView != null) {
            // Passing true also empties the view cache.
            danmuView.clearAll(true);
        }
    }

    public void pause() {
        if (danmuView != null) {
            danmuView.pause();
        }
    }

    public void resume() {
        if (danmuView != null) {
            // Before anything has run, resume acts as the start trigger: it raises pending and
            // tries scheduleNext.
            if (running) {
                danmuView.resume();
            } else {
                pending = true;
                scheduleNext();
            }
        }
    }

    /**
     * Layout inflated for each item view that is not recycled.
     */
    protected abstract int getLayoutId();

    /**
     * Wraps a newly inflated view; index is the item about to be shown in it.
     */
    protected abstract DanmuViewHolder createHolder(View view, int index);
}
