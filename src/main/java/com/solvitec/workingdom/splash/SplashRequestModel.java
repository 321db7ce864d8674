/*
 * Pairs the feature switches with the tenant domain settings so both can be handed around as one
 * object.
 */
package com.solvitec.workingdom.splash;

public class SplashRequestModel {

    private CheckFeatureModel checkFeature;
    private DomainSettingModel tenantSetting;

    /**
     * Both references are stored as given, and null is accepted for either one.
     */
    public SplashRequestModel(CheckFeatureModel checkFeature, DomainSettingModel tenantSetting){
        this.checkFeature = checkFeature;
        this.tenantSetting = tenantSetting;
    }

    public CheckFeatureModel getCheckFeature() {
        return checkFeature;
    }

    public void setCheckFeature(CheckFeatureModel checkFeature) {
        this.checkFeature = checkFeature;
    }

    public DomainSettingModel getTenantSetting() {
        return tenantSetting;
    }

    public void setTenantSetting(DomainSettingModel tenantSetting) {
        this.tenantSetting = tenantSetting;
    }
}
