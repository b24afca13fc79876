package com.draleto.gzxhs.lib.entity;

/**
 * 便民查询分页数据
 */
public class BusinessSearchJsonData extends PageJsonData<BusinessSearchEntity> {
}
