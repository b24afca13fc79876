/*
 * Builds a form for sending an anonymous suggestion about one topic. It reuses a report layout and
 * hides that layout's attachment grid, back button and insert button. Pressing submit runs
 * publicComment, which checks the content, shows a waiting dialog, builds a MultimediaEntity and
 * posts it through HttpClient. On success the callback hands the result to myHandler as a message
 * tagged successCode, and the handler closes the dialog and finishes the hosting Activity. On
 * failure the callback closes the dialog and shows a toast itself.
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
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.http.DataResponseHandler;
import com.draleto.gzxhs.lib.http.HttpClient;
import com.draleto.gzxhs.lib.uitl.DateTimeUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.UUID;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class SuggestCommentFragment extends BaseFragment {
	private Button insert;
	private GridView gridView;
	private TextView reportHint;
	private Button news_comment_publish;
	private EditText comment_content;
	private EditText comment_title;
	private MainTopicEntity topic;
	/**
	 * Only tags the success Message passed from the HTTP callback to myHandler; any other what
	 * value falls to the handler's default branch.
	 */
	private final int successCode = 502;
	private Button back;
	  
	public SuggestCommentFragment(MainTopicEntity topic){
		this.topic = topic;
	}
	
	 @Override
		public void onResume() {
		    	super.onResume();
		    	// Paired with onPageEnd in onPause under the same page name, so the analytics
		    	// agent times each visible period of this screen.
		    	AnalyticsAgent.onPageStart(mContext, "SuggestCommentFragment");
		}

	 @Override
		public void onPause() {
	    	super.onPause();
	    	AnalyticsAgent.onPageEnd(mContext, "SuggestCommentFragment");
		}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.report_new, container,false);
		
		comment_content = (EditText)view.findViewById(R.id.reportContent);
		comment_content.setHint("请简明地写下对我们工作改进的描述内容");
		comment_title = (EditText)view.findViewById(R.id.reportTitle);
		comment_title.setHint("请输入意见的标题");
		
		gridView = (GridView)view.findViewById(R.id.reportAddonList);
		gridView.setVisibility(View.GONE);
		back = (Button)view.findViewById(R.id.reportBtnBack);
		back.setVisibility(View.GONE);
		insert = (Button)view.findViewById(R.id.reportBtnInsert);
		insert.setVisibility(View.GONE);
		reportHint = (TextView)view.findViewById(R.id.reportHint);
		
		news_comment_publish = (Button)view.findViewById(R.id.reportBtnSubmit);
		// Clearing all four compound drawables leaves the submit button showing only its text.
		news_comment_publish.setCompoundDrawables(null, null, null, null);
		news_comment_publish.setOnClickListener(new View.OnClickListener() {
        	 @Override
			 public void onClick(View v) {
        		 publicComment();
			}
        });
		
		reportHint.setText("我们承诺您的任何意见信息均已匿名的方式发送");
		
		return view;
	}
	
	 /**
     * 提交发表的评论
     */
    private void publicComment(){
    	// Blank content after trimming is rejected first, then untrimmed content longer than 250
    	// characters (251 fails, exactly 250 passes); the title is never checked and may be empty.
    	String content = comment_content.getText().toString();
        if(content.trim().equals("")){
        	showToast("评论内容不能为空");
        }else if(content.length()>250){
        	showToast("评论内容不能超过250个字");
        }else{
        	initWaitDialog("正在评论，请稍后...");
        	waitingDialog.show();
			MultimediaEntity commentData = new MultimediaEntity();
			// The id is the decimal text of a random UUID's 32-bit hashCode, so it can be
			// negative.
			commentData.setId(String.valueOf(UUID.randomUUID().hashCode()));
			commentData.setTitle(comment_title.getText().toString());
			commentData.setDetail(comment_content.getText().toString());
			// topic must be non-null here, since its id is sent as the entity's topic type.
			commentData.setTopicType(topic.getId());
			commentData.setCreateDate(DateTimeUtil.getCurrentTime());
			HashMap<String, Object> map = HostUrl.getIntence().SendSuggesCommentParams(commentData);
			 Type type = new TypeToken<BaseJsonData<Object>>(){}.getType();
			 // Success is forwarded through myHandler instead of touching views in the callback,
			 // so the dismissal and finish run on the handler's looper.
			 HttpClient.getIntence().getDataFromHttpClient(type, map, new DataResponseHandler(){
				 @Override
				   public void onSuccess(Object obj) {
					super.onSuccess(obj);
					Message msg = new Message();
					msg.what = successCode;
					msg.obj = obj;
					myHandler.sendMessage(msg);
				  }
				 @Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					waitingDialog.dismiss();
					showToast("网络不给力，评论失败啦！");
					return;
				}
			 });
        }
    }
    
    /**
     * Built as a field initializer, so it binds to the looper of the thread that constructs the
     * fragment; overriding dispatchMessage makes the switch run for every message without any
     * callback check.
     */
    Handler myHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		switch (msg.what) {
			case successCode:
				waitingDialog.dismiss();
				showToast("发表成功，等待管理员审核中...");
				((Activity)mContext).finish();
				break;
			default:
				showToast("网络不给力，评论失败啦!");
				break;
			   }
    	}
    };
}
