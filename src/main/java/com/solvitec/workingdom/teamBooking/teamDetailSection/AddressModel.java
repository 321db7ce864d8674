/*
 * Holds the parts of an address. No field has @SerializedName, so name-based JSON binding matches
 * keys spelled exactly like these snake_case fields, such as full_address or postal_code.
 */
package com.solvitec.workingdom.teamBooking.teamDetailSection;

public class AddressModel {
    private String city;
    private String country;
    private String full_address;
    private String state;
    private String postal_code;
    private String address_line_1;
    private String address_line_2;

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getFull_address() {
        return full_address;
    }

    public String getState() {
        return state;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }
}
