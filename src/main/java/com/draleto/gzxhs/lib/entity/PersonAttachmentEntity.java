/*
 * Serializable attachment record for saved news; all eight fields are private and this class has
 * no accessors.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 收藏新闻的附件，字段与AttachmentEntity一致
 */
public class PersonAttachmentEntity implements Serializable {

	private String objectId;
	private String waterfallId;
	private String fileName;
	private String fileURL;
	private String fileThumbURL;
	private String fileFormat;
	private String author;
	private String summary;
}
