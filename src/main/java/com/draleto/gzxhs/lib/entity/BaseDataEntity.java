/*
 * Serializable holder of two base addresses and a client name, with no accessors.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

public class BaseDataEntity implements Serializable {
	private String baseUrl;
	private String publicBaseUrl;
	private String clientName;
}
