/*
 * Gson reads a paged discount response into this class: "next" holds the next-page value, and the
 * "results" array fills mList with entries carrying each discount's name, code, description and
 * validity strings.
 */
package com.solvitec.workingdom.discount;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DiscountModel {

    private String next;

    @SerializedName("results")
    private ArrayList<results> mList = new ArrayList<>();

    public String getNext() {
        return next;
    }

    public ArrayList<results> getmList() {
        return mList;
    }

    public class results {

        private String name;
        private String code;
        private String description;
        /**
         * valid_from and valid_till are kept as the raw strings from the JSON; nothing here parses
         * them as dates.
         */
        @SerializedName("valid_from")
        private String validFrom;
        @SerializedName("valid_till")
        private String validTill;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getValidFrom() {
            return validFrom;
        }

        public String getValidTill() {
            return validTill;
        }
    }
}
