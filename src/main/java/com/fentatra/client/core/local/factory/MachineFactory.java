/*
 * Maps an instance path to its disk file under one fixed folder; that folder is never created or
 * checked here.
 */
package com.fentatra.client.core.local.factory;

import java.io.File;

public final class MachineFactory {
    private final File diskDir;

    public MachineFactory(File diskDir) {
        this.diskDir = diskDir;
    }

    /**
     * The instance's disk file in diskDir.
     */
    public final File diskFile(String instancePath) {
        return new File(this.diskDir, instancePath);
    }
}
