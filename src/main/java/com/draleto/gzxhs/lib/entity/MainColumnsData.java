/*
 * Serializable wrapper around one list of MainTopicEntity items, which callers read and replace
 * whole; the list is null until set.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MainColumnsData implements Serializable {

	private static final long serialVersionUID = 8617819406206644217L;

	private ArrayList<MainTopicEntity> list;

	public ArrayList<MainTopicEntity> getList() {
		return list;
	}

	public void setList(ArrayList<MainTopicEntity> list) {
		this.list = list;
	}

}
