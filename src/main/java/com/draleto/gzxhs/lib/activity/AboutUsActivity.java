/*
 * Shows the static about-us layout and reports one analytics event with the catch-all code 999 and
 * an empty object id. It then calls initTopButtonBack with the page title.
 */
package com.draleto.gzxhs.lib.activity;

import android.os.Bundle;

import com.draleto.gzxhs.lib.OperateType;
import com.draleto.gzxhs.lib.R;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

/**
 * 关于我们
 */
public class AboutUsActivity extends TopBaseActivity {
	BeHaviorInfo beHaviorInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		beHaviorInfo = new BeHaviorInfo();
		beHaviorInfo.setOperateObjID("");// 操作对象ID
		beHaviorInfo.setOperateType(OperateType.Other);// 操作类型编号
		beHaviorInfo.setServiceParm("其他");// 统计参数
		AnalyticsAgent.setEvent(this, beHaviorInfo);
		initTopButtonBack("关于我们");
	}
}
