/*
 * Top of the parsed ad config: a version number and its groups, which are null when absent.
 */
package com.weltaria.api.config.model;

import java.util.List;

public class AdConfigRoot {
    private double version;
    private List<AdConfigGroup> groups;

    public double getVersion() {
        return version;
    }

    public List<AdConfigGroup> getGroups() {
        return groups;
    }
}
