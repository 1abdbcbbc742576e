/*
 * Provides static helpers for the timer screens: formatting epoch milliseconds as date strings,
 * converting between "HH:mm" text and seconds since midnight, rendering a seven-bit weekday mask
 * as Chinese day names, and checking a proposed time range against existing timers. Times are
 * stored as decimal strings of seconds and weekdays as decimal strings of a mask whose bit 0 is
 * Monday (周一) and bit 6 is Sunday (周日).
 */
package com.eldaro.joyshow.util;

import com.eldaro.joyshow.bean.CameraOpenParam;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimeUtil
{
	public static String formatDate(long date)
	{
		// Zero or negative timestamps give null rather than a formatted 1970 date.
		if (date <= 0)
		{
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(new Date(date));
	}

	public static String formatDateTime(long date)
	{
		if (date <= 0)
		{
			return null;
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		return format.format(new Date(date));
	}
//将时间格式化成秒数
	public static int timeToSeconds(String time){
		// Only the hour and minute fields are used, so "08:30" gives 8*3600 + 30*60 = 30600 and
		// any seconds field is ignored.
		String[] split = time.split(":");
		int hour=Integer.valueOf(split[0]);
		int min=Integer.valueOf(split[1]);
		int seconds=hour*60*60+min*60;
		return seconds;
	}
	//将秒转化成08:00这种形式
	public static String secondsToTime(String s){
		int seconds=Integer.valueOf(s);
		// For "25200", 25200/3600 = 7 and 25200%3600/60 = 0, giving "07:00".
		int hour=seconds/3600;
		int min=seconds%3600/60;
		return String.format("%02d:%02d",hour,min);
	}
	//将星期的位值转化成"周一 周二"这种文字
	public static String weekdaysText(String days){
		String bit=Integer.toBinaryString(Integer.valueOf(days));
		StringBuffer sb=new StringBuffer();
		StringBuffer weekdays=new StringBuffer();
		// Reversing the binary string puts bit 0 first, so index i is day i+1; "5" gives "101" and
		// marks 周1 and 周3.
		String reverse=new StringBuffer(bit).reverse().toString();
		for (int i=0;i<reverse.length();i++){
			String substring = reverse.substring(i, i+1);
			if (substring.equals("1")){
				weekdays.append("周"+(i+1));
			}
		}
		sb.delete(0,sb.length());
		String toString=weekdays.toString();
		// The day names are appended in fixed Monday-to-Sunday order, each followed by a space
		// except Sunday, so "5" yields "周一 周三 " and "127" yields all seven names.
		if (toString.contains("周1")){
			sb.append("周一");
			sb.append(" ");
		}
		if (toString.contains("周2")){
			sb.append("周二");
			sb.append(" ");
		}
		if (toString.contains("周3")){
			sb.append("周三");
			sb.append(" ");
		}
		if (toString.contains("周4")){
			sb.append("周四");
			sb.append(" ");
		}
		if (toString.contains("周5")){
			sb.append("周五");
			sb.append(" ");
		}
		if (toString.contains("周6")){
			sb.append("周六");
			sb.append(" ");
		}
		if (toString.contains("周7")){
			sb.append("周日");
		}
		return sb.toString();
	}

	/**
	 * 判断时间段是否空闲
	 * @param start	开始时间-秒数
	 * @param end	结束时间-秒数
	 * @param days	这里是取每天的开关设备的周期设置
	 * @param timerList	已设置的开关设备的定时列表
	 */
	public static boolean isTimeSlotFree ( int start, int end, byte days, List<CameraOpenParam> timerList ) {
		// An empty or reversed range is never free, so callers get false without any list scan.
		if ( start >= end ) return false;//开始时间大于等于结束时间，肯定不可能再这个时间段存在

		if ( days == 0 ) return false;//days为0的时候，没有选择天数的话直接返回false

		// Bit i of days is tested by shifting days right once per pass, while each timer's mask is
		// shifted by i directly; only days set in both masks are compared.
		for ( int i = 0; i < 7; i++ ) { //有一周时间
			if ( (days & 1) == 1 ) {//表示这天被选中
				for ( CameraOpenParam c : timerList ) {
					// The timer's day string must parse into byte range, which 127 (all seven
					// days) fits.
					if ( ( (Byte.valueOf(c.getOpenTmDays()) >> i) & 1) == 1 ) { //被选中

						//得到定时的开始和结束时间
						int startTm = Integer.valueOf( c.getStartTm() );
						int endTm 	= Integer.valueOf( c.getEndTm() );

						// Endpoints count as overlap: an existing 25200–75600 range rejects a new
						// range starting at 75600, and the third test catches a new range that
						// fully encloses the existing one.
						if ( ( start >= startTm && start <= endTm) ||
								( end >= startTm && end <= endTm) ||
								( start < startTm && end > endTm) ) return false;
					}
				}
			}
			days >>= 1;
		}

		return true;
	}
}
