/*
 * Stand-in for the JPA tools' JavaPersistentAttribute: a field or getter of a persistent class,
 * its mapping read from its annotations and its types resolved through the JDT model.
 */
package org.eclipse.jpt.core.context.java;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IAnnotatable;
import org.eclipse.jdt.core.IAnnotation;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jpt.core.JpaStructureNode;
import org.eclipse.jpt.core.context.BasicMapping;
import org.eclipse.jpt.core.context.EmbeddedIdMapping;
import org.eclipse.jpt.core.context.EmbeddedMapping;
import org.eclipse.jpt.core.context.ManyToManyMapping;
import org.eclipse.jpt.core.context.TransientMapping;

public class JavaPersistentAttribute implements JpaStructureNode
{
    /** The mapping annotations, by simple name; any other annotation leaves the mapping basic. */
    private static final List<String> MAPPINGS = Arrays.asList("Id", "EmbeddedId", "Embedded", "Basic", "Transient",
            "OneToOne", "OneToMany", "ManyToOne", "ManyToMany");

    /** Types whose last type argument is the element type of a "many" attribute. */
    private static final List<String> COLLECTIONS = Arrays.asList("java.util.Collection", "java.util.List",
            "java.util.Set", "java.util.SortedSet", "java.util.Map", "java.util.SortedMap");

    private interface JavaBasic extends BasicMapping, JavaAttributeMapping
    {
    }

    private interface JavaEmbeddedId extends EmbeddedIdMapping, JavaAttributeMapping
    {
    }

    private interface JavaEmbedded extends EmbeddedMapping, JavaAttributeMapping
    {
    }

    private interface JavaTransient extends TransientMapping, JavaAttributeMapping
    {
    }

    private interface JavaManyToMany extends ManyToManyMapping, JavaAttributeMapping
    {
    }

    private final JavaPersistentType owner;
    private final IMember member;
    private final String name;

    JavaPersistentAttribute(JavaPersistentType owner, IAnnotatable member, String name)
    {
        this.owner = owner;
        this.member = (IMember) member;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public JavaPersistentType getOwningPersistentType()
    {
        return owner;
    }

    /**
     * The mapping of the first mapping annotation; a transient field without one is transient,
     * any other attribute basic.
     */
    public JavaAttributeMapping getMapping()
    {
        String kind = mappingAnnotation((IAnnotatable) member);
        if (kind == null)
        {
            kind = isTransientField() ? "Transient" : "Basic";
        }
        switch (kind)
        {
            case "Id":
                return new JavaIdMapping() {};
            case "EmbeddedId":
                return new JavaEmbeddedId() {};
            case "Embedded":
                return new JavaEmbedded() {};
            case "Transient":
                return new JavaTransient() {};
            case "OneToOne":
                return new JavaOneToOneMapping() {};
            case "OneToMany":
                return new JavaOneToManyMapping() {};
            case "ManyToOne":
                return new JavaManyToOneMapping() {};
            case "ManyToMany":
                return new JavaManyToMany() {};
            default:
                return new JavaBasic() {};
        }
    }

    /**
     * The attribute's type, fully qualified where the class's imports resolve it.
     */
    public String getSingleReferenceTargetTypeName()
    {
        return resolve(typeSignature());
    }

    /**
     * The element type of a collection (the value type of a map), fully qualified where it
     * resolves; null for any other type.
     */
    public String getMultiReferenceTargetTypeName()
    {
        String signature = typeSignature();
        String[] arguments = signature == null ? new String[0] : Signature.getTypeArguments(signature);
        if (arguments.length == 0 || !COLLECTIONS.contains(resolve(Signature.getTypeErasure(signature))))
        {
            return null;
        }
        return resolve(arguments[arguments.length - 1]);
    }

    static String mappingAnnotation(IAnnotatable annotatable)
    {
        try
        {
            for (IAnnotation annotation : annotatable.getAnnotations())
            {
                String simpleName = Signature.getSimpleName(annotation.getElementName());
                if (MAPPINGS.contains(simpleName))
                {
                    return simpleName;
                }
            }
        }
        catch (JavaModelException e)
        {
            // unreadable source: no mapping annotation
        }
        return null;
    }

    private boolean isTransientField()
    {
        try
        {
            return member instanceof IField && Flags.isTransient(member.getFlags());
        }
        catch (JavaModelException e)
        {
            return false;
        }
    }

    private String typeSignature()
    {
        try
        {
            return member instanceof IField ? ((IField) member).getTypeSignature() : ((IMethod) member).getReturnType();
        }
        catch (JavaModelException e)
        {
            return null;
        }
    }

    /**
     * Primitive and array types as written; a class type resolved against the owning class, or
     * as written when it does not resolve.
     */
    private String resolve(String signature)
    {
        if (signature == null)
        {
            return null;
        }
        String written = Signature.toString(Signature.getTypeErasure(signature));
        if (Signature.getTypeSignatureKind(signature) != Signature.CLASS_TYPE_SIGNATURE)
        {
            return written;
        }
        try
        {
            String[][] resolved = owner.getType().resolveType(written);
            if (resolved != null)
            {
                return resolved[0][0].length() == 0 ? resolved[0][1] : resolved[0][0] + "." + resolved[0][1];
            }
        }
        catch (JavaModelException e)
        {
            // unresolved: keep the name as written
        }
        return written;
    }
}
