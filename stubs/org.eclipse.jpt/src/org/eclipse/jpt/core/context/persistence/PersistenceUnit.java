/*
 * Stand-in for the JPA tools' PersistenceUnit: one <persistence-unit> of persistence.xml, read
 * from the file on every call.
 */
package org.eclipse.jpt.core.context.persistence;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PersistenceUnit
{
    private final PersistenceXml persistenceXml;
    private final int index;

    PersistenceUnit(PersistenceXml persistenceXml, int index)
    {
        this.persistenceXml = persistenceXml;
        this.index = index;
    }

    /**
     * The <class> entries in file order; none when the file does not parse.
     */
    public Iterator<ClassRef> classRefs()
    {
        List<ClassRef> refs = new ArrayList<ClassRef>();
        try
        {
            for (Element entry : classElements(persistenceXml.read()))
            {
                refs.add(new ClassRef(persistenceXml.getJpaProject(), entry.getTextContent().trim()));
            }
        }
        catch (CoreException e)
        {
            // unreadable file: no classes
        }
        return refs.iterator();
    }

    /**
     * Removes the first <class> entry naming the class ref's class, with the white space before
     * it, and writes the file back.
     */
    public void removeSpecifiedClassRef(ClassRef classRef) throws CoreException
    {
        Document document = persistenceXml.read();
        for (Element entry : classElements(document))
        {
            if (entry.getTextContent().trim().equals(classRef.getClassName()))
            {
                Node before = entry.getPreviousSibling();
                if (before != null && before.getNodeType() == Node.TEXT_NODE && before.getTextContent().trim().isEmpty())
                {
                    before.getParentNode().removeChild(before);
                }
                entry.getParentNode().removeChild(entry);
                persistenceXml.write(document);
                return;
            }
        }
    }

    private List<Element> classElements(Document document)
    {
        List<Element> units = PersistenceXml.children(document.getDocumentElement(), "persistence-unit");
        return index < units.size() ? PersistenceXml.children(units.get(index), "class") : new ArrayList<Element>();
    }
}
