/*
 * Turns timestamp strings of the form yyyy-MM-dd HH:mm:ss or yyyy/MM/dd HH:mm:ss into display
 * text: a relative label, a month-day label, or the current time. Both parsing methods first
 * rewrite every '-' to '/', so one slash-based pattern handles both forms. On failure they fall
 * back to returning the input string. Each call builds its own SimpleDateFormat, so no formatter
 * is shared between calls.
 */
package com.draleto.gzxhs.lib.uitl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

    /**
     * 得到友好时间（1-2天显示前天/昨天，超过2天返回原始时间，今天内按刚刚/n小时前/n分钟前显示）
     * @param strdate 原始日期 yyyy-MM-dd(或/) HH:mm:ss
     * @return 友好时间，解析失败时返回原始时间
     */
    public static String getFriendTime(String strdate){
        String strFriendTime = null;
        // 处理原始时间,将-转为/
        try{
	        strdate = strdate.replaceAll("-", "/");
	        SimpleDateFormat datetime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	        // 以目前时间为基准
	        Date now = new Date();
	        Date date = datetime.parse(strdate);
	        // 得到时间差毫秒数
	        long l = now.getTime() - date.getTime();
	        // 徒手计算时间差
	        long day = l / (24 * 60 * 60 * 1000);
	        long hour = (l / (60 * 60 * 1000) - (day * 24));
	        long min = ((l / (60 * 1000)) - (day * 24 * 60) - (hour * 60));
	        // 将Date装为Calendar,方便提取时间
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(date);           
	        String strHour;
	        if(calendar.get(Calendar.HOUR_OF_DAY)<10){
	            strHour="0" + calendar.get(Calendar.HOUR_OF_DAY);
	        }else{
	            strHour=String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
	        }
	        String strMinute;
	        if(calendar.get(Calendar.MINUTE)<10){
	            strMinute="0"+calendar.get(Calendar.MINUTE);
	        }else{
	            strMinute=String.valueOf(calendar.get(Calendar.MINUTE));
	        }           
	        String strSecond;
	        if(calendar.get(Calendar.SECOND)<10){
	            strSecond="0"+calendar.get(Calendar.SECOND);
	        }else{
	            strSecond=String.valueOf(calendar.get(Calendar.SECOND));
	        }
	        // A negative difference (a time in the future) matches none of these branches and
	        // leaves the result null, so the slash-rewritten input is returned; the same input is
	        // returned for anything over two days.
	        if (day>2) {// 大于2天就返回原始字符串
	        	strFriendTime = strdate;
	        } else if(day==2){
	            strFriendTime = "前天 "+strHour+":"+strMinute+":"+strSecond;
	        } else if (day == 1) {
	            strFriendTime = "昨天 "+strHour+":"+strMinute+":"+strSecond;
	        } else if (day == 0) {
	            if (hour > 0) {
	                strFriendTime = hour + "小时前";
	            } else if (min > 0) {
	                strFriendTime = min + "分钟前";
	            } else {
	                strFriendTime = "刚刚";
	            }
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }
        if (strFriendTime == null) {
        	strFriendTime = strdate; 
        }
        return strFriendTime;
    }
    /**
     * 得到几月几日
     * @param strdate 原始日期 yyyy-MM-dd(或/) HH:mm:ss
     * @return 几月几日，解析失败时返回原始时间
     */
    public static String getMonthDay(String strdate){
    	String strFormatTime = null;
    	try {
    		strdate = strdate.replaceAll("-", "/");
			SimpleDateFormat dayTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = dayTime.parse(strdate);
			// 将Date装为Calendar,方便提取时间
	        Calendar calendar = Calendar.getInstance();
	        calendar.setTime(date);
	        // Calendar.MONTH is zero-based, hence the +1; month index 2 and day 7 give 3月7日, with
	        // no zero padding.
	        strFormatTime = (calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DAY_OF_MONTH)+"日";
		} catch (ParseException e) {
			strFormatTime = strdate;
			e.printStackTrace();
		}
    	return strFormatTime;
    }
    /**
     * 得到当前时间，yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTime(){
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new Date());
    }
}
