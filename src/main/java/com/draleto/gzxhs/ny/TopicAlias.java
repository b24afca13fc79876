/*
 * Collects short string codes that tag content sections, grouped by area such as news, facilities,
 * entertainment, TV, tourism and the main page.
 */
package com.draleto.gzxhs.ny;

public class TopicAlias {
	/**
	 * These lowercase codes carry no description and differ in form from the letter-and-digit
	 * codes below.
	 */
	public static final String WV = "wv";
	public static final String AC = "ac";
	public static final String IMC = "imc";
	public static final String CL = "cl";
	public static final String CB = "cb";

	public static final String NEW_IMAGE = "Y1";// 图片新闻
	public static final String NEW_JY = "N1";// 荧屏视野
	public static final String WEB = "W1";// 醉美花都 微宣传
	public static final String WEB2 = "W2";// 品创新广播 微公益

	public static final String FAC_TEL = "C1";// 便民热线
	public static final String FAC_BAK = "C2";// 银行
	public static final String FAC_FAS = "C3";// 领事馆
	public static final String FAC_TRAS = "C4";// 交通小知识

	public static final String FUN_MOV = "E2";// 热映电影
	public static final String FUN_SJ = "E1";// 演出赛事信息
	public static final String FUN_CY = "E3";// 花城餐饮
	public static final String APPLICATION = "A2";// 社保信息
	public static final String NEW_GROUP = "P1";// 组图
	/**
	 * P11 starts with P1, so a prefix match instead of an equality check would also treat it as
	 * NEW_GROUP.
	 */
	public static final String NEW_GROUP1 = "P11";// 幸福花城图片新闻的组图

	public static final String TV_V1 = "V1";// 精校国际
	public static final String TV_V2 = "V2";// 花城直播 -
	public static final String TV_V3 = "V3";// 晶安海珠

	public static final String HOT_BL = "I1";// 创业典范
	public static final String HOT_JY = "I2";// 高歌爆料
	public static final String HOT_WB = "I3";// 聚焦潜规

	public static final String TOUR_GO = "U1";// 花城请参观
	public static final String TOUR_HOTEL = "U2";// 热门酒店
	/**
	 * The U2 hotel code with a leading N, kept distinct from TOUR_HOTEL.
	 */
	public static final String TOUR_NEW_HOTEL = "NU2";

	public static final String TOUR_PAK = "U3";// 花城公园
	public static final String TOUR_TOS = "U4";// 最MAN活动

	public static final String JFZ_T1 = "M1";// 政府民生
	public static final String JFZ_T2 = "M2";// 更多

	/**
	 * Hyphenated M-01, M-12 and M-13 are separate keys from M1, M2 and M4.
	 */
	public static final String MAIN_FABU = "M-01";
	public static final String BAN_ZN = "M4";// 版面综合

	public static final String MAIN_TIANQI = "M-12";// 主页天气
	public static final String MAIN_GZSJ = "M-13";// 广州时间

}
