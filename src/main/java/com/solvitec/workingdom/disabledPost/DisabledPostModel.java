package com.solvitec.workingdom.disabledPost;

/**
 * One disabled post: its text and its "updated_at" time stamp as sent by the server.
 */
public class DisabledPostModel {
    private String body;
    private String updatedAt;

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
