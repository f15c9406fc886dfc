/*
 * Static helpers that convert between epoch milliseconds, Date objects and date strings in
 * dash-separated, compact and Chinese-labelled forms, and that read parts of the current local
 * time. Most string conversions parse with one SimpleDateFormat pattern and then reformat, either
 * through a shared formatter or through formatDateCustom. Parse failures mostly end in an empty
 * string, null, -1 or the unchanged input; only the methods that declare ParseException throw.
 * weekInfo turns both dates into day numbers with GToNum, so that a date near today gets a
 * relative label, and the getDateStrfromYYYYMMDD variants build on weekInfo. The range helpers
 * walk day by day between two dates.
 */
package com.elretec.cn.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class DateUtils {
	/**
	 * These shared formatters are built with the default locale and time zone, so every method
	 * that uses them reads and writes device-local time.
	 */
	private static final SimpleDateFormat DATE_FORMAT_DATETIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DATE_FORMAT_DATE_MMDD = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat DATE_FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat DATE_FORMAT_DATE_MMDD_ZH = new SimpleDateFormat("MM月dd日");
	private static final SimpleDateFormat DATE_FORMAT_DATE_YYYYMMDD_ZH = new SimpleDateFormat("yyyy年MM月dd日");
	/**
	 * Weekday labels indexed from Sunday at 0, which matches Date.getDay(); the Style2 variant
	 * uses them.
	 */
	static String[] dayStr = {"周日","周一","周二","周三","周四","周五","周六"};
	
	public static String formatDateMD(String date) throws ParseException{
		// Parses and formats with the same MM-dd pattern, so the result is the input with month
		// and day padded to two digits, e.g. "6-4" becomes "06-04".
		return DATE_FORMAT_DATE_MMDD.format(DATE_FORMAT_DATE_MMDD.parse(date));
	}
	public static String formatDateMDZH(String date) throws ParseException{
		// Reads a yyyy-MM-dd date and drops the year: "2016-06-04" becomes "06月04日".
		return DATE_FORMAT_DATE_MMDD_ZH.format(DATE_FORMAT_DATE.parse(date));
	}
	public static long formatDateMDTime(String date){
		long time = 0 ;
		try {
			// The pattern has no year, so the parser places the date in 1970: "06-04" yields the
			// local-time milliseconds of June 4, 1970. If parsing fails the method returns 0.
			time = DATE_FORMAT_DATE_MMDD.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
	/**
	 * @param date 毫秒时间戳
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDataTime(long date) {
		return DATE_FORMAT_DATETIME.format(new Date(date));
	}
	/**
	 * @param date 毫秒时间戳
	 * @return yyyy-MM-dd
	 */
	public static String formatDate(long date) {
		return DATE_FORMAT_DATE.format(new Date(date));
	}
	/**
	 * @param date yyyy-MM-dd
	 * @return
	 */
	public static String formatDate(String date) throws ParseException {
		// A round trip through yyyy-MM-dd pads single-digit parts, so "2016-6-4" comes back as
		// "2016-06-04".
		return DATE_FORMAT_DATE.format(DATE_FORMAT_DATE.parse(date));
	}
	/**
	 * @param date 毫秒时间戳
	 * @return HH:mm:ss
	 */
	public static String formatTime(long date) {
		return DATE_FORMAT_TIME.format(new Date(date));
	}
	/**
	 * @param beginDate Date类型转换的时间戳  
	 * @return
	 */
	public static String formatDateCustom(String beginDate,String format) {
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		// beginDate must hold decimal epoch milliseconds; a non-numeric string makes
		// Long.parseLong throw NumberFormatException, which is not caught here.
		Date date=new Date(Long.parseLong(beginDate));
		return sdf.format(date);
	}
	/**
	 * @param beginDate Date
	 * @param format yyyy-MM-dd
	 * @return
	 */
	public static String formatDateCustom(Date beginDate,String format) {
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(beginDate);
	}
	/**
	 * 以指定格式，把String装化为Date
	 * 
	 * @param s
	 *            String类型的时间
	 * @param style
	 *            例如："yyyy-MM-dd"
	 * @return
	 */
	public static Date string2Date(String s, String style) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
		simpleDateFormat.applyPattern(style);
		Date date = null;
		// A null string, or one shorter than 6 characters, skips parsing and returns null; a parse
		// failure also leaves null.
		if (s != null && s.length() >= 6) {
			try {
				date = simpleDateFormat.parse(s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	/**
	 * 获取时间字符串
	 * @return
	 */
	public static String getTime(){
		Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // The fields are joined without zero padding, so 09:05:03 comes out as "9:5:3".
        return cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
	}
	/**
	 * 获取日期字符串
	 * @return
	 */
	public static String getDate() {
		return DATE_FORMAT_DATE.format(System.currentTimeMillis());
	}
	/**
	 * 获取日期时间字符串
	 * @return
	 */
	public static String getDateTime() {
		return DATE_FORMAT_DATETIME.format(System.currentTimeMillis());
	}
	public static String getDateTime(String format) {
		return new SimpleDateFormat(format).format(System.currentTimeMillis());
	}
	/**
	 * 获取日期时间差
	 * @param dateStart
	 * @param dateEnd
	 * @return long  毫秒数
	 */
	public static long subtractDate(Date dateStart, Date dateEnd) {
		// The result is positive when dateEnd is later; both arguments must be non-null.
		long diff = dateEnd.getTime() - dateStart.getTime();
		return diff;
	}
	/**
	 * 获得指定日期之后若干天的日期
	 * @param d 指定日期
	 * @param day 天数
	 * @return Date
	 */
	public static Date getDateAfter(Date d, int day) {
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Setting DATE past the end of the month relies on lenient Calendar normalization: January
		// 31 with day 1 becomes February 1, and a negative day moves backwards.
		now.set(Calendar.DATE, now.get(Calendar.DATE) + day);
		return now.getTime();
	}
	/**
	 * 指定某一个日期，经过指定天后的日期
	 * 
	 * @param initDate
	 *            指某一个日期
	 * @param duration
	 *            经过的天数
	 * @return
	 */
	public static String getDate(String initDate, int duration) {
		SimpleDateFormat sdf;
		String result = "";
		try {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date;
			date = (Date) sdf.parse(initDate);
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			// Calendar.add carries into the month and year, e.g. "2016-02-28" plus 2 gives
			// "2016-03-01" because 2016 has a February 29. Any failure, including a null initDate,
			// returns null.
			calendar.add(Calendar.DATE, duration);
			date = calendar.getTime();

			result = sdf.format(date);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	public static List<String> getMonths(String startDate ,String endDate){
		
		Log.d("", "getMonths() called with: startDate = [" + startDate + "], endDate = [" + endDate + "]");
		List<String> list = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			Date sdate = format.parse(startDate);
			Date edate = format.parse(endDate);
			// If the start month is after the end month, list stays null; if either string fails
			// to parse, null is returned as well.
			if(sdate.getTime() > edate.getTime()){
				//起始月份大于结束月份，什么都不做
			}else{
				list = new ArrayList<String>();
				// Year and month are read again from the raw strings, so only the first two
				// dash-separated numbers count, and the entries are written without zero padding.
				int s_y = Integer.valueOf(startDate.split("-")[0]);
				int s_m = Integer.valueOf(startDate.split("-")[1]);
				
				int e_y = Integer.valueOf(endDate.split("-")[0]);
				int e_m = Integer.valueOf(endDate.split("-")[1]);
				if(s_y == e_y){
					if(s_m <= e_m){
						for (int i = s_m; i <= e_m; i++) {
							list.add(s_y+"-"+i);
						}
					}
				}else if(s_y < e_y){
					if(e_y - s_y == 1){
						for (int i = s_m; i <= 12; i++) {
							list.add(s_y+"-"+i);
						}
						for (int i = 1; i <= e_m; i++) {
							list.add(e_y+"-"+i);
						}
					}else{
						// A span of more than one year adds the rest of the start year, then all
						// twelve months of each year in between, then the end year up to e_m.
						// "2015-11" to "2017-2" yields 2015-11, 2015-12, 2016-1 through 2016-12,
						// 2017-1 and 2017-2, which is sixteen entries.
						for (int i = s_m; i <= 12; i++) {
							list.add(s_y+"-"+i);
						}
						
						for (int y = s_y + 1; y < e_y; y++) {
							for (int m = 1; m <= 12; m++) {
								list.add(y+"-"+m);
							}
						}
						
						for (int i = 1; i <= e_m; i++) {
							list.add(e_y+"-"+i);
						}
					}
				}
			}
		}catch (Exception e){}
		return list;
	}
	/**
	 * 获取本周为本月的第几周
	 * @return
	 */
	public static int getWeekOfMonth(){
		int week = Calendar.getInstance().get(Calendar.WEEK_OF_MONTH);
		// Calendar's WEEK_OF_MONTH is 1 for the first week, so subtracting one gives a zero-based
		// index.
		return week-1;
	}
	/**
	 * 获取今天是本周的第几天（周一为1，周日为7）
	 * @return
	 */
	public static int getDayOfWeek(){
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar numbers Sunday as 1 and Saturday as 7. Sunday is moved to 7 and every other day
		// is shifted down by one, so Monday becomes 1.
		if(day==1){
			day = 7;
		}else{
			day --;
		}
		return day;
	}
	/**
	 * 获得相应的年月日
	 * 
	 * @param date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getYear(Date date) {
		// Date.getYear counts from 1900 and getMonth counts from 0, which is why 1900 is added
		// here and 1 is added in getMonth.
		return date.getYear() + 1900;
	}
	@SuppressWarnings("deprecation")
	public static int getMonth(Date date) {
		return date.getMonth() + 1;
	}
	@SuppressWarnings("deprecation")
	public static int getDate(Date date) {
		return date.getDate();
	}
	public static int getYear(){
		return Calendar.getInstance().get(Calendar.YEAR);
	}
	public static int getMonth(){
		// Calendar.MONTH is zero-based, so one is added to give 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH)+1;
	}
	public static int getDayOfMonth(){
		return Calendar.getInstance().get(Calendar.DATE);
	}
	public static int getHourOfDay(){
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}
	public static int getMinute(){
		return Calendar.getInstance().get(Calendar.MINUTE);
	}
	public static int getSecond(){
		return Calendar.getInstance().get(Calendar.SECOND);
	}
	
	/**
	 * 如2016-11-21 转化为20161121
	 * @param yyyyMMdd
	 * @return
	 */
	public static String getDropDashFromYYYYMMDD(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		try {

			Date date = sdf.parse(yyyyMMdd);
			// The deprecated Date getters return years since 1900 and zero-based months; both are
			// corrected before the parts are padded into eight digits. If parsing fails the method
			// returns "".
			result = String.format("%04d%02d%02d", date.getYear()+1900,date.getMonth()+1,date.getDate());
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 例如“2016-6-4”转化成“2016年06月04日”
	 * @param yyyyMMdd
	 * @return
	 */
	public static String getYYYYMMDD(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		try {
			Date date = sdf.parse(yyyyMMdd);
			result = DateUtils.formatDateCustom(date, "yyyy年MM月dd日");
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 例如"2016-06-04"转化成2016-6-4
	 * @return
	 */
	public static String getDateYYMD(String yyyyMd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		try {
			Date date = sdf.parse(yyyyMd);
			result = DateUtils.formatDateCustom(date, "yyyy-M-d");
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 例如“20160604”转化成2016-06-04
	 * @return
	 */
	public static String getDateYYMD2(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String result = "";
		try {
			Date date = sdf.parse(yyyyMMdd);
			result = DateUtils.formatDateCustom(date, "yyyy-MM-dd");
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 例如"2016-9-4"转化成2016-09-04，解析失败时原样返回
	 * @return
	 */
	public static String getDateYYMMDD(String yyyyMd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		// Because result starts as the input, an unparseable string is returned unchanged.
		String result = yyyyMd;
		try {
			Date date = sdf.parse(yyyyMd);
			result = DateUtils.formatDateCustom(date, "yyyy-MM-dd");
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * 例如“0455”转化成04:55
	 * @return
	 */
	public static String getDateHHmm(String HHmm){
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		String result = "";
		try {
			// "0455" parses as 04:55 on January 1, 1970, and only the hour and minute are written
			// back, as "04:55".
			Date date = sdf.parse(HHmm);
			result = DateUtils.formatDateCustom(date, "HH:mm");
		
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取起飞到到达时间差
	 */
	public static String[] getTakeTime(String depTime, String arrTime) {
		String strs[] = new String[2];
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

			Date dateDepTime = sdf.parse(depTime);
			Date dateArriveTime = sdf.parse(arrTime);
			long total = dateArriveTime.getTime() - dateDepTime.getTime();
			// An arrival at or before the departure is treated as crossing midnight. The total is
			// the time from departure to 24:00, which the lenient parser places at the next day's
			// 00:00, plus the time from 00:00 to arrival. Departure 23:30 and arrival 01:15 give
			// 30 + 75 = 105 minutes.
			if (total <= 0) {
				Date dateMidNight = sdf.parse("24:00");
				Date dateMidNightStart = sdf.parse("00:00");
				total = dateMidNight.getTime() - dateDepTime.getTime();
				total = total
						+ dateArriveTime.getTime()
						- dateMidNightStart.getTime();
			}
			// Splits the milliseconds into whole hours and the remaining minutes, so 105 minutes
			// gives "1" and "45". Equal times enter the midnight branch and give "24" and "0".
			long hours = total / 1000 / 3600;
			long minutes = total / 1000 / 60 % 60;
			strs[0] = hours + "";
			strs[1] = minutes + "";

		} catch (ParseException e) {
			e.printStackTrace();
			// On a parse failure both slots hold empty strings rather than null.
			strs[0] = "";
			strs[1] = "";
		}

		return strs;

	}
	
	/**
	 * 例如2016-6-30转化为    6月30日，周四
	 * @param yyyyMMdd 时间格式必须为2016-6-30
	 * @return
	 */
	public static String[] getDateStrfromYYYYMMDD(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		// If parsing fails, both array slots stay null.
		String[] resultStrs = new String[2];
		try {
			Date date = sdf.parse(yyyyMMdd);
			//例如2016-6-30转化为6月30日，周四
			result = String.format("%s月%s日", date.getMonth()+1,date.getDate());
			resultStrs[0] = result;
			// The second slot comes from weekInfo, so dates near today read 今天, 明天 or 后天 instead
			// of a weekday.
			resultStrs[1] = String.format("%s", weekInfo(yyyyMMdd));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultStrs;
	}
	/**
	 * 例如6-30  周四
	 * @param yyyyMMdd
	 * @return
	 */
	public static String[] getDateStrfromYYYYMMDD_Style2(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String[] resultStrs = new String[2];
		try{
			Date date = sdf.parse(yyyyMMdd);
			//例如2016-10-8转换为10-8  周六
			resultStrs[0] = String.format("%s-%s", date.getMonth()+1, date.getDate());
			// Here the weekday always comes from dayStr, with no relative label: "2016-10-8" gives
			// "10-8" and "周六".
			resultStrs[1] = String.format("%s", dayStr[date.getDay()]);
		}catch(ParseException e){
			e.printStackTrace();
		}
		return resultStrs;
	}
	
	/**
	 * Produces the same output as getDateStrfromYYYYMMDD: month and day without padding plus the
	 * weekInfo label, with null slots when parsing fails.
	 */
	public static String[] getDateStrfromYYYYMMDD_Style3(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		String[] resultStrs = new String[2];
		try {
			Date date = sdf.parse(yyyyMMdd);
			//例如2016-6-30转化为6月30日，周四
			result = String.format("%s月%s日", date.getMonth()+1,date.getDate());
			resultStrs[0] = result;
			resultStrs[1] = String.format("%s", weekInfo(yyyyMMdd));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultStrs;
	}

	
	/**
	 * 例如2016-6-30转化为    2016年6月30日，周四
	 * @param yyyyMMdd 时间格式必须为2016-6-30
	 * @return
	 */
	public static String[] getDateStrfromYYYYMMDD_Style4(String yyyyMMdd){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		String[] resultStrs = new String[2];
		try {

			Calendar c = Calendar.getInstance();  

			Date date = sdf.parse(yyyyMMdd);
			c.setTime(date);

			//例如2016-6-30转化为2016年6月30日，周四
			result = String.format("%s年%s月%s日",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE) );
			resultStrs[0] = result;
			resultStrs[1] = String.format("%s", weekInfo(yyyyMMdd));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return resultStrs;
	}

	
	

	/**
	 * 	
	 * @param year 公元多少年（不用减去1900）
	 * @param month
	 * @param day
	 * @return
	 */
	protected static long GToNum(int year, int month, int day){
		/*
		 * 把公历时间总压缩成一个Long型,便于计算比较
		 * 
		 * @param year
		 * @param month
		 * @param day
		 * @return 返回压缩的Long型
		 */
		
		Integer nY = year;
	    Integer nM = month;
	    Integer nD = day-1 ;
	                        
	    // Shifts the months so that March is 0 and February is 11, and counts January and February
	    // in the previous year, so a leap day falls at the end of the counted year.
	    nM = (nM + 9) % 12;
	    nY = nY - nM / 10;
	    // (nM * 306 + 5) / 10 gives the days before the shifted month, and the year terms add the
	    // leap days. For example, 2016-02-29 gives 736328 and 2016-03-01 gives 736329, so
	    // subtracting two results gives the number of days between them.
	    return 365 * nY + nY / 4 - nY / 100 + nY / 400 + (nM * 306 + 5) / 10 + nD;
	}
	
	
	/**
	 * 根据传递进来的时间字符串(例如：2014-12-18)，判断是否为今天、明天、后天，否则返回中国星期几
	 * @param yyyy_MM_dd 时间字符串，格式为"yyyy-MM-dd"
	 * @return
	 */
	public static String weekInfo(String yyyy_MM_dd) {
		Calendar c1 = Calendar.getInstance();
		
		String weeks[] = {"周日","周一","周二","周三","周四","周五","周六",};
		
		Calendar cal = Calendar.getInstance();
		//yyyy-M-d
		String[] args = null;
		// The input must contain dashes. Year, month and day come from the split parts, so both
		// "2014-12-18" and "2014-12-8" work.
		if(yyyy_MM_dd.contains("-")){
			args = yyyy_MM_dd.split("-");
		}
		
		int[] cs_now = new int[]{c1.get(Calendar.YEAR),c1.get(Calendar.MONTH)+1,c1.get(Calendar.DATE)};//年月日 //每一项从1开始
		int[] cs = new int[]{Integer.valueOf(args[0]),Integer.valueOf(args[1]),Integer.valueOf(args[2])};//年月日 //每一项从1开始
		
		
		
		// The calendar is moved to the given date only so that its weekday can be read;
		// Calendar.set takes a zero-based month.
		cal.set(cs[0],cs[1]-1,cs[2]);//年、月（月份从0开始，所以要减去1）、日
		
		int dis = (int) (GToNum( cs[0],cs[1],cs[2]) - GToNum(cs_now[0],cs_now[1],cs_now[2]));	
		String result = "";
		// A date 0, 1 or 2 days after today gets a relative label. Past dates, and dates three or
		// more days ahead, get the weekday name.
		switch (dis) {
		case 0:
			result = "今天";
			break;
		case 1:
			result = "明天";			
			break;
		case 2:
			result = "后天";	
			break;
		default:
			result = weeks[cal.get(Calendar.DAY_OF_WEEK)-1];
			break;
		}
		return result;
	}
	
	// 传入字符串格式要求 yyyy-MM-dd
	public static String getWeek(String pTime) {
		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If parsing fails, c still holds the current moment, so today's weekday is returned; the
		// names use the 星期 form, with 星期天 for Sunday.
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "星期天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "星期一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "星期二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "星期三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "星期四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "星期五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "星期六";
		}
		return Week;
	}
	public static String parseStrDates( String startDate){
		try {
			// Only the first two dash parts are used, so "2016-06-30" becomes "2016年06月". With
			// fewer than two parts the exception is caught and the input is returned unchanged.
			String[] timeSplitStr = startDate.split("-");
			String year = timeSplitStr[0];
			String month = timeSplitStr[1];
			
			startDate = year + "年" + month + "月";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startDate;
	}
	
	public static String parseStrDates2Chinese(String startDate){
		try {
			// Each part keeps its own padding, so "2016-6-30" becomes "2016年6月30日". With fewer
			// than three parts the method returns the input unchanged.
			String[] timeSplitStr = startDate.split("-");
			String year = timeSplitStr[0];
			String month = timeSplitStr[1];
			String day = timeSplitStr[2];
			startDate = year + "年" + month + "月" + day+"日";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return startDate;
	}
	
	/**
     * <p>Title: 根据开始时间和结束时间返回时间段内的时间集合</p>
     * @param startDate
     *            yyyy-M-d
     * @param endDate
     *            yyyy-M-d
     * @return List
     * @throws ParseException 
     */
    public static List<String> getDateSection(String startDate, String endDate) throws ParseException {
        List<String> dateSection = new ArrayList<String>();
        DateFormat df = new SimpleDateFormat("y-M-d");
        Date dateStart = df.parse(startDate);
        Date dateEnd = df.parse(endDate);
        
        // The l suffix makes the last factor a long, so the product is computed in long
        // arithmetic.
        long oneDay = 1000 * 60 * 60 * 24l;
        
        long time = dateStart.getTime();
        long endTime = dateEnd.getTime();
        // Both ends are included and the output is unpadded: "2016-6-29" to "2016-7-1" gives
        // 2016-6-29, 2016-6-30 and 2016-7-1. A start after the end yields an empty list.
        while (time <= endTime) {
            Date d = new Date(time);  
            dateSection.add(df.format(d));
            time += oneDay;
           
        }
        return dateSection;
    }

    /**
     * <p>Title: 根据传入时间和天数，返回时间字符串</p>
     * @param date
     *            yyyy-MM-dd
     * @param days
     *            数字
     * @return
     */
    public static String getTicketBackDate(String date, int days) {
		String s = null;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d = df.parse(date);
			// Casting days to long before multiplying keeps the product out of int range limits:
			// 30 days is 2,592,000,000 ms, which is above int's maximum of 2,147,483,647. If
			// parsing fails the method returns null.
			s = df.format(new Date(d.getTime() + ((long)(days)) * 24 * 60 * 60 * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	
	

	 private static String getFormat(String format) {
	        Date de = new Date();
	        DateFormat df = new SimpleDateFormat(format);
	        return df.format(de);
	    }
	 public static String _getFormalTime() {
	        // The current local time written as fourteen digits.
	        return getFormat("yyyyMMddHHmmss");
	    }
	 
	 public static boolean compareTwoDay(String day ,int year, int month, int nday){
			// day must begin with eight digits in yyyyMMdd order, while month is zero-based as
			// with Calendar.MONTH, hence month + 1. The method returns true when day falls on or
			// after the given date: "20161121" with 2016, 10, 21 gives true.
			int nowYear = Integer.parseInt(day.substring(0, 4));
			int nowMouth = Integer.parseInt(day.substring(4, 6));
			int nowDay = Integer.parseInt(day.substring(6, 8));
			if(nowYear < year){
				return false;
			}else if(nowYear == year && nowMouth < month + 1){
				return false;
			}else if(nowYear == year && nowMouth == month + 1 && nowDay < nday){
				return false;
			}
			return true;
		}
	 
	 
	 /**
	  * initValue gives each thread its own formatter instance, so toDate, isToday and toDateTime
	  * never share one instance across threads.
	  */
	 private static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("yyyy-MM-dd");
			}
		};
		private static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
			@Override
			protected SimpleDateFormat initialValue() {
				return new SimpleDateFormat("yyyy-MM-dd HH:mm");
			}
		};
		/**
		 * 将字符串转化为date类型： 如2016-12-1
		 * @param sdate
		 * @return
		 */
		public static Date toDate(String sdate) {
			Date date = null;
			try {
				// A parse failure is swallowed and null is returned.
				date = dateFormater2.get().parse(sdate);
			} catch (ParseException e) {
			}
			return date;
		}
		
		
		public static String getDateSecond(){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return simpleDateFormat.format(new Date());
		}

		public static boolean isToday(String sdate) {
			boolean b = false;
			Date time = toDate(sdate);
			Date today = new Date();
			// Both dates are formatted as yyyy-MM-dd and compared as strings, so only the calendar
			// day matters; an unparseable string gives false.
			if (time != null) {
				String nowDate = dateFormater2.get().format(today);
				String timeDate = dateFormater2.get().format(time);
				if (nowDate.equals(timeDate)) {
					b = true;
				}
			}
			return b;
		}

		public static Date toDateTime(String sdate) {
			Date date = null;
			try {
				// Expects yyyy-MM-dd HH:mm with no seconds, and returns null when parsing fails.
				date = dateFormater3.get().parse(sdate);
			} catch (ParseException e) {
			}
			return date;
		}

	 /**
		 * 获取当前时间，入住时间为当前时刻，离店时间为当前时刻的后一天
		 * 格式：计算出离店入住时间，如["2015-11-10","2015-11-11"]
		 * 
		 * @return
		 */
	 public static String[] getCheckInOutDate(){
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			String[] checkInOutDate = new String[2];
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(calendar.getTime());
			checkInOutDate[0] = sDateFormat.format(calendar.getTime());
			// The second entry is the next calendar day, carrying over the end of a month or a
			// year.
			calendar.add(Calendar.DATE, 1);
			checkInOutDate[1] = sDateFormat.format(calendar.getTime());
			
			return checkInOutDate;
		}
	 
	 /**
		 * 计算离店入住时间日期差,返回日期差数，解析失败返回-1
		 * 
		 * @return
		 */
		public static long calculateDaysBetweenCheckInAndCheckOut(String checkin, String checkout) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			long l = -1;
			try {
				Date checkIn = sDateFormat.parse(checkin);
				Date checkOut = sDateFormat.parse(checkout);
				// Integer division truncates toward zero, so a checkout before the checkin gives a
				// negative count. The value -1 also marks a parse failure.
				l = (checkOut.getTime() - checkIn.getTime()) / 1000 / 60 / 60 / 24;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return l;
		}
		/**
		 * 根据传入的日期，计算出所有的日期
		 * 
		 * @return
		 */
		public static List<String> getHotelDateSection(String checkInDate, String checkOutDate) {
			List<String> dateList = new ArrayList<String>();
			// Identical strings return a one-element list without any parsing.
			if (checkInDate.equals(checkOutDate)) {
				dateList.add(checkInDate);
			} else {
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				Calendar calendar = Calendar.getInstance();
				try {
					Date inDate = sDateFormat.parse(checkInDate);
					Date outDate = sDateFormat.parse(checkOutDate);
					// A checkout before the checkin leaves the list empty. Otherwise each day from
					// checkin to the day before checkout is added as yyyy-MM-dd, and then
					// checkOutDate is appended exactly as passed in: 2015-11-10 to 2015-11-12
					// gives 10, 11 and 12.
					if (!(outDate.before(inDate))) {
						Date tempDate = inDate;
						while (tempDate.before(outDate)) {
							calendar.setTime(tempDate);
							calendar.add(Calendar.DATE, 1);
							dateList.add(sDateFormat.format(tempDate));
							tempDate = calendar.getTime();
						}
						dateList.add(checkOutDate);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			return dateList;
		}
		public static String nextDate(String preDate) {
			String nextDate = null;
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
			
			
				try {
					Date inDate = sDateFormat.parse(preDate);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(inDate);
					// Returns null when parsing fails.
					calendar.add(Calendar.DATE, 1);
					nextDate = sDateFormat.format(calendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			
			return nextDate;
		}
		
		public static String getAnHourEarlier(String time) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String anHourEarlier = "";
				try {
					calendar.setTime(sDateFormat.parse(time));
					// Subtracting one hour rolls back across a day boundary, so "2016-01-01
					// 00:30:00" gives "2015-12-31 23:30:00". If parsing fails the method returns
					// an empty string.
					calendar.add(Calendar.HOUR_OF_DAY,-1);
					anHourEarlier = sDateFormat.format(calendar.getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}

			
			return anHourEarlier;
		}
}
