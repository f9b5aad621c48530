/*
 * Carries the extra VirtualBox options string handed to the provider.
 */
package com.fentatra.client.core.local.provider;

public final class ProviderSettings {
    public final String virtualBoxOptions;

    public ProviderSettings(String virtualBoxOptions) {
        this.virtualBoxOptions = virtualBoxOptions;
    }
}
