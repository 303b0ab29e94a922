/*
 * Stand-in for the JPA tools' JavaPersistentType: a class listed in persistence.xml, read from its
 * Java source through the JDT model.
 */
package org.eclipse.jpt.core.context.java;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JpaStructureNode;

public class JavaPersistentType implements JpaStructureNode
{
    private final JpaProject jpaProject;
    private final IType type;
    private List<JavaPersistentAttribute> attributes;

    public JavaPersistentType(JpaProject jpaProject, IType type)
    {
        this.jpaProject = jpaProject;
        this.type = type;
    }

    public JpaProject getJpaProject()
    {
        return jpaProject;
    }

    /**
     * The fully qualified class name.
     */
    public String getName()
    {
        return type.getFullyQualifiedName();
    }

    IType getType()
    {
        return type;
    }

    /**
     * The .java file of the class.
     */
    public IResource getResource()
    {
        return type.getResource();
    }

    /**
     * The persistent attributes in source order: the non-static fields, or the getters (with a
     * setter) when the mapping annotations sit on getters and on no field.
     */
    public ListIterator<JavaPersistentAttribute> attributes()
    {
        if (attributes == null)
        {
            attributes = new ArrayList<JavaPersistentAttribute>();
            try
            {
                List<IField> fields = new ArrayList<IField>();
                List<IMethod> getters = new ArrayList<IMethod>();
                boolean fieldMapped = false;
                boolean getterMapped = false;
                for (IField field : type.getFields())
                {
                    if (!Flags.isStatic(field.getFlags()))
                    {
                        fields.add(field);
                        fieldMapped |= JavaPersistentAttribute.mappingAnnotation(field) != null;
                    }
                }
                for (IMethod method : type.getMethods())
                {
                    if (propertyName(method) != null)
                    {
                        getters.add(method);
                        getterMapped |= JavaPersistentAttribute.mappingAnnotation(method) != null;
                    }
                }
                boolean propertyAccess = getterMapped && !fieldMapped;
                for (IAnnotatable member : propertyAccess ? getters : fields)
                {
                    attributes.add(new JavaPersistentAttribute(this, member,
                            propertyAccess ? propertyName((IMethod) member) : ((IField) member).getElementName()));
                }
            }
            catch (JavaModelException e)
            {
                // unreadable source: no attributes
            }
        }
        return attributes.listIterator();
    }

    /**
     * "name" for a getName()/isName() getter without parameters that has a matching setter; null
     * for any other method.
     */
    private String propertyName(IMethod method) throws JavaModelException
    {
        String name = method.getElementName();
        String returnType = method.getReturnType();
        int prefix = name.startsWith("get") ? 3 : name.startsWith("is") && Signature.SIG_BOOLEAN.equals(returnType) ? 2 : 0;
        if (prefix == 0 || name.length() == prefix || method.getNumberOfParameters() != 0
                || Signature.SIG_VOID.equals(returnType) || Flags.isStatic(method.getFlags())
                || !type.getMethod("set" + name.substring(prefix), new String[] { returnType }).exists())
        {
            return null;
        }
        return Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1);
    }
}
