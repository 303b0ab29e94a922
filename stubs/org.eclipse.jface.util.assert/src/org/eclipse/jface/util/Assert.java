/*
 * Stand-in (stubs/): org.eclipse.jface.util.Assert, removed from JFace after 3.20 but still called by
 * GEF/Draw2d 3.2. Only the members GEF calls; each throws when its condition fails.
 */
package org.eclipse.jface.util;

public final class Assert
{
    private Assert() {}

    public static boolean isLegal( boolean expression )
    {
        return isLegal( expression, "" ); //$NON-NLS-1$
    }

    public static boolean isLegal( boolean expression, String message )
    {
        if( !expression )
        {
            throw new IllegalArgumentException( message );
        }
        return expression;
    }

    public static void isNotNull( Object object )
    {
        isNotNull( object, "" ); //$NON-NLS-1$
    }

    public static void isNotNull( Object object, String message )
    {
        if( object == null )
        {
            throw new IllegalArgumentException( "null argument: " + message ); //$NON-NLS-1$
        }
    }

    public static boolean isTrue( boolean expression )
    {
        return isTrue( expression, "" ); //$NON-NLS-1$
    }

    public static boolean isTrue( boolean expression, String message )
    {
        if( !expression )
        {
            throw new IllegalStateException( "assertion failed: " + message ); //$NON-NLS-1$
        }
        return expression;
    }
}
