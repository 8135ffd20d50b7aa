/*
 * Runs the extension's operations through ExtensionHost.invoke, which finds a public method by
 * name and argument count on the classes that @Operations lists, turns strings into int parameters
 * and rethrows what the method throws. Most tests compare the result with ALL_TESTS_PASSED or
 * check an exception's message. One pins and restores the JVM-wide TLS disabled-algorithms
 * property, and one runs ExtensionHost.main in a child JVM.
 */
package org.mule.tests.extensions.fips;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mule.tests.extensions.fips.FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE;
import static org.mule.tests.extensions.fips.FipsComplianceTestOperations.JDK_TLS_DISABLED_ALGORITHMS_PROP;

import java.security.Security;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import org.mule.runtime.host.ExtensionHost;

/**
 * Calls the operations as the host joins them, through the operations class that the extension's
 * @Operations names, in the FIPS JVM that Surefire's argLine sets up.
 */
public class FipsComplianceTestOperationsTest
{

    /**
     * Always targets FipsComplianceTestExtension; declared Throwable because invoke rethrows the
     * operation's own exception, not a reflection wrapper.
     */
    private static Object operation(String operation, String... arguments) throws Throwable
    {
        return ExtensionHost.invoke(FipsComplianceTestExtension.class, operation, arguments);
    }

    @ParameterizedTest
    @ValueSource(strings = {
            "testKeyGenerator AES 256",
            "testProviderKeyGenerator AES BCFIPS",
            "testAES",
            "testCertificateFactory",
            "testCipherSuiteDisabled",
            "testEc",
            "testRsaKeyFactory",
            "testEcKeyFactory",
            "testKeyStore",
            "testMac",
            "testMessageDigest",
            "testTripleDES",
            "testPkcs15Padding",
            "testRSA"})
    public void operationPasses(String call) throws Throwable
    {
        // The first word is the operation and the rest its arguments. "testKeyGenerator AES 256"
        // gives ["AES", "256"], and invoke passes 256 as an int where the parameter is int;
        // "testAES" gives no arguments, so only a method with no parameters matches.
        String[] words = call.split(" ");
        assertEquals(FipsComplianceTestUtils.ALL_TESTS_PASSED, operation(words[0], Arrays.copyOfRange(words, 1, words.length)));
    }

    @Test
    public void keySizeThatIsNoMultipleOfEightIsRefused()
    {
        // 124 is not a multiple of eight (124 / 8 = 15.5); the exception is caught as itself
        // because invoke unwraps it.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> operation("testKeyGenerator", "HmacSHA256", "124"));
        assertEquals(EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE, e.getMessage());
    }

    @Test
    public void cipherSuiteDisabledRestoresDisabledAlgorithms() throws Throwable
    {
        // A value of its own, so that what another test left behind does not pass for it.
        String before = Security.getProperty(JDK_TLS_DISABLED_ALGORITHMS_PROP);
        Security.setProperty(JDK_TLS_DISABLED_ALGORITHMS_PROP, "SSLv3, RC4");
        try
        {
            operation("testCipherSuiteDisabled");
            // The operation must hand back exactly the value it found.
            assertEquals("SSLv3, RC4", Security.getProperty(JDK_TLS_DISABLED_ALGORITHMS_PROP));
        }
        finally
        {
            // Runs even when the assertion fails, so later tests see the earlier value.
            Security.setProperty(JDK_TLS_DISABLED_ALGORITHMS_PROP, before);
        }
    }

    @Test
    public void rsaFailsWhereTheProviderAllows512Bits() throws Exception
    {
        // Outside approved-only mode BCFIPS generates 512-bit RSA keys, so the run must fail.
        Process process = new ProcessBuilder(
                System.getProperty("java.home") + "/bin/java",
                "-Djava.security.properties=" + System.getProperty("java.security.properties"),
                "-cp",
                System.getProperty("java.class.path"),
                ExtensionHost.class.getName(),
                "testRSA").redirectErrorStream(true).start();
        // Reads the merged output to its end before waiting, so a child that fills the pipe cannot
        // block.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // ExtensionHost.main exits with 1 when the operation throws; the output is shown on
        // failure.
        assertEquals(1, process.waitFor(), output);
        assertTrue(output.contains("RSA 512-bit key generation should be disallowed"), output);
    }
}
