/*
 * Shows a paged list of business entries for one topic, kept in a local database cache and
 * refreshed from the network. Data comes in by three paths: readCache loads the topic's cached
 * rows on a background thread, the search button queries that cache by the typed text, and
 * readNetworkData fetches one page through HttpClient. Each path posts a Message to handler, which
 * changes adapter.list on the main thread, and each network page that arrives is written back to
 * the cache through saveCache. pageNum and pageCount are shared by the refresh listeners,
 * readNetworkData and its callbacks. The first cache read happens in onCreateView when this
 * fragment is the current page, and otherwise later from setUserVisibleHint.
 */
package com.draleto.gzxhs.lib.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.draleto.framcor.util.netstate.TANetWorkUtil;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.BusinessSearchBaseAdapter;
import com.draleto.gzxhs.lib.adapter.CommonTelAdapter;
import com.draleto.gzxhs.lib.db.BusinessSearchDB;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.BusinessSearchEntity;
import com.draleto.gzxhs.lib.entity.BusinessSearchJsonData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.view.PullToRefreshView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class FacilitateTelFragment extends BaseFragment{

	private View emptyView;

	private ArrayList<BusinessSearchEntity> list = new ArrayList<BusinessSearchEntity>();
	private MainTopicEntity topic;
	private int fragmentIndex;
	private ListView listView;
	private int currentIndex;
	private PullToRefreshView prv_image_refresh;
	/**
	 * Page to request, counted from 1; a footer pull raises it and a failed or refused request
	 * lowers it again.
	 */
	private int pageNum = 1;
	/**
	 * Starts at 5 and is replaced by the server's page count after each successful response, so
	 * the limit check in readNetworkData follows the server.
	 */
	private int pageCount = 5;
	/**
	 * Set once a load has started, so setUserVisibleHint starts at most one cache read of its own.
	 */
	private boolean isReadData = false;
	/**
	 * Becomes true at the first onResume and is never reset, so setUserVisibleHint does nothing
	 * before the fragment has resumed.
	 */
	private boolean onResume = false;
	private EditText searchEditText;
	private Button searchButton;
	private BusinessSearchBaseAdapter adapter;
	private final int SUCCESS_NETWORK = 1001;
	private final int FAILURE_NETWORK = 1002;
	private final int SEARCH_SUCCESS = 1003;
	private final int CATCH_SUCCESS = 1004;
	private final int SAVE_CACHE_SUCCESS = 1005;


	/**
	 * Overriding dispatchMessage runs ahead of normal handling, so the waiting dialog is dismissed
	 * for every message, including SAVE_CACHE_SUCCESS.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			if(waitingDialog != null) waitingDialog.dismiss();
			switch (msg.what) {
			case SUCCESS_NETWORK:
				listView.setEmptyView(emptyView);
				ArrayList<BusinessSearchEntity> list = (ArrayList<BusinessSearchEntity>)msg.obj;
				// Page 1 replaces the list and later pages are appended: a header refresh sets
				// pageNum to 1 and replaces the rows, then a footer pull to page 2 adds to them.
				if(pageNum == 1){
					adapter.list = list;
				}else{
					adapter.list.addAll(list);
				}

				int size = list.size();
				adapter.notifyDataSetChanged();
				// Only the page that just arrived is passed to saveCache, not the whole adapter
				// list.
				saveCache(list);
				break;
			case FAILURE_NETWORK:
				listView.setEmptyView(emptyView);
				showToast("网络不给力！");
				break;
			case SEARCH_SUCCESS:
				adapter.list = (ArrayList<BusinessSearchEntity>)msg.obj;
				adapter.notifyDataSetChanged();
				if(adapter.list.size() <= 0){
					showToast("没有搜索到数据，你可以尝试下拉刷新获取最新数据");
				}
				break;
			// An empty cache falls back to a network fetch, so a topic with no stored rows still
			// fills on first view.
			case CATCH_SUCCESS:
				ArrayList<BusinessSearchEntity> arrayList = (ArrayList<BusinessSearchEntity>)msg.obj;
				if(arrayList.size() > 0){
					adapter.list = arrayList;
					adapter.notifyDataSetChanged();
				}else{
					readNetworkData();
				}
				break;
			case SAVE_CACHE_SUCCESS:

				break;
			default:
				break;
			}
		}
	};
	public FacilitateTelFragment(MainTopicEntity entity,int index,int currentIndex){
		this.topic = entity;
		this.fragmentIndex = index;
		this.currentIndex = currentIndex;
	}
	/**
	 * An adapter passed here is used as it is; onCreateView builds a CommonTelAdapter only when
	 * none was given.
	 */
	public FacilitateTelFragment(MainTopicEntity entity,int index,int currentIndex,BusinessSearchBaseAdapter adapter){
		this.topic = entity;
		this.fragmentIndex = index;
		this.currentIndex = currentIndex;
		this.adapter = adapter;
	}
	public void onResume() {
		super.onResume();
		onResume = true;
		AnalyticsAgent.onPageStart(mContext,"FacilitateTelFragment");
	}
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext,"FacilitateTelFragment");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_header_listview, container, false);
		listView = (ListView)view.findViewById(R.id.listViewVertical);
		emptyView = view.findViewById(R.id.empty);
		// Tapping the empty placeholder starts the same header refresh as pulling the list down.
		emptyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				prv_image_refresh.runHeaderRefresh();				
			}
		});
		LinearLayout lsearch = (LinearLayout)view.findViewById(R.id.searchComponent);
		lsearch.setVisibility(View.VISIBLE);
		LinearLayout lboom = (LinearLayout)view.findViewById(R.id.boom);

		lboom.setVisibility(View.GONE);
		searchEditText = (EditText)view.findViewById(R.id.searchEditText);
		searchButton= (Button)view.findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initWaitDialog("正在搜索");
				waitingDialog.show();
				// The database query runs off the main thread, and its result reaches the adapter
				// only through handler.
				new Thread(new Runnable() {

					@Override
					public void run() {
						BusinessSearchDB db = BusinessSearchDB.getIntence();
						List<BusinessSearchEntity> searchList = db.getBusinessDatas(topic.getId(),searchEditText.getText().toString());
						Message msg = new Message();
						msg.obj = searchList;
						msg.what = SEARCH_SUCCESS;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
		prv_image_refresh = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		prv_image_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				initWaitDialog("");
				waitingDialog.show();
				// Resetting to page 1 makes the SUCCESS_NETWORK case replace the list rather than
				// append to it.
				pageNum = 1;
				readNetworkData();

			}
		});
		prv_image_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Incremented before the fetch; readNetworkData and onFailure undo it when no
				// request succeeds.
				pageNum++;
				readNetworkData();
			}
		});
		if(adapter == null){
			adapter = new CommonTelAdapter(mContext, list,searchEditText);
		}
		adapter.setSearchText(searchEditText);
		listView.setAdapter(adapter);

		// Only the fragment at currentIndex reads its cache at creation; the others wait until
		// setUserVisibleHint reports them visible.
		if(fragmentIndex == currentIndex){
			readCache();
		}
		return view;
	}

	private void readNetworkData(){
		// With no connection, the footer increment is undone and both refresh indicators are
		// finished, so the next pull asks for the same page.
		if(TANetWorkUtil.getAPNType(mContext).equals(TANetWorkUtil.netType.noneNet)){
			showToast("没有网络连接");
			if(waitingDialog != null) waitingDialog.dismiss();
			if(pageNum > 1) pageNum--;
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			listView.setEmptyView(emptyView);
			return;
		}
		// Page 1 is always allowed; with pageCount 5, a footer pull to page 6 returns here without
		// making a request.
		if(pageNum > pageCount && pageNum != 1){
			if(waitingDialog != null ) waitingDialog.dismiss();
			showToast("没有更多数据啦！");
			prv_image_refresh.onHeaderRefreshComplete();
			prv_image_refresh.onFooterRefreshComplete();
			return;
		}
		initWaitDialog("正在加载最新信息...");
		waitingDialog.show();
		isReadData = true;

		Date date = new Date();
		SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		System.out.println(dateFormat.format(date));
		prv_image_refresh.onHeaderRefreshComplete("上次刷新:"+dateFormat.format(date));
		// The full generic type tells HttpClient how to parse the reply; onSuccess then receives
		// the inner BusinessSearchJsonData.
		Type type = new TypeToken<BaseJsonData<BusinessSearchJsonData>>(){}.getType();
		HashMap<String, Object> paramsMap = HostUrl.getIntence().getFacParams(topic.getId(),pageNum);
		DataResponseHandler dataHandler = new DataResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				super.onSuccess(obj);
				BusinessSearchJsonData jsondata = (BusinessSearchJsonData)obj;
				// The server's page and page count replace the local values used by later footer
				// pulls.
				pageNum = jsondata.getPage();
				pageCount = jsondata.getPageCount();
				Message msg = new Message();
				msg.what = SUCCESS_NETWORK;
				msg.obj = jsondata.getList();
				handler.sendMessage(msg);
				prv_image_refresh.onFooterRefreshComplete();
				prv_image_refresh.onHeaderRefreshComplete();
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				// Undoing the footer increment lets the next pull retry the page that failed.
				if(pageNum > 1) pageNum--;
				Message msg = new Message();
				msg.what = FAILURE_NETWORK;
				handler.sendMessage(msg);
				prv_image_refresh.onFooterRefreshComplete();
				prv_image_refresh.onHeaderRefreshComplete();
			}
		};
		HttpClient.getIntence().getDataFromHttpClient(type, paramsMap, dataHandler);
	}

	private void readCache(){
		initWaitDialog("");
		waitingDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				ArrayList<BusinessSearchEntity> list = null;
				BusinessSearchDB db = BusinessSearchDB.getIntence();
				list = (ArrayList<BusinessSearchEntity>)db.getBusinessDatas(topic.getId());

				Message msg = new Message();
				msg.what = CATCH_SUCCESS;
				msg.obj = list;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The database write happens on a background thread and only when the list is not null or
	 * empty; the message below is sent in every case, and its only effect is the dialog dismissal
	 * in dispatchMessage.
	 */
	private void saveCache(final ArrayList<BusinessSearchEntity> entities){
		if(entities != null && entities.size() > 0){
			new Thread(new Runnable() {

				@Override
				public void run() {
					BusinessSearchDB db = BusinessSearchDB.getIntence();
					db.saveBusinessDatas(entities,topic.getId());
				}
			}).start();
		}
		Message msg = new Message();
		msg.what = SAVE_CACHE_SUCCESS;
		handler.sendMessage(msg);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The cache is read only when the page becomes visible after a resume, no load has started
		// yet, and the adapter is still empty.
		if(isVisibleToUser && !isReadData && onResume && adapter.list.size() <= 0 ){
			readCache();
			isReadData = true;
		}
	}

}
