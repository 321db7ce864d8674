/*
 * Holds one chat's messages as Gson parses them. The JSON "results" array becomes a list of
 * results entries. Each entry carries an id, the message text, a nested Sender (id, name, slug,
 * photo) and the created_at stamp.
 */
package com.solvitec.workingdom.boardRoomFragments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for the messages of one chat (members/chats/<id>/messages/): a "results" list of
 * messages, each with its text, its sender and its time stamp.
 */
public class ChatMessagesModel {

    @SerializedName("results")
    private ArrayList<results> resultsArrayList;

    /**
     * Gson calls this no-argument constructor, so a reply with no "results" key leaves this empty
     * list in place rather than null.
     */
    public ChatMessagesModel() {
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    public static class results {
        private int id;
        private String message;
        private Sender sender;
        /**
         * The time stamp stays as the server's text; nothing here parses it.
         */
        @SerializedName("created_at")
        private String createdAt;

        public int getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public Sender getSender() {
            return sender;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    public static class Sender {
        private int id;
        private String name;
        private String slug;
        private String photo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
