package com.solvitec.workingdom.bookSeat;

/**
 * One day of the booking date strip: date as "MMM dd", days as the full weekday name and
 * fullFormatDate as "yyyy-MM-dd".
 */
public class DateModel {
    private String date;
    private String days;
    private String fullFormatDate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getFullFormatDate() {
        return fullFormatDate;
    }

    public void setFullFormatDate(String fullFormatDate) {
        this.fullFormatDate = fullFormatDate;
    }
}
