package com.draleto.gzxhs.lib.entity;

/**
 * 图片墙分页数据
 */
public class PLAPhotoJsonData extends PageJsonData<PLAPhotoListEntity> {
}
