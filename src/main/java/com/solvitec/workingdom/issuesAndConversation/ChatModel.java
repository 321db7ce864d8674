/*
 * Plain mutable holder with no constructor arguments. Each field stays null until its setter is
 * called, and no value is checked or trimmed.
 */
package com.solvitec.workingdom.issuesAndConversation;

/**
 * One reply in an issue's conversation, filled by ChatSupportActivity from the replies list.
 */
public class ChatModel {
    private String description;
    private String senderName;
    private String sender;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
