/*
 * Gson shape for a tenant lookup response: a "results" array whose entries each carry a domain
 * URL, schema name, slug and a nested "settings" object. That object holds branding values such as
 * colours, logos, brand name and currency locale, plus subdomain details. Every value is read-only
 * through getters.
 */
package com.solvitec.workingdom.splash;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DomainSettingModel {

    /**
     * The field initializer means an absent "results" key leaves an empty list rather than null,
     * so callers can iterate without a null check.
     */
    @SerializedName("results")
    private ArrayList<DomainResult> DomainResultArrayList = new ArrayList<>();

    public ArrayList<DomainResult> getDomainResultArrayList() {
        return DomainResultArrayList;
    }

    /**
     * One entry of the "results" array; its settings field is filled from the nested "settings"
     * object and is null if that object is missing.
     */
    public class DomainResult{
        private String domain_url;
        private String schema_name;
        private String slug;
        @SerializedName("settings")
        private Settings settings;

        public String getDomain_url() {
            return domain_url;
        }

        public String getSchema_name() {
            return schema_name;
        }

        public String getSlug() {
            return slug;
        }

        public Settings getSettings() {
            return settings;
        }
    }

    public class Settings{
        private String button_gradient_start;
        private String button_gradient_end;
        private String tint_colour;
        private String secondary_tint_colour;
        private String placeholder;
        private String brand_name;
        private String small_logo;
        private String transparent_logo;
        private String currency_locale;
        private String website;
        private String subdomain;
        private String subdomain_url;
        /**
         * The annotation is needed here because the Java name differs from the JSON key
         * "iot_enabled"; the other fields map only because their names equal their keys.
         */
        @SerializedName("iot_enabled")
        private String iotEnabled;

        public String getWebsite() {
            return website;
        }

        public String getTransparent_logo() {
            return transparent_logo;
        }

        public String getSubdomain_url() {
            return subdomain_url;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public String getButton_gradient_start() {
            return button_gradient_start;
        }

        /**
         * Despite the "is" prefix, this returns the raw string from the response, or null, not a
         * boolean.
         */
        public String isIotEnabled() {
            return iotEnabled;
        }

        public String getPlaceholder() {
            return placeholder;
        }

        public String getCurrency_locale() {
            return currency_locale;
        }

        public String getSecondary_tint_colour() {
            return secondary_tint_colour;
        }

        public String getTint_colour() {
            return tint_colour;
        }

        public String getButton_gradient_end() {
            return button_gradient_end;
        }

        public String getSubdomain() {
            return subdomain;
        }

        public String getSmall_logo() {
            return small_logo;
        }
    }
}
