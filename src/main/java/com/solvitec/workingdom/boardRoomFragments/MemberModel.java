package com.solvitec.workingdom.boardRoomFragments;

/**
 * One member in a people or follow list. The lists fill it field by field from the JSON they read
 * (name, slug, id, photo, profession, is_followed, follows_back); selected is list UI state.
 */
public class MemberModel {
    private String name;
    private String slug;
    private int id;
    private String photo;
    private String profession;
    private boolean followed;
    private boolean followsBack;
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowsBack() {
        return followsBack;
    }

    public void setFollowsBack(boolean followsBack) {
        this.followsBack = followsBack;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
