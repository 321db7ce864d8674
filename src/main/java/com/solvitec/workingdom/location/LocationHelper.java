/*
 * Builds one display string from a week of per-day opening hours, measured against the device
 * clock at the moment of the call. Each method formats today's weekday name in English and picks
 * the list entry whose getDay() equals it, testing indices 0 to 6 in order. locationTimings and
 * locationDetailsTimings also compare the current HH:mm:ss time with today's open and close
 * strings. When today is closed or already over, they scan the following indices, wrapping round,
 * to name the next open day. locationTodayTimings and planTodayTimings only describe today's
 * hours. Each method builds its own TimeStampConverter and returns null when no entry names today.
 */
package com.solvitec.workingdom.location;

import com.solvitec.workingdom.activities.TimingsModel;
import com.solvitec.workingdom.helper.TimeStampConverter;
import com.solvitec.workingdom.model.LocModel;
import com.solvitec.workingdom.model.PlansModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Static helpers with no fields, so calls share no state. Each method reads the clock itself,
 * which means the same list can give a different result depending on the weekday and time of the
 * call.
 */
public class LocationHelper {

    /**
     * Builds status text for a location from LocModel.Timings. Only the entry whose day equals
     * today is checked against the clock. If that day is flagged open and its close time has not
     * passed, the result is "Opens at <open>" before opening, or "<open> to <close> (Today)" from
     * opening onward. Otherwise the first later entry flagged open, scanning forward from the next
     * index and wrapping round, gives "Opens <open> on <day>". Returns null when no entry names
     * today or no other day is open.
     */
    public static String locationTimings(ArrayList<LocModel.Timings> timings) {
        // Calendar.getInstance uses the default time zone, so both the weekday name and the clock
        // time below follow the device setting.
        Calendar currentCalendar = Calendar.getInstance();
        // The English locale pins full weekday names such as "Sunday". getDay() must match that
        // text exactly, case included, because the test below is String.equals.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
        // find out the name of day
        String dayOfWeek = simpleDateFormat.format(currentCalendar.getTime());
        // Zero-padded 24-hour HH:mm:ss text makes compareTo follow clock order: "09:05:00" sorts
        // before "14:30:00". The stored open and close strings must use the same padded layout; an
        // unpadded "9:00:00" would sort after "14:30:00", because the character 9 sorts after the
        // character 1.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
        // Seconds are included, so a stored time with seconds is compared to the second, and at
        // exactly "18:00:00" the strings are equal.
        String currentTime = timeFormat.format(currentCalendar.getTime());

        // All seven entries are read here, before any day is matched. A list with fewer than seven
        // elements therefore throws IndexOutOfBoundsException even when today is at index 0. The
        // names assume Sunday at index 0 through Saturday at index 6, but branch choice below goes
        // by each entry's getDay(), not by these names.
        String sundayOpeningTime = timings.get(0).getOpen_time();
        String sundayClosingTime = timings.get(0).getClose_time();

        String mondayOpeningTime = timings.get(1).getOpen_time();
        String mondayClosingTime = timings.get(1).getClose_time();

        String tuesdayOpeningTime = timings.get(2).getOpen_time();
        String tuesdayClosingTime = timings.get(2).getClose_time();

        String wednesdayOpeningTime = timings.get(3).getOpen_time();
        String wednesdayClosingtime = timings.get(3).getClose_time();

        String thursdayOpeningTime = timings.get(4).getOpen_time();
        String thursdayClosingTime = timings.get(4).getClose_time();

        String fridayOpeningTime = timings.get(5).getOpen_time();
        String fridayClosingTime = timings.get(5).getClose_time();

        String saturdayOpeningTime = timings.get(6).getOpen_time();
        String saturdayClosingTime = timings.get(6).getClose_time();

        // A new converter per call; it formats every time that appears in the returned text.
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        // Branches are tried from index 0 to 6 and the first entry whose day equals today wins. An
        // entry with a null day that is tested before the match throws NullPointerException.
        if (timings.get(0).getDay().equals(dayOfWeek)) {
            // Objects.equals counts a null flag as closed instead of throwing, and only the exact
            // string "true" counts as open. The repeated day test is already known to hold from
            // the enclosing branch.
            if (timings.get(0).getDay().equals(dayOfWeek) && Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                // Checks that today has not closed yet. At exactly the close time compareTo
                // returns 0, so the day still counts as today. Once the current time is past the
                // close time, control falls to the next-open-day scan below.
                if (currentTime.compareTo(sundayClosingTime) <= 0) {
                    // Before opening, for example current "07:45:00" against open "09:00:00", only
                    // the converted opening time is shown.
                    if (currentTime.compareTo(sundayOpeningTime) < 0) {
                        return  "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time());
                    } else if (currentTime.compareTo(sundayOpeningTime) > 0) {
                        // During opening hours, for example current "14:30:00" with open
                        // "09:00:00" and close "18:00:00", the full range is returned with a
                        // (Today) suffix.
                        return  timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getClose_time())+" (Today)";
                    } else {
                        // Reached only when the current time equals the opening time to the
                        // second; it gives the same range text as the branch above.
                        return   timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getClose_time())+" (Today)";
                    }
                }
            }
            // Fallback when today is closed, or open but already past closing. The entries after
            // today are tried in order, 1 through 6 here. Today's own entry is never revisited, so
            // if no other day is flagged open the method ends at the final null.
            if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                // The day label comes from the entry itself. For example, at "19:00:00" on the
                // index 0 day with index 1 open, the result is "Opens <converted open> on "
                // followed by index 1's day.
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return   "Opens "+ timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            }
        } else if (timings.get(1).getDay().equals(dayOfWeek)) {
            // Same decision for the entry at index 1. Its fallback scan runs from index 2 to 6 and
            // then wraps to index 0.
            if (timings.get(1).getDay().equals(dayOfWeek) && Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                // Uses index 1's own stored close time. With close "17:00:00", a call at
                // "17:00:01" is past closing and goes to the scan.
                if (currentTime.compareTo(mondayClosingTime) <= 0) {
                    // With open "10:00:00", a call at "08:00:00" returns only the converted
                    // opening time.
                    if (currentTime.compareTo(mondayOpeningTime) < 0) {
                        return   "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time());
                    } else if (currentTime.compareTo(mondayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getClose_time())+" (Today)";
                    } else {
                        return  timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getClose_time())+" (Today)";
                    }
                }
            }
            // The next open day is searched from the index right after today, so a later day in
            // the week is preferred over an earlier one that wraps round.
            if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            }
        } else if (timings.get(2).getDay().equals(dayOfWeek)) {
            // Index 2 branch; its fallback order is 3, 4, 5, 6, 0, 1.
            if (timings.get(2).getDay().equals(dayOfWeek) && Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                // Same inclusive close test, against index 2's stored close time.
                if (currentTime.compareTo(tuesdayClosingTime) <= 0) {
                    if (currentTime.compareTo(tuesdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time());
                    } else if (currentTime.compareTo(tuesdayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getClose_time()) + " (Today)";
                    } else {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getClose_time()) + " (Today)";
                    }
                }
            }
            // Example: on the index 2 day after closing, with index 3 flagged open, the result
            // names index 3's day even if indices 4 to 6 are also open.
            if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                // Indices 0 and 1 come last here because they precede today in the list.
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            }
        } else if (timings.get(3).getDay().equals(dayOfWeek)) {
            // Index 3 branch; its fallback order is 4, 5, 6, 0, 1, 2.
            if (timings.get(3).getDay().equals(dayOfWeek) && Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                // Inclusive close test against index 3's stored close time.
                if (currentTime.compareTo(wednesdayClosingtime) <= 0) {
                    if (currentTime.compareTo(wednesdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time());
                    } else if (currentTime.compareTo(wednesdayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getClose_time()) + " (Today)";
                    } else {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getClose_time()) + " (Today)";
                    }
                }
            }
            // The scan stops at the first "true" flag, so at most one later day is ever named.
            if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            }
        } else if (timings.get(4).getDay().equals(dayOfWeek)) {
            // Index 4 branch; its fallback order is 5, 6, 0, 1, 2, 3.
            if (timings.get(4).getDay().equals(dayOfWeek) && Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                // Inclusive close test against index 4's stored close time.
                if (currentTime.compareTo(thursdayClosingTime) <= 0) {
                    if (currentTime.compareTo(thursdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time());
                    } else if (currentTime.compareTo(thursdayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getClose_time()) + " (Today)";
                    } else {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            }
        } else if (timings.get(5).getDay().equals(dayOfWeek)) {
            // Index 5 branch; its fallback order is 6, 0, 1, 2, 3, 4.
            if (timings.get(5).getDay().equals(dayOfWeek) && Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                // Inclusive close test against index 5's stored close time.
                if (currentTime.compareTo(fridayClosingTime) <= 0) {
                    if (currentTime.compareTo(fridayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time());
                    } else if (currentTime.compareTo(fridayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getClose_time()) + " (Today)";
                    } else {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            }
        } else if (timings.get(6).getDay().equals(dayOfWeek)) {
            // Index 6 is the last candidate. If no entry up to here names today, none of the
            // branches runs and the method returns null.
            if (timings.get(6).getDay().equals(dayOfWeek) && Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                // Inclusive close test against index 6's stored close time.
                if (currentTime.compareTo(saturdayClosingTime) <= 0) {
                    if (currentTime.compareTo(saturdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time());
                    } else if (currentTime.compareTo(saturdayOpeningTime) > 0) {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getClose_time()) + " (Today)";
                    } else {
                        return timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getClose_time()) + " (Today)";
                    }
                }
            }
            // From index 6 the scan starts again at index 0 and runs to 5. For example, after
            // closing on the index 6 day with indices 0 and 1 both open, index 0 is named.
            if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            }
        }
        // Reached when no entry's day equals today, or when the scan finds no other day flagged
        // "true"; callers receive null in both cases.
        return  null;
    }

    /**
     * Same today-or-next-open-day logic as locationTimings, but over TimingsModel.Timings, with
     * one addition. From the opening time onward, a day whose open-to-close span
     * calculateTimeDiffrence reports as "24 Hours" returns "24 Hours (Today)" instead of a time
     * range. Before opening, "Opens at <open>" is returned without that check. The fixed indices 0
     * to 6, the wrap-around scan and the null result all apply as before.
     */
    public static String locationDetailsTimings(ArrayList<TimingsModel.Timings> timings) {
        // The device's default time zone decides both the weekday and the clock time used below.
        Calendar currentCalendar = Calendar.getInstance();
        // Full English weekday name, compared case-sensitively with getDay().
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
        // find out the name of day
        String dayOfWeek = simpleDateFormat.format(currentCalendar.getTime());
        // Padded 24-hour text, so that compareTo against the stored times follows clock order.
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
        String currentTime = timeFormat.format(currentCalendar.getTime());

        // Reads all seven entries up front, so the list needs at least seven elements whatever day
        // it is.
        String sundayOpeningTime = timings.get(0).getOpen_time();
        String sundayClosingTime = timings.get(0).getClose_time();

        String mondayOpeningTime = timings.get(1).getOpen_time();
        String mondayClosingTime = timings.get(1).getClose_time();

        String tuesdayOpeningTime = timings.get(2).getOpen_time();
        String tuesdayClosingTime = timings.get(2).getClose_time();

        String wednesdayOpeningTime = timings.get(3).getOpen_time();
        String wednesdayClosingtime = timings.get(3).getClose_time();

        String thursdayOpeningTime = timings.get(4).getOpen_time();
        String thursdayClosingTime = timings.get(4).getClose_time();

        String fridayOpeningTime = timings.get(5).getOpen_time();
        String fridayClosingTime = timings.get(5).getClose_time();

        String saturdayOpeningTime = timings.get(6).getOpen_time();
        String saturdayClosingTime = timings.get(6).getClose_time();

        // Supplies both the 12-hour conversion and the span calculation used below.
        TimeStampConverter timeStampConverter = new TimeStampConverter();

        // The first entry whose day equals today picks the branch. An earlier entry with a null
        // day throws before any match is found.
        if (timings.get(0).getDay().equals(dayOfWeek)) {
            // Open only when the flag is exactly "true"; a null flag counts as closed.
            if (timings.get(0).getDay().equals(dayOfWeek) && Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                // At exactly the close time the day is still treated as today; only a later time
                // goes to the scan.
                if (currentTime.compareTo(sundayClosingTime) <= 0) {
                    // The span is computed only after today is known to be open and not yet
                    // closed, and both in-hours branches reuse it. The test is against the exact
                    // text "24 Hours", so any other wording from the converter leads to the normal
                    // time range.
                    String sundayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(0).getOpen_time(), timings.get(0).getClose_time());
                    // Before opening there is no 24-hour check, so a full-day entry reached early
                    // still shows its opening time.
                    if (currentTime.compareTo(sundayOpeningTime) < 0) {
                        return  "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time());
                    } else if (currentTime.compareTo(sundayOpeningTime) > 0) {
                        // A full-day span replaces the time range with the fixed label "24 Hours
                        // (Today)".
                        if(Objects.equals(sundayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return  timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getClose_time())+" (Today)";
                    } else {
                        // Same full-day outcome when the clock stands exactly on the opening time.
                        if(Objects.equals(sundayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return  timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getClose_time())+" (Today)";
                    }
                }
            }
            // Today is closed or past its close time: indices 1 to 6 are scanned for the next day
            // flagged open, and today's entry is left out of the scan.
            if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return   "Opens "+ timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            }
        } else if (timings.get(1).getDay().equals(dayOfWeek)) {
            // Index 1 branch; its fallback scan runs from 2 to 6 and then 0.
            if (timings.get(1).getDay().equals(dayOfWeek) && Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(mondayClosingTime) <= 0) {
                    // Each branch computes the span from its own entry, so one day's span has no
                    // effect on another's.
                    String mondayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(1).getOpen_time(), timings.get(1).getClose_time());
                    if (currentTime.compareTo(mondayOpeningTime) < 0) {
                        return   "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time());
                    } else if (currentTime.compareTo(mondayOpeningTime) > 0) {
                        if(Objects.equals(mondayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getClose_time())+" (Today)";
                    } else {
                        if(Objects.equals(mondayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return  timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getClose_time())+" (Today)";
                    }
                }
            }
            // Only the opening time and day name of the next open day are shown; its 24-hour
            // status is not consulted.
            if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return   "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return  "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            }
        } else if (timings.get(2).getDay().equals(dayOfWeek)) {
            // Index 2 branch; its fallback order is 3, 4, 5, 6, 0, 1.
            if (timings.get(2).getDay().equals(dayOfWeek) && Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(tuesdayClosingTime) <= 0) {
                    String tuesdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(2).getOpen_time(), timings.get(2).getClose_time());
                    if (currentTime.compareTo(tuesdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time());
                    } else if (currentTime.compareTo(tuesdayOpeningTime) > 0) {
                        if(Objects.equals(tuesdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getClose_time()) + " (Today)";
                    } else {
                        if(Objects.equals(tuesdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            }
        } else if (timings.get(3).getDay().equals(dayOfWeek)) {
            // Index 3 branch; its fallback order is 4, 5, 6, 0, 1, 2.
            if (timings.get(3).getDay().equals(dayOfWeek) && Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(wednesdayClosingtime) <= 0) {
                    String wednesdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(3).getOpen_time(), timings.get(3).getClose_time());
                    if (currentTime.compareTo(wednesdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time());
                    } else if (currentTime.compareTo(wednesdayOpeningTime) > 0) {
                        if(Objects.equals(wednesdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getClose_time()) + " (Today)";
                    } else {
                        if(Objects.equals(wednesdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            }
        } else if (timings.get(4).getDay().equals(dayOfWeek)) {
            // Index 4 branch; its fallback order is 5, 6, 0, 1, 2, 3.
            if (timings.get(4).getDay().equals(dayOfWeek) && Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(thursdayClosingTime) <= 0) {
                    String thursdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(4).getOpen_time(), timings.get(4).getClose_time());
                    if (currentTime.compareTo(thursdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time());
                    } else if (currentTime.compareTo(thursdayOpeningTime) > 0) {
                        if(Objects.equals(thursdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getClose_time()) + " (Today)";
                    } else {
                        if(Objects.equals(thursdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            } else if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            }
        } else if (timings.get(5).getDay().equals(dayOfWeek)) {
            // Index 5 branch; its fallback order is 6, 0, 1, 2, 3, 4.
            if (timings.get(5).getDay().equals(dayOfWeek) && Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(fridayClosingTime) <= 0) {
                    String fridayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(5).getOpen_time(), timings.get(5).getClose_time());
                    if (currentTime.compareTo(fridayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time());
                    } else if (currentTime.compareTo(fridayOpeningTime) > 0) {
                        if(Objects.equals(fridayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getClose_time()) + " (Today)";
                    } else {
                        if(Objects.equals(fridayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getClose_time()) + " (Today)";
                    }
                }
            }
            if (Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " on " + timings.get(6).getDay();
            } else if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            }
        } else if (timings.get(6).getDay().equals(dayOfWeek)) {
            // Index 6 branch; its fallback order starts over at 0 and runs to 5.
            if (timings.get(6).getDay().equals(dayOfWeek) && Objects.equals(timings.get(6).getIs_open_on_day(), "true")) {
                if (currentTime.compareTo(saturdayClosingTime) <= 0) {
                    String saturdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(6).getOpen_time(), timings.get(6).getClose_time());
                    if (currentTime.compareTo(saturdayOpeningTime) < 0) {
                        return "Opens at " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time());
                    } else if (currentTime.compareTo(saturdayOpeningTime) > 0) {
                        if(Objects.equals(saturdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getClose_time()) + " (Today)";
                    } else {
                        if(Objects.equals(saturdayDiff, "24 Hours")){
                            return "24 Hours (Today)";
                        }
                        return timeStampConverter.changeTimeTo12Hour(timings.get(6).getOpen_time()) + " to " + timeStampConverter.changeTimeTo12Hour(timings.get(6).getClose_time()) + " (Today)";
                    }
                }
            }
            // Example: after closing on the index 6 day, with index 0 flagged closed and index 1
            // open, index 1's day is named.
            if (Objects.equals(timings.get(0).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(0).getOpen_time()) + " on " + timings.get(0).getDay();
            } else if (Objects.equals(timings.get(1).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(1).getOpen_time()) + " on " + timings.get(1).getDay();
            } else if (Objects.equals(timings.get(2).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(2).getOpen_time()) + " on " + timings.get(2).getDay();
            } else if (Objects.equals(timings.get(3).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(3).getOpen_time()) + " on " + timings.get(3).getDay();
            } else if (Objects.equals(timings.get(4).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(4).getOpen_time()) + " on " + timings.get(4).getDay();
            } else if (Objects.equals(timings.get(5).getIs_open_on_day(), "true")) {
                return "Opens " + timeStampConverter.changeTimeTo12Hour(timings.get(5).getOpen_time()) + " on " + timings.get(5).getDay();
            }
        }
        // Null when no entry names today or no other day is flagged open.
        return  null;
    }

    /**
     * Describes only today's hours, with no clock-time comparison. It returns "Closed" when
     * today's flag is not "true", and "24 Hours (Today)" when calculateTimeDiffrence reports a
     * full day. Otherwise it returns the stored open and close strings joined by " to ",
     * unconverted and with no (Today) suffix. Entries are read only up to the match, so a short
     * list works when today comes early in it. Null when no entry names today.
     */
    public static String locationTodayTimings(ArrayList<TimingsModel.Timings> timings) {
        // Only the weekday matters here, so no time-of-day formatter is built.
        Calendar currentCalendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
        String dayOfWeek = simpleDateFormat.format(currentCalendar.getTime());

        TimeStampConverter timeStampConverter = new TimeStampConverter();

        // Indices are tried from 0 to 6, and the first day-name match decides the result.
        if (timings.get(0).getDay().equals(dayOfWeek)) {
            // check whether is holiday or not
            String sundayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(0).getOpen_time(), timings.get(0).getClose_time());
            // Unlike the other methods, this calls equals on the flag itself, so a null flag
            // throws NullPointerException. The span on the line above is computed before this
            // test, even for a day that turns out closed.
            if (timings.get(0).getIs_open_on_day().equals("true")) {
               // A full-day span takes precedence over showing the raw range.
               if(Objects.equals(sundayDiff, "24 Hours")){
                   return "24 Hours (Today)";
               }
               // The stored strings are used as they are, for example "09:00:00 to 18:00:00" if
               // the entry holds that text.
               return timings.get(0).getOpen_time() + " to " + timings.get(0).getClose_time();
            } else {
                // A closed day gives a fixed label instead of looking ahead to the next open day.
                return "Closed";
            }
        }  else if (timings.get(1).getDay().equals(dayOfWeek)) {
            // check whether is holiday or not
            String mondayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(1).getOpen_time(), timings.get(1).getClose_time());
            // Index 1 has the same three outcomes: full-day label, raw range, or Closed.
            if (timings.get(1).getIs_open_on_day().equals("true")) {
                if(Objects.equals(mondayDiff, "24 Hours")){
                    return "24 Hours (Today)";
                }
                return timings.get(1).getOpen_time() + " to " + timings.get(1).getClose_time();
            } else {
                return "Closed";
            }
        }  else if (timings.get(2).getDay().equals(dayOfWeek)) {
            // check whether is holiday or not
            String tuesdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(2).getOpen_time(), timings.get(2).getClose_time());
            // Index 2 follows the same pattern, and its flag must also be non-null.
            if (timings.get(2).getIs_open_on_day().equals("true")) {
                if(Objects.equals(tuesdayDiff, "24 Hours")){
                    return "24 Hours (Today)";
                }
                return timings.get(2).getOpen_time() + " to " + timings.get(2).getClose_time();
            } else {
                return "Closed";
            }
        }  else if (timings.get(3).getDay().equals(dayOfWeek)) {
         // check whether is holiday or not
         String wednesdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(3).getOpen_time(), timings.get(3).getClose_time());
         // Index 3 follows the same pattern.
         if (timings.get(3).getIs_open_on_day().equals("true")) {
             if(Objects.equals(wednesdayDiff, "24 Hours")){
                 return "24 Hours (Today)";
             }
             return timings.get(3).getOpen_time() + " to " + timings.get(3).getClose_time();
         } else {
             return "Closed";
         }
     }  else if (timings.get(4).getDay().equals(dayOfWeek)) {
         // check whether is holiday or not
         String thursdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(4).getOpen_time(), timings.get(4).getClose_time());
         // Index 4 follows the same pattern.
         if (timings.get(4).getIs_open_on_day().equals("true")) {
             if(Objects.equals(thursdayDiff, "24 Hours")){
                 return "24 Hours (Today)";
             }
             return timings.get(4).getOpen_time() + " to " + timings.get(4).getClose_time();
         } else {
             return "Closed";
         }
     }  else if (timings.get(5).getDay().equals(dayOfWeek)) {
         // check whether is holiday or not
         String fridayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(5).getOpen_time(), timings.get(5).getClose_time());
         // Index 5 follows the same pattern.
         if (timings.get(5).getIs_open_on_day().equals("true")) {
             if(Objects.equals(fridayDiff, "24 Hours")){
                 return "24 Hours (Today)";
             }
             return timings.get(5).getOpen_time() + " to " + timings.get(5).getClose_time();
         } else {
             return "Closed";
         }
     }  else if (timings.get(6).getDay().equals(dayOfWeek)) {
         // check whether is holiday or not
         String saturdayDiff = timeStampConverter.calculateTimeDiffrence(timings.get(6).getOpen_time(), timings.get(6).getClose_time());
         // Index 6 is the last candidate before the null result.
         if (timings.get(6).getIs_open_on_day().equals("true")) {
             if(Objects.equals(saturdayDiff, "24 Hours")){
                 return "24 Hours (Today)";
             }
             return timings.get(6).getOpen_time() + " to " + timings.get(6).getClose_time();
         } else {
             return "Closed";
         }
     }
     // Null only when no entry's day equals today's English name.
     return  null;
    }

    /**
     * Today's hours for a plan, from PlansModel.Timings. There is no open-flag check and no clock
     * comparison: the entry matching today always gives either "24 Hours (Today)" or its raw open
     * and close strings joined by " to ". The result is collected in todayTiming and returned at a
     * single exit, which leaves it null when no entry names today.
     */
    public static String planTodayTimings(ArrayList<PlansModel.Timings> planTimings) {
        Calendar currentCalendar = Calendar.getInstance();
        // English full weekday name, matched case-sensitively against getDay().
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE", java.util.Locale.ENGLISH);
        String dayOfWeek = simpleDateFormat.format(currentCalendar.getTime());

        // Used here only for the span check; times are shown as stored.
        TimeStampConverter timeStampConverter = new TimeStampConverter();
        // Stays null unless one of the branches below matches today.
        String todayTiming = null;

        // Indices are tried from 0 to 6; the first matching day sets the result and the rest are
        // skipped.
        if(planTimings.get(0).getDay().equals(dayOfWeek)){
            // Each branch computes its own span, and only the exact text "24 Hours" switches to
            // the full-day label.
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(0).getOpen_time(), planTimings.get(0).getClose_time());
            if(Objects.equals(diff, "24 Hours")){
                todayTiming = "24 Hours (Today)";
            } else {
                // No flag is consulted, so whatever times the entry holds are shown, for example
                // "10:00:00 to 20:00:00".
                todayTiming = planTimings.get(0).getOpen_time() + " to " + planTimings.get(0).getClose_time();
            }
        }  else if (planTimings.get(1).getDay().equals(dayOfWeek)) {
            // Index 1 has the same two outcomes as index 0.
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(1).getOpen_time(), planTimings.get(1).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(1).getOpen_time() + " to " + planTimings.get(1).getClose_time();
            }
        }  else if (planTimings.get(2).getDay().equals(dayOfWeek)) {
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(2).getOpen_time(), planTimings.get(2).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(2).getOpen_time() + " to " + planTimings.get(2).getClose_time();
            }
        }  else if (planTimings.get(3).getDay().equals(dayOfWeek)) {
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(3).getOpen_time(), planTimings.get(3).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(3).getOpen_time() + " to " + planTimings.get(3).getClose_time();
            }
        }  else if (planTimings.get(4).getDay().equals(dayOfWeek)) {
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(4).getOpen_time(), planTimings.get(4).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(4).getOpen_time() + " to " + planTimings.get(4).getClose_time();
            }
        }  else if (planTimings.get(5).getDay().equals(dayOfWeek)) {
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(5).getOpen_time(), planTimings.get(5).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(5).getOpen_time() + " to " + planTimings.get(5).getClose_time();
            }
        }  else if (planTimings.get(6).getDay().equals(dayOfWeek)) {
            String diff = timeStampConverter.calculateTimeDiffrence(planTimings.get(6).getOpen_time(), planTimings.get(6).getClose_time());
            if (Objects.equals(diff, "24 Hours")) {
                todayTiming = "24 Hours (Today)";
            } else {
                todayTiming = planTimings.get(6).getOpen_time() + " to " + planTimings.get(6).getClose_time();
            }
        }
        // The single exit returns the matched day's text, or null when no entry named today.
        return todayTiming;
    }
}
