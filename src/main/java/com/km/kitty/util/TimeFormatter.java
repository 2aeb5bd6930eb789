/*
 * Turns epoch milliseconds into display strings using fixed patterns in the device's default time
 * zone, with labels from app resources. The friendly and recent formatters compare the target with
 * the current calendar day and pick a pattern by distance: just now, today, yesterday, this year
 * or older. formatDuration formats elapsed time instead of a clock time.
 */
package com.km.kitty.util;

import android.content.Context;

import com.km.kitty.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter
{

    /**
     * Each pattern is one shared static instance used by every call of its method; Locale.CHINA
     * fixes digits and symbols, while the time zone is the device default. timeFormat and
     * hourMinuteFormat have the same pattern.
     */
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private static SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("yy-MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat dottedDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    
    private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private static SimpleDateFormat chineseDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeSecondFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private static SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss", Locale.CHINA);

    private static SimpleDateFormat slashDateFormat = new SimpleDateFormat("MM/dd/yy HH:mm", Locale.CHINA);
    private static SimpleDateFormat timeMillisFormat = new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
    private static SimpleDateFormat fileTimestampMillisFormat = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSS", Locale.CHINA);
    private static SimpleDateFormat compactTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
    private static SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
    
    public static String formatTime(long millis)
    {
        return timeFormat.format(new Date(millis));
    }

    public static String formatMonthDayTime(long millis)
    {
        return monthDayTimeFormat.format(new Date(millis));
    }

    public static String formatShortDateTime(long millis)
    {
        return shortDateTimeFormat.format(new Date(millis));
    }

    public static String formatChineseDateTime(long millis)
    {
        return chineseDateTimeFormat.format(new Date(millis));
    }

    public static String formatTimeOfDay(long millis)
    {
        return hourMinuteFormat.format(new Date(millis));
    }

    public static String formatFriendlyTime(Context context, long millis)
    {
        return formatFriendlyTimeDetailed(context, millis);
    }

    /**
     * Branches are checked in order: a time from 0 to just under 10 minutes in the past gives
     * just_now; otherwise the same calendar day gives HH:mm, yesterday gives the yesterday label
     * plus HH:mm, the same year gives MM-dd HH:mm, and anything else gives yy-MM-dd HH:mm. A
     * future time skips just_now, so five minutes ahead today shows HH:mm.
     */
    public static String formatFriendlyTimeDetailed(Context context, long millis)
    {
        long currentTime = System.currentTimeMillis();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);

        Calendar current = Calendar.getInstance();

        int targetYear = target.get(Calendar.YEAR);
        int currentYear = current.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int currentMonth = current.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);
        
        // 10 * 60 * 1000 is 600000 ms, so 9 minutes ago counts as just now and 11 minutes ago
        // falls through to the day checks.
        if (currentTime - millis < 10 * 60 * 1000 && currentTime - millis >= 0)
        {
            return context.getString(R.string.just_now);
        }
        else if (targetYear == currentYear && targetMonth == currentMonth && targetDay == currentDay)
        {
            return formatTime(millis);
        }
        else if (isYesterday(target, current))
        {
            return context.getString(R.string.yesterday) + " " + formatTimeOfDay(millis);
        }
        else if (targetYear == currentYear)
        {
            return formatMonthDayTime(millis);
        }
        else
        {
            return formatShortDateTime(millis);
        }
    }
    
    // The day before current, across a month's or a year's end.
    private static boolean isYesterday(Calendar target, Calendar current) {
        Calendar yesterday = (Calendar) current.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return target.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR) && target.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True only when year, month and day of month all match today's in the default time zone.
     */
    public static boolean isSameDay(long millis){
    	Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);

        Calendar current = Calendar.getInstance();

        int targetYear = target.get(Calendar.YEAR);
        int currentYear = current.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int currentMonth = current.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);
        
        if(targetYear == currentYear && targetMonth == currentMonth && targetDay == currentDay){
        	return true;
        }
        
        return false;
    }

    /**
     * Like the friendly formatter without the just-now and same-year cases: today gives HH:mm,
     * yesterday gives the label plus HH:mm, and every other day, past or future, gets the full
     * yyyy年MM月dd日 HH:mm form.
     */
    public static String formatRecentTime(Context context, long millis)
    {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(millis);

        Calendar current = Calendar.getInstance();

        int targetYear = target.get(Calendar.YEAR);
        int currentYear = current.get(Calendar.YEAR);
        int targetMonth = target.get(Calendar.MONTH);
        int currentMonth = current.get(Calendar.MONTH);
        int targetDay = target.get(Calendar.DAY_OF_MONTH);
        int currentDay = current.get(Calendar.DAY_OF_MONTH);
        
        if (targetYear == currentYear && targetMonth == currentMonth && targetDay == currentDay)
        {
            return formatTime(millis);
        }
        else if (isYesterday(target, current))
        {
            return context.getString(R.string.yesterday) + " " + formatTimeOfDay(millis);
        }
        else
        {
            return formatChineseDateTime(millis);
        }
    }

    /**
     * Splits millis into hours, minutes within the hour and seconds within the minute, padding
     * each to two digits; the hour part appears only from one hour up. 3725000 gives 1, 2 and 5,
     * so "01:02:05"; 125000 gives "02:05"; leftover milliseconds are dropped, so 999 gives
     * "00:00". Hours are not capped.
     */
    public static String formatDuration(long millis){
    	String hourStr;
    	String minuteStr;
    	String secondStr;
    	String result = null;

    	if(millis == 0){
    		result = "00:00";
    		return result;
    	}
    	
    	hourStr = String.valueOf(millis/(60*60*1000));
    	
    	minuteStr = String.valueOf((millis / (60 *1000)) % 60);
    	
    	secondStr = String.valueOf( (millis / 1000)  % 60);
    	
    	if(hourStr.length() < 2){
    		hourStr = "0" + hourStr;
    	}
    	
    	if(minuteStr.length() < 2){
    		minuteStr = "0" + minuteStr;
    	}
    	
    	if(secondStr.length() < 2){
    		secondStr = "0" + secondStr;
    	}
    	
    	if(millis >= 60*60*1000){
    		result = hourStr + ":" + minuteStr + ":" + secondStr;
    	}else {
    		result = minuteStr + ":" + secondStr;
    	}
    	
    	return result;   	
    } 
}
