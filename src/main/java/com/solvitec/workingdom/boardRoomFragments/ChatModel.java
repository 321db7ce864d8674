/*
 * Holds the member's chat list as Gson parses it. The JSON "results" array maps to results
 * entries, each with the chat id and, under "other_member", the other party's id, name, slug,
 * photo and profession.
 */
package com.solvitec.workingdom.boardRoomFragments;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson target for the member's chat list (members/<slug>/chats/): a "results" list of chats, each
 * with its id and the other member of the conversation.
 */
public class ChatModel {

    @SerializedName("results")
    private ArrayList<results> resultsArrayList;

    /**
     * Gson uses this no-argument constructor, so a reply without "results" gives an empty list
     * instead of null.
     */
    public ChatModel() {
        resultsArrayList = new ArrayList<>();
    }

    public ArrayList<results> getResultsArrayList() {
        return resultsArrayList;
    }

    public static class results {
        private int id;
        /**
         * The server's key is other_member, so the annotation must stay if the field is renamed.
         */
        @SerializedName("other_member")
        private OtherMember otherMember;

        public int getId() {
            return id;
        }

        public OtherMember getOtherMember() {
            return otherMember;
        }
    }

    public static class OtherMember {
        private int id;
        private String name;
        private String slug;
        private String photo;
        private String profession;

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

        public String getProfession() {
            return profession;
        }
    }
}
