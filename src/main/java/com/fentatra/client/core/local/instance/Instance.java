/*
 * Base for an instance running on a Machine of type T. The constructor stores everything a
 * subclass needs to reach, log and tear down its VM, and subclasses supply the address and
 * destroy. The field names differ from the parameters: setup holds the machine, image the
 * DockerInfrastructure, diskStore the MachineFactory, and instanceId the name.
 */
package com.fentatra.client.core.local.instance;

import com.fentatra.base.logs.Logs;
import com.fentatra.base.port.Port;
import com.fentatra.base.port.PortName;
import com.fentatra.base.types.IpAddress;
import com.fentatra.base.types.Path;
import com.fentatra.client.core.local.factory.MachineFactory;
import com.fentatra.client.core.setup.Machine;
import com.fentatra.generator.config.CpuCount;
import com.fentatra.generator.config.InstanceId;
import com.fentatra.generator.config.RamMB;
import com.fentatra.generator.infra.DockerInfrastructure;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * An instance running on a machine of type T. instancePath is the instance's name as text.
 */
public abstract class Instance<T extends Machine> {
    protected final T setup;
    protected final DockerInfrastructure image;
    protected final MachineFactory diskStore;
    protected final InstanceId instanceId;
    protected final String instancePath;
    protected final CpuCount cpus;
    protected final RamMB ramMB;
    protected final Date created;
    protected final Logs logs;
    protected final Logs auxLogs;
    protected final File logsDir;
    protected final Map<PortName, Port> exposedPorts;
    protected final Path sshKeyPath;

    protected Instance(T setup, DockerInfrastructure dockerInfrastructure, MachineFactory machineFactory,
                       InstanceId name, CpuCount cpus, RamMB ramMB, Date created, Logs logs, Logs auxLogs,
                       File logsDir, Map<PortName, Port> exposedPorts, Path sshKeyPath) {
        this.setup = setup;
        this.image = dockerInfrastructure;
        this.diskStore = machineFactory;
        this.instanceId = name;
        // Derived once from the id, for example InstanceId "web-1" gives "web-1", which diskFile
        // and getVmDir resolve to folder/web-1; a null id value gives "null".
        this.instancePath = name.toString();
        this.cpus = cpus;
        this.ramMB = ramMB;
        // Taken as given; HyperVMachine.createInstance passes the current time.
        this.created = created;
        this.logs = logs;
        this.auxLogs = auxLogs;
        this.logsDir = logsDir;
        // Stored without a copy, so later changes to the caller's map show through here.
        this.exposedPorts = exposedPorts;
        this.sshKeyPath = sshKeyPath;
    }

    public abstract IpAddress getIpAddress();

    public abstract void destroy();
}
