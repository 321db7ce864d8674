/*
 * Gson maps a list of comments: each Result pairs the comment text and its raw created_at string
 * with a nested Member that gives the author's name and photo. None of these classes implement
 * Serializable, so unlike JobModel.Result they cannot go into a Serializable extra as they stand.
 */
package com.solvitec.workingdom.job;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a job's comment list (jobposts/<id>/comments/): results[]{member{name, photo},
 * body, created_at}.
 */
public class JobPostModel {
    /**
     * The list starts empty, so a reply without "results" gives an empty list rather than null.
     */
    private List<Result> results = new ArrayList<>();

    public List<Result> getResults() {
        return results;
    }

    public static class Result {
        private Member member;
        private String body;
        @SerializedName("created_at")
        private String createdAt;

        public Member getMember() {
            return member;
        }

        public String getBody() {
            return body;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }

    public static class Member {
        private String name;
        private String photo;

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
