package com.draleto.gzxhs.lib.uitl;

/**
 * 
 * <p>描述：多媒体的类型</p>  
 */
public class MultimediaType {
	//图文
	public static final String TEXT="txt";
	//组图
	public static final String PHOTO="photo";
	//视频
	public static final String VIDEO="video";
	//事实
	public static final String FACT="fact";
	//网页
	public static final String WEB="web";
}
