package com.draleto.gzxhs.lib.entity;

/**
 * 新闻组分页数据
 */
public class NewsGroupJsonData extends PageJsonData<NewsGroupEntity> {
}
