/*
 * Shows a Baidu map of a target point taken from intent extras and marks it, while a
 * LocationClient delivers device fixes to MyLocationListenner every 1000 ms. The walk and drive
 * buttons start a route search from the last known fix to the target. The RoutePlanSearch
 * callbacks draw the first route returned and keep the walking and driving overlays in fields, so
 * later taps only swap them on the map. The navigation button passes the same two points to
 * BaiduNaviManager, whose engine is started in onCreate, and opens RouteGuideActivity when the
 * navigator is ready. Delayed runnables re-centre the map on the target and, in search mode, zoom
 * in; onDestroy stops location updates and nulls mMapView so late fixes are ignored.
 */
package com.draleto.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.TransitRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.navisdk.BNaviEngineManager.NaviEngineInitListener;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.BaiduNaviManager.OnStartNavigationListener;

public class LocationActivity extends BaseActivity implements
		OnMapClickListener, OnGetRoutePlanResultListener {
	/**
	 * 初始化位置信息
	 */
	private double latitude = 26.590361;// 纬度
	/**
	 * Target coordinates (latitude is on the line above). These defaults hold only when the intent
	 * has no matching extra; the marker, every route search and the navigation end point all use
	 * them.
	 */
	private double longitude = 106.719754;// 经度
	MapView mMapView;
	BaiduMap mBaiduMap;
	private Button btnBack;// 返回
	Button requestLocButton;// 定位按钮
	private Button btnMapSearch;
	LocationClient mLocClient;
	/**
	 * The same instance is registered in onCreate and unregistered in onDestroy, so it must stay
	 * this one object.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Read from the isSearch extra; it shows the fnChoose row and enables the delayed zoom in
	 * runnable.
	 */
	private boolean isSearch = false;
	/**
	 * Read from the address extra and may be null; it labels the search button and names the
	 * navigation end point.
	 */
	private String address;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	/**
	 * Cleared by the first fix, so only that fix re-centres the map; later fixes just move the
	 * location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	private MyLocationConfiguration.LocationMode mCurrentMode;//定位图标显示方式
	BitmapDescriptor mCurrentMarker;
	RoutePlanSearch mSearch = null; // 搜索模块
	Button mBtnPre = null; // 上一个节点
	Button mBtnNext = null; // 下一个节点
	/**
	 * Starts at -2 and is set to -1 each time a route result is drawn.
	 */
	int nodeIndex = -2; // 节点索引,供浏览节点时使用
	RouteLine route = null;//路线
	OverlayManager routeOverlay = null;//覆盖物
	private TextView popupText = null; // 泡泡view
	private View viewCache = null;
	private boolean ishome = false;
	private Button btnMapWalk;//步行
	private Button btnMapDrive;//驾车
	private Button btnMapMylocation;//回到当前位置
	private Button btnNav;//导航
	/**
	 * Set by onGetWalkingRouteResult; once it is set, the walk button re-adds this overlay instead
	 * of searching again.
	 */
	WalkingRouteOverlay walkingOverlay = null;
	/**
	 * Holds the driving route overlay, set only by onGetDrivingRouteResult and re-added by the
	 * drive button.
	 */
	DrivingRouteOverlay transitOverlay = null;
	private LinearLayout fnChoose;//按钮模块
	private boolean mIsEngineInitSuccess = false;

	/**
	 * Returns the external storage root when storage is mounted and null otherwise; the result
	 * goes straight to initEngine as its directory.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	/**
	 * 导航引擎初始化监听
	 */
	private NaviEngineInitListener mNaviEngineInitListener = new NaviEngineInitListener() {
		public void engineInitSuccess() {
			mIsEngineInitSuccess = true;//导航初始化成功之后的回调
		}
		public void engineInitStart() {}
		public void engineInitFail() {}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run first so BaseActivity sets mContext and CURRENT_CITY before the handlers and
		// route callbacks below use them.
		super.onCreate(savedInstanceState);
		// 初始化导航引擎
		BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(),
				mNaviEngineInitListener, null);

		setContentView(R.layout.activity_location);
		fnChoose = (LinearLayout) findViewById(R.id.fnChoose);
		btnMapWalk = (Button) findViewById(R.id.btnMapWalk);
		btnMapDrive = (Button) findViewById(R.id.btnMapDrive);
		btnMapMylocation = (Button) findViewById(R.id.btnMapMylocation);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnNav = (Button) findViewById(R.id.btnNav);
		// Each current field value is passed as the fallback, so a missing extra keeps the
		// default.
		latitude = getIntent().getDoubleExtra("latitude", latitude);
		longitude = getIntent().getDoubleExtra("longitude", longitude);
		isSearch = getIntent().getBooleanExtra("isSearch", false);
		ishome = getIntent().getBooleanExtra("ishome", false);
		// Walk button: hides the driving overlay, then either re-adds the cached walking overlay
		// or, if a fix exists, starts a walking search from it to the target. Drawing happens
		// later in onGetWalkingRouteResult; blue text marks the active mode.
		btnMapWalk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (transitOverlay != null)
					transitOverlay.removeFromMap();
				if (walkingOverlay != null) {
					walkingOverlay.addToMap();
					btnMapWalk.setTextColor(Color.BLUE);
					btnMapDrive.setTextColor(Color.BLACK);
				} else if (mLocClient != null
						&& mLocClient.getLastKnownLocation() != null) {
					PlanNode stNode = PlanNode
							.withLocation(new LatLng(mLocClient
									.getLastKnownLocation().getLatitude(),
									mLocClient.getLastKnownLocation().getLongitude()));
					PlanNode enNode = PlanNode.withLocation(new LatLng(
							latitude, longitude));
					mSearch.walkingSearch((new WalkingRoutePlanOption())
							.from(stNode).to(enNode));
					btnMapWalk.setTextColor(Color.BLUE);
					btnMapDrive.setTextColor(Color.BLACK);
				} else {
					showToast("未获取到当前位置信息,请稍后再试！");
				}
			}
		});
		// Mirrors the walk button with the two overlays swapped and a driving search instead.
		btnMapDrive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (walkingOverlay != null)
					walkingOverlay.removeFromMap();
				if (transitOverlay != null) {
					transitOverlay.addToMap();
					btnMapWalk.setTextColor(Color.BLACK);
					btnMapDrive.setTextColor(Color.BLUE);
				} else if (mLocClient != null
						&& mLocClient.getLastKnownLocation() != null) {
					PlanNode stNode = PlanNode
							.withLocation(new LatLng(mLocClient
									.getLastKnownLocation().getLatitude(),
									mLocClient.getLastKnownLocation().getLongitude()));
					PlanNode enNode = PlanNode.withLocation(new LatLng(
							latitude, longitude));
					mSearch.drivingSearch((new DrivingRoutePlanOption())
							.from(stNode).to(enNode));
					btnMapWalk.setTextColor(Color.BLACK);
					btnMapDrive.setTextColor(Color.BLUE);
				} else {
					showToast("未获取到当前位置信息,请稍后再试！");
				}
			}
		});
		/**
		 * 开始导航
		 */
		btnNav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getLastKnownLocation can return null before any fix arrives; the resulting
				// exception is caught and printed here, and no navigation starts.
				try {
					// Longitude is passed before latitude. Both points use BD09LL, which matches
					// the bd09ll coordinate type requested from the location client.
					BNaviPoint startPoint = new BNaviPoint(mLocClient
							.getLastKnownLocation().getLongitude(), mLocClient
							.getLastKnownLocation().getLatitude(), "",
							BNaviPoint.CoordinateType.BD09LL);
					BNaviPoint endPoint = new BNaviPoint(longitude, latitude,
							address, BNaviPoint.CoordinateType.BD09LL);
					BaiduNaviManager.getInstance().launchNavigator(
							LocationActivity.this, startPoint, endPoint, 2,
							true, 1,
							new OnStartNavigationListener() {// 跳转监听
								@Override
								public void onJumpToNavigator(Bundle configParams) {
									// The navigator calls this when it is ready; its configParams
									// are forwarded as extras to RouteGuideActivity.
									Intent intent = new Intent(
											LocationActivity.this,
											RouteGuideActivity.class);
									intent.putExtras(configParams);
									startActivity(intent);
								}
								@Override
								public void onJumpToDownloader() {
								}
							});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		// 返回当前用户位置
		btnMapMylocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-centres on the last fix without changing zoom, and shows a toast instead when
				// there is no client or fix.
				if (mLocClient != null && mLocClient.getLastKnownLocation() != null) {
					LatLng ll = new LatLng(mLocClient.getLastKnownLocation()
							.getLatitude(), mLocClient.getLastKnownLocation()
							.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
				} else {
					showToast("定位失败，请稍后再试！");
				}
			}
		});
		// 返回
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mCurrentMode = LocationMode.NORMAL;
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView1);
		mBaiduMap = mMapView.getMap();
		// The fnChoose button row appears only in search mode.
		if (isSearch) {
			fnChoose.setVisibility(View.VISIBLE);
		} else {
			fnChoose.setVisibility(View.GONE);
		}
		// NORMAL mode with direction display on; mCurrentMarker is still null at this point.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(getApplicationContext());
		// The listener is registered before start() so the first fix is delivered to it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a periodic fix every 1000 ms, so onReceiveLocation runs repeatedly rather than
		// once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		btnMapSearch = (Button) findViewById(R.id.btnMapSearch);
		address = getIntent().getStringExtra("address");
		// A missing or blank address keeps the button's layout text.
		if (address != null && !address.trim().equals("")) {
			btnMapSearch.setText(address);
		}
		btnMapSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, MapListActivity.class);
				startActivity(intent);
			}
		});

		// Used by the walk and drive handlers and by the ambiguous-address retries; results come
		// back to this activity's three onGet...Result methods.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// First re-centre on the target and its marker after 500 ms. The first fix posts the same
		// runnable again, so the view returns to the target after moving to the user.
		new Handler().postDelayed(runnable, 500);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView needs the activity's pause and resume passed on to it.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Updates stop before the map is torn down. Nulling mMapView makes any fix that is still
		// delivered return early in onReceiveLocation.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Feeds the location dot. Accuracy comes from the fix radius; direction is a fixed
			// value.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix moves the camera to the user.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// Runs the target runnable 100 ms later, so the view moves back to the target
				// after the animation above.
				new Handler().postDelayed(runnable, 100);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Zooms to level 18. Only runnable posts it, in search mode, one second after centring.
	 */
	private Runnable runnableZoom = new Runnable() {
		@Override
		public void run() {
			try {
				// 定位地图缩放比例
				MapStatusUpdate mapstatesUpdate = MapStatusUpdateFactory.zoomTo(18f);
				mBaiduMap.animateMapStatus(mapstatesUpdate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Centres on the target point and adds an overlay marker there; each run adds a marker.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 目标位置图标
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_gcoding);
			LatLng initll = new LatLng(latitude, longitude);
			MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(initll);
			mBaiduMap.animateMapStatus(update);
			OverlayOptions oo = new MarkerOptions().icon(bd).position(initll);
			mBaiduMap.addOverlay(oo);
			// 搜索模式下延迟缩放地图
			if (isSearch) {
				new Handler().postDelayed(runnableZoom, 1000);
			}
		}
	};

	@Override
	public void onMapClick(LatLng point) {
		// Map taps close any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi poi) {
		// Returning false leaves POI taps unhandled here.
		return false;
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// A null result only shows a toast.
		if (result == null) {
			showToast("抱歉，未找到结果");
			return;
		}
		// Ambiguous start or end: the walking search is retried. It uses the first suggested start
		// and end when those lists are not empty; otherwise it falls back to the last fix and a
		// fixed place name in CURRENT_CITY.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点模糊，获取建议列表
			PlanNode stNode = PlanNode.withLocation(new LatLng(mLocClient
					.getLastKnownLocation().getLatitude(), mLocClient
					.getLastKnownLocation().getLongitude()));
			PlanNode enNode = PlanNode.withCityNameAndPlaceName(CURRENT_CITY,
					"贵州省博物馆");
			if (result.getSuggestAddrInfo().getSuggestStartNode().size() > 0) {
				stNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestStartNode().get(0).location);
			}
			if (result.getSuggestAddrInfo().getSuggestEndNode().size() > 0) {
				enNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestEndNode().get(0).location);
			}
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
					.to(enNode));
		} else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Success: draws only the first route line, sends marker taps to its overlay, zooms to
			// fit it, and caches it for the walk button.
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			WalkingRouteOverlay overlay = new WalkingRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			walkingOverlay = overlay;
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
		if (result == null) {
			showToast("抱歉，未找到结果");
			return;
		}
		// Same retry as walking, but the transit search also takes CURRENT_CITY as its city.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点模糊，获取建议列表
			PlanNode stNode = PlanNode.withLocation(new LatLng(mLocClient
					.getLastKnownLocation().getLatitude(), mLocClient
					.getLastKnownLocation().getLongitude()));
			PlanNode enNode = PlanNode.withCityNameAndPlaceName(CURRENT_CITY,
					"贵州省博物馆");
			if (result.getSuggestAddrInfo().getSuggestStartNode().size() > 0) {
				stNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestStartNode().get(0).location);
			}
			if (result.getSuggestAddrInfo().getSuggestEndNode().size() > 0) {
				enNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestEndNode().get(0).location);
			}
			mSearch.transitSearch((new TransitRoutePlanOption()).from(stNode)
					.city(CURRENT_CITY).to(enNode));
		} else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// Drawn like the other modes but stored only in routeOverlay and route.
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
		}
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		if (result == null) {
			showToast("抱歉，未找到结果");
			return;
		}
		// Same retry as walking, issued as a driving search.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点模糊，获取建议列表
			PlanNode stNode = PlanNode.withLocation(new LatLng(mLocClient
					.getLastKnownLocation().getLatitude(), mLocClient
					.getLastKnownLocation().getLongitude()));
			PlanNode enNode = PlanNode.withCityNameAndPlaceName(CURRENT_CITY,
					"贵州省博物馆");
			if (result.getSuggestAddrInfo().getSuggestStartNode().size() > 0) {
				stNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestStartNode().get(0).location);
			}
			if (result.getSuggestAddrInfo().getSuggestEndNode().size() > 0) {
				enNode = PlanNode.withLocation(result.getSuggestAddrInfo()
						.getSuggestEndNode().get(0).location);
			}
			mSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode)
					.to(enNode));
		} else if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果");
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The overlay is cached in transitOverlay, which the drive button re-adds on later
			// taps.
			nodeIndex = -1;
			route = result.getRouteLines().get(0);
			DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
			routeOverlay = overlay;
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result.getRouteLines().get(0));
			overlay.addToMap();
			overlay.zoomToSpan();
			transitOverlay = overlay;
		}
	}

}
