/*
 * Lets the user type a place and shows matching places in a list, falling back to saved history.
 * Each non-empty text change starts a walking route search from a fixed start point to the typed
 * name in the current city. onGetWalkingRouteResult turns either the suggested places or the first
 * route's reverse-geocoded terminal into MapEntity lists and posts them to handler. handler swaps
 * the adapter's list and hides the progress box. Tapping an entry opens LocationActivity with its
 * coordinates and records it in MapDB.
 */
package com.draleto.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 根据搜索的地址，展示下拉列表。
 */
public class MapListActivity extends BaseActivity implements
		BaiduMap.OnMapClickListener, OnGetRoutePlanResultListener {
	private AutoCompleteTextView txtMapSearch;
	RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	private ListView listview;
	private LinearLayout locbox;
	private MapSuggestAdapter adapter;
	private Button btnBack;
	private final int GET_SUGESSTION = 1001;
	private final int CACHE_SUCCESS = 1002;
	private final int NO_SUGESSTION = 1003;

	private String address;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case GET_SUGESSTION:
				locbox.setVisibility(View.GONE);
				// The payload is the ArrayList<MapEntity> built in onGetWalkingRouteResult; it
				// replaces the shown list rather than adding to it.
				adapter.list = (ArrayList<MapEntity>) msg.obj;
				adapter.notifyDataSetChanged();

				break;
			// 如果列表为空，则显示缓存。
			case CACHE_SUCCESS:
				// Fills the list only when it is empty, so a cached list never replaces
				// suggestions already shown.
				if (adapter.list.size() <= 0) {
					adapter.list = (ArrayList<MapEntity>) msg.obj;
					adapter.notifyDataSetChanged();
				}
				break;
			case NO_SUGESSTION:
				locbox.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_list);
		txtMapSearch = (AutoCompleteTextView) findViewById(R.id.txtMapSearch);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listview = (ListView) findViewById(R.id.maplist);
		locbox = (LinearLayout) findViewById(R.id.locbox);

		// 初始化搜索模块，注册事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		adapter = new MapSuggestAdapter(mContext, new ArrayList<MapEntity>());
		listview.setAdapter(adapter);
		txtMapSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every change that leaves text starts a new search; clearing the box starts none
				// and keeps the current list.
				if (s.length() > 0) {
					searchButtonProcess(null);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View v,
					final int position, final long id) {
				MapEntity map = (MapEntity) parent.getAdapter().getItem(
						position);

				Intent intent = new Intent(mContext, LocationActivity.class);
				intent.putExtra("latitude", map.getLatitude());
				intent.putExtra("longitude", map.getLongitude());
				intent.putExtra("isSearch", true);
				intent.putExtra("address", map.getAddress());
				startActivity(intent);
				finish();
				// finish does not end this method, so the chosen entity is still saved to history
				// after LocationActivity is started.
				MapDB.getInstance(MapListActivity.this).save(map);

			}
		});

		address = getIntent().getStringExtra("address");
		// A null or blank address shows saved history and skips searching; otherwise the address
		// fills the search box and is searched.
		if (address == null || address.trim().equals("")) {
			adapter.list = MapDB.getInstance(this).getHistory();
			adapter.notifyDataSetChanged();
			return;
		} else {
			txtMapSearch.setText(address);
			searchButtonProcess(null);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 发起路线规划搜索
	 * 
	 * @param v
	 */
	public void searchButtonProcess(View v) {
		// GET_SUGESSTION and NO_SUGESSTION messages hide this box again.
		locbox.setVisibility(View.VISIBLE);

		// 起点为固定坐标，终点为当前城市中的搜索文字
		PlanNode stNode = PlanNode.withLocation(new LatLng(26.590361, 106.719754));
		// The end is given by city and place name rather than by coordinates, so the service can
		// answer with an ambiguous-address error that lists candidate places.
		PlanNode enNode = PlanNode.withCityNameAndPlaceName(
				BaseActivity.CURRENT_CITY, txtMapSearch.getText().toString());

		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(
				enNode));
	}

	@Override
	public boolean onMapPoiClick(MapPoi arg0) {
		return false;
	}

	public void onMapClick(LatLng point) {

	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

		// 如果有歧义的信息，则要搜索建议路线有哪些
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// With suggested end places, each one becomes an entity; with none, the progress box
			// is just hidden.
			if (result.getSuggestAddrInfo().getSuggestEndNode() != null
					&& result.getSuggestAddrInfo().getSuggestEndNode().size() > 0) {
				ArrayList<MapEntity> list = new ArrayList<MapEntity>();
				for (PoiInfo poi : result.getSuggestAddrInfo()
						.getSuggestEndNode()) {
					// The timestamp is fixed-width text from year to milliseconds, which MapDB
					// sorts as a string to list the newest first.
					MapEntity map = new MapEntity(poi.name, poi.address,
							poi.location.latitude, poi.location.longitude,
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
					list.add(map);
				}
				Message msg = new Message();
				msg.what = GET_SUGESSTION;
				msg.obj = list;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(NO_SUGESSTION);
			}

		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

			// A successful search uses only the first route line's terminal. Its address is left
			// empty, and the entity goes to MyGeoCoder, whose getReverseGeoCode callback posts it
			// as a one-entry list.
			RouteNode routeNode = ((WalkingRouteLine) result.getRouteLines().get(0)).getTerminal();

			MapEntity map = new MapEntity(routeNode.getTitle(), "",
					routeNode.getLocation().latitude, routeNode.getLocation().longitude,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));

			MyGeoCoder myGeoCoder = new MyGeoCoder(map, new GeoCallback() {

				@Override
				public void getReverseGeoCode(MapEntity map) {
					ArrayList<MapEntity> list = new ArrayList<MapEntity>();
					list.add(map);
					Message msg = new Message();
					msg.what = GET_SUGESSTION;
					msg.obj = list;
					handler.sendMessage(msg);
				}

				@Override
				public void getGeoCode(MapEntity map) {

				}
			});
			myGeoCoder
					.reverseGeoCode(map.getLatitude(), map.getLongitude());

		} else {
			// Any other error code only hides the progress box and leaves the current list in
			// view.
			handler.sendEmptyMessage(NO_SUGESSTION);
		}

	}

}
