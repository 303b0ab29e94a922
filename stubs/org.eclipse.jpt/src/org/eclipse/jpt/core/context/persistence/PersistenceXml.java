/*
 * Stand-in for the JPA tools' PersistenceXml: the project's META-INF/persistence.xml, parsed anew
 * whenever its content is asked for and written back through the IFile.
 */
package org.eclipse.jpt.core.context.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jpt.core.JpaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads persistence.xml by parsing the file's current contents into a namespace-aware DOM on every
 * read call, and writes by serializing the given DOM after its own UTF-8 declaration and replacing
 * the file's contents, so edits are made on a freshly read document; parse, I/O and transform
 * failures come out as CoreException naming the file's path.
 */
public class PersistenceXml
{
    private final JpaProject jpaProject;
    private final IFile file;

    public PersistenceXml(JpaProject jpaProject, IFile file)
    {
        this.jpaProject = jpaProject;
        this.file = file;
    }

    public IResource getResource()
    {
        return file;
    }

    public Persistence getPersistence()
    {
        return new Persistence(this);
    }

    JpaProject getJpaProject()
    {
        return jpaProject;
    }

    Document read() throws CoreException
    {
        try (InputStream in = file.getContents(true))
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().parse(in);
        }
        catch (CoreException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.jpt", file.getFullPath() + ": " + e.getMessage(), e));
        }
    }

    void write(Document document) throws CoreException
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.transform(new DOMSource(document), new StreamResult(out));
            file.setContents(new ByteArrayInputStream(out.toByteArray()), true, true, null);
        }
        catch (CoreException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.jpt", file.getFullPath() + ": " + e.getMessage(), e));
        }
    }

    /**
     * The child elements of the given local name, in document order.
     */
    static List<Element> children(Node parent, String localName)
    {
        List<Element> result = new ArrayList<Element>();
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (child instanceof Element && localName.equals(child.getLocalName()))
            {
                result.add((Element) child);
            }
        }
        return result;
    }
}
