/*
 * Shows a paged list of suggestion entries for one topic, backed by a local database cache and
 * refreshed from the network. On first display readCacheData loads cached rows on a worker thread.
 * A non-empty cache is shown and then followed by a header refresh, while an empty cache triggers
 * the refresh directly. A header refresh fetches page 1, and saveCacheData stores that list on
 * another thread before posting SUCCESS_DATA to replace the adapter contents; a footer pull
 * fetches the next page and appends it. Worker threads and callbacks report to handler through
 * message codes, while pageNum and pageCount carry paging state between these paths.
 */
package com.draleto.gzxhs.lib.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.lib.adapter.AdviceSuggestionsAdapter;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.NewsJsonData;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class SuggestionFragment extends BaseFragment {
	 private PullToRefreshView prv_image_refresh;
	 private ListView listView;
	 private View emptyView;
	 private Button btnPublishReport;
	 /**
	  * Set in onResume and never cleared here; together with firstCache it lets setUserVisibleHint
	  * load the cache only after the fragment has resumed, and only once.
	  */
	 private boolean onResume = false;
	 private boolean firstCache = true;
	 private AdviceSuggestionsAdapter adapter;
	 private MainTopicEntity topic;
	 
	 /**
	  * onCreateView loads the cache at creation only when this fragment's index equals
	  * displayIndex, so setDisplayIndex must be called before the view is created to take effect;
	  * other pages wait for setUserVisibleHint.
	  */
	 private int displayIndex=0;
	 /**
	  * Defaults used until a NewsJsonData overwrites them; the footer pull stops once pageNum
	  * reaches pageCount, so with the defaults page 5 of 5 gives the no-more-data toast.
	  */
	 private int pageNum = 1;
	 private int pageCount = 5;
	 /**
	  * Codes posted to handler by worker threads and HTTP callbacks; dispatchMessage picks the UI
	  * step from them.
	  */
	 private final static int RUNN_CACHE_DATA = 1000;
	 private final static int SUCCESS_DATA = 1001;
	 private final static int FAILUER_DATA = 1002;
	 private final static int SUCCESS_CACHE = 1003;
	 private final static int FAILUER_CACHE = 1004;
	 ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
	 private int fargmentIndex;
	 private Class<?> clazz;
	 private Class<?> commentClazz;
	 
	 public SuggestionFragment(MainTopicEntity obj,int index, Class<?> clazz,Class<?> commentClazz) {
		    fargmentIndex = index;
			this.topic = obj;
			this.clazz = clazz;
			this.commentClazz = commentClazz;
	 }
	 
	 public void setDisplayIndex(int displayIndex) {
			this.displayIndex = displayIndex;
	 }
	 
	 @Override
		public void onResume() {
	    	super.onResume();
	    	onResume = true;
			AnalyticsAgent.onPageStart(mContext, "SuggestionFragment");
		}

		@Override
	    public void onPause() {
	    	super.onPause();
	    	AnalyticsAgent.onPageEnd(mContext, "SuggestionFragment");
	    }
	 
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.pull_header_listview,
					container, false);
			
			Button btnPublishNews = (Button)rootView.findViewById(R.id.Button01);
			
			btnPublishNews.setVisibility(View.GONE);
			
			btnPublishReport = (Button)rootView.findViewById(R.id.btnPublishReport);
			btnPublishReport.setVisibility(View.VISIBLE);
			
			prv_image_refresh = (PullToRefreshView)rootView.findViewById(R.id.main_pull_refresh_view);
			prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
				@Override
				public void onHeaderRefresh(PullToRefreshView view) {
					//网络数据的刷新
					prv_image_refresh.postDelayed(new Runnable() {
						@Override
						public void run() {
							readNetworkListData();
						}
					}, 500);
				}
			});
			prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
				@Override
				public void onFooterRefresh(PullToRefreshView view) {
					// For example, page 2 of 5 becomes 3 and page 3 is requested;
					// readMoreListData's failure path steps it back to 2.
					if(pageNum<pageCount){
						pageNum++;
						readMoreListData(pageNum);
					}else{
						prv_image_refresh.onFooterRefreshComplete();
						showToast("已经没有更多数据了");
					}
				}
			});
			btnPublishReport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, commentClazz);
					intent.putExtra("topic", topic);
					intent.putExtra("title", topic.getTitle());
					startActivity(intent);
				}
			});
			 
			listView = (ListView)rootView.findViewById(R.id.listViewVertical);
			listView = (ListView)rootView.findViewById(R.id.listViewVertical);
			emptyView = rootView.findViewById(R.id.empty);
			emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the empty view starts the same header refresh as a pull gesture.
					prv_image_refresh.runHeaderRefresh();
				}
			});
			adapter = new AdviceSuggestionsAdapter(mContext,newsList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(onItemClick);
			if(fargmentIndex==displayIndex)
			   readCacheData();
			return rootView;
	}
	
	private AdapterView .OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The entry comes from the adapter by position and is passed whole as the NEWS extra,
			// along with its web URL and title.
			NewsEntity newsEntity = (NewsEntity) parent.getItemAtPosition(position);
			Intent intent = null;
				intent = new Intent(mContext,WebNewsDetailActivity.class); //具体新闻界面
				intent.putExtra("url", newsEntity.getWebUrl());
			intent.putExtra("NEWS", newsEntity);
			intent.putExtra("title", newsEntity.getTitle());
			startActivity(intent);	
		}
		
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Covers pages that become visible after they have resumed; readCacheData clears
		// firstCache, so this fires at most once.
		if (isVisibleToUser && onResume&&firstCache) {
			readCacheData();
		}
	}
	

	/**
	 * 获取当前时间，设置下拉刷新条的时间。
	 */
	private void onHeaderRefreshComplete() {
		Date date = new Date();
		// Stamps the pull header with the current local time, formatted as year-month-day
		// hours:minutes:seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		System.out.println(dateFormat.format(date));
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:"+ dateFormat.format(date));
	}
	
	private Handler handler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// Chain: RUNN_CACHE_DATA saves and then posts SUCCESS_DATA; SUCCESS_CACHE and
			// FAILUER_CACHE run a header refresh that leads to the network path.
			switch (msg.what) {
			case RUNN_CACHE_DATA: //缓存列表
				saveCacheData((NewsJsonData) msg.obj);
				break;
			case SUCCESS_DATA:
				 // The empty view is attached only after a network result, so an empty cache alone
				 // never shows it.
				 listView.setEmptyView(emptyView);
				 refreshListData((NewsJsonData) msg.obj);
				 waitingDialog.dismiss();
				break;
			case FAILUER_DATA: 
			     listView.setEmptyView(emptyView);
				 onHeaderRefreshComplete();
				 waitingDialog.dismiss();
				 break;
			case SUCCESS_CACHE:
				 waitingDialog.dismiss();
				 refreshListData((NewsJsonData) msg.obj);
				 prv_image_refresh.runHeaderRefresh();
				break;
			case FAILUER_CACHE:
				 waitingDialog.dismiss();
				 prv_image_refresh.runHeaderRefresh();
			  }
		   }
		
	 };
	
	/**
	 * 网络刷新界面数据
	 */
	private void readNetworkListData() {
		boolean bip= false;
		prv_image_refresh.onHeaderRefreshComplete();
		// With no connection, no request is sent; both refresh indicators are closed and the empty
		// view is attached so the user can tap to retry.
		if(TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)){
			showToast("没有网络连接");
			onHeaderRefreshComplete();
		    prv_image_refresh.onFooterRefreshComplete();
		    listView.setEmptyView(emptyView);
		    return;
		}else{
			// A header refresh always requests page 1; refreshListData then takes the page and
			// page count from the response.
			HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(),1,bip);
			Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {}.getType();
			initWaitDialog("");
			waitingDialog.show();
			HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
				@Override
				public void onSuccess(Object obj) {
					try {
						super.onSuccess(obj);
						NewsJsonData newsData = (NewsJsonData) obj;
						Message msg = new Message();
						msg.what = RUNN_CACHE_DATA;
						// A null payload becomes FAILUER_DATA with no obj, so the handler never
						// casts null; a non-null payload is cached before it is shown.
						if(newsData!=null){
							msg.obj = newsData;
						}else{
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
					prv_image_refresh.onHeaderRefreshComplete();
					handler.sendEmptyMessage(FAILUER_DATA);
				 }
			 });
		 waitingDialog.dismiss();
	   }
	}
	
	/**
	 * 保存分页新闻数据列表
	 */
	private void saveCacheData(final NewsJsonData data){	
		new Thread(new Runnable() {
			public void run() {
				try {
					// Only a non-empty list is written to the database, but SUCCESS_DATA is still
					// posted, so an empty page empties the list view; an exception while saving
					// posts FAILUER_DATA and leaves the old rows shown.
					if(data.getList()!=null && data.getList().size()>0){
						PoliticsNewsDb.getIntence().savePoliticsNewsEntitys(data.getList(),topic.getId());
					}
					Message msg = new Message();
					msg.what = SUCCESS_DATA;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();	
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}}).start();
	}
	
	
	/**
	 * 刷新分页列表
	 */
	private void refreshListData(NewsJsonData data) {
			// The adapter's list reference is replaced by the payload's list, so later appends in
			// readMoreListData add to that same list object.
			pageNum = data.getPage();
			pageCount = data.getPageCount();
			adapter.newsList = data.getList();
			adapter.notifyDataSetChanged();
			onHeaderRefreshComplete();
	}
	
	/**
	 * 读取缓存的新闻列表
	 */
	private void readCacheData(){
		// Cleared before the thread starts, so repeated visibility changes cannot start a second
		// cache load.
		firstCache = false;
		initWaitDialog("");
		waitingDialog.show();
		new Thread(new Runnable() {
			public void run() {
				newsList = (ArrayList<NewsEntity>) PoliticsNewsDb
					.getIntence().getPoliticsNewsList(topic.getId());
				if (newsList.size()<1) {
					handler.sendEmptyMessage(FAILUER_CACHE); 
				} else {
					// Cached rows carry no paging data, so the current pageNum and pageCount are
					// wrapped with them.
					NewsJsonData data = new NewsJsonData();
					data.setList(newsList);
					data.setPage(pageNum);
					data.setPageCount(pageCount);
					Message msg = new Message();
					msg.what = SUCCESS_CACHE;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}}).start();
		}
	
	  /**
	 * 网络加载更多界面数据
	 * @param pageNum  当前页数
	 */
	private void readMoreListData(int pageNum) {
		boolean bip= false;
		// Reads the field this.pageNum, which the footer listener has already incremented; the
		// parameter has the same value and shadows it.
		HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(),this.pageNum,bip);
		Type type = new TypeToken<BaseJsonData<NewsJsonData>>() {}.getType();
		// Reset so the failure branch sees an empty list unless a success has replaced it.
		newsList = new ArrayList<NewsEntity>();
		HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler() {
			@Override
			public void onSuccess(Object obj) {
				try {
					super.onSuccess(obj);
					NewsJsonData newsData = (NewsJsonData) obj;
					// Paging state is taken from the server's reply rather than from the local
					// increment.
					SuggestionFragment.this.pageNum = newsData.getPage();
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
				// Steps back the footer listener's increment so the next pull asks for the same
				// page again.
				SuggestionFragment.this.pageNum--;
				if(!Util_Network.isNetworkAvailable(mContext)){
				     showToast("网络不给力");
					 prv_image_refresh.onFooterRefreshComplete();
				     return;
				}else{
			    	if(newsList.size()<1){
				    	showToast("网络不给力");
						prv_image_refresh.onFooterRefreshComplete();
						return;
				    }
				}
			}
		});
		prv_image_refresh.onFooterRefreshComplete();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
