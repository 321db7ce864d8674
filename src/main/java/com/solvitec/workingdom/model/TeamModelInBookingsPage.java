/*
 * Plain mutable holder with one setter per field, filled field by field by its caller rather than
 * by Gson. No JSON names are attached to the fields, so any field the caller leaves unset keeps
 * its Java default: 0, null or false.
 */
package com.solvitec.workingdom.model;

/**
 * A team the user belongs to, filled by hand from the teams/ list (id, slug, name, code,
 * user_level) for the team pickers.
 */
public class TeamModelInBookingsPage {
    private int id;
    private String slug;
    private String name;
    /**
     * Only the setter fills this field; no JSON key is bound to it.
     */
    private String teamCode;
    /**
     * Kept as a raw string, so any comparison of levels is done by string in the caller.
     */
    private String userLevel;
    /**
     * Stays false unless setAllowMembersToBook is called, because nothing else sets it.
     */
    private boolean allowMembersToBook;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public boolean isAllowMembersToBook() {
        return allowMembersToBook;
    }

    public void setAllowMembersToBook(boolean allowMembersToBook) {
        this.allowMembersToBook = allowMembersToBook;
    }
}
