/*
 * Gson-mapped shapes for a credit pack list response: a wrapper holding the "results" array, where
 * each entry is an assigned pack with its remaining credits, validity strings, usability flag and
 * source. Each entry nests the pack definition, which in turn nests its service, plus a sender.
 * The adapter reads these through the getters and compares the pack's transferable field as text
 * against "true" and "false".
 */
package com.solvitec.workingdom.creditAndCoupons;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CreditPacksModel {

    /**
     * Starts as an empty list, so if the response has no "results" key, the list stays empty.
     */
    @SerializedName("results")
    public ArrayList<Results> results = new ArrayList<>();

    public ArrayList<Results> getResults() {
        return results;
    }

    public void setResults(ArrayList<Results> results) {
        this.results = results;
    }

    /**
     * One assigned credit pack. The ids, dates and source here belong to the assignment, separate
     * from the nested pack's own id.
     */
    public static class Results {

        @SerializedName("assigned_on")
        private String assignedOn;

        @SerializedName("id")
        private int id;

        /**
         * The count shown as remaining credits. Zero blocks transfers and triggers the "no
         * credits" dialog.
         */
        @SerializedName("remaining_amount")
        private int remainingAmount;

        @SerializedName("source")
        private String source;

        /**
         * A primitive boolean, so a missing key leaves it false. getIsUsable and isUsable return
         * the same value.
         */
        @SerializedName("is_usable")
        private boolean isUsable;

        @SerializedName("credit_pack")
        public creditPacks creditPacks;

        @SerializedName("sender_member")
        public senderMember senderMember;

        /**
         * Kept as the raw server text. The adapter formats it for display, and validTill is
         * handled the same way.
         */
        @SerializedName("valid_from")
        private String validFrom;

        @SerializedName("valid_till")
        private String validTill;

        public int getId() {
            return id;
        }

        public int getRemainingAmount() {
            return remainingAmount;
        }

        public String getAssignedOn() {
            return assignedOn;
        }

        public String getValidTill() {
            return validTill;
        }

        public String getSource() {
            return source;
        }

        /**
         * Duplicate accessor of isUsable; both read the same field.
         */
        public boolean getIsUsable() {
            return isUsable;
        }

        public Results.creditPacks getCreditPacks() {
            return creditPacks;
        }

        public Results.senderMember getSenderMember() { return senderMember; }

        public String getValidFrom() {
            return validFrom;
        }

        public boolean isUsable() {
            return isUsable;
        }

        /**
         * Definition of the pack itself. Its name supplies the row title and the letter-tile
         * initial.
         */
        public static class creditPacks {

            @SerializedName("name")
            private String name;

            @SerializedName("id")
            private int id;

            @SerializedName("slug")
            private String slug;

            /**
             * Total credits in the pack as defined, unlike remainingAmount on the assignment.
             */
            @SerializedName("num_credits")
            private int numberOfCredits;

            /**
             * Price and unit are kept as separate strings with no parsing.
             */
            @SerializedName("price")
            private String price;

            @SerializedName("price_unit")
            private String priceUnit;

            @SerializedName("validity_in_days")
            private String validityInDays;

            public String getSlug() {
                return slug;
            }

            @SerializedName("service")
            public service service;

            /**
             * The JSON key is spelled with a double r, unlike the field, so renaming the field is
             * harmless but the annotation must keep the server's spelling. The value stays a
             * String: anything other than "true" or "false", including null, passes neither of the
             * adapter's text checks.
             */
            @SerializedName("is_transferrable")
            private String isTransferable;

            public String getName() {
                return name;
            }

            public int getNumberOfCredits() {
                return numberOfCredits;
            }

            public int getId() {
                return id;
            }

            public String getPrice() {
                return price;
            }

            public String getPriceUnit() {
                return priceUnit;
            }

            public String getValidityInDays() {
                return validityInDays;
            }

            public service getService() {
                return service;
            }

            public String getIsTransferable() {
                return isTransferable;
            }
        }

        /**
         * Service the pack belongs to. The adapter uses only its icon and location name.
         */
        public static class service {

            @SerializedName("name")
            private String serviceName;

            @SerializedName("description")
            private String serviceDescription;

            /**
             * A null icon makes the adapter draw a letter tile instead of loading an image.
             */
            @SerializedName("icon")
            private String serviceIcon;

            @SerializedName("location_name")
            private String locationName;

            public String getServiceName() {
                return serviceName;
            }

            public String getServiceDescription() {
                return serviceDescription;
            }

            public String getServiceIcon() {
                return serviceIcon;
            }

            public String getLocationName() {
                return locationName;
            }
        }

        /**
         * Has no SerializedName annotation, so Gson maps the JSON key "name" to the field by its
         * own name.
         */
        public static class senderMember{
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
