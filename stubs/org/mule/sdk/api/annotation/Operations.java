/*
 * Stand-in for the Mule extension API, which is its maker's and not fetched: only the members
 * that this project uses. Kept at run time, where the host stand-in reads it.
 */
package org.mule.sdk.api.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Operations
{

    Class<?>[] value();
}
