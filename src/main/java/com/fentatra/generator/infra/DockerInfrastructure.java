/*
 * Holds one File, returned unchanged by getFile; destroying a HyperVInstance deletes it, as its
 * test expects.
 */
package com.fentatra.generator.infra;

import java.io.File;

/**
 * The image file that an instance boots.
 */
public final class DockerInfrastructure {
    private final File file;

    public DockerInfrastructure(File file) {
        this.file = file;
    }

    public final File getFile() {
        return this.file;
    }
}
