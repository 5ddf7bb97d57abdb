/*
 * Shows a pull-to-refresh list of audio collections for one module type and lets the user re-sort
 * it from a slide-in panel. The base fragment drives loading by calling getUrl and getParams,
 * parsing the response with getListType and showing the rows through the adapter from
 * createAdapter. onCreate reads the arguments and builds the sort options for the module, and the
 * options menu opens and closes the panel. Picking an option changes sortKey and reloads, so the
 * next getParams call carries the new sort.
 */
package com.netease.vopen.audio.collect;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.netease.vopen.R;
import com.netease.vopen.activity.BaseActivity;
import com.netease.vopen.config.ApiUrls;
import com.netease.vopen.audio.bean.CollectBean;
import com.netease.vopen.frag.BasePullToRefreshListViewFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioCollectFragment extends BasePullToRefreshListViewFragment<CollectBean> {

    private int collectId;
    private String title;
    private View listViewParent;
    private ListView sortListView;

    private int moduleType;
    /**
     * This default matches the first option of the fallback branch in onCreate. onCreate
     * overwrites it for module types 8 and 9, so the key matches whichever option starts selected.
     */
    private String sortKey = "4";//1-最热、2-最新、3-最近更新、4-推荐
    /**
     * Keeps the options in display order. The sort adapter reads this same list, so changing it
     * changes the panel.
     */
    private ArrayList<SortOption> sortOptions = new ArrayList<>(4);
    private ArrayAdapter<SortOption> sortAdapter;

    private CollectAdapter collectAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Without arguments, moduleType stays 0 and the fallback branch below applies, with
        // recommended sorting.
        Bundle extras = getArguments();
        if (extras != null) {
            title = extras.getString("key_title");
            ((BaseActivity) getActivity()).setTitleText(title);
            collectId = extras.getInt("key_collect_id");
            moduleType = extras.getInt("key_type");
        }

        // Each branch puts the default sort first, marks it selected and sets sortKey to its key.
        // For example, moduleType 9 starts on key "2", newest listings.
        if (moduleType == 8) {
            sortOptions.add(new SortOption("1", "最热", true));
            sortOptions.add(new SortOption("2", "最新上架", false));
            sortOptions.add(new SortOption("3", "最近更新", false));
            sortKey = "1";
        } else if (moduleType == 9) {
            sortOptions.add(new SortOption("2", "最新上架", true));
            sortOptions.add(new SortOption("1", "最热", false));
            sortOptions.add(new SortOption("3", "最近更新", false));
            sortKey = "2";
        } else {
            sortOptions.add(new SortOption("4", "推荐", true));
            sortOptions.add(new SortOption("1", "最热", false));
            sortOptions.add(new SortOption("2", "最新上架", false));
            sortOptions.add(new SortOption("3", "最近更新", false));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_audio_collect_list;
    }

    @Override
    protected void bindViews(View v) {
        super.bindViews(v);
        listViewParent = v.findViewById(R.id.listViewParent);
        sortListView = (ListView) v.findViewById(R.id.listView);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The panel starts hidden, and onOptionsItemSelected treats INVISIBLE as the closed state.
        listViewParent.setVisibility(View.INVISIBLE);
        // Tapping the dimmed area around the list closes the panel.
        listViewParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSortPanel();
            }
        });
        sortAdapter = new ArrayAdapter<SortOption>(getContext(), R.layout.item_text_sectet, sortOptions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given. Rows are cast to TextView below, so
                // the item layout's root must be a TextView.
                View v = convertView;
                if (v == null) {
                    v = View.inflate(getContext(), R.layout.item_text_sectet, null);
                }
                ((TextView) v).setText(sortOptions.get(position).label);

                // The selected option gets the highlight colours and every other row is reset. The
                // reset matters because recycled rows keep their old colours.
                if (sortOptions.get(position).selected) {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.main_color));
                    v.setBackgroundColor(getResources().getColor(R.color.bg_color));
                } else {
                    ((TextView) v).setTextColor(getResources().getColor(R.color.text_darkgray));
                    v.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return v;
            }

            @Override
            public int getCount() {
                return sortOptions.size();
            }
        };

        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectSortOption(position);
                // 隐藏列表
                if (sortShowing) {
                    hideSortPanel();
                }
            }
        });
        sortListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 点击上面列表，隐藏列表
                if (sortShowing && event.getAction() == MotionEvent.ACTION_UP) {
                    hideSortPanel();
                }
                // Returning false lets the list still handle the touch, so scrolling and item
                // clicks keep working.
                return false;
            }
        });
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Keeps a reference so onListItemClick can map a position back to its CollectBean.
        collectAdapter = new CollectAdapter(getActivity(), items);
        return collectAdapter;
    }

    @Override
    protected Type getListType() {
        // The anonymous subclass keeps the generic List<CollectBean> type for the JSON parser,
        // which a plain class literal would lose.
        return new TypeToken<List<CollectBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.AUDIO_COLLECT_LIST;
    }

    @Override
    protected Map<String, String> getParams() {
        // Built fresh on each call from the current state. For example, moduleType 8 after
        // choosing newest gives moduleType=8 and sort=2.
        Map<String, String> params = new HashMap<>();
        params.put("moduleType", moduleType + "");
        params.put("sort", sortKey);
        return params;
    }

    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        CollectBean item = collectAdapter.getCollectBean(position);
        // Opens the detail screen keyed by the tapped bean's pid.
        CollectDetailActivity.start(getContext(), item.pid);
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.no_more_footer;
    }

    @Override
    protected void showNoData() {
        // Hides the list so that only the empty view shows.
        loadingView.showEmptyView();
        pullRefreshView.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_icon_sort, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_sort:
                // Visibility decides the toggle. The parent only becomes INVISIBLE once the hide
                // animation has ended.
                if (listViewParent.getVisibility() == View.INVISIBLE) {
                    showSortPanel();
                } else {
                    hideSortPanel();
                }
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Changes as soon as showing or hiding starts, so it can differ from the parent's visibility
     * while the hide animation runs.
     */
    private boolean sortShowing = false;

    private void showSortPanel() {
        sortShowing = true;
        listViewParent.setVisibility(View.VISIBLE);
        sortListView.setVisibility(View.VISIBLE);

        // The list slides up while the dimmed parent fades in.
        Animation up = AnimationUtils.loadAnimation(getContext(), R.anim.listview_up);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.listview_fade_in);
        sortListView.startAnimation(up);
        listViewParent.startAnimation(fadeIn);
    }

    private void hideSortPanel() {
        sortShowing = false;
        Animation down = AnimationUtils.loadAnimation(getContext(), R.anim.listview_down);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.listview_fade_out);
        // Only the slide-down animation carries this listener. The parent is hidden when that
        // animation ends, so both views stay on screen until then.
        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listViewParent.setVisibility(View.INVISIBLE);
            }
        };
        down.setAnimationListener(animationListener);
        sortListView.startAnimation(down);
        listViewParent.startAnimation(fadeOut);
    }

    /**
     * Clears every flag before marking the chosen one, so exactly one option shows as selected.
     */
    private void selectSortOption(int position) {
        for (SortOption option : sortOptions) {
            option.selected = false;
        }
        sortOptions.get(position).selected = true;
        sortKey = sortOptions.get(position).key;
        sortAdapter.notifyDataSetChanged();

        // Requests the list again; getParams then sends the updated sortKey.
        loadData(true);
    }

    /**
     * Ties a server sort key to its label and to the selection flag the adapter draws.
     */
    class SortOption {
        String key;
        String label;
        boolean selected;

        SortOption(String k, String l, boolean s) {
            label = l;
            key = k;
            selected = s;
        }
    }
}
