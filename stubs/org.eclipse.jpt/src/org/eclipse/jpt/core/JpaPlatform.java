/*
 * Stand-in for the JPA tools' JpaPlatform: only its id, which picks the platform UI.
 */
package org.eclipse.jpt.core;

public class JpaPlatform
{
    private final String id;

    JpaPlatform(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
