/*
 * Stand-in for the Mule extension API, which is its maker's and not fetched: only the members
 * that this project uses.
 */
package org.mule.sdk.api.annotation;

import org.mule.sdk.api.meta.JavaVersion;

public @interface JavaVersionSupport
{

    JavaVersion[] value();
}
