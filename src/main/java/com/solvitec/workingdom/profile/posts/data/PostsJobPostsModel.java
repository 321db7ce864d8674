/*
 * Pairs a job-post list with a community-post list in one object. Both are kept as the references
 * passed in, and there are no setters.
 */
package com.solvitec.workingdom.profile.posts.data;

import com.solvitec.workingdom.community.PostsModel;

import java.util.List;

public class PostsJobPostsModel {
    private List<JobPosts> mJobPosts;
    private List<PostsModel.results> mPostsList;

    public PostsJobPostsModel(List<JobPosts> mJobPosts, List<PostsModel.results> mPostsList) {
        this.mJobPosts = mJobPosts;
        this.mPostsList = mPostsList;
    }

    public List<JobPosts> getmJobPosts() {
        return mJobPosts;
    }

    public List<PostsModel.results> getmPostsList() {
        return mPostsList;
    }
}
