/*
 * Builds the whole text once in onCreate and shows it in a TextView inside a ScrollView created in
 * code, with no layout file.
 */
package com.draleto.map;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.TreeSet;

/**
 * 导航界面：LocationActivity 把导航器跳转时给的参数 Bundle 原样传来（起点、终点的名称和坐标等），
 * 这里按键名排序逐行显示“键：值”，嵌套的 Bundle 以“外键.内键”展开。
 */
public class RouteGuideActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StringBuilder route = new StringBuilder("路线导航\n");
		// With no extras only the heading line is shown.
		if (getIntent().getExtras() != null) {
			appendBundle(route, "", getIntent().getExtras());
		}
		TextView text = new TextView(this);
		// 16 dp converted to pixels; at density 2 this is 32 px.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText(route);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(text);
		setContentView(scrollView);
	}

	@SuppressWarnings("deprecation")
	private static void appendBundle(StringBuilder out, String prefix, Bundle bundle) {
		// A sorted copy of the keys gives a stable order; {b=1, a={y=2, x=3}} prints a.x：3, then
		// a.y：2, then b：1.
		for (String key : new TreeSet<String>(bundle.keySet())) {
			Object value = bundle.get(key);
			if (value instanceof Bundle) {
				appendBundle(out, prefix + key + ".", (Bundle) value);
			} else {
				// append(Object) uses String.valueOf, so a null value prints as null.
				out.append(prefix).append(key).append("：").append(value).append('\n');
			}
		}
	}
}
