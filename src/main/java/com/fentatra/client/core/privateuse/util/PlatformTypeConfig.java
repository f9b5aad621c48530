/*
 * The platform choice; AUTO, HYPERV or VIRTUALBOX selects the Machine type.
 */
package com.fentatra.client.core.privateuse.util;

public enum PlatformTypeConfig {
    AUTO,
    HYPERV,
    VIRTUALBOX
}
