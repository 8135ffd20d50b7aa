/*
 * Declares a Mule extension that publishes the operations of FipsComplianceTestOperations under
 * its own XML namespace and prefix, and marks it as supporting Java 8, 11 and 17. The class itself
 * holds no state and has no members.
 */
package org.mule.tests.extensions.fips;

import org.mule.runtime.extension.api.annotation.Extension;
import org.mule.runtime.extension.api.annotation.dsl.xml.Xml;
import org.mule.sdk.api.annotation.JavaVersionSupport;
import org.mule.sdk.api.annotation.Operations;
import org.mule.sdk.api.meta.JavaVersion;

@Extension(name = "FipsComplianceTestExtension")
@JavaVersionSupport({JavaVersion.JAVA_8, JavaVersion.JAVA_11, JavaVersion.JAVA_17})
@Operations(FipsComplianceTestOperations.class)
@Xml(namespace = "http://www.mulesoft.org/schema/mule/fips-compliance-test-extension", prefix = "fips-compliance-test-extension")
public class FipsComplianceTestExtension
{

}
