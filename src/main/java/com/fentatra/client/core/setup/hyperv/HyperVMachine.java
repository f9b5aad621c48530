/*
 * Represents Hyper-V as a Machine and gives its instances what they need to manage their VMs:
 * PowerShell commands, the VM folder for a name, and a factory for instances tied to this machine.
 * checkSetup accepts only an OK status from HyperVStatus and otherwise throws with that status in
 * the message. The constructor stores its folder, settings, registry, logs layout and Windows
 * account.
 */
package com.fentatra.client.core.setup.hyperv;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.base.logs.Logs;
import com.fentatra.base.logs.cloudwatchlogs.LogsLayout;
import com.fentatra.base.port.Port;
import com.fentatra.base.port.PortName;
import com.fentatra.base.types.IpAddress;
import com.fentatra.base.types.Path;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.local.factory.MachineFactory;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.setup.Machine;
import com.fentatra.client.core.setup.SetupStatus;
import com.fentatra.generator.config.CpuCount;
import com.fentatra.generator.config.InstanceId;
import com.fentatra.generator.config.RamMB;
import com.fentatra.generator.infra.DockerInfrastructure;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * The Hyper-V platform; its VMs are driven through PowerShell.
 */
public final class HyperVMachine implements Machine {
    private final File instanceDir;
    private final GeneratorSettings settings;
    private final MachineRegistry registry;
    private final LogsLayout logsLayout;
    private final String windowsUser;
    private final String windowsPassword;

    public HyperVMachine(File instanceDir, GeneratorSettings settings, MachineRegistry registry, LogsLayout logsLayout,
                         String windowsUser, String windowsPassword) {
        this.instanceDir = instanceDir;
        this.settings = settings;
        this.registry = registry;
        this.logsLayout = logsLayout;
        this.windowsUser = windowsUser;
        this.windowsPassword = windowsPassword;
    }

    @Override
    public final void checkSetup() {
        // The status may come from an earlier detection, since the tests clear a cached result
        // before checking again.
        SetupStatus status = HyperVStatus.detectStatus().status;
        if (status != SetupStatus.OK) {
            // The status's text forms the message, for example "Hyper-V is not usable: Unsupported
            // OS".
            throw new FentatraException("Hyper-V is not usable: " + status);
        }
    }

    public final String runPowerShell(String command) {
        // The whole command goes to powershell as one argument; stderr joins the returned output,
        // and a non-zero exit throws.
        return ShellUtils.execCommand("powershell", command);
    }

    public final File getVmDir(String instancePath) {
        // For example, instanceDir vms and "web-1" give vms/web-1; nothing is created on disk.
        return new File(this.instanceDir, instancePath);
    }

    /**
     * Builds the instance of a VM on this machine, created now; the VM itself is not created.
     */
    public final HyperVInstance createInstance(DockerInfrastructure dockerInfrastructure, MachineFactory machineFactory,
                                               InstanceId name, CpuCount cpus, RamMB ramMB, IpAddress ipAddress,
                                               Logs logs, Logs auxLogs, File logsDir, Map<PortName, Port> exposedPorts,
                                               Path sshKeyPath) {
        // Passes itself as the setup and stamps the current time as the created date; the address
        // object is kept as passed.
        return new HyperVInstance(this, dockerInfrastructure, machineFactory, name, cpus, ramMB, new Date(), ipAddress,
                logs, auxLogs, logsDir, exposedPorts, sshKeyPath);
    }
}
