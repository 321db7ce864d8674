/*
 * Holds the booking name, team slug and booking slug nested in a payment result. The no-arg
 * constructor leaves all three null for reflective creation.
 */
package com.solvitec.workingdom.newHomeFragment.payments;

public class BookingInPaymentResults {

    private String name ;
    private String team_slug ;
    private String slug;

    public String getName() {
        return name;
    }

    public String getTeam_slug() {
        return team_slug;
    }

    public String getSlug() {
        return slug;
    }

    public BookingInPaymentResults(String name, String team_slug, String slug) {
        this.name = name;
        this.team_slug = team_slug;
        this.slug = slug;
    }

    public BookingInPaymentResults() {

    }

}
