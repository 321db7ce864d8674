package com.solvitec.workingdom.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Most methods print parse failures and return null instead of throwing.
 */
public class TimeStampConverter  {

    /**
     * Convert time stamp.
     *
     * @param createdAt the created at
     * @return the string
     */
    public String convertTimeStamp(String createdAt)  {

        String timeText = null;
        // Parsing stops after the seconds: the six-digit fraction read as milliseconds would move
        // the time up to 16 minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        Date currentTime = new Date();

        Date past = null;
        try {
            past = format.parse(createdAt);
            // Formatting and then reparsing at whole-second precision drops the fractional part
            // before the difference is taken.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH.mm:ss", Locale.ENGLISH);
            SimpleDateFormat historyTime = new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
            String stringDateAndTime = dateFormat.format(past);
            Date fromTime = dateFormat.parse(stringDateAndTime);
            long different = currentTime.getTime() - fromTime.getTime();
            long seconds = different / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            long days = hours / 24;
            // Each unit is truncated. For example, 90 minutes gives "1h" and 59 seconds gives "
            // Just now", with a leading space.
            if (days >=1) {
                timeText = days + "d";
            }else if(days ==0){

                if (hours ==0){
                    if (minutes == 0){
                        timeText =" Just now";
                    }else {
                        timeText = minutes +"m";
                    }
                }else {
                    timeText = hours+"h";
                }
            }else {
                // This branch is reached only for a timestamp at least one day in the future,
                // which gives text such as "-2d".
                timeText = days+"d";
            }
            // After more than 31 days, the relative text is replaced by the date as dd/MM/yy.
            if (days > 31){
                timeText = historyTime.format(past);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeText;

    }


    /**
     * Convert time without time zone.
     *
     * @param timeStamp the time stamp
     * @return the string
     */
    public String convertTimeWithoutTimeZone(String timeStamp) {
        String start = null;
        try {

            SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            tz.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The timestamp needs at least 10 characters, or substring throws
            // StringIndexOutOfBoundsException.
            String dateStr = timeStamp.substring(0, 10);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat date_ = new SimpleDateFormat("EEE,dd MMM yyyy", Locale.US);

            Date dt = tz.parse(timeStamp);
            SimpleDateFormat target = new SimpleDateFormat("HH:mm:ss", Locale.US);
            // The time of day and the date are both shifted into the device zone.
            String string = target.format(dt);
            String parsedDate = date_.format(dt);
            SimpleDateFormat ti = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat tOp = new SimpleDateFormat("hh:mm a", Locale.US);
            // The result has the form "EEE,dd MMM yyyy-hh:mm a". Seconds are dropped by the HH:mm
            // reparse.
            start = parsedDate + "-" + tOp.format(ti.parse(string));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return start;
    }

    /**
     * Convert time to date.
     *
     * @param timeStamp the time stamp
     * @return the string
     */
    public String convertTimeToDate(String timeStamp) {
        String dateStr1 = null;
        try {

            SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            tz.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateStr = timeStamp.substring(0, 10);

            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat date_ = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US);
            dateStr1 = date_.format(sdf1.parse(dateStr));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateStr1;
    }

    /**
     * Convert time to time.
     *
     * @param timeStamp the time stamp
     * @return the string
     */
    public String convertTimeToTime(String timeStamp) {
        String actualTime = null;
        try {

            SimpleDateFormat tz = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZ", Locale.US);
            tz.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateStr = timeStamp.substring(0, 10);
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat date_ = new SimpleDateFormat("EEE,dd MMM yyyy", Locale.US);

            Date dt = tz.parse(timeStamp);
            SimpleDateFormat target = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String string = target.format(dt);
            String parsedDate = date_.format(sdf1.parse(dateStr));
            SimpleDateFormat ti = new SimpleDateFormat("HH:mm", Locale.US);
            SimpleDateFormat tOp = new SimpleDateFormat("hh:mm a", Locale.US);
            // Only the 12-hour time is returned. The date computed above is not part of the
            // result.
            actualTime = tOp.format(ti.parse(string));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return actualTime;

    }

    /**
     * Change date format.
     *
     * @param dateFromString the date from string
     * @return the string
     */
    public String changeDateFormat(String dateFromString) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
                .getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale
                .US);
        Date date = null;

        try {
            // If parsing fails, date stays null and null is returned.
            date = inputFormat.parse(dateFromString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String outputDateStr = date == null ? null : outputFormat.format(date);


        return outputDateStr;

    }

    /**
     * Change format.
     *
     * @param dateFromString the date from string
     * @param patternToChange the pattern to change
     * @return the string
     */
    public String changeFormat(String dateFromString, String patternToChange) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale
                .getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat(patternToChange, Locale
                .getDefault());
        Date date = null;

        try {
            date = inputFormat.parse(dateFromString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? null : outputFormat.format(date);

    }

    /**
     * Change time to 12 hour.
     *
     * @param time the time
     * @return the string
     */
    public String changeTimeTo12Hour(String time) {
       String outputTime = null;
        try {
            // For example, "14:05" gives "2:05 PM" in an English locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

            Date date = inputFormat.parse(time);
             outputTime = outputFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputTime;
    }
    /**
     * Converts minutes to text like "1 Hours 27 Minutes".
     *
     * @param n the minutes
     * @return the weeks, days, hours and minutes joined by spaces
     */
    public  String minToHours(int n){
        int min = n;
        int hours = 0;
        int day = 0;
        int week = 0;
        StringBuilder sb = new StringBuilder();
        hours = n / 60; //since both are ints, you get an int
        day= hours/24;
        week= day/7;
        day = day % 7;
        if (hours >= 24) {
            hours = hours % 24;
        }
        min = min % 60;
        List<String> parts = new ArrayList<>(Arrays.asList(convertToPlural(week, "Weeks"),convertToPlural(day, "days"), convertToPlural(hours, "Hours"), convertToPlural(min, "Minutes")));
        // Zero units become empty strings here, so they leave no extra spaces in the join.
        parts.removeAll(Arrays.asList("", null));
        sb.append(TextUtils.join(" ", parts));
        return sb.toString();
    }

    /**
     * Convert to plural.
     *
     * @param n the int number
     * @param time the time
     * @return the integer with string
     */
    private  String convertToPlural(int n, String time){
        String oneHr;
        // There is no singular form, so 1 gives "1 Hours".
        if (n == 0) oneHr = "";
        else oneHr = n + " " +time;
        return oneHr;
    }

    /**
     * change date format
     *
     * @param dateTime the date time
     * @return the MMM dd, yyyy format
     */
    public String convertDate(String dateTime) {
        String dateToSet = null;
        String dateStr = dateTime.substring(0, 10);
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat date_ = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
        try {
            dateToSet = date_.format(sdf1.parse(dateStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateToSet;
    }

    /**
     * Checks whether the two times span a full day (23 hours 59 minutes).
     *
     * @param startTime the start time
     * @param endTime the end time
     * @return "24 Hours" for a full day, otherwise an empty string
     */
    public String calculateTimeDiffrence(String startTime, String endTime) {

        // Only HH:mm is compared, and both strings need at least 5 characters. A start of "00:00"
        // and an end of "23:59" give 23 h 59 min, which maps to "24 Hours".
        startTime =  startTime.substring(0, 5);
        endTime =  endTime.substring(0, 5);
        String outPut = null;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDayformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            Date date = inputFormat.parse(startTime);
            Date date1 = inputFormat.parse(endTime);

            String outputTime = outputFormat.format(date);
             String outputTimeEnd = outputFormat.format(date1);
            long difference = date1.getTime() - date.getTime();
            long daysInMilli = 1000 * 60 * 60 * 24;
            long hoursInMilli = daysInMilli / 24;
            long seconds = difference / 1000;
            // minutes is the remainder within the hour, while hours is the total number of whole
            // hours.
            long minutes = seconds / 60 % 60;
            long hours = difference / (hoursInMilli);
            if (minutes==59 && (hours)==23){
                return "24 Hours";

            }else {
                return "";
            }
            

        } catch (Exception e) {
            e.printStackTrace();
        }
        return outPut;
    }

    public String calculateNumberOfDays(String fromDate, String toDate) {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long diff = 0;
        try {
            Date date1 = myFormat.parse(fromDate);
            Date date2 = myFormat.parse(toDate);
             // The absolute value makes the argument order irrelevant. The result is rounded to
             // whole days.
             diff = Math.abs(date1.getTime() - date2.getTime());
            int daysInMilli = 1000 * 60 * 60 * 24;
            diff=Math.round((double) diff/daysInMilli);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return Long.toString(diff);
    }

    /**
     * Days are counted from the later of the created date and today up to expiry. The result is
     * negative once the expiry has passed. A parse failure returns null.
     */
    public String getCountOfDays(String createdDateString, String expireDateString) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        Date createdConvertedDate = null, expireCovertedDate = null, todayWithZeroTime = null;
        try {
            createdConvertedDate = dateFormat.parse(createdDateString);
            expireCovertedDate = dateFormat.parse(expireDateString);

            Date today = new Date();

            // Formatting and then reparsing sets today to midnight, so it compares with the
            // date-only inputs.
            todayWithZeroTime = dateFormat.parse(dateFormat.format(today));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        int cYear = 0, cMonth = 0, cDay = 0;

        if (createdConvertedDate.after(todayWithZeroTime)) {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(createdConvertedDate);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);

        } else {
            Calendar cCal = Calendar.getInstance();
            cCal.setTime(todayWithZeroTime);
            cYear = cCal.get(Calendar.YEAR);
            cMonth = cCal.get(Calendar.MONTH);
            cDay = cCal.get(Calendar.DAY_OF_MONTH);
        }

        Calendar eCal = Calendar.getInstance();
        eCal.setTime(expireCovertedDate);

        int eYear = eCal.get(Calendar.YEAR);
        int eMonth = eCal.get(Calendar.MONTH);
        int eDay = eCal.get(Calendar.DAY_OF_MONTH);

        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();

        // clear() resets the time fields, so both calendars sit at midnight of their dates.
        date1.clear();
        date1.set(cYear, cMonth, cDay);
        date2.clear();
        date2.set(eYear, eMonth, eDay);

        // Get msec from each, and subtract.
        long diff = date2.getTimeInMillis() - date1.getTimeInMillis();
        // The float day count is rounded to the nearest whole day.
        float dayCount = (float) diff / (24 * 60 * 60 * 1000);
        int days = Math.round(dayCount);
        return "" + days;

    }
    public Date stringToDate(String data){
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date  createdConvertedDate = null;
        try {
            createdConvertedDate = myFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return createdConvertedDate;
    }
    public Date  systemDate(){
        Calendar today = Calendar.getInstance();
        SimpleDateFormat simpleDayformat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The round trip through yyyy-MM-dd drops the time of day.
        String todayDate = simpleDayformat.format(today.getTime()).substring(0,10);
        Date date = null;
        try {
            date = simpleDayformat.parse(todayDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Only the minutes component is returned, not total minutes. For example, "10:00:00" to
     * "11:30:00" gives 30. The result is negative when toTime is earlier.
     */
    public long calculateTimeDiffIn24Hour(String fromTime, String toTime) {
        long minutes=0;

        SimpleDateFormat myFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        try {
            Date date1 = myFormat.parse(fromTime);
            Date date2 = myFormat.parse(toTime);
            long diff = date2.getTime() - date1.getTime();

            long days = diff / (24 * 60 * 60 * 1000);

            diff -= days * (24 * 60 * 60 * 1000);

            long hours = diff / (60 * 60 * 1000);

            diff -= hours * (60 * 60 * 1000);

            minutes = diff / (60 * 1000);

            diff -= minutes * (60 * 1000);

            long seconds = diff / 1000;


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return minutes;
    }


}
