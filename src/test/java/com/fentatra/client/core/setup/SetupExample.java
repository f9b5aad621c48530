/*
 * Command-line check of the setup code. It prints the detected Hyper-V status, then builds a
 * VmInstanceProvider under the logs folder's instances subfolder with AUTO and a default
 * FentatraConfig. It prints the simple class name of the machine that provider selects. It then
 * reads the instance's log in the logs folder once, to its current end, printing info lines as
 * they are and debug lines with a prefix.
 */
package com.fentatra.client.core.setup;

import com.fentatra.base.logs.LogsListener;
import com.fentatra.client.core.local.provider.ProviderSettings;
import com.fentatra.client.core.local.registry.MachineRegistry;
import com.fentatra.client.core.privateuse.util.PlatformTypeConfig;
import com.fentatra.client.core.setup.hyperv.HyperVStatus;
import com.fentatra.generator.config.FentatraConfig;
import com.fentatra.generator.config.InstanceId;
import com.fentatra.generator.settings.GeneratorSettings;

import java.io.File;

/**
 * Prints the Hyper-V status, the machine picked for AUTO, and one read of an instance's log.
 * Arguments: a logs folder and an instance id.
 */
public final class SetupExample {
    private SetupExample() {
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("Usage: SetupExample <logs folder> <instance id>");
            // Exits with status 1 before any argument is read.
            System.exit(1);
        }
        File logsDir = new File(args[0]);
        System.out.println("Hyper-V status: " + HyperVStatus.detectStatus().status);
        // The empty options string means no extra VirtualBox options are passed.
        Machine machine = new VmInstanceProvider(new File(logsDir, "instances"), new GeneratorSettings(),
                new MachineRegistry(), new ProviderSettings(""), PlatformTypeConfig.AUTO)
                .selectInstance(new FentatraConfig());
        System.out.println("Machine: " + machine.getClass().getSimpleName());

        FileLogs logs = FileLogs.create(logsDir, new InstanceId(args[1]));
        logs.start(false, new LogsListener() {
            @Override
            public void onInfoLine(String line) {
                System.out.println(line);
            }

            @Override
            public void onDebugLine(String line) {
                System.out.println("[debug] " + line);
            }
        });
        // Blocks until the single read ends; a bad offset file makes it throw a FentatraException.
        logs.waitForStop();
    }
}
