/*
 * Checks that NewsJsonData parsed by Gson splits its list by isTop, keeping order. Entries with
 * true go to the top list, and those with false or no flag go to the news list. The full list
 * stays whole, and an instance with no list gives empty parts.
 */
package com.draleto.gzxhs.lib.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.google.gson.Gson;

public class NewsJsonDataTest {

	/**
	 * Reduces entities to their ids, so order and membership compare in one assertEquals.
	 */
	private static List<String> ids(List<NewsEntity> list) {
		List<String> ids = new ArrayList<String>();
		for (NewsEntity news : list) {
			ids.add(news.getId());
		}
		return ids;
	}

	@Test
	public void listSplitsByTopFlag() {
		NewsJsonData data = new Gson().fromJson("{\"page\":1,\"pageCount\":3,\"list\":["
				+ "{\"id\":\"a\",\"isTop\":true},{\"id\":\"b\"},{\"id\":\"c\",\"isTop\":true},{\"id\":\"d\",\"isTop\":false}]}",
				NewsJsonData.class);
		assertEquals(List.of("a", "c"), ids(data.getTopList()));
		assertEquals(List.of("b", "d"), ids(data.getNewsList()));
		assertEquals(4, data.getList().size());
		// no list: both parts are empty, not null
		assertTrue(new NewsJsonData().getTopList().isEmpty());
		assertTrue(new NewsJsonData().getNewsList().isEmpty());
	}
}
