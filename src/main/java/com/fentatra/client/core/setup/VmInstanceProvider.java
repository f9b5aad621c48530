/*
 * Chooses the Machine for an instance from the configured platform type and the host OS.
 * selectInstance makes the choice, and the two private factories build the matching Machine from
 * the config. Each Machine is built the first time it is selected and reused after that.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.exception.FentatraBugException;
import com.fentatra.base.logs.cloudwatchlogs.LogsLayout;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.local.provider.ProviderSettings;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.privateuse.util.PlatformTypeConfig;
import com.fentatra.client.core.local.instance.setup.virtualbox.VirtualBoxMachine;
import com.fentatra.client.core.setup.hyperv.HyperVMachine;
import com.fentatra.client.core.setup.hyperv.HyperVStatus;
import com.fentatra.generator.config.FentatraConfig;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;

/**
 * Selects the Hyper-V or VirtualBox machine for the configured platform type.
 */
public final class VmInstanceProvider {
    private final File instanceDir;
    private final GeneratorSettings settings;
    private final MachineRegistry registry;
    private final ProviderSettings providerSettings;
    private final PlatformTypeConfig platformType;

    /**
     * Both caches start null. Once a Machine is built, later calls return the same object even
     * when they pass a different config.
     */
    private VirtualBoxMachine virtualBoxMachine;
    private HyperVMachine hyperVMachine;

    public VmInstanceProvider(File instanceDir, GeneratorSettings settings, MachineRegistry registry,
                                     ProviderSettings providerSettings, PlatformTypeConfig platformType) {
        this.instanceDir = instanceDir;
        this.settings = settings;
        this.registry = registry;
        this.providerSettings = providerSettings;
        this.platformType = platformType;
    }

    public final Machine selectInstance(FentatraConfig config) {
        // VIRTUALBOX always selects VirtualBox, and so does AUTO on any host other than Windows.
        if (platformType == PlatformTypeConfig.VIRTUALBOX ||
                (!ShellUtils.runningOnWindows() && platformType == PlatformTypeConfig.AUTO)) {
            return createVirtualBoxMachine(config);
        }
        else if (ShellUtils.runningOnWindows()) {
            // On Windows, HYPERV forces Hyper-V. AUTO picks Hyper-V only when HyperVStatus reports
            // OK and otherwise uses VirtualBox; for example, a Home edition reports
            // UNSUPPORTED_OS, so it gets VirtualBox.
            if (platformType == PlatformTypeConfig.HYPERV || (platformType == PlatformTypeConfig.AUTO &&
                    HyperVStatus.detectStatus().status == SetupStatus.OK)) {
                return createHyperVMachine(config);
            }
            else {
                return createVirtualBoxMachine(config);
            }
        }
        else {
            // Reached off Windows when the type is neither VIRTUALBOX nor AUTO, for example
            // HYPERV. checkSetup runs first, so any error it raises is thrown before the generic
            // bug exception.
            createHyperVMachine(config).checkSetup();
            throw new FentatraBugException("Unsupported setup (Not on Windows and healthy Hyper-V installation)");
        }
    }

    private Machine createHyperVMachine(FentatraConfig config) {
        if (this.hyperVMachine == null) {
            // The config values are read only when the Machine is first built.
            LogsLayout logsLayout = config.logs.layout.get();
            this.hyperVMachine = new HyperVMachine(this.instanceDir, this.settings, this.registry, logsLayout,
                    config.windows.user.get(), config.windows.password.get());
        }
        return this.hyperVMachine;
    }

    private Machine createVirtualBoxMachine(FentatraConfig config) {
        if (this.virtualBoxMachine == null) {
            LogsLayout logsLayout = config.logs.layout.get();
            // The NAT-network flag from the config and the provider's VirtualBox options are
            // passed only to the VirtualBox machine.
            Boolean virtualboxNatnetwork = config.virtualboxNatnetwork.get();
            this.virtualBoxMachine = new VirtualBoxMachine(
                    this.instanceDir,
                    this.settings,
                    this.registry,
                    logsLayout,
                    this.providerSettings.virtualBoxOptions,
                    virtualboxNatnetwork);
        }
        return this.virtualBoxMachine;
    }
}
