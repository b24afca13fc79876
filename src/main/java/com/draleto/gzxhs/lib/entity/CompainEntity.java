package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 投诉
 */
public class CompainEntity implements Serializable {

}
