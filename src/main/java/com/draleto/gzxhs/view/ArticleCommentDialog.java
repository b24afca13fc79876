/*
 * Shows a title-less comment box for one news item and posts the typed text to the server. The
 * send button runs publicComment, which rejects blank text, builds a comment NewsEntity and passes
 * the request map to HttpClient. A successful response sends COMMENT_SUCCESS to myHandler, which
 * finishes the hosting Activity, and also logs an analytics event. The Context must be an
 * Activity, because the handler casts it to one.
 */
package com.draleto.gzxhs.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.draleto.gzxhs.lib.HostUrl;
import com.draleto.gzxhs.lib.R;
import com.draleto.gzxhs.lib.db.PoliticsNewsDb;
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

// 评论界面
public class ArticleCommentDialog extends Dialog {
	private Button btnClose, btnSendMsg;
	private Context mContext;
	private TextView comment_content;
	private NewsEntity newsEntity;
	/**
	 * Passed unchanged into the comment request parameters.
	 */
	public boolean isPublic;
	BeHaviorInfo beHaviorInfo;

	/**
	 * Message code that myHandler treats as success; any other code shows the failure toast.
	 */
	private final int COMMENT_SUCCESS = 502;

	/**
	 * Bound to the looper of the thread that builds the dialog, so the Activity is finished there
	 * whatever thread the HTTP callback uses.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_SUCCESS:
				((Activity)mContext).finish();
				break;
			default:
				Toast.makeText(mContext, "网络不给力，评论失败啦!", Toast.LENGTH_SHORT)
						.show();

				break;
			}
		}

	};

	public ArticleCommentDialog(Context context, NewsEntity newsEntity,
			boolean isPublic) {
		super(context);
		mContext = context;
		this.newsEntity = newsEntity;
		this.isPublic = isPublic;
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.article_comment_dialog);
		// Touches outside don't close the box, so a half-typed comment is kept; btnClose or back
		// dismiss it.
		setCanceledOnTouchOutside(false);
		comment_content = (TextView) findViewById(R.id.comment_content);

		btnSendMsg = (Button) findViewById(R.id.btnSendMsg);
		btnClose = (Button) findViewById(R.id.btnClose);

		initEvent();
	}

	private void initEvent() {

		//发送评论信息
		btnSendMsg.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				publicComment();

			}
		});

		btnClose.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	private void publicComment() {

		String content = comment_content.getText().toString();
		// Whitespace-only text counts as empty, but the stored detail is the untrimmed text.
		if (content.trim().equals("")) {
			Toast.makeText(mContext, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		} else {

			NewsEntity comment = new NewsEntity();
			comment.setDetail(comment_content.getText().toString());
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			comment.setCreateDate(dateFormat.format(new Date()));
			// When the passed item has no column ID, the full record is reloaded from
			// PoliticsNewsDb by ID and replaces newsEntity for this send and any later one.
			if (newsEntity.getColumnId() == null) {
				newsEntity = PoliticsNewsDb.getIntence().getNesEntity(
						newsEntity.getId());
			}
			// The comment carries the article's own ID and column ID rather than an ID of its own.
			comment.setColumnId(newsEntity.getColumnId());
			comment.setId(newsEntity.getId());
			HashMap<String, Object> map = HostUrl.getIntence()
					.getSendNewsCommentParams(comment, isPublic);

			// The response is parsed as BaseJsonData with an untyped payload, which is only
			// forwarded in msg.obj.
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
							myHandler.sendMessage(msg);

							Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT)
									.show();

							// 上传信息
							beHaviorInfo = new BeHaviorInfo();
							beHaviorInfo.setOperateObjID(newsEntity.getId());
							// Records operate type 009 against the article ID after each
							// successful send.
							beHaviorInfo.setOperateType("009");
							beHaviorInfo.setServiceParm("查看评论");
							AnalyticsAgent.setEvent(mContext, beHaviorInfo);
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							Toast.makeText(mContext, "网络不给力，评论失败啦！",
									Toast.LENGTH_SHORT).show();
						}

					}
			);

		}
	}
}
