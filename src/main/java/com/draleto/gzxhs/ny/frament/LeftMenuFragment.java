/*
 * Fills a side menu with a weather summary from WeatherDb and a list of left-position columns from
 * MainTopicDb. onCreateView shows the cached weather and attaches an adapter that starts empty.
 * readColumnsData fills it from the store. getColumns fetches columns over HTTP, saves them,
 * re-reads the left columns from the store and posts them to the handler, which updates the
 * adapter on the thread that built the fragment.
 */
package com.draleto.gzxhs.ny.frament;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.db.WeatherDb;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MainColumnsData;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.WeatherEntity;
import com.draleto.gzxhs.lib.frament.BaseFragment;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.LeftFrameAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class LeftMenuFragment extends BaseFragment {
	
    /**
     * Key passed to getColumns so only entries stored for the left menu are read.
     */
    private static final String Position="left";
    private LeftFrameAdapter adapter;
    private ListView listView;
	private final int SUCCESS_NETWORK=1001;//网络请求准备就绪
	private ArrayList<MainTopicEntity> list=new ArrayList<MainTopicEntity>();
    private TextView city,min,max,weatherStatic;
    private ImageView weatherImage;
    private WeatherEntity weather;
    /**
     * Levels map to icons: 5 snow, 4 rain, 3 thunder, 2 sunny, anything else cloudy.
     * maxWeatherLevel is never reset, so it keeps the highest level from any earlier call on this
     * instance.
     */
    private int currentWeatherLevel = 0;//当前天气标志
    private int maxWeatherLevel = 0;//当前最高天气标志
	
    
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.testhome_left_frame, container, false);
		city = (TextView)rootView.findViewById(R.id.weatherLocation);
		min = (TextView)rootView.findViewById(R.id.weatherLowDegree);
		max = (TextView)rootView.findViewById(R.id.weatherUpperDegree);
		weatherStatic = (TextView)rootView.findViewById(R.id.weatherStatic);
		weatherImage = (ImageView)rootView.findViewById(R.id.weatherIcon);
		weatherImage.setScaleType(ImageView.ScaleType.FIT_XY);
		readCacheData();
		listView=(ListView)rootView.findViewById(R.id.listView1);
		adapter=new LeftFrameAdapter(mContext, list);
		listView.setAdapter(adapter);
		return rootView;
	}
	
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SUCCESS_NETWORK://成功加载并缓存分类固定头部
				ArrayList<MainTopicEntity> listData=(ArrayList<MainTopicEntity>)msg.obj;
				// A list with one entry or none is ignored, leaving the adapter's current entries.
				if(listData.size()>1){
				    adapter.leftEntities=listData;
				    adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			
		}
		
		
	};
	
	/**读取头部缓存*/
	public void readColumnsData(){
		ArrayList<MainTopicEntity> columnsList=(ArrayList<MainTopicEntity>)MainTopicDb.getIntence().getColumns(Position);
		// An empty store leaves the adapter unchanged.
		if (columnsList.size()>0){
		adapter.leftEntities=columnsList;
		adapter.notifyDataSetChanged();
		}
	}
	
	/**获取分类*/
	private void getColumns() {
		HashMap<String, Object> map=HostUrl.getIntence().getColumnParams();
		Type type=new TypeToken<BaseJsonData<MainColumnsData>>(){}.getType();
		HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){

			@Override
			public void onSuccess(Object obj) {
				try {
					super.onSuccess(obj);
					MainColumnsData columnsObj=(MainColumnsData)obj;
					if(columnsObj!=null){
						ArrayList<MainTopicEntity> listData=columnsObj.getList();
						// The store is saved only from a non-empty reply, but the left columns are
						// re-read and posted either way, so previously saved entries can still be
						// shown.
						if(listData!=null && listData.size()>0){
						MainTopicDb.getIntence().saveMainTopicEntitys(listData);
						}
						ArrayList<MainTopicEntity> leftListData=(ArrayList<MainTopicEntity>)MainTopicDb.getIntence().getColumns(Position);
						Message msg=new Message();
						msg.what=SUCCESS_NETWORK;
						msg.obj=leftListData;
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
	/**读取天气缓存 并设置天气图标*/
	public void readCacheData() {
		ArrayList<WeatherEntity> list = (ArrayList<WeatherEntity>)WeatherDb.getIntence().getWeatherDatas();
		// With no cached weather, the text and icon views keep their visibility and only the icon
		// background below is set.
		if (list != null && list.size() != 0) {
		weatherStatic.setVisibility(View.VISIBLE);
		min.setVisibility(View.VISIBLE);
		max.setVisibility(View.VISIBLE);
		weatherImage.setVisibility(View.VISIBLE);
		// Only the first stored entry is shown; temp1 goes to the upper field and temp2 to the
		// lower.
		weather = list.get(0);
		String cityName = weather.getCity();
		city.setText(cityName);
		min.setText(weather.getTemp2());
		max.setText(weather.getTemp1());
		String weath = weather.getWeather();
		int len = weath.length();
		// Scans one character at a time and keeps the highest level; snow sets 5 directly, the
		// others raise it only if higher. Example: 雷阵雨 gives 3 at 雷, nothing at 阵 and 4 at 雨, so
		// the level ends at 4 and the rainy icon is chosen.
		for (int i = 0; i < len; i++) {
			if (weath.substring(i, i + 1).equals("雪")) {
				maxWeatherLevel = 5;
				continue;
			}
			if (weath.substring(i, i + 1).equals("雨")) {
				currentWeatherLevel = 4;
				if (currentWeatherLevel > maxWeatherLevel) {
					maxWeatherLevel = currentWeatherLevel;
				}
				continue;
			}
			if (weath.substring(i, i + 1).equals("雷")) {
				currentWeatherLevel = 3;
				if (currentWeatherLevel > maxWeatherLevel) {
					maxWeatherLevel = currentWeatherLevel;
				}			
				continue;
			}
			if (weath.substring(i, i + 1).equals("晴")) {
				currentWeatherLevel = 2;
				if (currentWeatherLevel > maxWeatherLevel) {
					maxWeatherLevel = currentWeatherLevel;
			}
		}
		}
		}
		// Runs even when no weather is cached, so the icon always gets a background: cloudy when
		// nothing has matched.
		if (maxWeatherLevel == 5) {
			weatherImage.setBackgroundResource(R.drawable.weather_icon_snow);
		} else if (maxWeatherLevel == 4) {
			weatherImage.setBackgroundResource(R.drawable.weather_icon_rainy);
		} else if (maxWeatherLevel == 3) {
			weatherImage.setBackgroundResource(R.drawable.weather_icon_thunder);
		} else if (maxWeatherLevel == 2) {
			weatherImage.setBackgroundResource(R.drawable.weather_icon_sunny);
		}else{
			weatherImage.setBackgroundResource(R.drawable.weather_icon_cloudy);
		}
	}

}
