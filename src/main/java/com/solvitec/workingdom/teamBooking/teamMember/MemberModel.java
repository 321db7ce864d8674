/*
 * Holds one team member's profile as Gson reads it from JSON: plain profile fields matched by
 * their own names, plus a nested address object. The values are only readable through the getters,
 * and no setter or constructor here changes them.
 */
package com.solvitec.workingdom.teamBooking.teamMember;

import com.solvitec.workingdom.teamBooking.teamDetailSection.AddressModel;
import com.google.gson.annotations.SerializedName;

public class MemberModel {
    private int id;
    private String name;
    private String email;
    private String mobile;
    private String slug;
    private String gender;
    private String photo;
    private String profession;

    /**
     * The JSON key "address" is a nested object that Gson maps onto addressModel. The field name
     * differs from the key, so the annotation is what links the two.
     */
    @SerializedName("address")

    private AddressModel addressModel;
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSlug() {
        return slug;
    }

    public String getGender() {
        return gender;
    }

    public String getPhoto() {
        return photo;
    }

    public String getProfession() {
        return profession;
    }


    public AddressModel getAddressModel() {
        return addressModel;
    }
}
