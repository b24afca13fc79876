/*
 * Lets the user write and publish a comment on one news entry. The entry comes from the
 * constructor, or from saved state when the fragment is re-created through the no-argument
 * constructor. Publishing sends a new NewsEntity holding the text, the current time and the
 * article's id and column id through HttpClient. On success, myHandler shows a toast and finishes
 * the host activity, and an analytics event is recorded. isPublic comes from the host activity's
 * intent and is passed along with the request.
 */
package com.draleto.gzxhs.lib.frament;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.entity.BaseJsonData;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

@SuppressLint("ValidFragment")
public class NewsCommentContentFragment extends BaseFragment {

	/** 用于发布评论 **/
	private EditText comment_content;// 评论内容
	private Button news_comment_publish;// 发布评论

	private NewsEntity newsEntity;

	/**
	 * Overwritten in onCreateView from the host intent's "isPublic" extra, which defaults to
	 * false.
	 */
	public boolean isPublic = false;

	public NewsCommentContentFragment() {
		super();
	}

	public NewsCommentContentFragment(NewsEntity newsEntity) {
		super();
		this.newsEntity = newsEntity;
	}

	@Override
	public void onResume() {
		super.onResume();
		AnalyticsAgent.onPageStart(mContext, "NewsCommentContentFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(mContext, "NewsCommentContentFragment");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets an instance re-created through the no-argument constructor recover its article in
		// onCreateView.
		outState.putSerializable("newsEntity", newsEntity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Saved state is used only when the constructor did not supply the entry.
		if (newsEntity == null && savedInstanceState != null) {
			newsEntity = (NewsEntity) savedInstanceState.getSerializable("newsEntity");
		}
		View view = (View) inflater.inflate(R.layout.article_comment_content,
				container, false);

		isPublic = getActivity().getIntent().getBooleanExtra("isPublic", false);
		initView(view);
		setFilter();
		return view;
	}

	private void initView(View view) {
		comment_content = (EditText) view.findViewById(R.id.comment_content);
		news_comment_publish = (Button) view
				.findViewById(R.id.news_comment_publish);

		news_comment_publish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				publicComment();
			}
		});

	}

	private void setFilter() {
		// 设置EditText的显示的长度
		InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
				250) {

			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				if (source.length() > 0 && dest.length() >= 250) {
					showToast("最多不能超过250个字");
				}
				return super.filter(source, start, end, dest, dstart, dend);
			}
		} };
		comment_content.setFilters(filters);
	}

	/**
	 * The only code that is posted; any other code falls to the failure toast in the default
	 * branch.
	 */
	private final int COMMENT_SUCCESS = 502;

	Handler myHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMMENT_SUCCESS:
				waitingDialog.dismiss();
				showToast("评论成功，等待管理员审核中...");
				((Activity) mContext).finish();
				break;

			default:
				showToast("网络不给力，评论失败啦!");
				break;
			}
		};
	};

	private void publicComment() {
		String content = comment_content.getText().toString();

		// Whitespace-only input is rejected before any dialog or request.
		if (content.trim().equals("")) {
			showToast("评论内容不能为空");
		} else {
			initWaitDialog("正在评论，请稍后...");
			waitingDialog.show();
			// A fresh entity carries the comment; copying id and columnId from the article links
			// the comment to it.
			NewsEntity sendEntity = new NewsEntity();
			sendEntity.setDetail(comment_content.getText().toString());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sdf.format(new Date());
			sendEntity.setCreateDate(date);
			sendEntity.setColumnId(newsEntity.getColumnId());
			sendEntity.setId(newsEntity.getId());
			HashMap<String, Object> map = HostUrl.getIntence()
					.getSendNewsCommentParams(sendEntity,
							isPublic);
			Type type = new TypeToken<BaseJsonData<Object>>() {
			}.getType();
			HttpClient.getIntence().getDataFromHttpClient(type, map,
					new DataResponseHandler() {
						@Override
						public void onSuccess(Object obj) {
							super.onSuccess(obj);
							Message msg = new Message();
							msg.what = COMMENT_SUCCESS;
							msg.obj = obj;
							// The handler closes the dialog and finishes the activity, and the
							// direct toast after this is shown as well.
							myHandler.sendMessage(msg);
							Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT)
									.show();
							/**行为统计**/
							beHaviorInfo = new BeHaviorInfo();
							// Records an analytics event against the commented article's id.
							beHaviorInfo.setOperateObjID(newsEntity.getId());//操作对象的ID
							beHaviorInfo.setOperateType("009");//操作类型
							beHaviorInfo.setServiceParm("查看评论");//扩展信息
							AnalyticsAgent.setEvent(mContext,beHaviorInfo);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// Failure is handled directly in the callback and does not pass
							// through myHandler.
							waitingDialog.dismiss();
							showToast("网络不给力，评论失败啦！");
						}

					});
		}
	}
	/**
	 * Replaced with a new instance on every successful publish.
	 */
	BeHaviorInfo beHaviorInfo;
}
