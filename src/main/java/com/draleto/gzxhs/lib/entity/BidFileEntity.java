package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 招投标附件
 */
public class BidFileEntity implements Serializable {

	// 所属招投标
	private String multimediaEntityID;
}
