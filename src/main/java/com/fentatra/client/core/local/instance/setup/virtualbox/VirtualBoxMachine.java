/*
 * Represents VirtualBox as a Machine. checkSetup runs VBoxManage --version through execCommand, so
 * the tool must be on PATH and exit zero. The constructor only stores its folder, settings,
 * registry, logs layout, extra options and NAT network flag.
 */
package com.fentatra.client.core.local.instance.setup.virtualbox;

import com.fentatra.base.logs.cloudwatchlogs.LogsLayout;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.setup.Machine;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;

/**
 * The VirtualBox platform, driven through VBoxManage.
 */
public final class VirtualBoxMachine implements Machine {
    private final File instanceDir;
    private final GeneratorSettings settings;
    private final MachineRegistry registry;
    private final LogsLayout logsLayout;
    private final String virtualBoxOptions;
    /**
     * Boxed, so it holds whatever FentatraConfig's reference held, null included.
     */
    private final Boolean natNetwork;

    public VirtualBoxMachine(File instanceDir, GeneratorSettings settings, MachineRegistry registry,
                             LogsLayout logsLayout, String virtualBoxOptions, Boolean natNetwork) {
        this.instanceDir = instanceDir;
        this.settings = settings;
        this.registry = registry;
        this.logsLayout = logsLayout;
        this.virtualBoxOptions = virtualBoxOptions;
        this.natNetwork = natNetwork;
    }

    /**
     * Throws where VBoxManage is missing or fails.
     */
    @Override
    public final void checkSetup() {
        // The version text is discarded; only a failure to start or a non-zero exit matters.
        ShellUtils.execCommand("VBoxManage", "--version");
    }
}
