/*
 * Checks in a running platform that the Activator singleton exists, that its bundle is active, and
 * that each Activator.Images constant gives an image, naming any constant that fails.
 */
package ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.eclipse.core.runtime.Platform;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

public class ActivatorTest
{
    @Test
    public void bundleIsActiveAndEveryImageLoads()
    {
        assertNotNull( Activator.getDefault() );
        assertEquals( Bundle.ACTIVE, Platform.getBundle( Activator.PLUGIN_ID ).getState() );

        for( final Activator.Images img : Activator.Images.values() )
        {
            assertNotNull( img.getImage(), img.name() );
        }
    }
}
