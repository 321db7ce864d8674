/*
 * Holds one preference row: a label, the server keys for its email and push settings, and their
 * current boolean values.
 */
package com.solvitec.workingdom.notificationSetting;

public class NotificationSettingModel {

    private String name;
    private String keyEmail;
    private String keyPush;
    /**
     * Public because the activity reads valueEmail and valuePush directly when it fills its change
     * map.
     */
    public boolean valueEmail;
    public boolean valuePush;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyEmail() {
        return keyEmail;
    }

    public void setKeyEmail(String keyEmail) {
        this.keyEmail = keyEmail;
    }

    public String getKeyPush() {
        return keyPush;
    }

    public void setKeyPush(String keyPush) {
        this.keyPush = keyPush;
    }

    public boolean isValueEmail() {
        return valueEmail;
    }

    public void setValueEmail(boolean valueEmail) {
        this.valueEmail = valueEmail;
    }

    public boolean isValuePush() {
        return valuePush;
    }

    public void setValuePush(boolean valuePush) {
        this.valuePush = valuePush;
    }

    /**
     * The adapter's checkbox listeners call this. It flips rather than sets, so it depends on the
     * box having been initialised from this value.
     */
    public void toggleEmail(){
        this.valueEmail = !valueEmail;
    }

    public void togglePush(){
        this.valuePush = !valuePush;
    }
}
