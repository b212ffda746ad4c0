/*
 * Stand-in for the host framework's SDK params: the game's key/value settings for the channel.
 */
package com.welretia.sdk;

import java.util.Map;

public class SDKParams {
    private final Map<String, String> values;

    public SDKParams(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    public Boolean getBoolean(String key) {
        return Boolean.valueOf(values.get(key));
    }
}
