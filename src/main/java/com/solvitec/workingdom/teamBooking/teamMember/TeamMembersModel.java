/*
 * Describes one team membership as Gson reads it: the membership's own id, four status flags read
 * from snake_case JSON keys, and the person's profile as a nested MemberModel. Only getters are
 * shown, so nothing here changes the values.
 */
package com.solvitec.workingdom.teamBooking.teamMember;

import com.google.gson.annotations.SerializedName;

public class TeamMembersModel {
    private int id;
    @SerializedName("is_active")
    private boolean isActive;
    @SerializedName("is_admin")
    private boolean isAdmin;
    @SerializedName("is_leader")
    private boolean isLeader;
    @SerializedName("is_accepted")
    private boolean isAccepted;
    /**
     * The nested "member" object holds the person's profile. Gson leaves this field null when the
     * JSON has no such key.
     */
    @SerializedName("member")
    private MemberModel memberModel;


    public int getId() {
        return id;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isLeader() {
        return isLeader;
    }

    public boolean isAccepted() {
        return isAccepted;
    }

    public MemberModel getMemberModel() {
        return memberModel;
    }

}
