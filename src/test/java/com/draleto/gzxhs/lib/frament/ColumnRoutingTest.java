package com.draleto.gzxhs.lib.frament;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.draleto.gzxhs.lib.activity.WebDetailActivity;
import com.draleto.gzxhs.lib.activity.WebListDetailActivity;
import com.draleto.gzxhs.lib.activity.tv.ImgActivity;
import com.draleto.gzxhs.lib.adapter.GoverGridAdapter;
import com.draleto.gzxhs.lib.entity.MainTopicEntity;
import com.draleto.gzxhs.ny.AppDriver;
import com.draleto.gzxhs.ny.R;
import com.draleto.gzxhs.ny.activity.CommonActivity;
import com.draleto.gzxhs.ny.activity.GoverNewsAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A child column opens the screen its operation names: in the M4 grid and on a C4 column header. */
@RunWith(RobolectricTestRunner.class)
public class ColumnRoutingTest {
	/**
	 * Order matters: index i here matches index i of the expected targets.
	 */
	private static final String[] OPERATIONS = {"ac", "wv", "cb", "imc", "zz"};

	private static MainTopicEntity column(String operation) {
		// Single quotes parse because Gson's fromJson reads leniently. indexNumber 2 is the @2 the
		// CommonActivity targets expect.
		return new Gson().fromJson("{'id':'c-" + operation + "','title':'栏目" + operation + "','otherName':'G9','operation':'"
				+ operation + "','webUrl':'http://127.0.0.1:9/" + operation + ".html','indexNumber':2,'columnsNews':[]}",
				MainTopicEntity.class);
	}

	/** The screen started, as "class|url|topic id". */
	private static String started() {
		Intent it = AppDriver.nextStarted();
		// An intent with no component, such as the browser view intent, is keyed by action and
		// data. Other intents are keyed by class and url extra. No topic gives null, and a missing
		// index gives -1, as in c-imc@-1.
		String target = it.getComponent() == null ? it.getAction() + "|" + it.getDataString()
				: it.getComponent().getClassName() + "|" + it.getStringExtra("url");
		MainTopicEntity topic = (MainTopicEntity) it.getSerializableExtra("topic");
		return target + "|" + (topic == null ? null : topic.getId() + "@" + it.getIntExtra("index", -1));
	}

	@Test
	public void eachOperationOpensItsScreen() {
		String url = "|http://127.0.0.1:9/";
		String[] grid = {CommonActivity.class.getName() + "|null|c-ac@2", WebDetailActivity.class.getName() + url + "wv.html|null",
				Intent.ACTION_VIEW + url + "cb.html|null", ImgActivity.class.getName() + "|null|c-imc@-1",
				WebListDetailActivity.class.getName() + url + "zz.html|null"};
		MainTopicEntity m4Topic = column("ac");
		// The host topic takes the M4 name so its tab holds the grid under test.
		m4Topic.setOtherName("M4");
		Activity common = Robolectric.buildActivity(CommonActivity.class, new Intent().putExtra("topic", m4Topic)).setup().get();
		AdapterView<?> m4 = (AdapterView<?>) Screens.showTab(common, "栏目ac").getView().findViewById(R.id.arrayListView);
		ArrayList<MainTopicEntity> columns = new ArrayList<MainTopicEntity>();
		for (String op : OPERATIONS) {
			columns.add(column(op));
		}
		((GoverGridAdapter) m4.getAdapter()).newsList = columns;
		for (int i = 0; i < OPERATIONS.length; i++) {
			// Clicked with a null view; position i is OPERATIONS[i].
			m4.performItemClick(null, i, 0);
			assertEquals(grid[i], started());
		}
		// C4 的栏目标题：未知操作同 ac，打开栏目页
		grid[4] = CommonActivity.class.getName() + "|null|c-zz@2";
		// Built on the same activity and columns. getView with no recycled view yields a fresh
		// header for each click.
		GoverNewsAdapter c4 = new GoverNewsAdapter(common, columns, CommonActivity.class);
		for (int i = 0; i < OPERATIONS.length; i++) {
			c4.getView(i, null, m4).findViewById(R.id.clumnLayout).performClick();
			assertEquals(grid[i], started());
		}
	}
}
