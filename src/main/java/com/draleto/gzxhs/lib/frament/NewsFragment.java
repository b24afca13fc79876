/*
 * Shows a pull-to-refresh list of news for one topic, with a swipeable header of top-story images
 * above it. When the view is built for the fragment at the display index, or when the fragment
 * later becomes visible, a worker thread reads cached entries from the local database. The Handler
 * gets each result on its own thread. It draws cached data first and then triggers a header
 * refresh, which fetches page 1 from the network, stores it in the database and redraws. Pull-up
 * loads later pages and appends them. Tapping a row or a header image starts the activity class
 * given to the constructor.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.NewsAdapter;
import com.draleto.gzxhs.lib.adapter.NewsBaseAdapter;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Display;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.HeadImageViewPager;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class NewsFragment extends BaseFragment{
	private ListView listview;
	private View headView;
	private HeadImageViewPager headViewPage;
	private LayoutInflater mInflater;
	/**
	 * Set in onResume and not cleared in this class, so setUserVisibleHint only reads the cache
	 * once the fragment has resumed at least once.
	 */
	private boolean onResume = false;
	/**
	 * Compared with displayIndex in onCreateView. With the default displayIndex 0, only the
	 * fragment at index 0 reads its cache during view creation; the others wait for
	 * setUserVisibleHint.
	 */
	private int fragmentIndex;
	private int displayIndex = 0;
	private AdapterView.OnItemClickListener  onItemClick;
	private MainTopicEntity topic;
	/**
	 * When an adapter is supplied here, onCreateView uses it instead of building a NewsAdapter;
	 * clz is the activity started when an item is tapped.
	 */
	public NewsFragment(MainTopicEntity topic, int fragmentIndex,NewsBaseAdapter adapter,Class<?> clz){
		this.topic = topic;
		this.fragmentIndex = fragmentIndex;
		this.adapter = adapter;
		clazz = clz;
	}
	public NewsFragment(MainTopicEntity topic, int fragmentIndex,Class<?> clz){
		this.topic = topic;
		this.fragmentIndex = fragmentIndex;
		clazz = clz;
	}
	public NewsFragment(MainTopicEntity topic, int fragmentIndex,boolean isPublic,Class<?> clz){
		this.topic = topic;
		this.fragmentIndex = fragmentIndex;
		this.isPublic = isPublic;
		clazz = clz;
	}
	/**
	 * A non-null type selects the four-argument NewsAdapter constructor in onCreateView.
	 */
	public NewsFragment(MainTopicEntity topic, int fragmentIndex,boolean isPublic,Class<?> clz,String type){
		this.topic = topic;
		this.fragmentIndex = fragmentIndex;
		this.isPublic = isPublic;
		clazz = clz;
		this.type = type;
	}
	public void setScale(double scale) {
		this.scale = scale;
	}
	/**
	 * Height-to-width ratio of the header gallery, applied once in initHead. For example, a width
	 * of 720 gives a height of 432. setScale therefore only has an effect before onCreateView
	 * runs.
	 */
	private double scale = 0.6;
	private NewsBaseAdapter adapter;
	/**
	 * Becomes true as soon as a network read is attempted, even with no connection; after that,
	 * becoming visible no longer re-reads the cache.
	 */
	private boolean isReadNetworkData = false;
	private ImageView emptyView;
	private PullToRefreshView prv_image_refresh;
	/**
	 * Both values are overwritten by the page numbers in each server or cache result; pageCount
	 * stays at 5 until the first result arrives.
	 */
	private int pageNum = 1;
	private int pageCount = 5;
	/**
	 * Reassigned from the database on a worker thread and by readMoreListData; the adapter holds
	 * its own list, which refreshListData replaces.
	 */
	ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	ArrayList<NewsEntity> topNewsList = new ArrayList<NewsEntity>();
	private TextView txtCurrent;
	private TextView txtTotal;
	private boolean isPublic = false;
	private Class<?> clazz;
	private String type;
	/**
	 * If set before addHead runs, every header image uses this listener instead of the built-in
	 * launcher.
	 */
	private View.OnClickListener topOnClick;
	public void setIsPublic(boolean isPublic){
		this.isPublic = isPublic;
	}
	@Override
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext, "NewsFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "NewsFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.online_pull_header_listview, container,
				false);
		emptyView = (ImageView) v.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prv_image_refresh.runHeaderRefresh();
			}
		});
		mInflater = inflater;
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.lv_iamge_head, null);
		
		headView.setVisibility(View.GONE);
		listview = (ListView) v.findViewById(R.id.listViewVertical);
		txtCurrent = (TextView) headView.findViewById(R.id.txtCurrent);
		txtTotal = (TextView) headView.findViewById(R.id.txtTotal);
		txtCurrent.setText("01");
		prv_image_refresh = (PullToRefreshView) v
				.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The network read starts after a 1000 ms delay. The "last refreshed" label is set
				// right after the request is sent, before any response; the Handler closes the
				// indicator again when the result arrives.
				prv_image_refresh.postDelayed(new Runnable() {
					@Override
					public void run() {
						readNetworkListData();
						Date dt = new Date();
						SimpleDateFormat matter1 = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						System.out.println(matter1.format(dt));
						prv_image_refresh.onHeaderRefreshComplete("上次刷新:"
								+ matter1.format(dt));
					}
				}, 1000);
			}
		});
		prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Example: pageNum 2 of 3 requests page 3; at 3 of 3 the footer closes
						// with a no-more-data toast and no request is sent.
						if (pageNum < pageCount) {
							pageNum = pageNum + 1;
							readMoreListData(pageNum);
						} else {
							showToast("已经没有更多数据了");
							prv_image_refresh.onFooterRefreshComplete();
						}
					}
				});
		initHead();
		// The default adapter is built around the current newsList object; later reassignments of
		// the field do not reach it.
		if (adapter == null) {
			if (type != null) {
				adapter = new NewsAdapter(mContext,newsList,topic,type);
			}else{
				adapter = new NewsAdapter(mContext,newsList,topic);
			}
		}
		listview.setAdapter(adapter);
		// A listener set through setOnItemClick before the view is created takes priority over
		// this default.
		if (onItemClick == null) {
			onItemClick = new AdapterView.OnItemClickListener() {
				

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// ListView wraps the adapter when a header view is present, so position counts
					// the header row; the header yields a null item, which the check below
					// ignores.
					NewsEntity newsEntity = (NewsEntity) ((Adapter)parent.getAdapter()).getItem(position);
					if (newsEntity == null) {
						return;
					}
					Intent intent = new Intent(mContext, clazz);
					intent.putExtra("NEWS", newsEntity);
					intent.putExtra("isPublic", isPublic);
					// The shared topic object is given the tapped title before it is put into the
					// intent, so it keeps the last title opened.
					topic.setTitle(newsEntity.getTitle());
					intent.putExtra("topic",topic);
					intent.putExtra("url",newsEntity.getWebUrl());
					intent.putExtra("titleName",newsEntity.getTitle());
					startActivity(intent);
					
				}
			};
		}
		listview.setOnItemClickListener(onItemClick);
		if (fragmentIndex == displayIndex) {
			readCacheData();
		}
		return v;
	}
	
	
	/**
	 * 设置默认显示的页面
	 * @param displayIndex
	 */
	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}
	
	public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
		this.onItemClick  = onItemClick;
	}
	
	public void setTopOnClick(View.OnClickListener topOnClick) {
		this.topOnClick = topOnClick;
	}
	
	
	/**
	 * With no connection, this closes both refresh indicators and shows the empty image. Otherwise
	 * it requests page 1, shows a waiting dialog, and posts RUNN_CACHE_DATA with the response, or
	 * FAILUER_DATA if the response is null or handling it throws.
	 */
	private void readNetworkListData() {
		if (!Util_Network.isNetworkAvailable(mContext)) {
			showToast("没有网络连接");
			isReadNetworkData = true;
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			listview.setEmptyView(emptyView);
		} else {
			HashMap<String, Object> map = HostUrl.getIntence()
					.getNewsListParams(topic.getId(), 1,isPublic);
			Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
			}.getType();
			isReadNetworkData = true;
			initWaitDialog("正在加载最新数据...");
			waitingDialog.show();
			HttpClient.getIntence().getDataFromHttpClient(type, map,
					new DataResponseHandler() {
						@Override
						public void onSuccess(Object response) {
							try {
								super.onSuccess(response);
								NewsJsonData newsData = (NewsJsonData) response;
								Message msg = new Message();
								msg.what = RUNN_CACHE_DATA;
								if (newsData!=null ) {
									msg.obj = newsData;
								} else {
									msg.what = FAILUER_DATA;
								}
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								handler.sendEmptyMessage(FAILUER_DATA);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// The header indicator is also closed by the Handler when FAILUER_DATA
							// arrives.
							prv_image_refresh.onHeaderRefreshComplete();
							handler.sendEmptyMessage(FAILUER_DATA);
						}
					});
		}
	}
	
	/**
	 * RUNN_CACHE_DATA carries network data to be stored; SUCCESS_DATA carries stored data to draw;
	 * SUCCESS_CACHE and FAILUER_CACHE report the database read. FAILUER_DATA falls into the
	 * default branch, so it only runs the shared cleanup.
	 */
	private static final int RUNN_CACHE_DATA = 1000;
	private static final int FAILUER_DATA = 1002;
	private static final int SUCCESS_CACHE = 1003;
	private static final int FAILUER_CACHE = 1004;
	private static final int SUCCESS_DATA = 1001;
	/**
	 * Created when the field is initialised, so it is bound to the constructing thread's looper.
	 * Every message first closes both refresh indicators and dismisses the dialog, whatever its
	 * code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			if (waitingDialog != null) {
				waitingDialog.dismiss();
			}
			switch (msg.what) {
			case RUNN_CACHE_DATA:
				saveCacheData((NewsJsonData) msg.obj);
				break;
			case FAILUER_CACHE:
				// An empty cache goes straight to a network refresh.
				prv_image_refresh.runHeaderRefresh();
				break;
			case SUCCESS_CACHE:
				// Cached entries are shown first and a network refresh follows, so the list is
				// replaced again when fresh data is stored.
				refreshListData((NewsJsonData) msg.obj);
				prv_image_refresh.runHeaderRefresh();
				break;
			// 成功
			case SUCCESS_DATA:
				refreshListData((NewsJsonData) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The database write happens on a new thread, and SUCCESS_DATA is posted only after it
	 * finishes, so the list redraws with data that is already cached. A null list posts
	 * FAILUER_DATA instead.
	 */
	private void saveCacheData(final NewsJsonData data){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Message msg = new Message();
					if (data.getList() != null) {
						PoliticsNewsDb.getIntence()
								.savePoliticsNewsEntitys(data.getList(), topic.getId());
						msg.what = SUCCESS_DATA;
						msg.obj = data;
					} else {
						msg.what = FAILUER_DATA;
					}
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Replaces rather than merges the adapter's list, so pages appended by earlier pull-ups are
	 * dropped. The header is rebuilt from the top list on every call.
	 */
	private void refreshListData(NewsJsonData data){
		if (data.getList().size() < 1) {
			listview.setEmptyView(emptyView);
		}
		pageNum = data.getPage();
		pageCount = data.getPageCount();
		topNewsList = data.getTopList();
		addHead();
		adapter.newsList = data.getNewsList();
		adapter.notifyDataSetChanged();
	}
	/**
	 * Reads the cache only after a resume and before any network read has started.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (onResume && isVisibleToUser && !isReadNetworkData) {
			readCacheData();
		}
	}

	private void readCacheData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs on the worker thread. The number of rows returned decides between
				// SUCCESS_CACHE and FAILUER_CACHE.
				newsList = (ArrayList<NewsEntity>) PoliticsNewsDb
						.getIntence().getPoliticsNewsList(topic.getId());
				if (newsList.size() >= 1) {
					NewsJsonData data = new NewsJsonData();
					data.setList(newsList);
					// The database holds no paging data, so cached results carry the fragment's
					// current page values.
					data.setPage(pageNum);
					data.setPageCount(pageCount);
					Message msg = new Message();
					msg.what = SUCCESS_CACHE;
					msg.obj = data;
					handler.sendMessage(msg);
				}else {
					Message msg = new Message();
					msg.what = FAILUER_CACHE;
					handler.sendMessage(msg);
				}
			}
		}).start();
		
	}
	
	/**
	 * Requests the page held in pageNum, which the footer listener has already incremented. On
	 * success it appends the results to the adapter's list and takes the server's page values.
	 */
	private void readMoreListData(final int pageNumber){
		HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), pageNum,isPublic);
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {
		}.getType();
		// Reset to empty so onFailure's size check finds it empty unless a success has replaced
		// it.
		newsList = new ArrayList<NewsEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
			@Override
			public void onSuccess(Object response) {
				try {
					super.onSuccess(response);
					final NewsJsonData newsData = (NewsJsonData) response;
					pageNum = newsData.getPage();
					pageCount = newsData.getPageCount();
					newsList = newsData.getList();
					adapter.newsList.addAll(newsList);
					adapter.notifyDataSetChanged();
					prv_image_refresh.onFooterRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Rolls back the footer's increment so the next pull-up asks for the same page
				// again; for example, 3 goes back to 2.
				pageNum--;
				if (!Util_Network.isNetworkAvailable(mContext)) {
					showToast("网络不给力");
					prv_image_refresh.onFooterRefreshComplete();
				}else {
					// With a connection present, the toast and footer close happen only while
					// newsList is still empty.
					if (newsList.size() < 1) {
						showToast("网络不给力");
						prv_image_refresh.onFooterRefreshComplete();
					}
				}
			}
		});
	}

	/**
	 * Called before listview.setAdapter in onCreateView; older ListView versions accept header
	 * views only before an adapter is set. The gallery is sized to the computed width and width
	 * times scale.
	 */
	private void initHead() {
		listview.addHeaderView(headView);
		headViewPage = (HeadImageViewPager) headView
				.findViewById(R.id.vp_image_head);
		txtCurrent = (TextView) headView.findViewById(R.id.txtCurrent);
		txtTotal = (TextView) headView.findViewById(R.id.txtTotal);
		int width = Util_Display.calcuateImgSize(
				mContext, 0);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,(int)(width*scale));
		headView.findViewById(R.id.gal).setLayoutParams(params);
	}

	/**
	 * The inflated page_indicator root must be an ImageView, since setIndicateBackGround casts it.
	 */
	private View getIndicateView(boolean isFrist) {
		View v = mInflater.inflate(R.layout.page_indicator, null);
		setIndicateBackGround(v, isFrist);
		return v;
	}

	/**
	 * 设置viewPage指示符背景
	 * 
	 * @param v
	 * @param isSelect
	 */
	private void setIndicateBackGround(View v, boolean isSelect) {
		ImageView imgView = (ImageView) v;
		if (isSelect)
			imgView.setImageResource(R.drawable.home_page_current);
		else
			imgView.setImageResource(R.drawable.home_page_others);
	}

	/**
	 * Runs on every list refresh. It shows the header, hides the image parts when there are no top
	 * stories, and builds one ImageView per story, tagged with its NewsEntity for the click
	 * listener and image loading.
	 */
	private void addHead() {
		ArrayList<ImageView> headList = new ArrayList<ImageView>();
		headView.setVisibility(View.VISIBLE);
		if (topNewsList.size() <= 0) {
			headViewPage.setVisibility(View.GONE);
			TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
			tv.setVisibility(View.GONE);
			headView.findViewById(R.id.gal).setVisibility(View.GONE);
		}else{
			int topSize = topNewsList.size();
			// Two-digit count, for example 3 becomes "03", matching the "01" placed in txtCurrent.
			String strTemp = String.format("%02d", topSize);
			txtTotal.setText(strTemp);
			headViewPage.setVisibility(View.VISIBLE);
			TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
			tv.setVisibility(View.VISIBLE);
			headView.findViewById(R.id.gal).setVisibility(View.VISIBLE);
		}
		// Removes the previous pages before the new adapter is attached.
		headViewPage.removeAllViews();
		for (int i = 0; i < topNewsList.size(); i++) {
			NewsEntity item = topNewsList.get(i);
			if (i == 0) {
				TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
				tv.setText(item.getTitle());
			}
			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setTag(item);
			if (topOnClick == null) {
				iv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NewsEntity data = (NewsEntity) v.getTag();
						Intent intent = new Intent(mContext, clazz);
						intent.putExtra("NEWS", data);
						intent.putExtra("url", data.getWebUrl());
						topic.setTitle(data.getTitle());
						intent.putExtra("topic",topic);
						intent.putExtra("titleName",data.getTitle());
						startActivity(intent);
					}
				});
			}else {
				iv.setOnClickListener(topOnClick);
			}
			headList.add(iv);
		}
		HeadViewpagerAdapter pagerAdapter = new HeadViewpagerAdapter(headList);
		headViewPage.setAdapter(pagerAdapter);
		headViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// position is zero-based, so the first page shows "01"; the title is taken from
			// topNewsList at the same index.
			@Override
			public void onPageSelected(int position) {
				TextView tv = (TextView) headView.findViewById(R.id.tv_image_head);
				tv.setText(topNewsList.get(position).getTitle());
				String strTemp = String.format("%02d", (position+1));
				txtCurrent.setText(strTemp);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}


	/**
	 * 头条广告Adapter
	 * 
	 */
	private class HeadViewpagerAdapter extends PagerAdapter {
		/**
		 * Holds the page views built in addHead; they are reused across instantiate and destroy
		 * calls.
		 */
		private ArrayList<ImageView> iamgeViews;

		public HeadViewpagerAdapter(ArrayList<ImageView> data) {
			this.iamgeViews = data;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return iamgeViews.size();
		}

		/**
		 * The image is requested from the tag's original image URL each time the page is
		 * instantiated.
		 */
		@Override
		public Object instantiateItem(View view, final int position) {
			((ViewPager) view).addView(iamgeViews.get(position));
			ImageView iv =  iamgeViews.get(position);
			NewsEntity news = (NewsEntity) iv.getTag();
			ImageLoader.getIntence(mContext).loadImgaeView(news.getOrgImageUrl(),iv,true);
			return iv;
		}

		/**
		 * Detaches the page view from the pager but keeps it in the list for the next
		 * instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(iamgeViews.get(position));
		}
	}
}
