/*
 * Item data for the account menu. The adapter sends type 0 to a header row and any other type to
 * an entry row. An icons value of 0 means "no resource" and restores the layout's default image.
 * EnumClass is what a tap reports.
 */
package com.solvitec.workingdom.profileSectionAdapter;

public class ProfileModel {
    private String header;
    private String name;
    private int icons;
    private int type;
    private EnumClass enumClass;
    private boolean isActive;

    /**
     * isActive comes before enumClass in the parameter order. Both header and name are stored, but
     * a header row reads only header and an entry row reads only name.
     */
    public ProfileModel(String header, String name, int icons, int type,boolean isActive, EnumClass enumClass) {
        this.header = header;
        this.name = name;
        this.icons = icons;
        this.type = type;
        this.isActive = isActive;
        this.enumClass = enumClass;
    }

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcons() {
        return icons;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public EnumClass getEnumClass() {
        return enumClass;
    }

    public boolean isActive() {
        return isActive;
    }
}
