/*
 * Gson-filled ad group: a name and its ad items, with the list empty when the JSON omits it.
 */
package com.weltaria.api.config.model;

import java.util.ArrayList;
import java.util.List;

public class AdConfigGroup {
    private String name;
    private List<AdConfigItem> items = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<AdConfigItem> getItems() {
        return items;
    }
}
