/*
 * Tests Hyper-V detection. Off Windows the status is UNSUPPORTED_OS. On Windows the edition is
 * checked first, then the install, then membership of the Hyper-V Administrators group.
 */
package com.fentatra.client.core.setup;

import com.fentatra.client.core.setup.hyperv.HyperVStatus;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HyperVStatusTest {
    private static final String ADMINS = "BUILTIN\\Hyper-V Administrators";

    private static SetupStatus detectOnWindows(String productName, boolean hyperV, String groups) throws Exception {
        return WindowsStub.asWindows(productName, hyperV, groups, () -> HyperVStatus.detectStatus().status);
    }

    @Test
    void offWindowsHyperVIsUnsupported() throws Exception {
        // Clears the cached status so an earlier test's Windows result is not reused.
        WindowsStub.forgetStatus();
        assertEquals(SetupStatus.UNSUPPORTED_OS, HyperVStatus.detectStatus().status);
    }

    @Test
    void onWindowsEditionThenInstallThenGroupAreChecked() throws Exception {
        // The Home edition fails first, even with Hyper-V installed and the group present.
        assertEquals(SetupStatus.UNSUPPORTED_OS, detectOnWindows("Windows 10 Home", true, ADMINS));
        assertEquals(SetupStatus.NOT_INSTALLED, detectOnWindows("Windows 10 Pro", false, ADMINS));
        // Groups are separated by newlines; without the admin group the status prints "Missing
        // admin rights".
        assertEquals("Missing admin rights",
                detectOnWindows("Windows 10 Pro", true, "Everyone\nBUILTIN\\Users").toString());
        assertEquals(SetupStatus.OK, detectOnWindows("Windows 10 Pro", true, "Everyone\n" + ADMINS));
    }
}
