/*
 * Lists the videos from the user's study record so one can be picked for a new note. onCreate sets
 * up an empty list and sends one request; networkCallBack fills the shared items list and switches
 * the LoadingView to error, empty or hidden. The adapter reads the same items list. A tap on a row
 * opens FreeVideoActivity with a Bundle that asks it to open the note editor. Pending requests are
 * cancelled in onDestroy.
 */
package com.netease.vopen.feature.note.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.databinding.VideoNoteItemBinding;
import com.netease.vopen.feature.note.bean.AddNoteItemBean;
import com.netease.vopen.feature.video.free.ui.FreeVideoActivity;
import com.netease.vopen.net.NetResponse;
import com.netease.vopen.net.NetworkManager;
import com.netease.vopen.net.callback.NetworkCallback;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;
import com.netease.vopen.view.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Add a note: the videos the user studied (/open/mob/record/listByType.do); a tap opens the video
 * with its note editor.
 */
public class AddNoteActivity extends BaseActivity implements NetworkCallback {

    /**
     * The only request this screen sends; networkCallBack ignores any other id.
     */
    private static final int REQUEST_VIDEOS = 1;

    /**
     * Backing list of the adapter, replaced whole on each successful answer.
     */
    private final List<AddNoteItemBean> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private LoadingView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_note_activity);
        ((TextView) findViewById(R.id.title_tv)).setText("添加笔记");
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.loading_view);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is set before any data arrives, so the list starts with zero rows.
        recyclerView.setAdapter(new VideoAdapter());
        // The loading state stays until networkCallBack replaces it.
        loadingView.showLoading();
        Map<String, String> params = new HashMap<>();
        // The type value is passed to the endpoint as it stands.
        params.put("type", "2");
        // No Bundle goes with the request; its answer is matched by request id alone.
        NetworkManager.getInstance().request(this, REQUEST_VIDEOS, null, ApiEndpoints.recordListByTypeUrl, (Object) params);
    }

    @Override
    public void networkCallBack(int requestId, Bundle extra, NetResponse response) {
        if (requestId != REQUEST_VIDEOS) {
            return;
        }
        // Parsing happens only on code 200; a null response, any other code or a null parse result
        // all lead to the error view.
        List<AddNoteItemBean> list = response != null && response.code == 200
                ? response.<AddNoteItemBean>parseList(new TypeToken<List<AddNoteItemBean>>() {}.getType()) : null;
        if (list == null) {
            loadingView.showNetError(false);
            return;
        }
        // Cleared before adding, so a repeated answer does not double the rows.
        items.clear();
        items.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        // A successful but empty list shows the no-content state rather than the error.
        if (items.isEmpty()) {
            loadingView.showNoData(R.string.loading_no_content);
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void onPreExecute(int requestId) {
    }

    @Override
    public void onCancelled(int requestId) {
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy, while the screen is still whole.
        NetworkManager.getInstance().cancelRequests(this);
        super.onDestroy();
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, as RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_note_item, parent, false);
            // The row keeps no view fields; the binding is fetched again on every bind.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final AddNoteItemBean item = items.get(position);
            // When no binding comes back, the null check skips setting the item.
            VideoNoteItemBinding binding = DataBindingUtil.bind(holder.itemView);
            if (binding != null) {
                binding.setItem(item);
                // Applies the item right away, so a recycled row does not briefly show the
                // previous item.
                binding.executePendingBindings();
            }
            // The listener is set on every bind, so a recycled row opens the item it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GalaxyBean galaxyBean = GalaxyBean.obtain();
                    galaxyBean._pt = "添加笔记页";
                    Bundle edit = new Bundle(); // the note editor opens on the video, as a page's noteEdit opens it
                    edit.putBoolean(FreeVideoActivity.KEY_EDIT_NOTE, true);
                    edit.putLong(FreeVideoActivity.KEY_NOTE_ID, 0);
                    edit.putString(FreeVideoActivity.KEY_NOTE_POINT, "");
                    // The tapped item's plid and mid choose the video; the edit Bundle and
                    // galaxyBean ride along.
                    FreeVideoActivity.start(v.getContext(), item.getPlid(), item.getMid(), -1, true, false, edit, galaxyBean);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows items, which starts empty.
            return items.size();
        }
    }
}
