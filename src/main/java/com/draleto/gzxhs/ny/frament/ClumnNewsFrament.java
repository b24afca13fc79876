/*
 * Shows one category's entries (the topic given to the constructor) in a pull-to-refresh list,
 * filled from MainTopicDb or over HTTP. Loaders run on background threads or network callbacks and
 * post a message to the handler, whose what code picks the UI update. The first cache read runs in
 * onCreateView when this fragment's index equals displayIndex, or in setUserVisibleHint after the
 * fragment has resumed; once any read clears firstCache, setUserVisibleHint stops reading.
 */
package com.draleto.gzxhs.ny.frament;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.frament.BaseFragment;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Network;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.GoverNewsAdapter;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;

/**
 * The lint check is suppressed because the fragment has only constructors with arguments, which
 * Android lint reports since the framework re-creates fragments through a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class ClumnNewsFrament extends BaseFragment{
	

	/**
	 * Message codes: cache reads post SUCCESS_CACHE or FAILUER_CACHE, a network success posts
	 * RUNN_CACHE_DATA, saveCacheData turns that into SUCCESS_DATA, and network errors post
	 * FAILUER_DATA.
	 */
	private static final int RUNN_CACHE_DATA = 1000;//运行缓存线程
	private static final int SUCCESS_DATA = 1001;//有网络数据执行
	private static final int FAILUER_DATA = 1002;//网络失败
	private static final int SUCCESS_CACHE = 1003;//成功执行缓存
	private static final int FAILUER_CACHE = 1004;//缓存失败
	private ListView listView;
	private View emptyView;
	/**
	 * Set in onResume and never cleared here; setUserVisibleHint reads the cache only after the
	 * fragment has resumed once.
	 */
	private boolean onResume=false;
	private boolean firstCache=true;//默认第一次使用缓存
	/**
	 * With the default 0, only the fragment built with index 0 reads its cache in onCreateView;
	 * setDisplayIndex must run before the view is created to change that.
	 */
	private int displayIndex=0;
	private PullToRefreshView prv_image_refresh;
	private int fargmentIndex;
	private MainTopicEntity topic;// 实际分类
	private GoverNewsAdapter adapter;
	private int pageNum=1;
	private int pageCount=2;
	/**
	 * Handed to the adapter at creation; later loads reach the screen by assigning
	 * adapter.newsList, not through this reference.
	 */
	ArrayList<MainTopicEntity> newsList=new ArrayList<MainTopicEntity>();
	private Class<?> clazz;
	private Class<?> commonActivity;
	public ClumnNewsFrament(MainTopicEntity obj,int index,Class<?> clazz1){
	    this.fargmentIndex=index;
	    this.topic=obj;
	    clazz=clazz1;
	}	
	
	/**
	 * commonActivity opens items whose operation is "ac"; clazz opens any operation not matched by
	 * the click listener.
	 */
	public ClumnNewsFrament(MainTopicEntity obj,int index,Class<?> clazz1,Class<?> commonActivity1){
	    this.fargmentIndex=index;
	    this.topic=obj;
	    clazz=clazz1;
	    this.commonActivity=commonActivity1;
	}	
	
	public void onResume() {
		super.onResume();
		onResume=true;
		AnalyticsAgent.onPageStart(mContext, "GoverNetFrament");   
	}

	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "GoverNetFrament");
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.listview_groupcolumn, container, false);
		emptyView=rootView.findViewById(R.id.empty);
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping the empty placeholder starts the same header refresh as pulling down.
				prv_image_refresh.runHeaderRefresh();
			}
		});
		prv_image_refresh = (PullToRefreshView)rootView.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
				// readCacheData runs 500 ms later on the view's queue; the header stays in its
				// refreshing state until the handler calls onHeaderRefreshComplete.
				prv_image_refresh.postDelayed(new Runnable() {
				@Override
				public void run() {
						readCacheData();
					}
				}, 500);
				}
				});
		prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				
			// Pulling up loads nothing here; after 500 ms the footer is closed again.
			prv_image_refresh.postDelayed(new Runnable() {  
                @Override  
                public void run() {  
                                       
                	prv_image_refresh.onFooterRefreshComplete();                        
                }  
            }, 500); 
			
			}
		});
	 listView=(ListView) rootView.findViewById(R.id.arrayListView);
	 adapter=new GoverNewsAdapter(mContext, newsList,commonActivity);
	 listView.setAdapter(adapter);
		if(fargmentIndex==displayIndex){//第一次显示 则使用二级缓存
			readCacheData();
		}
	 
	 
	return rootView;
	}

	public void setDisplayIndex(int index){
		this.displayIndex=index;
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
 
        // All three must hold: the page is now visible, onResume has run, and no cache read has
        // happened yet.
        if (isVisibleToUser && onResume && firstCache) {
        	readCacheData();
        }
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void onHeaderRefreshComplete(){
		Date date = new Date();
		// Formats the current time as year-month-day hours:minutes:seconds for the header's
		// last-refreshed label; the same text also goes to standard output.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
		System.out.println(dateFormat.format(date));  
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:" + dateFormat.format(date));
	}
	
	
	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment and messages from loader threads are handled there; the switch runs after super has
	 * passed the message on.
	 */
	private Handler handler=new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case RUNN_CACHE_DATA:
				saveCacheData((MainColumnsData)msg.obj);
				break;
			case SUCCESS_DATA://网络请求成功 刷新列表
				refreshListData((MainColumnsData)msg.obj);
				waitingDialog.dismiss();
				break;		
			case FAILUER_DATA://网络连接失败
				waitingDialog.dismiss();
				break;
			case FAILUER_CACHE://数据库没有数据
				showToast("没有数据");
				onHeaderRefreshComplete();
				break;
			case SUCCESS_CACHE://执行缓存的情况下 更新ui
				refreshListData((MainColumnsData)msg.obj);
				break;
			}
			// Runs after every message, so the placeholder is attached whether the load succeeded
			// or failed.
			listView.setEmptyView(emptyView);
		}
	};
	
	/**按条目的操作类型打开对应页面*/
	private AdapterView.OnItemClickListener onItemClick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The operation code picks the screen: "ac" opens commonActivity with the item and its
			// index, "wv" opens WebDetailActivity on its URL, "cb" hands the URL to ACTION_VIEW,
			// "imc" opens ImgActivity, and any other code opens clazz.
			MainTopicEntity item=(MainTopicEntity)((Adapter)parent.getAdapter()).getItem(position);
			if(item.getOperation().equals("ac")){
				Intent it=new Intent(mContext, commonActivity);
				it.putExtra("index", item.getIndexNumber());
				it.putExtra("topic", item);
				mContext.startActivity(it);
			}else if(item.getOperation().equals("wv")){
				Intent it=new Intent(mContext, WebDetailActivity.class);
				it.putExtra("url", item.getWebUrl());
				it.putExtra("title", item.getTitle());
				it.putExtra("hidden", true);
				mContext.startActivity(it);
			}else if(item.getOperation().equals("cb")){
				Uri uri=Uri.parse(item.getWebUrl());
				Intent intent=new Intent("android.intent.action.VIEW", uri);
				mContext.startActivity(intent);
			}else if(item.getOperation().equals("imc")){
				Intent it=new Intent(mContext, ImgActivity.class);
				it.putExtra("topic", item);
				mContext.startActivity(it);
			}else{
				Intent it=new Intent(mContext, clazz);
				it.putExtra("url", item.getWebUrl());
				it.putExtra("title", item.getTitle());
				it.putExtra("hidden", true);
				startActivity(it);
			}
		}
	};
	
	private void readNetworkListData() {
		// With no connection the header is closed at once and no request is sent.
		if(TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)){
			showToast("没有网络连接");
			prv_image_refresh.onHeaderRefreshComplete();
			listView.setEmptyView(emptyView);
			return;
		}
		
	// Always requests page 1 of this topic.
	HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), 1, false);
	Type type =new TypeToken<BaseJsonData<MainColumnsData>>(){}.getType(); 
	// The handler dismisses this dialog on SUCCESS_DATA or FAILUER_DATA, and every path below ends
	// in one of them.
	initWaitDialog("");
	waitingDialog.show();
	HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
			@Override
			public void onSuccess(Object obj) {
				try {
					super.onSuccess(obj);
					MainColumnsData newsData=(MainColumnsData)obj;
					Message msg=new Message();
					msg.what=RUNN_CACHE_DATA;
					// A null result becomes FAILUER_DATA; any other result is accepted without
					// comparing it to the cache.
					if(newsData!=null){//暂时不判断数据是否变化
					msg.obj=newsData;
					}else{
						msg.what=FAILUER_DATA;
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
	}
    /**网络请求成功后 更新列表*/
	private void saveCacheData(final MainColumnsData data){//子线程里面执行
		// The thread writes nothing: it only reposts the data as SUCCESS_DATA, so the list fills
		// one message after RUNN_CACHE_DATA.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg=new Message();
					msg.what=SUCCESS_DATA;
										msg.obj=data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}
		}).start();
	}
	
	private void refreshListData(MainColumnsData data){
		// Replaces the adapter's list rather than appending, so a refresh shows exactly the loaded
		// entries, then closes the header.
		adapter.newsList=data.getList();
		adapter.notifyDataSetChanged();
		onHeaderRefreshComplete();
	}
	
	private void readCacheData(){
		// Cleared before the thread starts, so setUserVisibleHint cannot start a second read while
		// this one runs.
		firstCache=false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Queries the store with the topic's id as parent id, off the main thread; only
				// the handler touches views.
				newsList=(ArrayList<MainTopicEntity>) MainTopicDb.getIntence().getMainMenuByParentId(topic.getId());
				// An empty result posts FAILUER_CACHE, which shows a toast and closes the header
				// without touching the adapter.
				if(newsList.size()<1){//判断非法
					handler.sendEmptyMessage(FAILUER_CACHE);
					return;
				}
 				MainColumnsData data=new MainColumnsData();
 				data.setList(newsList);
				Message msg=new Message();
				msg.what=SUCCESS_CACHE;
				msg.obj=data;//发送出去 更新ui
				handler.sendMessage(msg);
			}
		}).start();
		}
	
	private void readMoreListData(final int pageNumber){
		// Uses the pageNum field, and the reply is appended to the shown list rather than
		// replacing it.
		HashMap<String, Object> map = HostUrl.getIntence().getNewsListParams(topic.getId(), pageNum, false);
		Type type =new TypeToken<BaseJsonData<MainColumnsData>>(){}.getType(); 
		// Reset before the request so onFailure can tell whether a page arrived: with the network
		// up, the toast and footer close happen only while this list is still empty.
		newsList=new ArrayList<MainTopicEntity>();
	HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
			@Override
			public void onSuccess(Object obj) {
				try {
					super.onSuccess(obj);
					MainColumnsData newsData=(MainColumnsData)obj;
					//为空判断不包含
						newsList=newsData.getList();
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
				if(!Util_Network.isNetworkAvailable(mContext)){
					showToast("网络不给力");
					prv_image_refresh.onFooterRefreshComplete();		
				}else{
					if(newsList.size()<1){
						showToast("网络不给力");
						prv_image_refresh.onFooterRefreshComplete();
					}	
				}
			}
		});
	}

}
