/*
 * Checks the text filter of CommonTelAdapter, a BusinessSearchBaseAdapter, on three contact rows.
 * Text typed into the watched EditText keeps the rows whose title, phone or address contains it,
 * spaces around the text are ignored, and empty text shows every row. Rows assigned to the
 * adapter's list later are what the next text filters. A plain Application keeps the app's own
 * startup out of this test.
 */
package com.draleto.gzxhs.lib.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.draleto.gzxhs.lib.entity.BusinessSearchEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessSearchBaseAdapterTest {
	private static ArrayList<BusinessSearchEntity> rows(String json) {
		// Gson's fromJson reads leniently, so the unquoted keys and single-quoted values in the
		// test data parse.
		return new Gson().fromJson(json, new TypeToken<ArrayList<BusinessSearchEntity>>() {}.getType());
	}

	private static String titles(BusinessSearchBaseAdapter adapter) {
		// Joins each shown row's title with a trailing ';', so when no rows are shown the result
		// is an empty string.
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.append(((BusinessSearchEntity) adapter.getItem(i)).getTitle()).append(';');
		}
		return titles.toString();
	}

	@Test
	public void typedTextKeepsTheRowsWhoseTitlePhoneOrAddressHoldIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText search = new EditText(activity);
		CommonTelAdapter adapter = new CommonTelAdapter(activity, rows("[{title:'报警电话',phone:'110'},"
				+ "{title:'县人民医院',phone:'0760-88112233',address:'人民路1号'},"
				+ "{title:'自来水公司',phone:'0760-88114455',address:'水厂路8号'}]"), search);
		adapter.setSearchText(search);

		search.setText("医院");
		assertEquals("县人民医院;", titles(adapter));
		// " 0760 " matches both numbers that start with 0760, so the text is trimmed before it is
		// matched.
		search.setText(" 0760 ");
		assertEquals("县人民医院;自来水公司;", titles(adapter));
		search.setText("水厂路");
		assertEquals("自来水公司;", titles(adapter));
		search.setText("邮局");
		assertEquals("", titles(adapter));
		search.setText("");
		assertEquals("报警电话;县人民医院;自来水公司;", titles(adapter));

		// rows the list page puts in (a refresh) are what later text filters
		adapter.list = rows("[{title:'供电所',phone:'0760-88116677'},{title:'火警电话',phone:'119'}]");
		search.setText("119");
		assertEquals("火警电话;", titles(adapter));
		search.setText("");
		assertEquals("供电所;火警电话;", titles(adapter));
	}
}
