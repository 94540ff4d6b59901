package com.ralrotia.account.floatview;

import org.json.JSONObject;

/**
 * One entry of the customer-service float menu: name (repair, phone or revoked), its label and
 * its page.
 */
public class CustomerFloatConfig {

    private String name;
    private String desc;
    private String url;

    public static CustomerFloatConfig fromJson(JSONObject json) {
        CustomerFloatConfig config = new CustomerFloatConfig();
        config.name = json.optString("name");
        config.desc = json.optString("desc");
        config.url = json.optString("url");
        return config;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
