/*
 * Form for submitting a complaint with a title and content under the topic ID given to the
 * constructor. publicComment checks the input, shows a wait dialog and sends a MultimediaEntity
 * through HttpClient. On success, a successCode message goes to myHandler, which closes the
 * dialog, shows a toast and finishes the hosting activity. On failure, the callback closes the
 * dialog and shows a toast itself.
 */
package com.draleto.gzxhs.lib.frament;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class TourComplaintsFragment extends BaseFragment {
	private EditText editTitle, editContent;
	private Button btnPublish,back,insert;
	private GridView gridView;
	private TextView activityName;
	private String topicID;
	/**
	 * Used only as Message.what to mark a successful submission for myHandler.
	 */
	private final int successCode=502;

	Handler myHandler = new Handler(){
		// successCode closes the dialog and finishes the activity, which needs mContext to be an
		// Activity; any other code shows a failure toast and leaves the dialog open.
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case successCode:
					waitingDialog.dismiss();
					showToast("投诉成功，等待管理员审核中...");
					((Activity)mContext).finish();
					break;
				default:
					showToast("网络不给力，投诉失败啦!");
					break;
			}
		}
	};

	public TourComplaintsFragment(String topicID)
	{
		this.topicID=topicID;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "TourComplaintsFragment");
	};

	/**
	 * Called when the Fragment is no longer resumed. This is generally tied to Activity.onPause of the containing
	 * Activity's lifecycle.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "TourComplaintsFragment");
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.report_new, container, false);
		editContent = (EditText) view.findViewById(R.id.reportContent);
		editTitle = (EditText) view.findViewById(R.id.reportTitle);
		editTitle.setHint("请填写投诉标题");
		editContent.setHint("请填写投诉内容");
		gridView = (GridView) view.findViewById(R.id.reportAddonList);
		// The layout is shared with the report screen, so the attachment grid and the back and
		// insert buttons are hidden, and the submit button's drawables are removed.
		gridView.setVisibility(View.GONE);
		back=(Button)view.findViewById(R.id.reportBtnBack);
		back.setVisibility(View.GONE);
		insert=(Button)view.findViewById(R.id.reportBtnInsert);
		insert.setVisibility(View.GONE);
		btnPublish = (Button) view.findViewById(R.id.reportBtnSubmit);
		btnPublish.setCompoundDrawables(null, null, null, null);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				publicComment();
			}
		});
		return view;
	}

	/**
	 * 投诉
	 */
	private void publicComment()
	{
		String content = editContent.getText().toString().trim();
		// Checks run in order: an empty title, then empty content, then content over 250
		// characters, each stopping with its own toast.
		if (editTitle.getText().toString().trim().equals("")) {
			showToast("投诉标题不能为空");
		} else if (content.equals("")) {
			showToast("投诉内容不能为空");
		} else if (content.length() > 250) {
			showToast("投诉内容不能超过250个字");
		} else {
			initWaitDialog("正在提交，请稍后...");
			waitingDialog.show();
			MultimediaEntity commentData=new MultimediaEntity();
			// The ID is the hash code of a random UUID in decimal, so it can be negative and is
			// not guaranteed to be unique.
			commentData.setId(String.valueOf(UUID.randomUUID().hashCode()));
			commentData.setTitle(editTitle.getText().toString());
			commentData.setDetail(editContent.getText().toString());
			commentData.setTopicType(topicID);
			commentData.setCreateDate(DateTimeUtil.getCurrentTime());
			HashMap<String, Object> map = HostUrl.getIntence().getTourComplaintsParams(commentData);
			// The response body is typed only as BaseJsonData of Object, and onSuccess does not
			// inspect its contents.
			Type types = new TypeToken<BaseJsonData<Object>>() {
			}.getType();
			HttpClient.getIntence().getDataFromHttpClient(types, map,new DataResponseHandler(){
				@Override
				public void onSuccess(Object response) {
					super.onSuccess(response);
					Message msg=new Message();
					msg.what=successCode;
					msg.obj=response;
					myHandler.sendMessage(msg);
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					// On failure the dialog is closed and the toast shown directly in the
					// callback, without going through myHandler.
					waitingDialog.dismiss();
					showToast("网络不给力，投诉失败啦！");
				}
			});
		}
	}
}
