package com.solvitec.workingdom.notifications;

/**
 * Plain data holder for one notification row. All fields are strings and are not checked here, so
 * the formats NotificationAdapter expects must be met by whoever fills them.
 */
public class NotificationModel {

    private String notificationCategory;
    private String notificationTitle;
    private String notificationBody;
    /**
     * Must have the date/time separator at index 10 and at least 11 characters.
     * NotificationAdapter overwrites that character and parses the result as yyyy-MM-dd
     * HH:mm:ss.S.
     */
    private String notificationCreatedAt;
    private String notificationId;
    private String universalIdInData;
    /** The team of a "Team Booking" notification's booking. */
    private String teamSlug;
    private String subCategory;
    /**
     * "NO_IMAGE" and the literal string "null" both mean no image. Any other value is passed to
     * Glide as the image source.
     */
    private String notificationImage;
    /**
     * Compared exactly with "Read". Any other value, including null, is displayed as unread.
     */
    private String status;

    /**
     * Gets NotificationCategory
     *
     * @return the NotificationCategory
     */
    public String getNotificationCategory() {
        return notificationCategory;
    }

    /**
     * Sets the NotificationCategory
     *
     * @param notificationCategory the notificationCategory
     */
    public void setNotificationCategory(String notificationCategory) {
        this.notificationCategory = notificationCategory;
    }

    /**
     * Gets notificationTitle
     *
     * @return the notificationTitle
     */
    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Sets the notificationTitle
     *
     * @param notificationTitle the notificationTitle
     */
    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    /**
     * Gets notificationBody
     *
     * @return the notificationBody
     */
    public String getNotificationBody() {
        return notificationBody;
    }

    /**
     * Sets the notificationBody
     *
     * @param notificationBody the notificationBody
     */
    public void setNotificationBody(String notificationBody) {
        this.notificationBody = notificationBody;
    }

    /**
     * Gets notificationCreatedAt
     *
     * @return the notificationCreatedAt
     */
    public String getNotificationCreatedAt() {
        return notificationCreatedAt;
    }

    /**
     * Sets the notificationCreatedAt
     *
     * @param notificationCreatedAt the notificationCreatedAt
     */
    public void setNotificationCreatedAt(String notificationCreatedAt) {
        this.notificationCreatedAt = notificationCreatedAt;
    }

    /**
     * Gets notificationId
     *
     * @return the notificationId
     */
    public String getNotificationId() {
        return notificationId;
    }

    /**
     * Sets the notificationId
     *
     * @param notificationId to set the notificationId
     */
    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    /**
     * Gets universalIdInData
     *
     * @return the universalIdInData
     */
    public String getUniversalIdInData() {
        return universalIdInData;
    }

    /**
     * Sets the universalIdInData
     *
     * @param universalIdInData to set the universalIdInData
     */
    public void setUniversalIdInData(String universalIdInData) {
        this.universalIdInData = universalIdInData;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    /**
     * Gets the subcategory
     *
     * @return the subCategory
     */
    public String getSubCategory() {
        return subCategory;
    }

    /**
     * Sets the subCategory
     *
     * @param subCategory for subcategory
     */
    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Gets the notificationImage
     *
     * @return the notificationImage
     */
    public String getNotificationImage() {
        return notificationImage;
    }

    /**
     * Sets the notificationImage
     *
     * @param notificationImage for notificationImage
     */
    public void setNotificationImage(String notificationImage) {
        this.notificationImage = notificationImage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
