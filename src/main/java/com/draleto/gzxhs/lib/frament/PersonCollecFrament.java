/*
 * Lists the user's saved topics from MainTopicDb and switches between a normal mode and an edit
 * mode using a button that belongs to the host activity. The data is read in onCreateView and
 * passed through a Handler, which either fills the adapter or shows a toast when nothing is
 * stored. Each button press builds a new adapter from newsList and commonActivity, with the
 * "collec" type argument in edit mode and without it otherwise. commonActivity is kept in the
 * saved state and read back when the fragment is created without it.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.adapter.PersonCollecNewsAdapter;
import com.draleto.gzxhs.lib.db.MainTopicDb;
import com.draleto.gzxhs.lib.entity.PersonMainTopicEntity;

import java.util.ArrayList;

public class PersonCollecFrament extends BaseFragment {

	/*
	 * 查询收藏
	 */
	private Button Button01;
	private ProgressBar pageProgress;
	private PersonCollecNewsAdapter adapter;
	private ListView collecList;
	private final static int SUCCESS_CACHE = 1003;
	private final static int FAILUER_CACHE = 1004;
	// 是否处于编辑状态
	private boolean isEditing;
	/**
	 * Replaced with the stored list by readCacheData; every adapter built on a button press reads
	 * from it.
	 */
	ArrayList<PersonMainTopicEntity> newsList = new ArrayList<PersonMainTopicEntity>();
	private String type = "collec";

	private Class<?> commonActivity;

	public PersonCollecFrament() {
	}

	public PersonCollecFrament(Class<?> commonActivity) {
		this.commonActivity = commonActivity;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("commonActivity", commonActivity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Restores the class only when no constructor supplied one and a saved state exists.
		if (commonActivity == null && savedInstanceState != null) {
			commonActivity = (Class<?>) savedInstanceState.getSerializable("commonActivity");
		}
		View rootView = inflater.inflate(R.layout.personcollec, container,
				false);
		collecList = (ListView) rootView.findViewById(R.id.collecList);
		// The progress bar and button are looked up in the activity's view, so the host layout
		// must contain pageProgress and Button01.
		pageProgress = (ProgressBar) getActivity().findViewById(
				R.id.pageProgress);
		pageProgress.setVisibility(View.GONE);
		Button01 = (Button) getActivity().findViewById(R.id.Button01);
		Button01.setVisibility(View.VISIBLE);

		adapter = new PersonCollecNewsAdapter(mContext, newsList, commonActivity);
		collecList.setAdapter(adapter);
		// The adapter is set before the cache is read, so the handler's refresh always has an
		// adapter to update.
		readCacheData();
		initEvent();
		return rootView;
	}

	private void initEvent() {

		Button01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each press replaces the adapter rather than switching the mode of the current
				// one; the label shows the action the next press will take.
				if (!isEditing) {
					isEditing = true;
					Button01.setText("确定");
					adapter = new PersonCollecNewsAdapter(mContext, newsList, commonActivity, type);
					collecList.setAdapter(adapter);

				} else {
					isEditing = false;
					Button01.setText("编辑");
					adapter = new PersonCollecNewsAdapter(mContext, newsList, commonActivity);
					collecList.setAdapter(adapter);
				
				}

			}
		});
	}

	private void readCacheData() {
		// Reads on the calling thread; the result goes through the handler's queue, so the adapter
		// update runs after onCreateView has returned.
		newsList = MainTopicDb.getIntence().getPersonMainTopic();
		if (newsList.size() < 1) {
			handler.sendEmptyMessage(FAILUER_CACHE);
		} else {
			Message msg = new Message();
			msg.what = SUCCESS_CACHE;
			msg.obj = newsList;
			handler.sendMessage(msg);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case SUCCESS_CACHE:

				refreshListData((ArrayList<PersonMainTopicEntity>) msg.obj);
				break;
			case FAILUER_CACHE:

				showToast("什么都没有，赶快去收藏吧！");
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Sets the adapter's list field directly, then notifies the list so the rows are rebuilt from
	 * data.
	 */
	private void refreshListData(ArrayList<PersonMainTopicEntity> data) {
		adapter.newsList = data;
		adapter.notifyDataSetChanged();
	}

}
