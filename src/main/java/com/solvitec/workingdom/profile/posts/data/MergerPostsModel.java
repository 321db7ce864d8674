/*
 * Holds a list of community posts and a list of job posts, plus a flag telling which one the
 * holder stands for. Lists are stored and returned as the same references, not copies.
 */
package com.solvitec.workingdom.profile.posts.data;

import com.solvitec.workingdom.community.PostsModel;

import java.util.ArrayList;

public class MergerPostsModel {
    private ArrayList<PostsModel.results> mPostsList;
    private ArrayList<JobPosts> mJobsList;
    private boolean isJobPost;

    /**
     * Leaves both lists null and the flag false.
     */
    public MergerPostsModel() {
    }

    public MergerPostsModel(ArrayList<PostsModel.results> mPostsList, ArrayList<JobPosts> mJobsList, boolean isJobPost) {
        this.mPostsList = mPostsList;
        this.mJobsList = mJobsList;
        this.isJobPost = isJobPost;
    }

    public ArrayList<PostsModel.results> getmPostsList() {
        return mPostsList;
    }

    public ArrayList<JobPosts> getmJobsList() {
        return mJobsList;
    }

    public boolean isJobPost() {
        return isJobPost;
    }
}
