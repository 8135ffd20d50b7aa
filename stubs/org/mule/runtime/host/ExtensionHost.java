/*
 * Stand-in for the Mule runtime that hosts the extension, which is its maker's and not fetched.
 * It does the host's part and no more: it reads @Operations from the extension, creates the
 * operations class and calls the operation named on the command line, as a flow would. No XML,
 * no flows.
 */
package org.mule.runtime.host;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import org.mule.sdk.api.annotation.Operations;
import org.mule.tests.extensions.fips.FipsComplianceTestExtension;

public final class ExtensionHost
{

    private ExtensionHost()
    {
    }

    /**
     * Usage: ExtensionHost operation [argument ...]. Prints what the operation returns; when it
     * throws, or is refused, prints the exception and exits with 1.
     */
    public static void main(String[] args)
    {
        try
        {
            if (args.length == 0)
            {
                throw new IllegalArgumentException("Usage: ExtensionHost operation [argument ...]");
            }
            System.out.println(invoke(FipsComplianceTestExtension.class, args[0], Arrays.copyOfRange(args, 1, args.length)));
        }
        catch (Throwable e)
        {
            System.err.println(e);
            System.exit(1);
        }
    }

    /**
     * Calls the public method named operation, with as many parameters as there are arguments, of
     * a class that the extension's @Operations names. Arguments are converted to the parameter
     * types (String, int); what the operation throws is rethrown as it is.
     */
    public static Object invoke(Class<?> extension, String operation, String... arguments) throws Throwable
    {
        for (Class<?> operations : extension.getAnnotation(Operations.class).value())
        {
            for (Method method : operations.getDeclaredMethods())
            {
                if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(operation)
                        && method.getParameterCount() == arguments.length)
                {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[arguments.length];
                    for (int index = 0; index < arguments.length; index++)
                    {
                        values[index] = types[index] == int.class ? Integer.valueOf(arguments[index]) : arguments[index];
                    }
                    try
                    {
                        return method.invoke(operations.getDeclaredConstructor().newInstance(), values);
                    }
                    catch (InvocationTargetException e)
                    {
                        throw e.getCause();
                    }
                }
            }
        }
        throw new IllegalArgumentException("No operation " + operation + " with " + arguments.length + " arguments in " + extension.getName());
    }
}
