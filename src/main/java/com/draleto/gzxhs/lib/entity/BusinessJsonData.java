package com.draleto.gzxhs.lib.entity;

/**
 * 商家分页数据
 */
public class BusinessJsonData extends PageJsonData<BusinessEntity> {
}
