// Stand-in for the analytics SDK's config (the SDK is not served): what TeaConfigBuilder was given.
package com.ss.android.common.applog;

public class TeaConfig {
    private final String values;

    TeaConfig(String values) { this.values = values; }

    @Override
    public String toString() { return values; }
}
