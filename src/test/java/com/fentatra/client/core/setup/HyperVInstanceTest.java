/*
 * Tests that destroying a HyperVInstance removes the Hyper-V VM entry, the VM folder, the disk and
 * the boot image, and that a second destroy fails. Each is made as an empty file where the
 * machine, MachineFactory and WindowsStub's Hyper-V folder resolve the name "web-1".
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.base.logs.cloudwatchlogs.LogsLayout;
import com.fentatra.base.types.IpAddress;
import com.fentatra.base.types.Path;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.local.factory.MachineFactory;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.setup.hyperv.HyperVInstance;
import com.fentatra.client.core.setup.hyperv.HyperVMachine;
import com.fentatra.generator.config.CpuCount;
import com.fentatra.generator.config.InstanceId;
import com.fentatra.generator.config.RamMB;
import com.fentatra.generator.infra.DockerInfrastructure;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class HyperVInstanceTest {
    @TempDir
    File dir;

    @Test
    void destroyRemovesTheVmAndItsFilesOnce() throws Exception {
        // Installs Windows 10 Pro with the Hyper-V folder and no groups; os.name is left unchanged
        // because asWindows is not used.
        WindowsStub.install("Windows 10 Pro", true, "");
        File vm = new File(WindowsStub.VMS, "web-1");
        File vmDir = new File(this.dir, "vms/web-1");
        File disk = new File(this.dir, "disks/web-1");
        File image = new File(this.dir, "image.vhdx");
        // Creates each parent folder first, since createNewFile does not create missing folders.
        for (File file : List.of(vm, new File(vmDir, "web-1.vmcx"), disk, image)) {
            ShellUtils.mkdir(file.getParentFile());
            file.createNewFile();
        }
        // instanceDir dir/vms makes getVmDir("web-1") equal vmDir.
        HyperVMachine machine = new HyperVMachine(new File(this.dir, "vms"), new GeneratorSettings(),
                new MachineRegistry(), new LogsLayout(), "user", "secret");
        IpAddress ipAddress = new IpAddress("172.16.0.2");
        // A MachineFactory over the disks folder makes diskFile("web-1") equal disk.
        HyperVInstance instance = machine.createInstance(new DockerInfrastructure(image),
                new MachineFactory(disk.getParentFile()), new InstanceId("web-1"), new CpuCount(2), new RamMB(2048),
                ipAddress, NoOpLogs.INSTANCE, NoOpLogs.INSTANCE, this.dir, Map.of(), new Path("id_rsa"));
        // The address comes back as the very object passed in.
        assertSame(ipAddress, instance.getIpAddress());

        instance.destroy();
        for (File file : List.of(vm, vmDir, disk, image)) {
            assertFalse(file.exists(), file + " is left");
        }
        // With everything gone, a second destroy throws a FentatraException.
        assertThrows(FentatraException.class, instance::destroy);
    }
}
