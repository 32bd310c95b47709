/*
 * Keeps the terms and privacy page addresses that init reads once from the online config, and
 * hands one out by a flag. Until init runs, both addresses are null and isInitialized is false.
 */
package com.weltaria.common.consent;

import com.weltaria.common.BaseActivityHelper;

/**
 * Holds the online terms and privacy pages that the always-online mode shows.
 */
public class PrivacyManager {
    private static final PrivacyManager instance = new PrivacyManager();
    private String termsUrl;
    private String privacyUrl;
    private boolean initialized;

    public static PrivacyManager getInstance() {
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init() {
        termsUrl = BaseActivityHelper.getOnlineConfigParams("TermsServiceUrl");
        privacyUrl = BaseActivityHelper.getOnlineConfigParams("PrivacyPolicyUrl");
        initialized = true;
    }

    /**
     * True gives the privacy page and false the terms page.
     */
    public String getPageUrl(boolean isPrivacyPage) {
        return isPrivacyPage ? privacyUrl : termsUrl;
    }
}
