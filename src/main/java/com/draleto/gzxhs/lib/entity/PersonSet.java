/*
 * Serializable personal display settings: font size, no-picture mode, two day/night fields, a home
 * guide marker and a news detail marker, plus an integer id. Four getters replace a null field
 * with a default and store it, so after the first read that field is no longer null.
 */
package com.draleto.gzxhs.lib.entity;

import com.draleto.framcor.util.db.annotation.TATransient;

import java.io.Serializable;

public class PersonSet implements Serializable{

	@TATransient
	private static final long serialVersionUID = 2012996029013799400L;

	private int id;
	
	/**
	 * 正文字体
	 */
	private String fontSize;
	
	/**
	 * 无图模式
	 */
	private Boolean nopicture;
	
	/**
	 * 日夜间模式
	 */
	private String nightPattern;
	
	
	/**
	 * 日夜间模式
	 */
	private int night;
	
	
	/**
	 * 首页引导
	 */
	private String homeGuide;
	/**
	 * 是否查看新闻详情
	 */
	private String newsDetail;

	
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * A null size becomes "NORMAL" and is written back to the field.
	 */
	public String getFontSize() {
		if(fontSize==null)
			fontSize="NORMAL";
		return fontSize;
	}

	public void setFontSize(String fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * A null flag becomes false and is stored, so unboxing cannot throw. The setter takes a
	 * primitive, so null can only come from the field's initial state.
	 */
	public boolean isNopicture() {
		if(nopicture==null)
			nopicture=false;
		return nopicture;
	}

	public void setNopicture(boolean nopicture) {
		this.nopicture = nopicture;
	}

	/**
	 * No default, so this returns null until set.
	 */
	public String getNightPattern() {
		return nightPattern;
	}

	public void setNightPattern(String nightPattern) {
		this.nightPattern = nightPattern;
	}

	/**
	 * Primitive, so it is 0 until set. Nothing keeps it in step with nightPattern.
	 */
	public int getNight() {
		return night;
	}

	public void setNight(int night) {
		this.night = night;
	}

	/**
	 * A null marker becomes the empty string and is stored.
	 */
	public String getHomeGuide() {
		if(homeGuide==null)
			homeGuide="";
		return homeGuide;
	}

	public void setHomeGuide(String homeGuide) {
		this.homeGuide = homeGuide;
	}

	/**
	 * The flag is held as text: null becomes "false", so callers compare strings, not booleans.
	 */
	public String getNewsDetail() {
		if(newsDetail==null)
			newsDetail="false";
		return newsDetail;
	}

	public void setNewsDetail(String newsDetail) {
		this.newsDetail = newsDetail;
	}

	

}
