/*
 * Checks the name helpers of EJB3MappingUtil and the column-to-variable rule of SQLToJava, which
 * need no workspace. It then checks the type helpers against a throwaway Java project whose single
 * source, Stamp, imports java.sql.Timestamp. That project is deleted in finally, so a failing
 * assertion does not leave it behind to break project creation on the next run.
 */
package oracle.eclipse.tools.orm.internal.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.junit.jupiter.api.Test;

/** The naming and type rules that the diagram labels and the primary key choices rest on. */
public class EJB3MappingUtilTest
{
    @Test
    public void namesWithoutPackageAndColumnNamesAsVariables()
    {
        // The package part is dropped; a name with no dot comes back as it is, and null gives
        // null.
        assertEquals("Order", EJB3MappingUtil.getClassName("com.acme.Order"));
        assertEquals("Order", EJB3MappingUtil.getClassName("Order"));
        assertNull(EJB3MappingUtil.getClassName(null));
        assertTrue(EJB3MappingUtil.areEqual(null, null));
        // A null name equals only null.
        assertFalse(EJB3MappingUtil.areEqual("a.B", null));

        // Worked case: "CUST_ID" becomes "custId", lower case with the letter after the underscore
        // capitalised. "order line__no" becomes "orderLineNo", showing that a space and a run of
        // underscores each act as one word break.
        assertEquals("custId", SQLToJava.columnNameToVarName("CUST_ID"));
        assertEquals("id", SQLToJava.columnNameToVarName("ID"));
        assertEquals("orderLineNo", SQLToJava.columnNameToVarName("order line__no"));
    }

    @Test
    public void typesResolveInTheSourceAndDatesIncludeSubclasses() throws Exception
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ejb3util");
        project.create(null);
        project.open(null);
        try
        {
            IProjectDescription desc = project.getDescription();
            desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
            project.setDescription(desc, null);
            // The project root is the source folder, so Stamp.java at the top level is a
            // default-package type.
            JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
                JavaCore.newSourceEntry(project.getFullPath()),
                JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, null);
            project.getFile("Stamp.java").create("import java.sql.Timestamp;\npublic class Stamp { Timestamp at; }\n"
                .getBytes(StandardCharsets.UTF_8), true, false, null);

            IType stamp = EJB3MappingUtil.getType("Stamp", project);
            // Resolves the simple name through Stamp's imports. A name that resolves to nothing
            // comes back unchanged, as "Nowhere" shows.
            String at = EJB3MappingUtil.resolveType("Timestamp", stamp);
            assertEquals("java.sql.Timestamp", at);
            assertEquals("Nowhere", EJB3MappingUtil.resolveType("Nowhere", stamp));
            // isDate is given the project so it can look types up on its classpath. Timestamp
            // counts as a date as a subclass of java.util.Date, while String does not.
            assertTrue(EJB3MappingUtil.isDate(at, project));
            assertFalse(EJB3MappingUtil.isDate("java.lang.String", project));
            assertTrue(EJB3MappingUtil.isNumeric("java.math.BigDecimal"));
            // char counts as a primitive but not as numeric, while BigDecimal counts as numeric.
            assertFalse(EJB3MappingUtil.isNumeric("char"));
            assertTrue(EJB3MappingUtil.isPrimitiveType("char"));
            // String is not imported in Stamp, yet its resolved name must be one isString accepts.
            assertTrue(EJB3MappingUtil.isString(EJB3MappingUtil.resolveType("String", stamp)));
        }
        finally
        {
            project.delete(true, true, null);
        }
    }
}
