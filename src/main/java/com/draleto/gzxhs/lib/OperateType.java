/*
 * Constants shared by the activities. The three-digit operation codes, 001 to 028 plus 999, are
 * passed to BeHaviorInfo.setOperateType for the analytics agent. They are followed by string keys
 * for features such as dislike, collecting, night mode, praise and the news types, and by the
 * fixed brightness level used in night mode.
 */
package com.draleto.gzxhs.lib;

public class OperateType {
	/*
	 * 1、栏目点击 001 
		2、栏目订阅 002 
		3、取消栏目 003 
		4、稿件点击 004 
		5、稿件下载 005 
		6、稿件收藏 006 
		7、取消稿件收藏 007 
		8、内容分享 008 
		9、发表评论 009 
		10、评论回复 010 
		11、点赞 011 
		12、星星 012 
		13、投票 013 
		14、安装客户端 014 
		15、登录 015 
		16、注销 016 
		17、搜索 017 
		18、号码对照 018 
		19、中标 019 
		20、信息 020 
		21、建议 021 
		22、客户端评分次数 022 
		23、注册 023 
		24、启动客户端 024 
		25、退出客户端 025 
		26、找回密码 026 
		27、版本更新 027 
		28、切换地区 028 
	 */
	public static final String Column_Click = "001";
	public static final String Column_Subscribe = "002";
	public static final String Cancel_Column = "003";
	public static final String Manuscript_Click = "004";
	public static final String Manuscript_Download = "005";
	public static final String Manuscript_Collection = "006";
	public static final String Cancel_Manuscript_Collection = "007";
	public static final String Information_Sharing = "008";
	/**
	 * BaseCommentFragmentActivity sends this code when a comment page opens.
	 */
	public static final String Comment = "009";
	public static final String Comment_Reply = "010";
	public static final String Praise = "011";
	public static final String Star = "012";
	public static final String Vote = "013";
	public static final String Client_Installation = "014";
	public static final String Login = "015";
	public static final String Cancellation = "016";
	public static final String Search = "017";
	public static final String Number_Contrast = "018";
	public static final String Bid = "019";
	public static final String Message = "020";
	public static final String Feedback = "021";
	public static final String Clent_Score = "022";
	public static final String Registration = "023";
	public static final String OpenClent = "024";
	public static final String OutClent = "025";
	public static final String Retrieve_Password = "026";
	public static final String Edition_Update = "027";
	public static final String Choice_Area = "028";
	/**
	 * A catch-all code; AboutUsActivity reports its page view with it.
	 */
	public static final String Other = "999";

	/**
	 * The string keys below are feature names, not numeric operation codes.
	 */
	public static final String disLike = "disLike";
	//收藏
	public static final String collec = "doCollect";
	//夜间模式
	public static final String nightPattern = "nightPattern";
	//夜间模式亮度
	public static final int NIGHT = 40;
	//点赞
	public static final String praise = "praise";
	//音视频
	public static final String Audio = "audioNews";
	/**
	 * Has the same value as Audio, so either constant matches the same key.
	 */
	public static final String audioNews = "audioNews";
	public static final String videoNews = "videoNews";
	//全球网站
	public static final String ImageNews = "ImageNews";
	public static final String GeneralNews = "GeneralNews";
}
