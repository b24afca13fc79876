/*
 * Builds a home screen with a swipeable headline slider and dot indicators, one feature panel, a
 * weather board and a grid of columns, each filled first from the local database and then
 * refreshed from the network. Worker threads read MainTopicDb and WeatherDb or call HttpClient,
 * save what they receive, and post a message code to one Handler, which does all view work.
 * Rendering the top area always ends by redrawing the weather board and starting a column load,
 * and column results are also passed to the left menu fragment. The fragment also opens the left
 * menu and shows a mask while the menu is out.
 */
package com.draleto.gzxhs.ny.frament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.MyApplication;
import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.videoview.VideoViewPlayingActivity;
import com.draleto.gzxhs.lib.bitmap.ImageLoader;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.PersonSetDB;
import com.draleto.gzxhs.lib.db.WeatherDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainJsonData;
import com.draleto.gzxhs.lib.entity.MainNewsEntity;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.VideoInfoData;
import com.draleto.gzxhs.lib.entity.WeatherEntity;
import com.draleto.gzxhs.lib.frament.BaseFragment;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.Util_Device;
import com.draleto.gzxhs.lib.uitl.Util_Display;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.HomeActivity;
import com.draleto.gzxhs.ny.activity.HomeFrameAdapter;
import com.draleto.gzxhs.ny.activity.PersonalCenterActivity;
import com.draleto.gzxhs.ny.activity.WebNewsDetailActivity;
import com.draleto.gzxhs.view.SlidingMenu;
import com.draleto.gzxhs.view.XiaoMiDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class TestHomeCenterFargment extends BaseFragment {
	
	/**
	 * Message codes for the handler below. Each worker posts one of them and dispatchMessage picks
	 * the matching UI step. FAILUER_DATA is posted only when the cache read throws.
	 */
	private static final int FAILUER_DATA = 1002;
	private static final int SUCCESS_CHARE = 1003;
	private static final int SUCCESS_NETWORK_WEATHER = 1004;
	private static final int SUCCESS_NETWORK_TOPNEWS = 1005;
	
	/**
	 * Used like the static codes above, though it is an instance field. getColumns posts it
	 * together with the stored home columns.
	 */
	private final int SUCCESS_NETWORK = 1001;
	
	/**
	 * Key passed to MainTopicDb.getColumns to select the grid's columns, both for the cached read
	 * and after a network refresh.
	 */
	private static final String Position="home";
	
	private LayoutInflater mInflater;
	private LinearLayout homeSliderIndicate;
	
	/**
	 * Applies the visibility value supplied by the sliding menu to the mask. The null check covers
	 * calls that arrive before InitViewPager has looked the mask up.
	 */
	private SlidingMenu.OnLeftShowORHiddenListener mOnLeftShowORHiddenListener = new SlidingMenu.OnLeftShowORHiddenListener() {
		@Override
		public void onMenuLeftShow(int visible) {
			if (drawMaskLinear != null) {
				drawMaskLinear.setVisibility(visible);
			}
		}
	};

	private HomeFrameAdapter adapter;
	private TextView textHeard;
	private GridView gridView;
	/**
	 * Only the adapter's first list, and it starts empty. Later updates assign a new list to
	 * adapter.leftEntities and leave this one untouched.
	 */
	private ArrayList<MainTopicEntity> clumslist = new ArrayList<MainTopicEntity>();
	
	private View mRootView;
	
	private LeftMenuFragment leftFragment;
	
	
	/**
	 * Several handler cases call into the left menu fragment, so it must not be null.
	 */
	public TestHomeCenterFargment(LeftMenuFragment leftFragment) {
		super();
		this.leftFragment = leftFragment;
	}
	
	/**
	 * Built with the no-argument constructor, so it delivers messages on the looper of the thread
	 * that creates the fragment. Every case touches views, which is why workers only post messages
	 * and never update the UI themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SUCCESS_CHARE:
				waitingDialog.dismiss();
				initTopView((MainJsonData) msg.obj);
				break;
			// An empty network list leaves the grid showing whatever it already had.
			case SUCCESS_NETWORK:
				ArrayList<MainTopicEntity> listData = (ArrayList<MainTopicEntity>) msg.obj;
				if (listData.size() > 0) {
					adapter.leftEntities = listData;
					adapter.notifyDataSetChanged();
					
					leftFragment.readColumnsData();
				}
				break;
			// getWeather has already stored the result, so the board rereads WeatherDb instead of
			// using msg.obj.
			case SUCCESS_NETWORK_WEATHER:
				initWeatherView();
				
				leftFragment.readCacheData();

				break;
			// The cache read failed, so the slider is not built. Weather is still drawn, and
			// readColumnsData still starts a network column fetch.
			case FAILUER_DATA:
				waitingDialog.dismiss();
				initWeatherView();

				readColumnsData();
				break;
			case SUCCESS_NETWORK_TOPNEWS:
				initTopView((MainJsonData) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the two calls bracket the
		// time the page is visible.
		AnalyticsAgent.onPageStart(mContext, "HomeCenterFargment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "HomeCenterFargment");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		this.mInflater = inflater;

		// mRootView and adapter are assigned before any worker starts, because every handler case
		// reads them.
		View rootView = inflater.inflate(R.layout.home, container, false);
		mRootView = rootView;
		
		textHeard = (TextView) rootView.findViewById(R.id.homeBtmTitle1);
		gridView = (GridView) rootView.findViewById(R.id.gridView1);
		adapter = new HomeFrameAdapter(mContext, clumslist);
		
		
		InitViewPager();

		// Shows the wait dialog. It stays up until the handler receives SUCCESS_CHARE or
		// FAILUER_DATA.
		readCacheData();

		// getHomeNews and getWeather each start their own thread. This thread only launches them,
		// so both requests run alongside the cache read.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getHomeNews();
				getWeather();
			}
		}).start();

		gridView.setAdapter(adapter);
		ImageButton btnSetting = (ImageButton) mRootView.findViewById(R.id.btnSetting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PersonalCenterActivity.class);
				intent.putExtra("title", "个人中心");
				startActivity(intent);
			}
		});
		
		initView();
		
		return rootView;
	}
	
	/**
	 * One-time guide. When stored person settings exist and the guide flag is not "true", the flag
	 * is set and saved before the dialog is shown. The brand-specific dialog therefore appears on
	 * a single launch only.
	 */
	private void initView() {
		if (MyApplication.getApplication().getPersonSet() != null
				&& !MyApplication.getApplication().getPersonSet().getHomeGuide().equals("true")) {
			
			MyApplication.getApplication().getPersonSet().setHomeGuide("true");
			PersonSetDB.getIntence().savePersonSet(MyApplication.getApplication().getPersonSet());
			
			if (Util_Device.getDeviceBrand().equals("Xiaomi")) {
				XiaoMiDialog miDialog = new XiaoMiDialog(mContext);
				miDialog.show();
			}
		}
	}
	
	/**
	 * When cached home columns exist, the grid shows them at once and the left menu reloads its
	 * own. In both branches a network refresh follows through getColumns.
	 */
	private void readColumnsData() {
		ArrayList<MainTopicEntity> columnsList = (ArrayList<MainTopicEntity>) MainTopicDb.getIntence().getColumns(Position);
		if (columnsList.size() > 0) {
			adapter.leftEntities = columnsList;
			adapter.notifyDataSetChanged();
			
			leftFragment.readColumnsData();
			
			getColumns();
		} else {
			getColumns();
		}
	}
	
	/**
	 * The type token makes HttpClient parse the response as BaseJsonData of MainJsonData. Each
	 * list is saved to MainTopicDb, then the whole object is posted so initTopView rebuilds the
	 * slider and panel from it. A failure reaches only the base handler, so the cached render
	 * stays on screen.
	 */
	public void getHomeNews() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = HostUrl.getIntence().getHomeParams();
				Type type = new TypeToken<BaseJsonData<MainJsonData>>() {
				}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {
							@Override
							public void onSuccess(Object obj) {
								try {
									super.onSuccess(obj);

									MainJsonData columnsObj = (MainJsonData) obj;
									if (columnsObj != null) {
										ArrayList<MainNewsEntity> hotlist = columnsObj
												.getHotList();
										// A null or empty hot list is not saved, so the previously
										// stored headlines remain in the database.
										if (hotlist != null && hotlist.size() > 0) {
											MainTopicDb.getIntence().saveMainNewsEntitys(hotlist);
										}
										
										ArrayList<MainNewsEntity> redlist = columnsObj
												.getRedList();
										// The red list is saved whenever it is non-null, even when
										// it is empty.
										if (redlist != null) {
											MainTopicDb.getIntence().saveMainWelComeEntitys(redlist);
										}
										
										ArrayList<MainNewsEntity> middlelist = columnsObj
												.getMiddleList();
										if (hotlist != null && hotlist.size() > 0) {
											MainTopicDb.getIntence().saveMainMiddleEntitys(middlelist);
										}

										Message msg = new Message();
										msg.what = SUCCESS_NETWORK_TOPNEWS;
										msg.obj = columnsObj;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}).start();
	}
	
	/**
	 * Runs on a worker thread. The parsed WeatherEntity is stored before the message is sent,
	 * because the handler reads the weather back from WeatherDb. An exception is printed and
	 * nothing is posted.
	 */
	public void getWeather() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> map = HostUrl.getIntence().getWeatherParams();
				Type type = new TypeToken<BaseJsonData<WeatherEntity>>() {
				}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {
							@Override
							public void onSuccess(Object obj) {
								try {
									super.onSuccess(obj);
									
									WeatherEntity weather = (WeatherEntity) obj;
									WeatherDb.getIntence().saveWeatherDb(weather);
									
									handler.sendEmptyMessage(SUCCESS_NETWORK_WEATHER);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}).start();
	}
	
	/**
	 * Waits two seconds before the request; if interrupted, the exception is printed and the
	 * request still goes ahead. The posted list is read back from MainTopicDb for the home key
	 * rather than taken from the response. The grid therefore shows what storage holds after the
	 * save, including earlier rows when the response list was empty.
	 */
	public void getColumns() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				HashMap<String, Object> map = HostUrl.getIntence().getColumnParams();
				Type type = new TypeToken<BaseJsonData<MainColumnsData>>() {
				}.getType();
				HttpClient.getIntence().getDataFromHttpClient(type, map,
						new DataResponseHandler() {
							@Override
							public void onSuccess(Object obj) {
								try {
									super.onSuccess(obj);
									
									MainColumnsData columnsObj = (MainColumnsData) obj;
									if (columnsObj != null) {
										ArrayList<MainTopicEntity> listData = columnsObj
												.getList();
										if (listData != null && listData.size() > 0) {
											MainTopicDb.getIntence().saveMainTopicEntitys(listData);
										}

										ArrayList<MainTopicEntity> homeListData = (ArrayList<MainTopicEntity>) MainTopicDb
												.getIntence().getColumns(Position);

										Message msg = new Message();
										msg.what = SUCCESS_NETWORK;
										msg.obj = homeListData;
										handler.sendMessage(msg);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});
			}
		}).start();
	}

	/**
	 * Returns the mask listener so it can be attached to a SlidingMenu.
	 */
	public SlidingMenu.OnLeftShowORHiddenListener getmOnLeftShowORHiddenListener() {
		return mOnLeftShowORHiddenListener;
	}


	/**
	 * Builds a MainJsonData from the stored hot list and stored middle entries only. The red list
	 * is not part of the cached render.
	 */
	private void readCacheData() {
		initWaitDialog("");
		waitingDialog.show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MainJsonData data = new MainJsonData();
					data.setHotList((ArrayList<MainNewsEntity>) MainTopicDb.getIntence().getMainNews(false));
					data.setMiddleList((ArrayList<MainNewsEntity>) MainTopicDb.getIntence().getMainMiddleEntitys(3));

					Message msg = new Message();
					msg.what = SUCCESS_CHARE;
					msg.obj = data;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception during the read posts the failure code, which also dismisses
					// the wait dialog.
					handler.sendEmptyMessage(FAILUER_DATA);
				}
			}
		}).start();

	}

	/**
	 * Tapping the board opens the first topic whose other name is "M-12" in WebDetailActivity. If
	 * there is no such topic, the tap does nothing.
	 */
	private void initWeatherView() {
		RelativeLayout weatherBoard = (RelativeLayout) mRootView.findViewById(R.id.weatherBoard);
		weatherBoard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				List<MainTopicEntity> list = MainTopicDb.getIntence().getMainTopicByOtherName("M-12");
				if (list.size() > 0) {
					MainTopicEntity topic = list.get(0);
					Intent it = new Intent(mContext, WebDetailActivity.class);
					it.putExtra("url", topic.getWebUrl());
					it.putExtra("title", topic.getTitle());
					it.putExtra("hidden", true);
					startActivity(it);
				}
			}
		});

		TextView city = (TextView) mRootView.findViewById(R.id.weatherLocation1);
		TextView min = (TextView) mRootView.findViewById(R.id.weatherLowDegree1);
		TextView max = (TextView) mRootView.findViewById(R.id.weatherUpperDegree1);
		TextView weatherStatic = ((TextView) mRootView.findViewById(R.id.weatherStatic));
		
		ImageView weatherImage = (ImageView) mRootView.findViewById(R.id.weatherIcon1);
		weatherImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

		// k keeps the highest-priority match found in the text: 5 snow, 4 rain, 3 thunder, 2
		// sunny. 0 falls through to the cloudy icon.
		int k = 0;
		ArrayList<WeatherEntity> list = (ArrayList<WeatherEntity>) WeatherDb.getIntence().getWeatherDatas();
		
		// With an empty list, k stays 0 and the cloudy icon is used. The text views keep the
		// visibility the layout gave them.
		if (!(list.size() == 0 || list == null)) {
			weatherStatic.setVisibility(View.VISIBLE);
			min.setVisibility(View.VISIBLE);
			max.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			
			WeatherEntity weather = list.get(0);
			String cityName = weather.getCity();
			city.setText(cityName);
			// The low-degree view takes temp2 and the upper-degree view takes temp1.
			min.setText(weather.getTemp2());
			max.setText(weather.getTemp1());
			String weath = weather.getWeather();
			// Scans the text one character at a time and only ever raises k. For a text whose
			// characters match thunder, then rain, then sunny, k goes 3, then 4, and stays 4
			// because 2 is lower. The rainy icon is chosen.
			for (int i = 0, len = weath.length(); i < len; i++) {
				if (weath.substring(i, i + 1).equals("雪")) {
					if (5 > k)
						k = 5;
				} else if (weath.substring(i, i + 1).equals("雨")) {
					if (4 > k)
						k = 4;
				} else if (weath.substring(i, i + 1).equals("雷")) {
					if (3 > k)
						k = 3;
				} else if (weath.substring(i, i + 1).equals("晴")) {
					if (2 > k)
						k = 2;
				}
			}
		}
		if (k == 5)
			weatherImage.setImageResource(R.drawable.weather_icon_snow);
		else if (k == 4)
			weatherImage.setImageResource(R.drawable.weather_icon_rainy);
		else if (k == 3)
			weatherImage.setImageResource(R.drawable.weather_icon_thunder);
		else if (k == 2)
			weatherImage.setImageResource(R.drawable.weather_icon_sunny);
		else
			weatherImage.setImageResource(R.drawable.weather_icon_cloudy);
	}

	/**
	 * Rebuilds the slider from the hot list, or shows one placeholder image when there is none,
	 * and fills the feature panel from the first middle entry. It runs for both the cached and the
	 * network data.
	 */
	private void initTopView(MainJsonData data) {

		if (data.getHotList() != null && data.getHotList().size() > 0) {

			// The slider height is 0.56 of the computed width. For example, a width of 720 gives
			// (int) 403.2, which is 403.
			int width = Util_Display.calcuateImgSize(getActivity(),0);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,(int) (width * 0.56));

			// 计算轮播区域大小
			mRootView.findViewById(R.id.gal).setLayoutParams(layoutParams);

			ViewPager topViewPager = (ViewPager) mRootView.findViewById(R.id.homeImageSlider);

			// Clears the old pages and dots first, so a network render replaces the cached one
			// instead of adding to it.
			topViewPager.removeAllViews();
			ArrayList<View> views = new ArrayList<View>();
			homeSliderIndicate = (LinearLayout) mRootView.findViewById(R.id.homeSliderIndicate);

			homeSliderIndicate.removeAllViews();
			int topSize = data.getHotList().size();

			for (int i = 0; i < topSize; i++) {

				final MainNewsEntity item = data.getHotList().get(i);

				boolean isFirst = false;
				if (i == 0) {
					textHeard.setText(item.getTitle());
					isFirst = true;
				}

				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);

				// Adds one dot per item in list order, with only the first marked current. Dot i
				// therefore matches page i.
				homeSliderIndicate.addView(getIndicateView(isFirst));

				// A tap on an "av" item starts the video player.
				if (item.getContentType().equalsIgnoreCase("av")) {

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							VideoInfoData vData = new VideoInfoData();
							vData.setTitle(item.getTitle());
							vData.setUrl(item.getWebUrl());

							ArrayList<VideoInfoData> videoInfos = new ArrayList<VideoInfoData>();
							videoInfos.add(vData);

							Intent intent = new Intent(mContext,VideoViewPlayingActivity.class);
							intent.putExtra("videos", videoInfos);
							intent.putExtra("index", 0);
							startActivity(intent);
						}
					});
				} else {

					iv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent it = new Intent(mContext,WebNewsDetailActivity.class);
							List<MainTopicEntity> parentTopicList = MainTopicDb
									.getIntence().getMainMenuNameByTopicID(
											item.getColumnId());

							// The item's own title is used only when its column has a parent menu
							// topic. Otherwise the fixed fallback title is passed.
							it.putExtra("NEWS", item.getNewsEntity());

							if (parentTopicList.size() > 0) {
								it.putExtra("title", item.getTitle());
							} else {
								it.putExtra("title", "新闻");
							}

							startActivity(it);
						}
					});
				}

				views.add(iv);

				ImageLoader.getIntence(mContext).waterDisplayImage(item.getOrgImageUrl(), iv);
			}

			// Dots are made visible only when there are two or more items to swipe between.
			if (topSize > 1) {
				homeSliderIndicate.setVisibility(View.VISIBLE);
			}

			topViewPager.setAdapter(new MyViewPagerAdapter(views));
			// The listener receives the same list the pages were built from, so a page index is
			// also a list index.
			topViewPager.setOnPageChangeListener(new TopOnPageChangeListener(data.getHotList()));
		} else {
			// Fallback with a single static image and no click listener. The indicator is left
			// untouched.
			ViewPager topViewPager = (ViewPager) mRootView.findViewById(R.id.homeImageSlider);

			ImageView iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setBackgroundResource(R.drawable.home_image01);

			ArrayList<View> views = new ArrayList<View>();
			views.add(iv);

			topViewPager.setAdapter(new MyViewPagerAdapter(views));
		}

		RelativeLayout rela = (RelativeLayout) mRootView.findViewById(R.id.RelativeLayout2);
		// Clears any listener set on the panel by an earlier render.
		rela.setOnClickListener(null);

		if (data.getMiddleList() != null && data.getMiddleList().size() > 0) {

			final MainNewsEntity item = data.getMiddleList().get(0);
			rela.setVisibility(View.VISIBLE);

			TextView textTitle = (TextView) mRootView.findViewById(R.id.txtSpecialTitle);
			TextView textDetail = (TextView) mRootView.findViewById(R.id.txtSpecialAbstract);

			Button btButton = (Button) mRootView.findViewById(R.id.btnSpecialDetail);

			textTitle.setText(item.getTitle());
			textDetail.setText(item.getSummary());
			btButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Intent it = new Intent(mContext,WebNewsDetailActivity.class);
					List<MainTopicEntity> parentTopicList = MainTopicDb
							.getIntence().getMainMenuNameByTopicID(
									item.getColumnId());

					it.putExtra("NEWS", item.getNewsEntity());
					if (parentTopicList.size() > 0) {
						// Unlike the slider, this title comes from the item's news entity.
						it.putExtra("title", item.getNewsEntity().getTitle());
					} else {
						it.putExtra("title", "新闻");
					}

					startActivity(it);
				}
			});

		} else {
			// With no middle item the whole feature panel is hidden until a later call has one.
			rela.setVisibility(View.GONE);
		}

		// Every render ends here, so the cached render and the network render each redraw the
		// weather board and each start a column refresh.
		initWeatherView();

		readColumnsData();
	}

	/**
	 * Inflated without a parent. The layout's root must be an ImageView, because
	 * setIndicateBackGround casts to it.
	 */
	private View getIndicateView(boolean isFrist) {
		View v = mInflater.inflate(R.layout.page_indicator, null);
		setIndicateBackGround(v, isFrist);
		return v;
	}

	private void setIndicateBackGround(View view, boolean isSelect) {
		ImageView imageView = (ImageView) view;
		if (isSelect) {
			imageView.setImageResource(R.drawable.home_page_current);
		} else {
			imageView.setImageResource(R.drawable.home_page_others);
		}
	}

	/**
	 * Serves a fixed list of views built in advance, one page per view.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the view at index 0 and returns the view itself as the page key. That is why
			// isViewFromObject compares by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private class TopOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private ArrayList<MainNewsEntity> mainNewList;

		public TopOnPageChangeListener(ArrayList<MainNewsEntity> mainNews) {
			super();
			this.mainNewList = mainNews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the headline and dots in step with the slider. Selecting page 2 of 4 shows
			// item 2's title, marks dot 2 current and resets dots 0, 1 and 3.
			final MainNewsEntity item = mainNewList.get(arg0);
			textHeard.setText(item.getTitle());

			int size = homeSliderIndicate.getChildCount();

			for (int i = 0; i < size; i++) {
				View tv = homeSliderIndicate.getChildAt(i);
				if (i == arg0) {
					setIndicateBackGround(tv, true);
				} else {
					setIndicateBackGround(tv, false);
				}
			}
		}
	}

	/**
	 * Null until InitViewPager runs inside onCreateView.
	 */
	private LinearLayout drawMaskLinear;

	/**
	 * 左侧菜单按钮与遮罩层点击时打开左侧菜单
	 */
	
	private void InitViewPager() {
		// Both the button and the mask cast the host to HomeActivity to open the menu, so this
		// fragment must be hosted by that activity.
		drawMaskLinear = (LinearLayout) mRootView.findViewById(R.id.drawMask);

		final ImageButton bt = (ImageButton) mRootView.findViewById(R.id.btnLeftMenu);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((HomeActivity) getActivity()).showLeft();
			}
		});

		drawMaskLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HomeActivity) getActivity()).showLeft();
			}
		});
	}

}
