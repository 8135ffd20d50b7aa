/*
 * Checks assertFipsProvider both ways: the SUN provider is refused, and BCJSSE passes with no
 * exception.
 */
package org.mule.tests.extensions.fips;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mule.tests.extensions.fips.FipsComplianceTestUtils.assertFipsProvider;

import java.security.Security;

import org.junit.jupiter.api.Test;

public class FipsComplianceTestUtilsTest
{

    @Test
    public void providerOutsideTheFipsSetIsRefused()
    {
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> assertFipsProvider(Security.getProvider("SUN")));
        // The message must name the refused provider, and is shown if it does not.
        assertTrue(e.getMessage().contains("SUN"), e.getMessage());
    }

    @Test
    public void jsseProviderIsAccepted()
    {
        assertFipsProvider(Security.getProvider("BCJSSE"));
    }
}
