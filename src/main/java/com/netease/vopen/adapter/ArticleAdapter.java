/*
 * Feeds a ListView with article rows in one of two display modes, choosing among three row layouts
 * per position. getItemViewType picks the layout from the current ListType and, in SMALL mode,
 * from each bean's type. getView inflates that layout once per recycled row, caches its child
 * views in an ArticleViewHolder stored as the view's tag, then binds the bean. setListType,
 * setArticles and addArticles change the shared state and call notifyDataSetChanged, so the list
 * asks for view types again and rebinds every row.
 */
package com.netease.vopen.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.vopen.R;
import com.netease.vopen.beans.ArticleBean;
import com.netease.vopen.image.FrescoUtil;
import com.netease.vopen.util.text.StringUtils;
import com.netease.vopen.util.system.DeviceUtil;
import com.netease.vopen.util.time.TimeFormatUtil;
import com.netease.vopen.view.LoadingImageView;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseAdapter {
	private Context context = null;
	private List<ArticleBean> articles = null;
	/**
	 * Starts in SMALL mode; only setListType changes it.
	 */
	private ListType listType = ListType.SMALL;
	private int smallWidth = 0;
	private int smallHeight = 0;
	private int bigWidth = 0;
	private int bigHeight = 0;
	
	public ArticleAdapter(Context context) {
		super();
		articles = new ArrayList<ArticleBean>();
		this.context = context;
		// Small thumbnails are 100dp converted to pixels, with height at 70% of width; at 3x
		// density that gives 300 by 210 px.
		smallWidth = DeviceUtil.dpToPx(context, 100);
		smallHeight = (int) (smallWidth * 0.7f);
		// The big image width is the cached screen width capped at 500 px, and its height is half
		// of that: a 1080 px screen gives 500 by 250, and a 480 px screen gives 480 by 240.
		bigWidth = Math.min(DeviceUtil.cachedScreenWidth, 500);
        bigHeight = bigWidth / 2;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns (0, 1 and 2), so the ListView keeps a
		// separate recycling pool per layout and never passes getView a row built for another
		// layout.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// In SMALL mode a bean of type 1 gets the single-image layout and every other type gets
		// the three-image layout; in BIG mode every row uses the big layout.
		if (listType == ListType.SMALL) {
			ArticleBean bean = getArticle(position);
			return (bean.getType() == 1) ? 1 : 0;
		}else if (listType == ListType.BIG) {
			return 2;
		}
		return 0;
	}
	
	@Override
	public int getCount() {
		// Zero when setArticles was given null, so the list shows no rows.
		return articles == null ? 0 : articles.size();
	}

	public ArticleBean getArticle(int position) {
		return articles.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever setArticles replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ArticleViewHolder holder = null;
		ArticleBean bean = getArticle(position);
		switch (getItemViewType(position)) {
		case 0:
			// Inflation and view lookup happen only for a fresh row; a recycled row of the same
			// type already carries its holder in the tag.
			if (view == null) {
				view = View.inflate(context, R.layout.img_small_item_layout, null);
				holder = new ArticleViewHolder();
				holder.imageCount = (TextView) view.findViewById(R.id.image_count);
				holder.title = (TextView) view.findViewById(R.id.title_tv);
				holder.hitCount = (TextView) view.findViewById(R.id.count_tv);
				holder.publishTime = (TextView) view.findViewById(R.id.time_tv);
				holder.image1 = (LoadingImageView) view.findViewById(R.id.img_view1);
				holder.image2 = (LoadingImageView) view.findViewById(R.id.img_view2);
				holder.image3 = (LoadingImageView) view.findViewById(R.id.img_view3);
				view.setTag(holder);
			}
			holder = (ArticleViewHolder) view.getTag();
			// Fills up to three thumbnail slots from the image list in order; a list of two images
			// fills slots one and two and resets the third.
			if(bean.getImageList().size() > 0){
				loadImage(holder.image1, bean.getImageList().get(0).url, smallWidth, smallHeight);
			} else {
				// An empty slot is reset rather than left untouched, because a recycled row would
				// otherwise keep the picture bound for an earlier item.
				holder.image1.setImageURI(Uri.parse(""));
			}
			if(bean.getImageList().size() > 1){
				loadImage(holder.image2, bean.getImageList().get(1).url, smallWidth, smallHeight);
			} else {
				holder.image2.setImageURI(Uri.parse(""));
			}
			if(bean.getImageList().size() > 2){
				loadImage(holder.image3, bean.getImageList().get(2).url, smallWidth, smallHeight);
			} else {
				holder.image3.setImageURI(Uri.parse(""));
			}
			holder.title.setText(bean.getTitle());
			holder.imageCount.setText(bean.getImageCount() + "张");
			break;
		case 1:
			if (view == null) {
				view = View.inflate(context, R.layout.article_small_item_layout, null);
				holder = new ArticleViewHolder();
				holder.smallTitle = (TextView) view.findViewById(R.id.title_tv);
				holder.smallImage = (LoadingImageView) view.findViewById(R.id.img_view);
				holder.hitCount = (TextView) view.findViewById(R.id.count_tv);
				holder.publishTime = (TextView) view.findViewById(R.id.time_tv);
				view.setTag(holder);
			}
			holder = (ArticleViewHolder) view.getTag();
			loadImage(holder.smallImage, bean.getImageUrl(), smallWidth, smallHeight);
			holder.smallTitle.setText(bean.getTitle());
			break;
		case 2:
			if (view == null) {
				view = View.inflate(context, R.layout.article_img_big_item_layout, null);
				holder = new ArticleViewHolder();
				holder.bigImage = (LoadingImageView) view.findViewById(R.id.img_view);
				holder.bigTitle = (TextView) view.findViewById(R.id.title_tv);
				holder.bigTypeInfo = (TextView) view.findViewById(R.id.type_info_tv);
				holder.bigTypeIcon = (ImageView) view.findViewById(R.id.type_iv);
				holder.hitCount = (TextView) view.findViewById(R.id.count_tv);
				holder.publishTime = (TextView) view.findViewById(R.id.time_tv);
				view.setTag(holder);
			}
			holder = (ArticleViewHolder) view.getTag();
			holder.bigTitle.setText(bean.getTitle());
			// A blank image URL resets the big picture instead of loading one.
			if (!TextUtils.isEmpty(bean.getImageUrl())) {
				loadImage(holder.bigImage, bean.getImageUrl(), bigWidth, bigHeight);
			} else {
				holder.bigImage.setImageURI(Uri.parse(""));
			}
			// Type 2 shows the picture count beside the picture icon; any other type hides the
			// count and shows the article icon.
			if (bean.getType() == 2) {
				holder.bigTypeInfo.setVisibility(View.VISIBLE);
				holder.bigTypeInfo.setText(bean.getImageCount() + "张");
				holder.bigTypeIcon.setImageResource(R.drawable.icon_pic);
			} else {
				holder.bigTypeInfo.setVisibility(View.GONE);
				holder.bigTypeIcon.setImageResource(R.drawable.icon_article);
			}
			break;
		}
		// Every layout binds count_tv and time_tv into hitCount and publishTime, so this shared
		// tail works for all three cases. holder is set here because getItemViewType only returns
		// 0 to 2.
		holder.publishTime.setText(TimeFormatUtil.formatRelativeTimeShort(bean.getPublishTime()));
		holder.hitCount.setText(StringUtils.formatCount(bean.getHits()) + "人阅读");
		
		return view;
	}
	
	private void loadImage(LoadingImageView view,String url,int width,int height) {
		FrescoUtil.loadThumbnail(view, url, width, height);
	}

	public void setListType(ListType type) {
		// A mode change changes every row's view type, so the list must be notified to rebuild
		// rows.
		listType = type;
		notifyDataSetChanged();
	}
	
	public ListType getListType() {
		return listType;
	}
	
	public void setArticles(List<ArticleBean> articles) {
		// Keeps the caller's list object itself, so later addArticles calls append into that same
		// list.
		this.articles = articles;
		notifyDataSetChanged();
	}
	
	public void addArticles(List<ArticleBean> list) {
		// Appends after the existing items, then rebinds.
		articles.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Holds the child views of all three layouts together; each row fills only the fields its
	 * layout has, plus hitCount and publishTime, which all layouts share.
	 */
	public static class ArticleViewHolder {
		public LoadingImageView bigImage = null;
		public TextView bigTitle = null;
		public ImageView bigTypeIcon = null;
		public TextView bigTypeInfo = null;
		public LoadingImageView smallImage = null;
		public TextView smallTitle = null;
		public LoadingImageView image1 = null;
		public LoadingImageView image2 = null;
		public LoadingImageView image3 = null;
		public TextView title = null;
		public TextView imageCount = null;
		public TextView hitCount = null;
		public TextView publishTime = null;
	}
	
	public enum ListType {
		SMALL, BIG
	}
	
}
