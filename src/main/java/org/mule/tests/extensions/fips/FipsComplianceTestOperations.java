/*
 * Each operation here checks one part of the JCA/JCE setup and returns
 * FipsComplianceTestUtils.ALL_TESTS_PASSED when all of its checks hold; any failed check ends the
 * call with an exception. Most operations look up an algorithm by name without naming a provider,
 * so the result shows which installed provider the JVM chooses. That provider is then passed to
 * assertFipsProvider or compared with an expected name. The factory tests choose the expected name
 * from ONE_JDK_ENABLE_FIPS_PROPERTY, which is read once when the class loads. Only
 * testCipherSuiteDisabled changes global state, a Security property, and it puts the old value
 * back in a finally block.
 */
package org.mule.tests.extensions.fips;

import static org.mule.runtime.extension.api.annotation.param.MediaType.ANY;
import static org.mule.tests.extensions.fips.FipsComplianceTestUtils.assertFipsProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.util.Asserts;
import org.mule.runtime.extension.api.annotation.param.MediaType;

public class FipsComplianceTestOperations
{

    /**
     * Provider name that most lookups must resolve to. It is also one of the two names
     * FipsComplianceTestUtils accepts in assertFipsProvider.
     */
    public static final String BCFIPS_PROVIDER_NAME = "BCFIPS";

    /**
     * Format with three arguments, in this order: the expected provider name, what was looked up,
     * and the actual provider name. For example, BCFIPS, RSA Key and SunRsaSign give "The provider
     * is not BCFIPS for the RSA Key. It is SunRsaSign."
     */
    public static final String THE_PROVIDER_IS_NOT_ERROR_MESSAGE = "The provider is not %s for the %s. It is %s.";
    public static final String THE_RSA_FACTORY_IS_NULL_ERROR_MESSAGE = "The RSA factory is null";
    public static final String RSA_KEY_MESSAGE = "RSA Key";
    public static final String RSA_KEYSTORE_FACTORY_TYPE = "RSA";
    public static final String EC_KEYSTORE_FACTORY_TYPE = "EC";
    /**
     * Used as the KeyGenerator algorithm in testTripleDES.
     */
    public static final String DES_EDE_KEYSTORE_FACTORY_TYPE = "DESede";

    public static final String THE_EC_PROVIDER_IS_NULL_ERROR_MESSAGE = "The EC provider is null";
    public static final String EC_KEY_MESSAGE = "EC Key";

    public static final String SECP_384_R_1_SPEC = "secp384r1";
    public static final String SECP_256_R_1_SPEC = "secp256r1";

    public static final String FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE = "Failed to generate key pair";

    public static final String JDK_TLS_DISABLED_ALGORITHMS_PROP = "jdk.tls.disabledAlgorithms";
    public static final String DISABLE_SUITES_TEMPLATE_ERROR_MESSAGE = "Disabled cipher suite %s is not honored in %s ";

    public static final String X_509_CERTIFICATE_FACTORY = "X.509";
    public static final String THE_FACTORY_IS_NULL_ERROR_MESSAGE = "The factory is null";
    public static final String X_509_CERTIFICATE_MESSAGE = "x509 certificate";

    /**
     * SecureRandom algorithm names passed to SecureRandom.getInstance. If no installed provider
     * offers one of them, the NoSuchAlgorithmException escapes the operation that asked for it.
     */
    public static final String DEFAULT_ALGORITHM = "DEFAULT";
    public static final String NONCEANDIV_ALGORITHM = "NONCEANDIV";
    public static final String EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE = "Expected to generate symmetric key";

    public static final String AES_CIPHER_ALGORITHM = "AES/GCM/NoPadding";
    public static final String AES_ALGORITHM_KEY_GENERATOR_NAME = "AES";
    public static final String SHA_384 = "SHA-384";
    public static final String SHA_512 = "SHA-512";
    public static final String SHA_3_256 = "SHA3-256";
    public static final String SHA_3_384 = "SHA3-384";
    public static final String SHA_3_512 = "SHA3-512";
    public static final String SHA_256 = "SHA-256";

    /**
     * These two OAEP transformations are used only in testRSA, to wrap a key.
     */
    public static final String RSA_NONE_OAEPWITH_SHA_1_AND_MGF_1_PADDING = "RSA/NONE/OAEPwithSHA1andMGF1Padding";
    public static final String RSA_NONE_OAEPWITH_SHA_256_AND_MGF_1_PADDING = "RSA/NONE/OAEPwithSHA256andMGF1Padding";
    public static final String RSA_ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    public static final String DES_EDE_CBC_PKCS5_PADDING = "DESede/CBC/PKCS5Padding";

    /**
     * Providers that the factory tests expect instead of BCFIPS when ONE_JDK_ENABLE_FIPS_PROPERTY
     * is true.
     */
    public static final String SUN_PROVIDER_NAME = "SUN";
    public static final String SUN_EC_PROVIDER_NAME = "SunEC";
    public static final String SUN_RSA_SIGN_PROVIDER_NAME = "SunRsaSign";


    /**
     * Read once during class initialization and false when the property is unset. Any value other
     * than a case-insensitive "true" also gives false, and changing the property later has no
     * effect.
     */
    public static final boolean ONE_JDK_ENABLE_FIPS_PROPERTY = Boolean.parseBoolean(System.getProperty("sfdc.enableFips", "false"));

    /**
     * Generates a secret key for the caller's algorithm and size five times. The first uses the
     * generator's default randomness, and later ones use a new SecureRandom and then DEFAULT,
     * NONCEANDIV and DEFAULT instances. Each key must encode to keySize / 8 bytes; for example,
     * 256 gives 32 and 128 gives 16.
     */
    @MediaType(value = ANY, strict = false)
    public String testKeyGenerator(String alg, int keySize) throws NoSuchAlgorithmException
    {
        KeyGenerator kg = KeyGenerator.getInstance(alg);
        kg.init(keySize);
        SecretKey key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == keySize / 8,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);
        // The provider name is checked only here. The later re-initializations reuse the same
        // generator object, so its provider stays the same.
        Asserts.check(
                kg.getProvider().getName().equals(FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME),
                "Expected fips provider but was " + kg.getProvider());

        // Repeat the generation with explicitly provided SecureRandom instances
        kg.init(keySize, new SecureRandom());
        key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == keySize / 8,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);
        // Each init call replaces the previous randomness source, so every generate-and-check
        // block tests exactly one source.
        kg.init(keySize, SecureRandom.getInstance(FipsComplianceTestOperations.DEFAULT_ALGORITHM));
        key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == keySize / 8,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);
        kg.init(keySize, SecureRandom.getInstance(FipsComplianceTestOperations.NONCEANDIV_ALGORITHM));
        key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == keySize / 8,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);
        kg.init(keySize, SecureRandom.getInstance(FipsComplianceTestOperations.DEFAULT_ALGORITHM));
        key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == keySize / 8,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);

        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * The key size is fixed at 128 bits, so the key must encode to 16 bytes. Whatever provider
     * name the caller passes, the provider must turn out to be BCFIPS. Asking for any other
     * provider that resolves therefore fails at the second check.
     */
    @MediaType(value = ANY, strict = false)
    public String testProviderKeyGenerator(String algorithm, String provider) throws Exception
    {
        KeyGenerator kg = KeyGenerator.getInstance(algorithm, provider);
        kg.init(128, new SecureRandom());
        SecretKey key = kg.generateKey();
        Asserts.check(
                key != null && key.getEncoded().length == 16,
                FipsComplianceTestOperations.EXPECTED_TO_GENERATE_SYMMETRIC_KEY_ERROR_MESSAGE);
        Asserts.check(
                Objects.equals(kg.getProvider().getName(), FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME),
                "Expected fips provider but was " + kg.getProvider());
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testAES() throws Exception
    {
        // Passes when the AES/GCM cipher resolves to an accepted provider and accepts
        // initialization in encrypt mode with a fresh 256-bit key. No data is encrypted.
        Cipher cipher = Cipher.getInstance(FipsComplianceTestOperations.AES_CIPHER_ALGORITHM);
        assertFipsProvider(cipher.getProvider());
        KeyGenerator keyGen = KeyGenerator.getInstance(FipsComplianceTestOperations.AES_ALGORITHM_KEY_GENERATOR_NAME);

        keyGen.init(256);

        SecureRandom random = new SecureRandom();
        byte[] nonce = new byte[16];
        random.nextBytes(nonce);

        // Uses a tag length of 96 bits with the 16-byte random nonce. Any exception from init for
        // this key or parameter spec fails the operation.
        GCMParameterSpec gcmSpec = new GCMParameterSpec(96, nonce);
        cipher.init(Cipher.ENCRYPT_MODE, keyGen.generateKey(), gcmSpec);
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    @MediaType(value = ANY, strict = false)
    public String testCertificateFactory() throws Exception
    {
        // BCFIPS is expected by default. When the property is true, the JDK's SUN provider is
        // expected for X.509 instead.
        String expectedProvider = FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME;
        if (FipsComplianceTestOperations.ONE_JDK_ENABLE_FIPS_PROPERTY)
        {
            expectedProvider = FipsComplianceTestOperations.SUN_PROVIDER_NAME;
        }
        CertificateFactory factory = CertificateFactory.getInstance(FipsComplianceTestOperations.X_509_CERTIFICATE_FACTORY);
        Asserts.check(factory != null, FipsComplianceTestOperations.THE_FACTORY_IS_NULL_ERROR_MESSAGE);
        Asserts.check(
                expectedProvider.equals(factory.getProvider().getName()),
                String.format(
                        FipsComplianceTestOperations.THE_PROVIDER_IS_NOT_ERROR_MESSAGE,
                        expectedProvider,
                        FipsComplianceTestOperations.X_509_CERTIFICATE_MESSAGE,
                        factory.getProvider().getName()
                )
        );
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    @MediaType(value = ANY, strict = false)
    public String testCipherSuiteDisabled() throws Exception
    {
        // Each of these 19 suites also appears in the property value set below. The check passes
        // only if none of them stays enabled on the socket.
        String[] tlsDisabledAlgorithms = {
                "TLS_RSA_WITH_AES_256_CBC_SHA256",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA256",
                "TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
                "TLS_RSA_WITH_AES_256_CBC_SHA",
                "TLS_DHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384",
                "TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
                "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_DHE_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384",
                "TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",
                "TLS_RSA_WITH_AES_256_GCM_SHA384"
        };

        // Set the jdk.tls.disabledAlgorithms so we have disabled algorithms that are checked. For the testing
        // we are going to use only a few of these.
        String previousDisabledAlgorithms = Security.getProperty(FipsComplianceTestOperations.JDK_TLS_DISABLED_ALGORITHMS_PROP);
        // The try covers everything after the old value is saved. This way the finally block
        // restores it both on success and on any exception, including the IllegalStateException
        // for a suite that is still enabled.
        try
        {
            // Set up restrictive properties that disable some javax.ssl ciphers
            Security.setProperty(FipsComplianceTestOperations.JDK_TLS_DISABLED_ALGORITHMS_PROP, "SSLv3, RC4, DES, MD5withRSA, DH keySize < 1024, EC keySize < 224, 3DES_EDE_CBC, anon, NULL, MD5, DSA, RSA keySize < 2048, DES40_CBC, RC4_40, TLS_RSA_WITH_AES_256_CBC_SHA256, TLS_DHE_RSA_WITH_AES_256_CBC_SHA256, TLS_DHE_DSS_WITH_AES_256_CBC_SHA, TLS_RSA_WITH_AES_256_CBC_SHA, TLS_DHE_RSA_WITH_AES_256_CBC_SHA, TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384, TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384, TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384, TLS_ECDH_RSA_WITH_AES_256_CBC_SHA384, TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA, TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA, TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA, TLS_ECDH_RSA_WITH_AES_256_CBC_SHA, TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384, TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384, TLS_DHE_RSA_WITH_AES_256_GCM_SHA384, TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384, TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384, TLS_RSA_WITH_AES_256_GCM_SHA384");
            // The context is created and initialized twice: once with a new SecureRandom and once
            // with null randomness. Only the second context is used for the socket. Empty key and
            // trust manager arrays are enough because no handshake ever takes place.
            SSLContext ctx = SSLContext.getInstance("TLSv1.2");
            Asserts.check(ctx != null, "Expected to load SSL Context in FIPS mode");
            ctx.init(new KeyManager[0], new TrustManager[0], new SecureRandom());
            ctx = SSLContext.getInstance("TLSv1.2");
            ctx.init(new KeyManager[0], new TrustManager[0], null);

            // The socket is created unconnected, only to read which suites are enabled by default
            // under the changed property, and closed once they are read.
            SSLSocket socket = (SSLSocket)ctx.getSocketFactory().createSocket();
            Set<String> set = new HashSet<>();
            Collections.addAll(set, socket.getEnabledCipherSuites());
            socket.close();
            for (String cipherSuite : tlsDisabledAlgorithms)
            {
                if (set.contains(cipherSuite))
                {
                    // The message lists the whole enabled set, to show what the provider kept next
                    // to the suite that should have been dropped.
                    throw new IllegalStateException(String.format(FipsComplianceTestOperations.DISABLE_SUITES_TEMPLATE_ERROR_MESSAGE, cipherSuite, set));
                }
            }
            return FipsComplianceTestUtils.ALL_TESTS_PASSED;
        }
        finally
        {
            // Security.setProperty rejects a null value with NullPointerException. A property that
            // was unset before is therefore restored as an empty string.
            if (previousDisabledAlgorithms != null)
            {
                Security.setProperty(FipsComplianceTestOperations.JDK_TLS_DISABLED_ALGORITHMS_PROP, previousDisabledAlgorithms);
            }
            else
            {
                Security.setProperty(FipsComplianceTestOperations.JDK_TLS_DISABLED_ALGORITHMS_PROP, "");
            }
        }
    }

    @MediaType(value = ANY, strict = false)
    public String testEc() throws Exception
    {
        // Generates three key pairs: secp384r1 with a DEFAULT SecureRandom, secp384r1 with default
        // randomness, and secp256r1 with a new SecureRandom. The provider check runs only after
        // all three have succeeded.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(FipsComplianceTestOperations.EC_KEYSTORE_FACTORY_TYPE);
        kpg.initialize(
                new ECGenParameterSpec(FipsComplianceTestOperations.SECP_384_R_1_SPEC),
                SecureRandom.getInstance(FipsComplianceTestOperations.DEFAULT_ALGORITHM));
        Asserts.check(kpg.generateKeyPair() != null, FipsComplianceTestOperations.FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE);
        kpg.initialize(new ECGenParameterSpec(FipsComplianceTestOperations.SECP_384_R_1_SPEC));
        Asserts.check(kpg.generateKeyPair() != null, FipsComplianceTestOperations.FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE);
        kpg.initialize(
                new ECGenParameterSpec(FipsComplianceTestOperations.SECP_256_R_1_SPEC),
                new SecureRandom());
        Asserts.check(kpg.generateKeyPair() != null, FipsComplianceTestOperations.FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE);
        assertFipsProvider(kpg.getProvider());
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testRsaKeyFactory() throws Exception
    {
        // The RSA key factory must come from BCFIPS, or from SunRsaSign when the property is true.
        // Instead of assertFipsProvider, the provider name is compared with this single expected
        // name.
        String expectedProvider = FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME;
        if (FipsComplianceTestOperations.ONE_JDK_ENABLE_FIPS_PROPERTY)
        {
            expectedProvider = FipsComplianceTestOperations.SUN_RSA_SIGN_PROVIDER_NAME;
        }
        KeyFactory factory = KeyFactory.getInstance(FipsComplianceTestOperations.RSA_KEYSTORE_FACTORY_TYPE);
        Asserts.check(factory != null, FipsComplianceTestOperations.THE_RSA_FACTORY_IS_NULL_ERROR_MESSAGE);
        Asserts.check(
                expectedProvider.equals(factory.getProvider().getName()),
                String.format(
                        FipsComplianceTestOperations.THE_PROVIDER_IS_NOT_ERROR_MESSAGE,
                        expectedProvider,
                        FipsComplianceTestOperations.RSA_KEY_MESSAGE,
                        factory.getProvider().getName()
                )
        );
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testEcKeyFactory() throws Exception
    {
        // Same selection as testRsaKeyFactory, with SunEC as the alternative when the property is
        // true.
        String expectedProvider = FipsComplianceTestOperations.BCFIPS_PROVIDER_NAME;
        if (FipsComplianceTestOperations.ONE_JDK_ENABLE_FIPS_PROPERTY)
        {
            expectedProvider = FipsComplianceTestOperations.SUN_EC_PROVIDER_NAME;
        }
        KeyFactory factory = KeyFactory.getInstance(FipsComplianceTestOperations.EC_KEYSTORE_FACTORY_TYPE);
        Asserts.check(factory != null, FipsComplianceTestOperations.THE_EC_PROVIDER_IS_NULL_ERROR_MESSAGE);
        Asserts.check(
                expectedProvider.equals(factory.getProvider().getName()),
                String.format(
                        FipsComplianceTestOperations.THE_PROVIDER_IS_NOT_ERROR_MESSAGE,
                        expectedProvider,
                        FipsComplianceTestOperations.EC_KEY_MESSAGE,
                        factory.getProvider().getName()
                )
        );
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testKeyStore() throws Exception
    {
        // A round trip through a BCFKS store. An AES key is saved under a random password and must
        // come back unchanged after the store is serialized and read by a new instance.
        KeyStore store = KeyStore.getInstance("BCFKS");
        assertFipsProvider(store.getProvider());
        SecureRandom random = new SecureRandom();
        byte[] data = new byte[32];
        random.nextBytes(data);
        // 32 random bytes encode to 44 Base64 characters. The same array serves as the entry
        // password, the integrity password for storing and the password for reading back, so all
        // three must match for the reload to succeed.
        char[] generated = Base64.getEncoder().encodeToString(data).toCharArray();
        KeyGenerator kg = KeyGenerator.getInstance(FipsComplianceTestOperations.AES_ALGORITHM_KEY_GENERATOR_NAME);
        kg.init(256);
        SecretKey key = kg.generateKey();
        // Loading with a null stream creates an empty store. Without this call, setEntry would
        // throw KeyStoreException because the store is not initialized.
        store.load(null, null);
        store.setEntry(
                "somealias",
                new KeyStore.SecretKeyEntry(key),
                new KeyStore.PasswordProtection(generated));
        // 1024 is only the starting buffer size; the stream grows as the store writes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        store.store(out, generated);

        // A new instance reads the bytes back, so the comparison below cannot be satisfied by the
        // first store's in-memory entry.
        store = KeyStore.getInstance("BCFKS");
        store.load(new ByteArrayInputStream(out.toByteArray()), generated);
        assertFipsProvider(store.getProvider());
        // Passes only when the reloaded entry holds, byte for byte, the AES key that was
        // generated.
        Asserts.check(
                Arrays.equals(key.getEncoded(), store.getKey("somealias", generated).getEncoded()),
                "Keys are not the same between save and read");
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testMac() throws Exception
    {
        // Test approved HMAC algorithms
        Mac mac = Mac.getInstance("HMACSHA256");
        // Each of the three HMAC names must resolve to an accepted provider. No MAC is initialized
        // or computed.
        assertFipsProvider(mac.getProvider());

        mac = Mac.getInstance("HMACSHA384");
        assertFipsProvider(mac.getProvider());

        mac = Mac.getInstance("HMACSHA512");
        assertFipsProvider(mac.getProvider());

        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }


    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testMessageDigest() throws Exception
    {
        MessageDigest md;

        // Six digests are checked: three SHA-2 and three SHA3. Each lookup must resolve to an
        // accepted provider, and no data is hashed.
        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_256);
        assertFipsProvider(md.getProvider());

        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_384);
        assertFipsProvider(md.getProvider());

        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_512);
        assertFipsProvider(md.getProvider());

        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_3_256);
        assertFipsProvider(md.getProvider());

        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_3_384);
        assertFipsProvider(md.getProvider());

        md = MessageDigest.getInstance(FipsComplianceTestOperations.SHA_3_512);
        assertFipsProvider(md.getProvider());

        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

    @MediaType(value = ANY, strict = false)
    public String testTripleDES() throws Exception
    {
        // Passes only when DESede decryption can be set up but encryption is refused with an
        // AssertionError carrying exactly the message checked below.
        Cipher cipher = Cipher.getInstance(FipsComplianceTestOperations.DES_EDE_CBC_PKCS5_PADDING);
        assertFipsProvider(cipher.getProvider());

        KeyGenerator keyGen = KeyGenerator.getInstance(FipsComplianceTestOperations.DES_EDE_KEYSTORE_FACTORY_TYPE);
        // 168 bits is the three-key DESede size. The 8-byte IV below matches the 8-byte DESede
        // block.
        keyGen.init(168);

        SecureRandom random = new SecureRandom();
        byte[] nonce = new byte[8];
        random.nextBytes(nonce);

        IvParameterSpec ivSpec = new IvParameterSpec(nonce);

        // Initialization in decrypt mode must succeed. Any exception here fails the operation
        // before the encryption check is reached.
        cipher.init(Cipher.DECRYPT_MODE, keyGen.generateKey(), ivSpec);
        try
        {
            // A second, separate key is generated here, while the IV from the decrypt setup is
            // reused.
            cipher.init(Cipher.ENCRYPT_MODE, keyGen.generateKey(), ivSpec);
        }
        catch (AssertionError e)
        {
            // Any other AssertionError is rethrown unchanged. If no error occurs at all, control
            // falls through to the AssertionError thrown after the catch.
            if (e.getMessage().equals("Triple-DES encryption disallowed"))
            {
                return FipsComplianceTestUtils.ALL_TESTS_PASSED;
            }
            throw e;
        }
        throw new AssertionError("Triple-DES encryption should be disallowed.");
    }

    /**
     * @return a message to confirm if all tests passed
     */
    @MediaType(value = ANY, strict = false)
    public String testPkcs15Padding() throws Exception
    {
        // Same pattern as testTripleDES. Unwrapping with the public key must be allowed, and
        // wrapping with it must be refused with the exact message checked below.
        Cipher cipher = Cipher.getInstance(FipsComplianceTestOperations.RSA_ECB_PKCS1_PADDING);
        assertFipsProvider(cipher.getProvider());

        KeyPairGenerator keyGen = KeyPairGenerator.getInstance(FipsComplianceTestOperations.RSA_KEYSTORE_FACTORY_TYPE);
        // A 2048-bit pair is generated, but only its public key is used, for both modes.
        keyGen.initialize(2048);
        KeyPair keyPair = keyGen.generateKeyPair();

        cipher.init(Cipher.UNWRAP_MODE, keyPair.getPublic());
        try
        {
            cipher.init(Cipher.WRAP_MODE, keyPair.getPublic());
        }
        catch (AssertionError e)
        {
            if (e.getMessage().equals("RSA PKCS1.5 encryption disallowed"))
            {
                return FipsComplianceTestUtils.ALL_TESTS_PASSED;
            }
            throw e;
        }
        throw new AssertionError("RSA PKCS1.5 encryption should be disallowed");
    }

    @MediaType(value = ANY, strict = false)
    public String testPasswordInput() throws Exception
    {
        try
        {
            // Only IllegalArgumentException counts as success. Other exceptions from getInstance
            // or load propagate. A load that succeeds with this four-character password reaches
            // the RuntimeException instead.
            KeyStore store = KeyStore.getInstance("PKI-PLAIN");
            store.load(null, "blah".toCharArray());
        }
        catch (IllegalArgumentException e)
        {
            // invalid password
            return FipsComplianceTestUtils.ALL_TESTS_PASSED;
        }
        throw new RuntimeException("Invalid password input should fail");
    }

    @MediaType(value = ANY, strict = false)
    public String testRSA() throws Exception
    {
        //
        // check if RSA key pair generator works.
        //
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(FipsComplianceTestOperations.RSA_KEYSTORE_FACTORY_TYPE);
        // The first pair uses a DEFAULT SecureRandom, and the provider is checked after it. The
        // generator is then re-initialized to 2048 bits with default randomness to make the pair
        // used for signing and wrapping.
        kpg.initialize(2048, SecureRandom.getInstance(FipsComplianceTestOperations.DEFAULT_ALGORITHM));
        Asserts.check(kpg.generateKeyPair() != null, FipsComplianceTestOperations.FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE);
        FipsComplianceTestUtils.assertFipsProvider(kpg.getProvider());

        kpg.initialize(2048);
        KeyPair pair = kpg.generateKeyPair();
        Asserts.check(pair != null, FipsComplianceTestOperations.FAILED_TO_GENERATE_KEY_PAIR_ERROR_MESSAGE);


        //
        // test signing
        //
        SecureRandom random = new SecureRandom();
        // These 16 random bytes serve both as the data to sign and as the 128-bit AES key material
        // wrapped below. The signature is computed but neither verified nor kept.
        byte[] key = new byte[16];
        random.nextBytes(key);
        Signature signature = Signature.getInstance("SHA256WithRSA");
        signature.initSign(pair.getPrivate());
        signature.update(key);
        signature.sign();

        //
        // test key wrapping with approved SHA sizes
        //
        for (String s : new String[]{FipsComplianceTestOperations.RSA_NONE_OAEPWITH_SHA_1_AND_MGF_1_PADDING, FipsComplianceTestOperations.RSA_NONE_OAEPWITH_SHA_256_AND_MGF_1_PADDING})
        {
            // Each OAEP transformation must initialize with the public key and wrap the AES key;
            // any exception fails the operation. The wrapped bytes are discarded.
            Cipher cipher = Cipher.getInstance(s);
            cipher.init(Cipher.WRAP_MODE, pair.getPublic());
            cipher.wrap(new SecretKeySpec(key, FipsComplianceTestOperations.AES_ALGORITHM_KEY_GENERATOR_NAME));
        }

        //
        // test disabled key size
        //
        try
        {
            // 512 bits is expected to be refused with an Error whose message contains
            // "unapproved". An Error with any other message becomes an IllegalStateException, and
            // exceptions that are not Errors propagate, as does the one thrown when 512 is allowed.
            kpg.initialize(512);
            kpg.generateKeyPair();
            throw new IllegalStateException("RSA 512-bit key generation should be disallowed");
        }
        catch (Error e)
        {
            if (!e.getMessage().contains("unapproved"))
            {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when the 512-bit request failed with an Error whose message contains
        // "unapproved".
        return FipsComplianceTestUtils.ALL_TESTS_PASSED;
    }

}
