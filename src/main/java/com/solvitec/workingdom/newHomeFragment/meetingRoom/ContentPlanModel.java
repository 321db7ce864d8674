package com.solvitec.workingdom.newHomeFragment.meetingRoom;

/**
 * One line of a plan card (price, access period or location). The content may hold HTML markup.
 */
public class ContentPlanModel {
    private final String content;

    public ContentPlanModel(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
