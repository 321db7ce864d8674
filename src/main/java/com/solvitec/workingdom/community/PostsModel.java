/*
 * Holds one page of posts parsed by Gson from a JSON object with count, next, previous and results
 * keys. Each result is a post with its author Member, photo urls and nested child posts of the
 * same type, so replies can form a tree. The page and Member expose getters only. Post entries
 * also have setters and two client-side flags, selected and liked, that screens can change after
 * parsing. The list fields start empty in the no-arg constructors, so a response missing those
 * keys yields empty lists instead of null.
 */
package com.solvitec.workingdom.community;

import com.solvitec.workingdom.profile.posts.data.JobPosts;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PostsModel {
      /**
       * These three are filled from keys of the same names and have no setters, so they change
       * only through parsing.
       */
      private int count;
      private String next;
      private String previous;

      @SerializedName("results")
      private ArrayList<results> resultsArrayList;

      /**
       * Gson calls this public no-arg constructor for a top-level class, so resultsArrayList stays
       * empty rather than null when results is absent; a present key replaces it.
       */
      public PostsModel() {
            resultsArrayList = new ArrayList<>();
      }


      public int getCount() {
            return count;
      }

      public String getNext() {
            return next;
      }

      public String getPrevious() {
            return previous;
      }

      public ArrayList<results> getResultsArrayList() {
            return resultsArrayList;
      }

      //results
      public static class results implements Serializable {
            private int id;
            @SerializedName("num_likes")
            private int numOfLikes;
            @SerializedName("num_comments")
            private int numOfComments;
            @SerializedName("created_at")
            private String createdDate;
            @SerializedName("updated_at")
            private String updatedAt;
            private String slug,body;


            @SerializedName("is_enabled")
            private boolean isEnabled;
            /**
             * Read from the liked key. toggleLiked and setLiked change only this flag and leave
             * numOfLikes untouched, so a caller showing a new like must adjust the count with
             * setNumOfLikes itself.
             */
            private boolean liked;

            /**
             * Kept as a String rather than a boolean, so callers compare its text. It is separate
             * from jobPosts below, which has no annotation and maps to a jobPosts key by field
             * name.
             */
            @SerializedName("is_job_post")
            String isJobPosts;

            @SerializedName("photos")
            private ArrayList<photos> photosArrayList;

            private Member member;

            /**
             * Children are full post entries, so each child can carry its own children to any
             * depth.
             */
            @SerializedName("children")
            private ArrayList<results> childrenArrayList;

            /**
             * UI-only selection flag. It starts false from the initializer because Gson runs the
             * constructor for this static class.
             */
            private boolean isSelected = false;
         private JobPosts jobPosts;

            public results() {
                  photosArrayList = new ArrayList<>();
                  childrenArrayList = new ArrayList<>();
            }

            public int getNumOfLikes() {
                  return numOfLikes;
            }

            public void setNumOfLikes(int numOfLikes) {
                  this.numOfLikes = numOfLikes;
            }

            public int getNumOfComments() {
                  return numOfComments;
            }

            public String getCreatedDate() {
                  return createdDate;
            }

            public String getUpdatedAt() {
                  return updatedAt;
            }

            public String getSlug() {
                  return slug;
            }

            public String getBody() {
                  return body;
            }

            public boolean isEnabled() {
                  return isEnabled;
            }


            public ArrayList<photos> getPhotosArrayList() {
                  return photosArrayList;
            }

            public Member getMember() {
                  return member;
            }

            public ArrayList<results> getChildrenArrayList() {
                  return childrenArrayList;
            }


            public boolean isSelected() {
                  return isSelected;
            }

            public void setSelected(boolean selected) {
                  isSelected = selected;
            }



            /**
             * Flips the flag in place: false becomes true on the first call and false again on the
             * second.
             */
            public void toggleLiked() {
                  liked = !liked;
            }

            public int getId() {
                  return id;
            }

            public boolean isLiked() {
                  return liked;
            }

            public String getIsJobPosts() {
                  return isJobPosts;
            }

            public void setId(int id) {
                  this.id = id;
            }

            public void setNumOfComments(int numOfComments) {
                  this.numOfComments = numOfComments;
            }

            public void setCreatedDate(String createdDate) {
                  this.createdDate = createdDate;
            }

            public void setUpdatedAt(String updatedAt) {
                  this.updatedAt = updatedAt;
            }

            public void setSlug(String slug) {
                  this.slug = slug;
            }

            public void setBody(String body) {
                  this.body = body;
            }

            public void setEnabled(boolean enabled) {
                  isEnabled = enabled;
            }



            public void setIsJobPosts(String isJobPosts) {
                  this.isJobPosts = isJobPosts;
            }

            public void setPhotosArrayList(ArrayList<photos> photosArrayList) {
                  this.photosArrayList = photosArrayList;
            }

            public void setMember(Member member) {
                  this.member = member;
            }

            public void setChildrenArrayList(ArrayList<results> childrenArrayList) {
                  this.childrenArrayList = childrenArrayList;
            }



            public void setLiked(boolean liked) {
                  this.liked = liked;
            }

            public JobPosts getJobPosts() {
                  return jobPosts;
            }

            public void setJobPosts(JobPosts jobPosts) {
                  this.jobPosts = jobPosts;
            }
      }



      //photos
      public static class photos implements Serializable {
            /**
             * Gson fills url from the url key; there is no setter.
             */
            private String url;
            public photos() {
            }

            public String getUrl() {
                  return url;
            }
      }

      //Member
      public static class Member implements Serializable {

            /**
             * id and slug map by field name; the other three are renamed from name, photo and
             * profession.
             */
            private int id;
            @SerializedName("name")
            private String memberName;

            private String slug;

            @SerializedName("photo")
            private String memberPhoto;

            @SerializedName("profession")
            private String memberProfesion;


            public Member() {
            }

            public String getMemberName() {
                  return memberName;
            }


            public String getMemberPhoto() {
                  return memberPhoto;
            }


            public String getMemberProfesion() {
                  return memberProfesion;
            }

            public String getSlug() {
                  return slug;
            }

            public int getId() {
                  return id;
            }
      }


}
