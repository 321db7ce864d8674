/*
 * Holds one credit pack assigned to a team, with its remaining amount, validity window, source and
 * the nested pack definition from the "credit_pack" key. Dates stay as the raw strings from JSON
 * and are not parsed here.
 */
package com.solvitec.workingdom.teamBooking.teamCreditPacks;

import com.google.gson.annotations.SerializedName;

public class TeamCreditPacksModel {
    private int id;
    @SerializedName("remaining_amount")
    private int reaminingAmount;
    @SerializedName("assigned_on")
    private String assignedOn;
    @SerializedName("valid_from")
    private String validFrom;
    @SerializedName("valid_till")
    private String validTill;
    @SerializedName("source")
    private String source;
    @SerializedName("credit_pack")
    private CreditPackModel creditPackModel;
    /**
     * TeamDetailMainAdapter shows a pack in its credits row only when this flag is true.
     */
    @SerializedName("is_usable")
    private boolean isUsable;

    public int getId() {
        return id;
    }

    public int getReaminingAmount() {
        return reaminingAmount;
    }

    public String getAssignedOn() {
        return assignedOn;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidTill() {
        return validTill;
    }

    public String getSource() {
        return source;
    }

    public boolean isUsable() {
        return isUsable;
    }

    public CreditPackModel getCreditPackModel() {
        return creditPackModel;
    }
}
