/*
 * Holds the success string that the operations return. It also holds the check that a JCA
 * provider's name belongs to a fixed, unmodifiable set of two: BCFIPS and BCJSSE.
 */
package org.mule.tests.extensions.fips;

import java.security.Provider;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FipsComplianceTestUtils
{

    public static final String ALL_TESTS_PASSED = "All tests passed";

    private static final Set<String> FIPS_PROVIDERS = setupFipsSet();

    private static Set<String> setupFipsSet()
    {
        Set<String> set = new HashSet<>();
        set.add(FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME);
        set.add("BCJSSE");
        return Collections.unmodifiableSet(set);
    }

    public static void assertFipsProvider(Provider provider)
    {
        // A null provider fails here with NullPointerException. A name outside the set throws
        // IllegalStateException, naming the provider and the accepted set.
        if (FIPS_PROVIDERS.contains(provider.getName()))
        {
            return;
        }
        throw new IllegalStateException("Expected to find provider " + provider.getName() + " in the set " + FIPS_PROVIDERS);
    }
}
