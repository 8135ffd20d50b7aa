/*
 * Stand-in for the Mule extension API, which is its maker's and not fetched: only the members
 * that this project uses.
 */
package org.mule.runtime.extension.api.annotation.dsl.xml;

public @interface Xml
{

    String namespace();

    String prefix();
}
