/*
 * An empty class: it holds no fields and defines no methods.
 */
package com.fentatra.generator.settings;

public final class GeneratorSettings {
}
