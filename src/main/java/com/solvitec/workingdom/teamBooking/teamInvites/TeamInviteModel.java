/*
 * Plain data holder for one team invitation, which TeamInvitesAdapter reads to fill a row and to
 * build the accept or reject Bundle.
 */
package com.solvitec.workingdom.teamBooking.teamInvites;

public class TeamInviteModel {
    /**
     * The strings stay null and numberOfMembers stays 0 until they are set. TeamInvitesAdapter
     * needs a teamCreatedAt of at least ten characters and a non-empty teamName to bind a row.
     */
    private String id, photo, teamSlug, teamName, teamCreatedAt, teamDescription;
    private int numberOfMembers;

    /**
     * No-argument constructor, so every field is filled through the setters.
     */
    public TeamInviteModel() {
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getTeamCreatedAt() {
        return teamCreatedAt;
    }

    public void setTeamCreatedAt(String teamCreatedAt) {
        this.teamCreatedAt = teamCreatedAt;
    }

    public String getTeamDescription() {
        return teamDescription;
    }

    public void setTeamDescription(String teamDescription) {
        this.teamDescription = teamDescription;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTeamSlug() {
        return teamSlug;
    }

    public void setTeamSlug(String teamSlug) {
        this.teamSlug = teamSlug;
    }

    public int getNumberOfMembers() {
        return numberOfMembers;
    }

    public void setNumberOfMembers(int numberOfMembers) {
        this.numberOfMembers = numberOfMembers;
    }
}
