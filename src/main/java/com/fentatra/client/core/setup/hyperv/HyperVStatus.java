/*
 * Decides once per process whether Hyper-V is usable and caches the result in a static field. On
 * Windows it checks three things in order: the edition name, whether the Get-VM cmdlet is
 * available, and membership of the Hyper-V Administrators group. The first check that fails sets
 * the status, and OK is given only when all three pass.
 */
package com.fentatra.client.core.setup.hyperv;

import com.fentatra.base.exception.FentatraException;
import com.fentatra.base.util.ShellUtils;
import com.fentatra.client.core.setup.SetupStatus;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HyperVStatus {

    private static final Logger log = LoggerFactory.getLogger(HyperVStatus.class);

    public final SetupStatus status;

    /**
     * Filled by the first call to detectStatus and never cleared. Changes to the host after that
     * are not seen.
     */
    private static HyperVStatus cachedInstance;

    private HyperVStatus(SetupStatus status) {
        this.status = status;
    }

    public static HyperVStatus detectStatus() {
        if (cachedInstance == null) {
            if (ShellUtils.runningOnWindows()) {
                // Home editions are reported as unsupported
                String windowsVersion = ShellUtils.execCommand("reg", "query", "HKLM\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "/v", "ProductName");
                // A plain substring test on the registry output: any product name containing
                // "Home" counts as unsupported.
                if (windowsVersion.contains("Home")) {
                    cachedInstance = new HyperVStatus(SetupStatus.UNSUPPORTED_OS);
                }
                else {
                    if (!isPowerShellCommandAvailable("Get-VM")) {
                        cachedInstance = new HyperVStatus(SetupStatus.NOT_INSTALLED);
                    }
                    else {
                        Collection<String> windowsUserGroups = getCurrentUserGroups();
                        // Must match the first CSV column of the whoami output exactly, including
                        // the BUILTIN\ prefix.
                        if (!windowsUserGroups.contains("BUILTIN\\Hyper-V Administrators")) {
                            cachedInstance = new HyperVStatus(SetupStatus.NOT_ADMIN);
                        }
                        else {
                            cachedInstance = new HyperVStatus(SetupStatus.OK);
                        }
                    }
                }
            }
            else {
                cachedInstance = new HyperVStatus(SetupStatus.UNSUPPORTED_OS);
            }
        }
        return cachedInstance;
    }

    private static boolean isPowerShellCommandAvailable(String command) {
        try {
            // The script prints OK only when Get-Command finds the cmdlet, and its errors are
            // suppressed. Any exception from running it is logged at debug level and treated as
            // the cmdlet being missing.
            String powerShellSubCommand = "if (Get-Command " + command + " -errorAction SilentlyContinue) { echo OK }";
            String output = ShellUtils.execCommand("powershell", powerShellSubCommand);
            return output.contains("OK");
        }
        catch (Exception e) {
            log.debug("Error while attempting to detect PowerShell " + command + ": " + e.getMessage());
            return false;
        }
    }

    private static Collection<String> getCurrentUserGroups() {
        Collection<String> groups = new ArrayList<>();
        // The CSV format with no header (/nh) gives one row per group, with the group name in the
        // first column.
        String output = ShellUtils.execCommand("whoami", "/groups", "/fo", "csv", "/nh");

        try {
            Iterable<CSVRecord> records = new CSVParser(new StringReader(output), CSVFormat.DEFAULT);
            for (CSVRecord record : records) {
                groups.add(record.get(0));
            }
        }
        catch (IOException e) {
            // Only an IOException from parsing is wrapped here, and only its message is kept.
            throw new FentatraException("Unable to determine group memberships for current Windows user: " + e.getMessage());
        }
        return groups;
    }
}
