/*
 * Shows a pull-to-refresh list of audio collections for one module type and lets the user re-sort
 * it. onCreate reads the title, collect id and module type from the arguments and builds the sort
 * options. getParams sends the module type and the current sortValue with each request to the
 * audio sub-list endpoint. The action-bar sort item toggles an animated sort panel; picking an
 * option there updates the selection and sortValue, then reloads the list. Tapping a row opens the
 * audio player for that collection's pid.
 */
package com.netease.vopen.feature.audio.collect;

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
import com.netease.vopen.common.activity.BaseActivity;
import com.netease.vopen.common.fragment.BasePullToRefreshListViewFragment;
import com.netease.vopen.config.ApiEndpoints;
import com.netease.vopen.feature.audio.beans.CollectBean;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;
import com.netease.vopen.util.galaxy.bean.GalaxyBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioCollectFragment extends BasePullToRefreshListViewFragment<CollectBean> {
    //声明变量

    private View sortPanel;
    private ListView listView2;

    private String title;
    private int collectId;
    /**
     * Module type from the arguments; it stays 0 when there are no arguments, which selects the
     * default four-option sort list, and it is sent as moduleType.
     */
    private int type;
    private String sortValue = "4";//推荐（默认排序）：4，最热：1，最新上架：2，最近更新：3
    /**
     * Options shown in the sort panel in display order; exactly one is marked selected, and its
     * value is kept equal to sortValue.
     */
    private ArrayList<SortOption> sortOptions = new ArrayList<>(4);
    private ArrayAdapter<SortOption> sortAdapter;
    private CollectAdapter adapter2;
    /**
     * True from showSortPanel until hideSortPanel starts, while sortPanel itself stays VISIBLE
     * until the hide animation ends; the list's click and touch handlers test this flag.
     */
    private boolean sortPanelShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Bundle args = getArguments();
        if (args != null) {
            title=(args.getString("key_title"));
            ((BaseActivity)getActivity()).setActionBarTitleText(title);
            collectId = (args.getInt("key_collect_id"));
            type = (args.getInt("key_type"));
        }
        // The first option added is the pre-selected one, and sortValue must match it. Type 8
        // starts on 最热 ("1"), type 9 on 最新上架 ("2"), and any other type keeps the initial "4" with
        // 推荐 first.
        if(type == 8){
            sortOptions.add(new SortOption("1","最热",true));
            sortOptions.add(new SortOption("2","最新上架",false));
            sortOptions.add(new SortOption("3","最近更新",false));
            sortValue = "1";
        }else if(type == 9 ){
            sortOptions.add(new SortOption("2","最新上架",true));
            sortOptions.add(new SortOption("1","最热",false));
            sortOptions.add(new SortOption("3","最近更新",false));
            sortValue = "2";
        }else{
            sortOptions.add(new SortOption("4","推荐",true));
            sortOptions.add(new SortOption("1","最热",false));
            sortOptions.add(new SortOption("2","最新上架",false));
            sortOptions.add(new SortOption("3","最近更新",false));
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        sortPanel = view.findViewById(R.id.listViewParent);
        listView2 = (ListView) view.findViewById(R.id.listView);


    }

    @Override
    protected void initViews() {
        super.initViews();
        // Hidden as INVISIBLE rather than GONE, because onOptionsItemSelected checks for INVISIBLE
        // to decide whether to show the panel.
        sortPanel.setVisibility(View.INVISIBLE);
        sortPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSortPanel();
            }
        });
        // Each row is a TextView whose colours follow the option's selected flag, so
        // notifyDataSetChanged after selectSort repaints the highlight.
        sortAdapter = new ArrayAdapter<SortOption>(getContext(), R.layout.item_text_sectet, sortOptions){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(getContext(),
                            R.layout.item_text_sectet, null);
                }
                TextView text = (TextView) convertView;
                text.setText(sortOptions.get(position).label);
                if(sortOptions.get(position).selected) {
                    text.setTextColor(getResources().getColor(R.color.main_color));
                    convertView.setBackgroundColor(getResources().getColor(R.color.bg_color));
                }else{
                    text.setTextColor(getResources().getColor(R.color.text_darkgray));
                    convertView.setBackgroundColor(getResources().getColor(R.color.white));
                }
                return convertView;
            }

            @Override
            public int getCount() {
                return sortOptions.size();
            }
        };
        listView2.setAdapter(sortAdapter);
        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectSort(i);
                // The touch listener below usually hides the panel on ACTION_UP before this click
                // arrives; hideSortPanel has then already cleared sortPanelShown, so this check
                // keeps the hide animation from starting twice.
                if(sortPanelShown) hideSortPanel();
            }
        });
        listView2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(sortPanelShown && event.getAction()== MotionEvent.ACTION_UP){
                    hideSortPanel();
                }
                // Returning false leaves the event to the ListView, so the item click still
                // happens after the panel starts hiding.
                return false;
            }
        });
    }

    @Override
    protected BaseAdapter createAdapter() {
        // Kept with its concrete type so onListItemClick can fetch a typed CollectBean; it wraps
        // the base fragment's dataList.
        adapter2 = new CollectAdapter(getActivity(), dataList);
        return adapter2;
    }

    @Override
    protected Type getListType() {
        // The anonymous TypeToken subclass keeps the generic element type List<CollectBean>, which
        // erasure would otherwise drop.
        return new TypeToken<List<CollectBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        return ApiEndpoints.audioSubListUrl;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        // The int is turned into a string, e.g. type 9 gives "9"; sort carries the value of the
        // selected option.
        map.put("moduleType", "" + type);
        map.put("sort", sortValue);
        return map;

    }

    @Override
    protected void onListItemClick(View view, int position) {
        super.onListItemClick(view, position);
        CollectBean collect = adapter2.getCollect(position);
        GalaxyBean galaxyBean= getFragOuterGalaxy();
        AudioLauncher.Companion.start(getContext(), collect.pid,galaxyBean);
    }

    @Override
    protected void showNoData() {
        // With no data, the loading view shows its empty state and the pull-to-refresh list is
        // removed from layout.
        loadingView.showEmpty();
        refreshView.setVisibility(View.GONE);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_icon_sort, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort) {
            // The panel counts as hidden only after the hide animation ends and sets it INVISIBLE;
            // a tap during that animation calls hideSortPanel again.
            if (sortPanel.getVisibility() == View.INVISIBLE) {
                showSortPanel();
            } else {
                hideSortPanel();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*****************SortPannel start***********************/

    class SortOption {
        String label;
        boolean selected;
        String value;

        /**
         * Arguments are value, label, selected, in that order; value is sent as the sort
         * parameter, and label is the text shown in the panel.
         */
        SortOption(String value, String label, boolean selected) {
            this.label = label;
            this.value = value;
            this.selected = selected;
        }
    }

    private void showSortPanel() {
        sortPanelShown = true;
        // Both views are made visible before their animations start so the slide-up and fade-in
        // can be seen.
        sortPanel.setVisibility(View.VISIBLE);
        listView2.setVisibility(View.VISIBLE);
        Animation up = AnimationUtils.loadAnimation(getContext(), R.anim.listview_up);
        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.listview_fade_in);
        listView2.startAnimation(up);
        sortPanel.startAnimation(fadeIn);
    }

    private void hideSortPanel() {
        sortPanelShown = false;
        Animation down = AnimationUtils.loadAnimation(getContext(), R.anim.listview_down);
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.listview_fade_out);
        // sortPanel stays VISIBLE while the list slides down and only becomes INVISIBLE when this
        // animation ends.
        down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sortPanel.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        listView2.startAnimation(down);
        sortPanel.startAnimation(fadeOut);
    }

    private void selectSort(int position) {
        // Only one option may stay selected. For example, with type 9, position 1 selects 最热, so
        // sortValue becomes "1".
        for (SortOption option : sortOptions) {
            option.selected = false;
        }
        sortOptions.get(position).selected = true;
        sortValue = sortOptions.get(position).value;
        sortAdapter.notifyDataSetChanged();
        // Reloads from the start so getParams sends the new sort value.
        loadData(true);
    }

    /*****************SortPannel end***********************/


    @Override
    protected int getLayoutId() {
        return R.layout.frag_audio_collect_list;
    }

    @Override
    protected int getFooterLayout() {
        return R.layout.no_more_footer;
    }
}
