/*
 * Acts as the activator for an Eclipse UI plugin: it keeps the running instance in a static field
 * between start and stop, fills the plugin's image registry from a fixed set of icon paths, and
 * offers static helpers that write ERROR statuses to the platform log. AbstractUIPlugin calls
 * initializeImageRegistry when the registry is first needed, and that method asks every Images
 * constant to register its descriptor. Images.getImage and getImageDescriptor then read back
 * through getDefault(), so they only work while the plugin is started; before start and after stop
 * getDefault returns null.
 */
package ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class Activator extends AbstractUIPlugin
{
    /**
     * The identifier serves three purposes: it locates icon files inside the bundle, it finds the
     * bundle for the log, and it is the plugin id recorded on every logged status.
     */
    public final static String PLUGIN_ID = "oracle.eclipse.tools.orm.ui";
    
    /**
     * Assigned in start and cleared in stop; it is the value that getDefault returns.
     */
    private static Activator plugin;

    public static final String ICON_DIR = "icons/";
    /**
     * Icon paths are relative to the bundle root, so ENTITY_NAME resolves to
     * "icons/diagram/entity.gif".
     */
    public static final String DIAGRAM_ICON_DIR = ICON_DIR + "diagram/";
    public static final String WIZARD_ICON_DIR = ICON_DIR + "wizard/";

    public static final String COMPOSITE_ID_NAME = DIAGRAM_ICON_DIR + "composite-id.gif";
    public static final String EMBEDDED_NAME = DIAGRAM_ICON_DIR + "embedded.gif";
    public static final String ENTITY_NAME = DIAGRAM_ICON_DIR + "entity.gif";
    public static final String ID_NAME = DIAGRAM_ICON_DIR + "id.gif";
    public static final String MANY_TO_MANY_NAME = DIAGRAM_ICON_DIR + "many-to-many.gif";
    public static final String MANY_TO_ONE_NAME = DIAGRAM_ICON_DIR + "many-to-one.gif";
    public static final String ONE_TO_MANY_NAME = DIAGRAM_ICON_DIR + "one-to-many.gif";
    public static final String ONE_TO_ONE_NAME = DIAGRAM_ICON_DIR + "one-to-one.gif";
    /**
     * The TB names share base names with the .gif constants above but end in .png, so they are
     * separate registry keys and separate files.
     */
    public static final String MANY_TO_MANY_TB_NAME = DIAGRAM_ICON_DIR + "many-to-many.png";
    public static final String MANY_TO_ONE_TB_NAME = DIAGRAM_ICON_DIR + "many-to-one.png";
    public static final String ONE_TO_ONE_TB_NAME = DIAGRAM_ICON_DIR + "one-to-one.png";
    public static final String ONE_TO_MANY_TB_NAME = DIAGRAM_ICON_DIR + "one-to-many.png";
    public static final String ORM_EDITOR_NAME = DIAGRAM_ICON_DIR + "orm-editor.gif";
    public static final String PROPERTY_NAME = DIAGRAM_ICON_DIR + "property.gif";
    public static final String UNMAPPED_PROP_NAME = DIAGRAM_ICON_DIR + "unmapped-prop.gif";
    public static final String VALUE_COLLECTION_NAME = DIAGRAM_ICON_DIR + "value-collection.gif";
    public static final String VERSION_NAME = DIAGRAM_ICON_DIR + "version.gif";
    /**
     * This icon sits under the wizard directory, not the diagram directory, even though it is
     * listed among the diagram icons.
     */
    public static final String DOT_NAME = WIZARD_ICON_DIR + "dot.gif";
    public static final String TABLE_NAME = DIAGRAM_ICON_DIR + "table.gif";
    public static final String FOREIGN_KEY_NAME = DIAGRAM_ICON_DIR + "fkey.gif";
    public static final String KEY_NAME = DIAGRAM_ICON_DIR + "key.gif";
    public static final String NEW_ENTITY_FROM_DB = DIAGRAM_ICON_DIR + "entity-from-db.png";
    public static final String NEW_ENTITY_FROM_DB_HOVER = DIAGRAM_ICON_DIR + "entity-from-db-hover.png";
    public static final String NEW_ENTITY_FROM_CLASS = DIAGRAM_ICON_DIR + "entity-from-class.png";
    public static final String NEW_ENTITY_FROM_CLASS_HOVER = DIAGRAM_ICON_DIR + "entity-from-class-hover.png";
    public static final String ONE_TO_ONE_HOVER = DIAGRAM_ICON_DIR + "one-to-one-hover.png";
    public static final String ONE_TO_ONE_HIDE = DIAGRAM_ICON_DIR + "one-to-one-hide.png";
    public static final String ONE_TO_MANY_HOVER = DIAGRAM_ICON_DIR + "one-to-many-hover.png";
    public static final String ONE_TO_MANY_HIDE = DIAGRAM_ICON_DIR + "one-to-many-hide.png";
    public static final String MANY_TO_ONE_HOVER = DIAGRAM_ICON_DIR + "many-to-one-hover.png";
    public static final String MANY_TO_ONE_HIDE = DIAGRAM_ICON_DIR + "many-to-one-hide.png";
    public static final String MANY_TO_MANY_HOVER = DIAGRAM_ICON_DIR + "many-to-many-hover.png";
    public static final String MANY_TO_MANY_HIDE = DIAGRAM_ICON_DIR + "many-to-many-hide.png";
    public static final String SCRAPBOOK_NAME = DIAGRAM_ICON_DIR + "scrapbook.png";
    public static final String SCRAPBOOK_HOVER_NAME = DIAGRAM_ICON_DIR + "scrapbook-hover.png";
    
    public static final String ADD_CONNECTION_NAME = WIZARD_ICON_DIR + "add-connection.gif";
    public static final String RECONNECT_NAME = WIZARD_ICON_DIR + "reconnect.png";
    public static final String LIST_OF_VALUES_NAME = WIZARD_ICON_DIR + "list-of-values.png";
    public static final String WARNING_NAME = WIZARD_ICON_DIR + "warningstd.png";
    public static final String EDIT_NAME = WIZARD_ICON_DIR + "edit.png";

    /**
     * Each constant's path is both the file path inside the bundle and its key in the image
     * registry. Because initializeImageRegistry iterates values(), adding a constant here
     * registers it with no other change.
     */
    public enum Images
    {
        COMPOSITE_ID_IMAGE       (COMPOSITE_ID_NAME),
        EMBEDDED_IMAGE           (EMBEDDED_NAME),
        ENTITY_IMAGE             (ENTITY_NAME),
        ID_IMAGE                 (ID_NAME),
        MANY_TO_MANY_IMAGE       (MANY_TO_MANY_NAME),
        MANY_TO_MANY_TB_IMAGE    (MANY_TO_MANY_TB_NAME),
        MANY_TO_MANY_HOVER_IMAGE (MANY_TO_MANY_HOVER),
        MANY_TO_MANY_HIDE_IMAGE  (MANY_TO_MANY_HIDE),
        MANY_TO_ONE_IMAGE        (MANY_TO_ONE_NAME),
        MANY_TO_ONE_TB_IMAGE     (MANY_TO_ONE_TB_NAME),
        MANY_TO_ONE_HOVER_IMAGE  (MANY_TO_ONE_HOVER),
        MANY_TO_ONE_HIDE_IMAGE   (MANY_TO_ONE_HIDE),
        ONE_TO_MANY_IMAGE        (ONE_TO_MANY_NAME),
        ONE_TO_MANY_TB_IMAGE     (ONE_TO_MANY_TB_NAME),
        ONE_TO_MANY_HOVER_IMAGE  (ONE_TO_MANY_HOVER),
        ONE_TO_MANY_HIDE_IMAGE   (ONE_TO_MANY_HIDE),
        ONE_TO_ONE_IMAGE         (ONE_TO_ONE_NAME),
        ONE_TO_ONE_TB_IMAGE      (ONE_TO_ONE_TB_NAME),
        ONE_TO_ONE_HOVER_IMAGE   (ONE_TO_ONE_HOVER),
        ONE_TO_ONE_HIDE_IMAGE    (ONE_TO_ONE_HIDE),
        ORM_EDITOR_IMAGE         (ORM_EDITOR_NAME),
        PROPERTY_IMAGE           (PROPERTY_NAME),
        UNMAPPED_PROP_IMAGE      (UNMAPPED_PROP_NAME),
        VALUE_COLLECTION_IMAGE   (VALUE_COLLECTION_NAME),
        VERSION_IMAGE            (VERSION_NAME),

        DOT_IMAGE                (DOT_NAME),
        TABLE_IMAGE              (TABLE_NAME),
        FOREIGN_KEY_IMAGE        (FOREIGN_KEY_NAME),
        KEY_IMAGE                (KEY_NAME),
        ENTITY_FROM_DB_IMAGE     (NEW_ENTITY_FROM_DB),
        ENTITY_FROM_DB_HOVER_IMAGE (NEW_ENTITY_FROM_DB_HOVER), 
        ENTITY_FROM_CLASS_IMAGE  (NEW_ENTITY_FROM_CLASS),
        ENTITY_FROM_CLASS_HOVER_IMAGE (NEW_ENTITY_FROM_CLASS_HOVER),
        
        SCRAPEBOOK_IMAGE         (SCRAPBOOK_NAME),
        SCRAPEBOOK_HOVER_IMAGE   (SCRAPBOOK_HOVER_NAME),  
        
        ADD_CONNECTION_IMAGE     (ADD_CONNECTION_NAME),
        RECONNECT_IMAGE          (RECONNECT_NAME),
        LIST_OF_VALUES           (LIST_OF_VALUES_NAME),
        WARNING_IMAGE            (WARNING_NAME),
        EDIT_ICON                (EDIT_NAME);
        
        private Images( String key ) {
            _key = key;
        }
        
        /**
         * Only a descriptor is stored here. The registry creates the Image the first time get is
         * called for the key and disposes it along with the registry.
         */
        private void init( final ImageRegistry reg )
        {
            final ImageDescriptor desc = imageDescriptorFromPlugin
            ( 
                PLUGIN_ID, 
                _key
            );

            reg.put( _key, desc );
        }
    
        /**
         * The returned Image is shared and owned by the registry, so callers must not dispose it.
         */
        public Image getImage() {
            return getDefault().getImageRegistry().get( _key );
        }
        
        public ImageDescriptor getImageDescriptor() {
            return getDefault().getImageRegistry().getDescriptor( _key );
        }
        
        private String _key;
    }

    /**
     * super.start runs before the field is set, so getDefault does not hand out the instance until
     * the base plugin has finished starting.
     */
    public void start(BundleContext context) throws Exception 
    {
        super.start(context);
        plugin = this;
    }

    public void stop(BundleContext context) throws Exception 
    {
        // The static reference is cleared before the base class shuts down, so getDefault returns
        // null for the rest of stop.
        plugin = null;
        super.stop(context);
    }
    
    public static Activator getDefault() 
    {
        return plugin;
    }
    
    /**
     * Each call builds a new descriptor from the given bundle-relative path and does not use the
     * registry. This suits paths that have no Images constant.
     */
    public static ImageDescriptor getImageDescriptor(String path) 
    {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    /**
     * AbstractUIPlugin invokes this once, when the image registry is first created, so every
     * Images constant is registered before any lookup returns.
     */
    protected void initializeImageRegistry( final ImageRegistry reg )
    {
        for (final Images img : Images.values())
        {
            img.init(reg);
        }
    }

    public static void logException( final Throwable e )
    {
        // The log message is the throwable's localized message, which can be null for exceptions
        // created without a message.
        logException( e.getLocalizedMessage(), e );
    }
    
    public static void logException( final String msg, final Throwable e )
    {
        // The bundle is found through Platform by its id rather than through the static instance,
        // so the lookup does not rely on getDefault.
        final Bundle bundle = Platform.getBundle( PLUGIN_ID );
        final ILog log = Platform.getLog( bundle );
        // Severity is always ERROR, whatever kind of throwable is passed. The throwable is
        // attached so the log keeps its stack trace.
        final IStatus stat = new Status( IStatus.ERROR, PLUGIN_ID, msg, e );
        log.log( stat );
    }
    
    public static void logException( final CoreException ce )
    {
        // The message comes from the exception's status, but the severity is still forced to
        // ERROR. The CoreException itself is attached as the cause rather than its original
        // status.
        final IStatus status = ce.getStatus();
        final Bundle bundle = Platform.getBundle( PLUGIN_ID );
        final ILog log = Platform.getLog( bundle );
        final IStatus stat = new Status( IStatus.ERROR, PLUGIN_ID, status.getMessage(), ce );
        log.log( stat );
    }   
}
