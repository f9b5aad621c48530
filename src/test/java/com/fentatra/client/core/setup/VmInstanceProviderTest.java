/*
 * Tests how VmInstanceProvider picks a Machine from PlatformTypeConfig. Off Windows, AUTO and
 * VIRTUALBOX give a VirtualBoxMachine, and HYPERV is refused with the status in the message. On
 * Windows with Hyper-V usable, AUTO gives a HyperVMachine. Each provider works in the test's
 * temporary folder.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.client.core.local.instance.setup.virtualbox.VirtualBoxMachine;
import com.fentatra.client.core.local.provider.ProviderSettings;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.privateuse.util.PlatformTypeConfig;
import com.fentatra.client.core.setup.hyperv.HyperVMachine;
import com.fentatra.generator.config.FentatraConfig;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

class VmInstanceProviderTest {
    @TempDir
    File dir;

    private VmInstanceProvider provider(PlatformTypeConfig platformType) {
        // Each call builds a new provider, so a chosen machine is never shared between them.
        return new VmInstanceProvider(this.dir, new GeneratorSettings(), new MachineRegistry(),
                new ProviderSettings("--cpus 2"), platformType);
    }

    @Test
    void offWindowsVirtualBoxIsPickedAndHyperVRefused() throws Exception {
        for (PlatformTypeConfig platformType : new PlatformTypeConfig[] {PlatformTypeConfig.AUTO,
                PlatformTypeConfig.VIRTUALBOX}) {
            VmInstanceProvider provider = provider(platformType);
            Machine machine = provider.selectInstance(new FentatraConfig());
            assertInstanceOf(VirtualBoxMachine.class, machine);
            // A second selectInstance on the same provider returns the very same machine, even
            // with a new config.
            assertSame(machine, provider.selectInstance(new FentatraConfig()));
        }

        // Clears a cached Windows status left by other tests, so detection sees the real OS.
        WindowsStub.forgetStatus();
        FentatraException e = assertThrows(FentatraException.class,
                () -> provider(PlatformTypeConfig.HYPERV).selectInstance(new FentatraConfig()));
        // The status's text, "Unsupported OS", follows HyperVMachine.checkSetup's prefix.
        assertEquals("Hyper-V is not usable: Unsupported OS", e.getMessage());
    }

    @Test
    void onWindowsAutoPicksAUsableHyperV() throws Exception {
        // asWindows installs a usable Hyper-V and runs the selection with os.name set to Windows
        // 10.
        Machine machine = WindowsStub.asWindows("Windows 10 Pro", true, "BUILTIN\\Hyper-V Administrators",
                () -> provider(PlatformTypeConfig.AUTO).selectInstance(new FentatraConfig()));
        assertInstanceOf(HyperVMachine.class, machine);
    }
}
