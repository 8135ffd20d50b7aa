/*
 * Stand-in for the Mule extension API, which is its maker's and not fetched: only the members
 * that this project uses.
 */
package org.mule.sdk.api.meta;

public enum JavaVersion
{
    JAVA_8, JAVA_11, JAVA_17
}
