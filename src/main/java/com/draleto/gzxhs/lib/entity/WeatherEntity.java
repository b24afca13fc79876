/*
 * Weather for one city, with condition text and two temperature strings; only getters exist, so
 * the fields are filled from outside this class.
 */
package com.draleto.gzxhs.lib.entity;

import java.io.Serializable;

/**
 * 天气
 */
public class WeatherEntity implements Serializable {

	private String city;
	private String weather;
	// 温度1
	private String temp1;
	// 温度2
	private String temp2;

	public String getCity() {
		return city;
	}

	public String getWeather() {
		return weather;
	}

	public String getTemp1() {
		return temp1;
	}

	public String getTemp2() {
		return temp2;
	}
}
