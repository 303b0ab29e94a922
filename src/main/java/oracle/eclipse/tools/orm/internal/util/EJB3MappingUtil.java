package oracle.eclipse.tools.orm.internal.util;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

/**
 * Type name rules for mapping Java classes to tables: short names, type resolution, and which
 * types can hold a primary key (strings, numbers, dates).
 */
public class EJB3MappingUtil
{
    /**
     * Only the eight Java primitive names; void is not among them.
     */
    private static final List<String> PRIMITIVES = Arrays.asList("boolean", "byte", "char", "short", "int", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "long", "float", "double"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    /**
     * char, boolean and their wrappers are not numeric here.
     */
    private static final List<String> NUMERICS = Arrays.asList("byte", "short", "int", "long", "float", "double", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
            "java.lang.Byte", "java.lang.Short", "java.lang.Integer", "java.lang.Long", "java.lang.Float", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
            "java.lang.Double", "java.math.BigInteger", "java.math.BigDecimal"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    private static final List<String> DATES = Arrays.asList("java.util.Date", "java.util.Calendar"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * The name without its package: "com.acme.Order" gives "Order"; null stays null.
     */
    public static String getClassName(String qualifiedName)
    {
        if (qualifiedName == null)
        {
            return null;
        }
        // With no dot, lastIndexOf gives -1, so the whole name is kept: "Order" gives "Order".
        return qualifiedName.substring(qualifiedName.lastIndexOf('.') + 1);
    }

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static boolean areEqual(String s1, String s2)
    {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * The type of that fully qualified name on the project's class path, or null.
     */
    public static IType getType(String qualifiedName, IProject project) throws JavaModelException
    {
        return JavaCore.create(project).findType(qualifiedName);
    }

    public static boolean isPrimitiveType(String typeName)
    {
        return PRIMITIVES.contains(typeName);
    }

    /**
     * The fully qualified name that a type name means in the source of the given type
     * ("String" gives "java.lang.String"); the name itself when it does not resolve.
     */
    public static String resolveType(String typeName, IType type) throws JavaModelException
    {
        String[][] resolved = type.resolveType(typeName);
        // Null or empty means the name does not resolve in that type's source.
        if (resolved == null || resolved.length == 0)
        {
            return typeName;
        }
        // Each match is {package, type name}. An empty package means the default package, so only
        // the type name is returned. If the name is ambiguous, only the first match is used.
        return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1]; //$NON-NLS-1$
    }

    public static boolean isString(String typeName)
    {
        return "java.lang.String".equals(typeName); //$NON-NLS-1$
    }

    /**
     * Numeric primitives, their wrappers, BigInteger and BigDecimal.
     */
    public static boolean isNumeric(String typeName)
    {
        return NUMERICS.contains(typeName);
    }

    /**
     * java.util.Date, java.util.Calendar, or a class of the project's class path that extends one
     * of them (java.sql.Date, java.sql.Timestamp, ...).
     */
    public static boolean isDate(String typeName, IProject project)
    {
        if (DATES.contains(typeName))
        {
            return true;
        }
        try
        {
            // Primitives are never looked up, since they are not types on the class path.
            IType type = isPrimitiveType(typeName) ? null : getType(typeName, project);
            if (type != null)
            {
                // Only superclasses are checked; interfaces never make a type a date. A null
                // monitor means no progress is reported.
                for (IType superclass : type.newSupertypeHierarchy(null).getAllSuperclasses(type))
                {
                    if (DATES.contains(superclass.getFullyQualifiedName()))
                    {
                        return true;
                    }
                }
            }
        }
        catch (JavaModelException e)
        {
            // not resolvable on the class path: not a date
        }
        return false;
    }
}
