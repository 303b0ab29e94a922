/*
 * Stand-in for the JPA tools' JpaPlatformUiRegistry: one platform UI serves every platform id.
 */
package org.eclipse.jpt.ui.internal.platform;

import org.eclipse.jpt.ui.JpaPlatformUi;

public class JpaPlatformUiRegistry
{
    private static final JpaPlatformUiRegistry INSTANCE = new JpaPlatformUiRegistry();

    private final JpaPlatformUi platformUi = new JpaPlatformUi();

    public static JpaPlatformUiRegistry instance()
    {
        return INSTANCE;
    }

    public JpaPlatformUi getJpaPlatformUi(String jpaPlatformId)
    {
        return platformUi;
    }
}
