/*
 * Builds request descriptions for the app's backend; no request is sent here. Each public method
 * returns a new HashMap holding a base URL under "url" and a RequestParams under "params". Every
 * params object carries a "method" string naming the server operation and a "userInfo" JSON string
 * of the application's current user data, plus call-specific fields such as page, id or a
 * Gson-serialized entity. Two base URLs, read together from ConstantDB when first needed and
 * cached in static fields, are chosen per call, sometimes by a boolean flag. Callers get the
 * instance through getIntence and read back the two keys.
 */
package com.draleto.gzxhs.lib;

import com.google.gson.Gson;
import com.draleto.framcor.util.http.RequestParams;
import com.draleto.gzxhs.lib.db.ConstantDB;
import com.draleto.gzxhs.lib.entity.ConstantEntity;
import com.draleto.gzxhs.lib.entity.FileEntity;
import com.draleto.gzxhs.lib.entity.MultimediaEntity;
import com.draleto.gzxhs.lib.entity.NewsEntity;
import com.draleto.gzxhs.lib.entity.UserBaseEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class HostUrl {
	/**
	 * Shared instance handed out by getIntence; null until the first call.
	 */
	private static HostUrl hostUrl;
	/**
	 * 注册地址
	 */
	public static String registerUrl ="http://203.0.113.10/portal/Port/page/registerMasterPage.aspx";
	/**
	 * 修改密码
	 */
	public static String modifyPassword ="http://203.0.113.10/portal/Port/page/ModifyPasswordMastertPage_New.aspx";
	/**
	 * 忘记密码
	 */
	public static String forgetPassword ="http://203.0.113.10/portal/Port/page/ForgetPasswordMasterPage_New.aspx";
	/**
	 * One Gson reused by every builder to turn the user data and the entities into the JSON
	 * strings placed in params.
	 */
	private Gson gson = new Gson();

	/**广州头条*/
	private String  homeMethod = "GetHotNews";
	/**栏目新闻*/
	private String  columnMethod = "GetColumnsWithNews";
	/**入住企业列表*/
	private String  businessListMethod = "GetBusiness";
	/**商家列表*/
	private String businessNewMethod = "GetNewBusiness";
	/**新闻列表*/
	private String  newsListMethod = "GetNews";
	/**新闻详情*/
	private String  newsDetailMethod = "LoadDetailNews";
	/**新闻评论*/
	private String newsCommentMethod = "GetComment";
	/**发布新闻评论*/
	private String sendCommentMethod = "AddComment";
	/**群众写评*/
	private String  goverPublicMethod = "PageInitialize";
	/**电视专题*/
	private String  tvMethod = "GetNews";
	/**新闻发布会*/
	private String  facMethod = "GetGeneralInfo";
	/**发送图片点击次数*/
	private String sendPictureClickMethod = "GetPictureClick";
	/**天气*/
	private String  weatherMethod = "GetWeather";
	/**添加投诉*/
	private String addSuggest = "AddNew";
	/**添加小话题评论*/
	private String AddSmallTalkComment="AddSmallTalkComment";
	/**小话题评论列表*/
	private String TwitterCommentList="LoadComment";
	/**小话题*/
	private String  twiterMethod = "PageInitialize";
	/**大家来写评投诉栏目*/
	private String  suggesListMethod = "PageInitialize";
	/**问政投诉获取电话号码*/
	private String  complainMethod = "GetTourist_Complaintsess";
	/**入驻企业新闻列表*/
	private String  GroupNewsMethod = "GetXinHuaPub";
	/**爆料获取电话号码*/
	private String GetDrive = "GetDrive";
	/**爆料栏目*/
	private String  tourComplaintsMethod = "AddNew";
	/**上传图片*/
	private String  uploadContentMethod = "AddNew";
	/**图片瀑布流*/
	private String  waterfallMethod = "GetWaterfalls";
	/**视频音频引用*/
	private String  multimediaMethod = "GetReports";
	/**客户端信息上传*/
	private String getConfigMethod = "GetConfig";
	/**图片上传*/
	private String uploadFileMethod = "UploadFiles";
	/**视频上传*/
	private String fmsFileUploadMethod ="UploadFMSFile";
	/**登入*/
	private String login = "Login";
	/**注册用户*/
	private String register ="Register";
	/**获取随机验证码*/
	private String getCheckNum = "CheckPhone";
	/**
	 * Cached address for most calls. It is static, so every instance sees it, and it is filled
	 * together with publicBaseUrl by whichever getter runs first.
	 */
	public static String baseUrl;
	/**
	 * Second cached address, used by login, registration, weather, group news and the calls whose
	 * flag asks for it.
	 */
	public static String publicBaseUrl;
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * builders share one Gson.
	 */
	public static HostUrl getIntence() {
		if(hostUrl == null) {
			hostUrl = new HostUrl();
		}
		return hostUrl;
	}
	/** 获取configbaseurl
	 * @return
	 */
	public String getBaseUrl() {
		// Loads both addresses at once, so a later getPublicBaseUrl call finds its value already
		// cached. The check is on null, so if the stored base URL is null, the database is read
		// again on every call.
		if(baseUrl  == null) {
			// Requires ConstantDB to return an entity here, because its result is used without a
			// check.
			ConstantEntity entity = ConstantDB.getIntence().getConstantData();
			publicBaseUrl = entity.getPublicBaseUrl();
			baseUrl = entity.getBaseUrl();
		}
		return baseUrl;
	}
	/** 获取公共请求的baseurl
	 * @return
	 */
	public String getPublicBaseUrl() {
		// Mirrors getBaseUrl but checks the other field; whichever getter runs first fills both.
		if(publicBaseUrl  == null) {
			ConstantEntity entity = ConstantDB.getIntence().getConstantData();
			publicBaseUrl = entity.getPublicBaseUrl();
			baseUrl = entity.getBaseUrl();
		}
		return publicBaseUrl;
	}


	/**获取启动封面列表*/
	private String StartMap = "GetCoverList";
	/** 获取启动封面列表
	 * @return
	 */
	public HashMap<String,Object>getStartMap() {
		// Same shape as every builder below. A new map and a new RequestParams are made per call,
		// so a caller can keep or change one without affecting later requests.
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", StartMap);
		// userInfo is serialized when the map is built, so a map built before the user data
		// changes keeps the old JSON.
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}


	/** 获取configmap
	 * @return
	 */
	public HashMap<String,Object>getConfigParams() {
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// Sends no id or page, only the operation name and userInfo.
		params.put("method", getConfigMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**
	 *  首页数据
	 * @return
	 */
	public HashMap<String,Object>getHomeParams() {
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", homeMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**获取栏目数据
	 * @return
	 */
	public HashMap<String,Object> getColumnParams(){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", columnMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/** 获取新闻下的列表 新闻
	 * @return
	 */
	public HashMap<String,Object> getNewsListParams(String topicID,int pageNum,boolean isPublic){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// GetNews is also the operation of getTVParams. The two requests carry the same fields and
		// differ only in which flag picks the server.
		params.put("method", newsListMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// Page numbers travel as strings: pageNum 3 becomes "3".
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		// isPublic picks the server: true sends to publicBaseUrl and false to baseUrl. The params
		// are identical either way.
		if(isPublic == true) {
			map.put("url", getPublicBaseUrl());
		}else {
			map.put("url", getBaseUrl());
		}
		map.put("params", params);
		return map;
	}

	/** 获取下入住商家新闻列表
	 * @return
	 */
	public HashMap<String,Object> getBusinessListParams(String topicID,int pageNum,boolean isNew){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// isNew switches the operation between GetNewBusiness (true) and GetBusiness (false). The
		// address is baseUrl in both cases.
		if(isNew)
			params.put("method", businessNewMethod);
		else
			params.put("method", businessListMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
			map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**发送图片点击次数*/
	public HashMap<String,Object>SendPictureClickParam(String arcticleId) {
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", sendPictureClickMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// The article id goes in the generic "id" key, the same key the list builders use for a
		// topic.
		params.put("id", arcticleId);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**  获取新闻详情
	 * @param newsID
	 * @return
	 */
	public HashMap<String,Object> getNewsDetailParams(String newsID){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", newsDetailMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("id", newsID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/** 获取新闻评论
	 * @param newsID
	 * @param pageNum
	 * @return
	 */
	public HashMap<String,Object> getNewsCommentParams(String newsID,int pageNum,boolean isSpecial){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// GetComment pages through an item's comments using the "id" and "page" keys.
		params.put("method", newsCommentMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("id", newsID);
		params.put("page", String.valueOf(pageNum));
		// isSpecial routes the request to publicBaseUrl. getSendNewsCommentParams uses the same
		// flag, so passing the same value to both keeps reading and posting comments on one
		// server.
		if(isSpecial == true) {
			map.put("url", getPublicBaseUrl());
		}else {
			map.put("url", getBaseUrl());
		}
		map.put("params", params);
		return map;
	}
	/** 发送评论
	 * @param data
	 * @return
	 */
	public HashMap<String,Object> getSendNewsCommentParams(NewsEntity data,boolean isSpecial){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", sendCommentMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// The whole NewsEntity goes as one Gson JSON string under "data", not as separate fields.
		params.put("data", gson.toJson(data));
		if(isSpecial == true) {
			map.put("url", getPublicBaseUrl());
		}else {
			map.put("url", getBaseUrl());
		}
		map.put("params", params);
		return map;
	}
	/** 获取群众写政
	 */
	public HashMap<String,Object> getGoverPublicParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// PageInitialize is shared with getTwitterParams and getSuggestionParams. All three send
		// id and page to baseUrl, so these requests differ only by the values passed in.
		params.put("method", goverPublicMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**  电视专题
	 * @param topicID
	 * @return
	 */
	public HashMap<String,Object> getTVParams(String topicID,int pageNum,boolean isCNC){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", tvMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		// isCNC true sends the request to publicBaseUrl; false sends it to baseUrl.
		if(isCNC == true) {
			map.put("url", getPublicBaseUrl());
		}else {
			map.put("url", getBaseUrl());
		}
		map.put("params", params);
		return map;
	}
	/**  新闻发布会
	 * @param topicID
	 * @return
	 */
	public HashMap<String,Object> getFacParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// GetGeneralInfo takes the same id and page pair as the list builders and always uses
		// baseUrl.
		params.put("method", facMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**  天气
	 * @return
	 */
	public HashMap<String,Object> getWeatherParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", weatherMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// Takes no id or page and always goes to publicBaseUrl.
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}
	/**图片瀑布流列表
	 * @return
	 */
	public HashMap<String,Object>getWaterfallListParams(String topicId,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", waterfallMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// Waterfall and multimedia lists page the same way: page number as a string plus the topic
		// id, sent to baseUrl.
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicId);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**视频音频瀑布流列表
	 * @return
	 */
	public HashMap<String,Object> getMultimediaParams(String topicId,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", multimediaMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicId);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**上传图片视频音频info
	 * @return
	 */
	public HashMap<String,Object>uploadMultimediaParams(MultimediaEntity multimediaEntity){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		// AddNew is also the operation of SendSuggesCommentParams and getTourComplaintsParams. All
		// three send a MultimediaEntity as JSON under "data" to baseUrl, so they build the same
		// request for the same entity.
		params.put("method", uploadContentMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("data", gson.toJson(multimediaEntity));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**问政投诉获取电话号码
	 * @return
	 */
	public HashMap<String, Object> TourComplainParams() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// Needs no id or page: only the operation name and userInfo go to baseUrl.
		params.put("method", complainMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**上传图片视频音频file
	 * @return
	 */
	public HashMap<String,Object> uploadFileParams(FileEntity file){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		// The attachment type picks the upload route, compared after lowercasing. "MP4" or "mp4"
		// goes to UploadFMSFile on publicBaseUrl; anything else, such as "jpg", goes to
		// UploadFiles on baseUrl. getAttachmentType must return a non-null value here.
		if(file.getAttachmentType().toLowerCase().equals("mp4")) {
			params.put("method", fmsFileUploadMethod);
			map.put("url", getPublicBaseUrl());
		}else {
			params.put("method", uploadFileMethod);
			map.put("url", getBaseUrl());
		}
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// fileInfo carries the FileEntity's fields as JSON, separate from the file body added
		// next.
		params.put("fileInfo", gson.toJson(file));
		// If RequestParams reports the path as not found, the stack trace is printed and the map
		// is still returned with the params set so far.
		try {
			params.put("file",new File(file.getAttachmentPath()));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		map.put("params", params);
		return map;
	}
	/**小话题
	 * @return
	 */
	public HashMap<String,Object> getTwitterParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// Same operation and fields as getGoverPublicParams; only the caller's id and page tell
		// the requests apart.
		params.put("method", twiterMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**服务投诉
	 * @return
	 */
	public HashMap<String,Object> getSuggestionParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// Also PageInitialize with id and page on baseUrl, like getGoverPublicParams and
		// getTwitterParams.
		params.put("method", suggesListMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**投诉大家来写评上传
	 * @return
	 */
	public HashMap<String,Object>SendSuggesCommentParams(MultimediaEntity multimediaEntity){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		params.put("method", addSuggest);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("data", gson.toJson(multimediaEntity));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**爆料内容上传
	 * @return
	 */
	public HashMap<String,Object>getTourComplaintsParams(MultimediaEntity multimediaEntity){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		params.put("method", tourComplaintsMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("data", gson.toJson(multimediaEntity));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}

	/**获取小话题评论列表
	 * @return
	 */
	public HashMap<String,Object>getTwitterCommentParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		// LoadComment uses the same id and page keys as the list builders and goes to baseUrl.
		params.put("method", TwitterCommentList);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**上传小话题评论
	 * @return
	 */
	public HashMap<String,Object>SendTwitterCommentParams(MultimediaEntity multimediaEntity){
		HashMap<String,Object>map = new HashMap<String,Object>();
		RequestParams params = new RequestParams();
		// Posts a MultimediaEntity under "data", unlike getSendNewsCommentParams, which sends a
		// NewsEntity and can switch servers.
		params.put("method", AddSmallTalkComment);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("data", gson.toJson(multimediaEntity));
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}
	/**入驻商家新闻
	 * @return
	 */
	public HashMap<String,Object>getGroupNewsParams(String topicID,int pageNum){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", GroupNewsMethod);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("page", String.valueOf(pageNum));
		params.put("id", topicID);
		// Unlike the other paged list builders in this class, this one always uses publicBaseUrl.
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}

	/**  登入
	 * @return
	 */
	public HashMap<String,Object> getLoginParams(String username, String password) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// Credentials are wrapped in a UserBaseEntity and sent as JSON under "data", alongside the
		// separate userInfo JSON.
		UserBaseEntity entity =new UserBaseEntity();
		entity.setUserName(username);
		entity.setUserPwd(password);
		// Coordinates are added only when MyApplication.location is set. Otherwise this method
		// leaves the entity's latitude and longitude unset.
		if(MyApplication.location != null) {
			entity.setLatitude(String.valueOf(MyApplication.location.getLatitude()));
			entity.setLongitude(String.valueOf(MyApplication.location.getLongitude()));
		}
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("data", gson.toJson(entity));
		params.put("method", login);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}
	/**  爆料获取电话号码
	 * @return
	 */
	public HashMap<String,Object> sendDrive(String userid,String phoneNo){
		HashMap<String,Object>map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", GetDrive);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// The user id and phone number go as their own plain fields beside userInfo, not inside a
		// JSON entity.
		params.put("userid", userid);
		params.put("phoneNo",phoneNo);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}
	/**上传用户对文章的操作（如收藏）*/
	private String  doCollect = "doCollect";
	/**
	 * Sends doCollect with the article id and an action string from the caller. The action is
	 * passed through unchanged; nothing here checks its value.
	 */
	public HashMap<String,Object> uploadUserOperation(String articleId, String action) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", doCollect);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("articleId", articleId);
		params.put("action",action);
		map.put("url", getBaseUrl());
		map.put("params", params);
		return map;
	}


	/**  获取随机验证码
	 * @return
	 */
	public HashMap<String,Object> getCheckPhone(String phoneNum) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", getCheckNum);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		// The number goes under "txtPhoneNumber", the same key getCheckPhoneNum sends with the
		// CheckPhoneNum operation.
		params.put("txtPhoneNumber",phoneNum);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}

	/**用户注册
	 * @return
	 */
	private String  RegisterUser = "RegisterUser";
	/**
	 * All four values are sent as plain fields under the keys phonNum, checkNum, pwd and email,
	 * spelled exactly as written. Renaming a key changes what the server receives.
	 */
	public HashMap<String, Object> getRegister(String phonNum, String checkNum,String pwd, String email) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", RegisterUser);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("phonNum",phonNum);
		params.put("checkNum",checkNum);
		params.put("pwd",pwd);
		params.put("email",email);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}


	/**检查手机号是否在注册过*/
	private String  CheckPhoneNum = "CheckPhoneNum";
	public HashMap<String, Object> getCheckPhoneNum(String phoneNum) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		params.put("method", CheckPhoneNum);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("txtPhoneNumber",phoneNum);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}

	/**修改密码*/
	private String  AlterPassword = "AlterPassword";
	public HashMap<String, Object> AlterPassword(String phonNum,String checkNum,String npwd) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		RequestParams params = new RequestParams();
		// The bare name here refers to the String field, not to this method of the same name,
		// because a name without parentheses resolves to a field.
		params.put("method", AlterPassword);
		params.put("userInfo", gson.toJson(MyApplication.getApplication().getSendUserData()));
		params.put("phonNum",phonNum);
		params.put("checkNum",checkNum);
		// The new password goes under "npwd". Only the phone number, check code and new password
		// are sent; no old password is included.
		params.put("npwd",npwd);
		map.put("url", getPublicBaseUrl());
		map.put("params", params);
		return map;
	}
}
