/*
 * An empty class: it holds no fields and defines no methods.
 */
package com.fentatra.client.core.local.registry;

public final class MachineRegistry {
}
