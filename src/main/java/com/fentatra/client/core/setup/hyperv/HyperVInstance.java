/*
 * An Instance on a Hyper-V machine that returns the IP address it was given at construction. Its
 * destroy removes the VM through PowerShell and then deletes its files.
 */
package com.fentatra.client.core.setup.hyperv;

import com.fentatra.base.logs.Logs;
import com.fentatra.base.port.Port;
import com.fentatra.base.port.PortName;
import com.fentatra.base.types.IpAddress;
import com.fentatra.base.types.Path;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.local.factory.MachineFactory;
import com.fentatra.client.core.local.instance.Instance;
import com.fentatra.generator.config.CpuCount;
import com.fentatra.generator.config.InstanceId;
import com.fentatra.generator.config.RamMB;
import com.fentatra.generator.infra.DockerInfrastructure;

import java.io.File;
import java.util.Date;
import java.util.Map;

public final class HyperVInstance extends Instance<HyperVMachine> {
    private final IpAddress ipAddress;

    /**
     * The IP address is stored here and not looked up later, so getIpAddress reflects the value at
     * construction.
     */
    HyperVInstance(HyperVMachine setup, DockerInfrastructure dockerInfrastructure, MachineFactory machineFactory,
                          InstanceId name, CpuCount cpus, RamMB ramMB, Date created, IpAddress ipAddress, Logs logs,
                          Logs auxLogs, File logsDir, Map<PortName, Port> exposedPorts, Path sshKeyPath) {
        super(setup, dockerInfrastructure, machineFactory, name, cpus, ramMB, created, logs, auxLogs, logsDir,
                exposedPorts, sshKeyPath);
        this.ipAddress = ipAddress;
    }

    @Override
    public final IpAddress getIpAddress() {
        return this.ipAddress;
    }

    @Override
    public final void destroy() {
        // The VM is powered off with -TurnOff before it is removed. The instance id is joined into
        // the command text without quotes.
        this.setup.runPowerShell("Stop-VM -Name " + this.instanceId + " -TurnOff");
        this.setup.runPowerShell("Remove-VM -Name " + this.instanceId + " -Force");
        // Once the VM is unregistered, its directory, its disk file and its image file are deleted
        // from disk.
        ShellUtils.deleteFile(this.setup.getVmDir(this.instancePath));
        ShellUtils.deleteFile(this.diskStore.diskFile(this.instancePath));
        ShellUtils.deleteFile(this.image.getFile());
    }
}
