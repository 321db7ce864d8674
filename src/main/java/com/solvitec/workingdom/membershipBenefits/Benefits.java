package com.solvitec.workingdom.membershipBenefits;

import com.google.gson.annotations.SerializedName;

/**
 * Gson element of a benefits list ("results" of the benefits reply, "benefits" of the pager and
 * glance replies). A code of "PFC" marks a benefit shown disabled.
 */
public class Benefits {
    private String title;
    private String code;
    @SerializedName("company_logo")
    private String companyLogo;
    private String description;
    private String banner;
    private String tnc;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner() {
        return banner;
    }

    public String getTnc() {
        return tnc;
    }
}
