/*
 * Makes a Java class a JPA entity in two places. After the dialog returns OK, annotate passes the
 * wizard's choices to makeEntity, which runs one workspace runnable that first edits the class's
 * source and then edits persistence.xml. The source edit records annotation changes in an
 * ASTRewrite and imports in an ImportRewrite, then commits both through a working copy. The XML
 * edit goes through DOM and reuses the file's own indentation. Failures reported as CoreException
 * reach annotate, which logs them and shows their status.
 */
package oracle.eclipse.tools.orm.ui.internal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.eclipse.tools.orm.ui.internal.wizards.AnnotateJavaClassWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.AbstractTypeDeclaration;
import org.eclipse.jdt.core.dom.Annotation;
import org.eclipse.jdt.core.dom.BodyDeclaration;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.MarkerAnnotation;
import org.eclipse.jdt.core.dom.MemberValuePair;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.NodeFinder;
import org.eclipse.jdt.core.dom.NormalAnnotation;
import org.eclipse.jdt.core.dom.StringLiteral;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jdt.core.dom.rewrite.ImportRewrite;
import org.eclipse.jdt.core.dom.rewrite.ListRewrite;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.db.Table;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ui.Activator;

/**
 * Turns a Java class of a JPA project into an entity: asks with AnnotateJavaClassWizard, then
 * writes the answers as javax.persistence annotations into the class's source and lists the class
 * in the first persistence unit of persistence.xml.
 */
public class ClassAnnotator
{
    private static final String PERSISTENCE_PACKAGE = "javax.persistence.";
    /** The persistence-unit elements that follow the class entries, in the schema's order. */
    private static final List<String> AFTER_CLASSES =
        List.of("exclude-unlisted-classes", "shared-cache-mode", "validation-mode", "properties");

    private final JpaProject jpaProject;
    private final IStructuredSelection selection;

    public ClassAnnotator(JpaProject jpaProject, IStructuredSelection selection)
    {
        this.jpaProject = jpaProject;
        this.selection = selection;
    }

    /** Opens the wizard, starting on the selected class ref's class if any, and applies it. */
    public void annotate()
    {
        // A null selection, or a first element that is not a ClassRef, opens the wizard with no
        // class filled in.
        Object selected = selection == null ? null : selection.getFirstElement();
        String className = selected instanceof ClassRef ? ((ClassRef)selected).getClassName() : null;
        AnnotateJavaClassWizard wiz = new AnnotateJavaClassWizard(jpaProject, className);
        Shell shell = Display.getDefault().getActiveShell();
        // Cancel returns before anything changes. The wizard's performFinish does no work, so the
        // edits happen here after the dialog has closed.
        if (new WizardDialog(shell, wiz).open() != Window.OK)
        {
            return;
        }
        Table table = wiz.getTable();
        try
        {
            // The wizard's project is used rather than the field, because the wizard asks for a
            // project when it was given null.
            makeEntity(wiz.getJpaProject(), wiz.getJavaClassName(), wiz.isPropertyAccess(),
                       table == null ? null : table.getName(), wiz.getPKPropName());
        }
        catch (CoreException e)
        {
            Activator.logException(e);
            ErrorDialog.openError(shell, OrmUiMessages.AnnotateJavaClassWizard_title, null, e.getStatus());
        }
    }

    /**
     * The wizard's finish: @Entity on the class, @Table(name) when a table was chosen, @Id on the
     * primary key property (its field, or its getter with property access) when one was chosen,
     * and the class entry, in one workspace operation.
     */
    static void makeEntity(final JpaProject project, final String className, final boolean propertyAccess,
                           final String tableName, final String pkPropName) throws CoreException
    {
        // Running both steps as one workspace operation batches their resource change events. An
        // exception from annotateSource stops the runnable before addClassEntry, so
        // persistence.xml is left as it was.
        ResourcesPlugin.getWorkspace().run(new IWorkspaceRunnable()
            {
                public void run(IProgressMonitor monitor) throws CoreException
                {
                    annotateSource(project, className, propertyAccess, tableName, pkPropName, monitor);
                    addClassEntry(project, className, monitor);
                }
            }, null);
    }

    private static void annotateSource(JpaProject project, String className, boolean propertyAccess,
                                       String tableName, String pkPropName, IProgressMonitor monitor) throws CoreException
    {
        // findType takes the fully qualified name and answers null for an unknown class. A class
        // from a library has no compilation unit; both cases end in the error below.
        IType type = JavaCore.create(project.getProject()).findType(className);
        if (type == null || type.getCompilationUnit() == null)
        {
            throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "No source for class " + className));
        }
        ICompilationUnit cu = type.getCompilationUnit();
        // The AST is parsed from the ICompilationUnit, which the no-argument rewriteAST below
        // needs in order to read the current source.
        ASTParser parser = ASTParser.newParser(AST.getJLSLatest());
        parser.setSource(cu);
        CompilationUnit astRoot = (CompilationUnit)parser.createAST(monitor);
        AST ast = astRoot.getAST();
        ASTRewrite rewrite = ASTRewrite.create(ast);
        // Passing true keeps the existing imports, so only missing javax.persistence ones are
        // added. addImport answers a qualified name instead when a simple name would clash.
        ImportRewrite imports = ImportRewrite.create(astRoot, true);
        // The type's name range locates its SimpleName node, whose parent is the type's
        // declaration.
        AbstractTypeDeclaration typeDecl =
            (AbstractTypeDeclaration)NodeFinder.perform(astRoot, type.getNameRange()).getParent();

        // @Entity goes in before @Table so that both end up ahead of the keywords. For public
        // class Foo, the modifiers become @Entity public, then @Entity @Table public.
        addAnnotation(rewrite, typeDecl, marker(ast, imports, "Entity"));
        if (tableName != null)
        {
            NormalAnnotation table = ast.newNormalAnnotation();
            table.setTypeName(ast.newName(imports.addImport(PERSISTENCE_PACKAGE + "Table")));
            MemberValuePair name = ast.newMemberValuePair();
            name.setName(ast.newSimpleName("name"));
            StringLiteral value = ast.newStringLiteral();
            // setLiteralValue escapes quotes and backslashes in the table name when it forms the
            // literal.
            value.setLiteralValue(tableName);
            name.setValue(value);
            table.values().add(name);
            addAnnotation(rewrite, typeDecl, table);
        }
        // No @Id is added when no key was chosen or when no field or getter matches it.
        BodyDeclaration pkMember = pkPropName == null ? null : findPKMember(typeDecl, pkPropName, propertyAccess);
        if (pkMember != null)
        {
            addAnnotation(rewrite, pkMember, marker(ast, imports, "Id"));
        }

        // The edits, computed against the unit's source, are applied to a working copy's buffer;
        // only the commit writes them to the file.
        ICompilationUnit wc = cu.getWorkingCopy(monitor);
        try
        {
            // The import edits lie before the type's, so each still fits after the other applies.
            wc.applyTextEdit(rewrite.rewriteAST(), monitor);
            wc.applyTextEdit(imports.rewriteImports(monitor), monitor);
            wc.commitWorkingCopy(true, monitor);
        }
        finally
        {
            wc.discardWorkingCopy();
        }
    }

    private static MarkerAnnotation marker(AST ast, ImportRewrite imports, String name)
    {
        MarkerAnnotation annotation = ast.newMarkerAnnotation();
        annotation.setTypeName(ast.newName(imports.addImport(PERSISTENCE_PACKAGE + name)));
        return annotation;
    }

    /** The field of that name, or with property access its getter (getX or isX, no parameters). */
    private static BodyDeclaration findPKMember(AbstractTypeDeclaration typeDecl, String propName, boolean propertyAccess)
    {
        // The first letter is capitalised to form the getter name: id gives Id, so getId or isId.
        // An empty name throws StringIndexOutOfBoundsException here.
        String suffix = Character.toUpperCase(propName.charAt(0)) + propName.substring(1);
        // Members are searched in declaration order and the first match wins. Fields are skipped
        // under property access, and methods under field access.
        for (Object decl : typeDecl.bodyDeclarations())
        {
            if (propertyAccess && decl instanceof MethodDeclaration)
            {
                MethodDeclaration method = (MethodDeclaration)decl;
                String name = method.getName().getIdentifier();
                if (method.parameters().isEmpty() && (name.equals("get" + suffix) || name.equals("is" + suffix)))
                {
                    return method;
                }
            }
            else if (!propertyAccess && decl instanceof FieldDeclaration)
            {
                // One declaration can hold several variables, as in int id, version; the
                // annotation then lands on the whole declaration.
                for (Object fragment : ((FieldDeclaration)decl).fragments())
                {
                    if (((VariableDeclarationFragment)fragment).getName().getIdentifier().equals(propName))
                    {
                        return (BodyDeclaration)decl;
                    }
                }
            }
        }
        return null;
    }

    /** Puts the annotation after the member's annotations, or in place of one of the same name. */
    private static void addAnnotation(ASTRewrite rewrite, BodyDeclaration member, Annotation annotation)
    {
        ListRewrite modifiers = rewrite.getListRewrite(member, member.getModifiersProperty());
        List<?> current = modifiers.getRewrittenList();
        // This is the index of the first keyword. It stays -1 when every modifier is an
        // annotation, and the annotation is then appended at the end.
        int index = -1;
        for (int i = 0; i < current.size(); i++)
        {
            if (current.get(i) instanceof Annotation)
            {
                Annotation existing = (Annotation)current.get(i);
                if (simpleName(existing).equals(simpleName(annotation)))
                {
                    // Replacing keeps the old annotation's place, so @Table(name="OLD") becomes
                    // the new @Table where it stood, with no second copy.
                    rewrite.replace(existing, annotation, null);
                    return;
                }
            }
            else if (index == -1)
            {
                // Only the first keyword counts: for @A public @B, a new @C goes to index 1,
                // giving @A @C public @B.
                index = i;
            }
        }
        modifiers.insertAt(annotation, index == -1 ? current.size() : index, null);
    }

    private static String simpleName(Annotation annotation)
    {
        // Names compare by their last segment, so javax.persistence.Entity and Entity match. With
        // no dot, lastIndexOf gives -1 and the whole name is kept.
        String name = annotation.getTypeName().getFullyQualifiedName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Adds <class>className</class> to the first persistence unit unless it is listed already. */
    private static void addClassEntry(JpaProject project, String className, IProgressMonitor monitor) throws CoreException
    {
        IFile file = (IFile)project.getRootContextNode().getPersistenceXml().getResource();
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness makes getLocalName return element names. The loop below compares
            // those names and would fail on the null that a non-aware parser leaves there.
            factory.setNamespaceAware(true);
            Document doc;
            try (InputStream in = file.getContents(true))
            {
                doc = factory.newDocumentBuilder().parse(in);
            }
            // The wildcard matches persistence-unit in any namespace. Only the first unit is
            // edited, and item(0) answers null when there is none.
            Element unit = (Element)doc.getElementsByTagNameNS("*", "persistence-unit").item(0);
            if (unit == null)
            {
                throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "No persistence unit in " + file.getFullPath()));
            }
            // This fallback indent applies to a unit with no whitespace text before its elements;
            // otherwise the text before the last element child wins.
            String indent = "\n    ";
            Node before = null;
            for (Node child = unit.getFirstChild(); child != null; child = child.getNextSibling())
            {
                if (child.getNodeType() != Node.ELEMENT_NODE)
                {
                    continue;
                }
                if (child.getPreviousSibling() != null && child.getPreviousSibling().getNodeType() == Node.TEXT_NODE)
                {
                    indent = child.getPreviousSibling().getNodeValue();
                }
                // The text is trimmed, so an entry written across lines still counts. A class that
                // is already listed returns before the file is written.
                if (child.getLocalName().equals("class") && child.getTextContent().trim().equals(className))
                {
                    return;
                }
                // Only the first such element is kept, as the insertion point that keeps class
                // entries ahead of it. The scan goes on to look for duplicates and to pick up the
                // indent.
                if (before == null && AFTER_CLASSES.contains(child.getLocalName()))
                {
                    before = child;
                }
            }
            Element entry = doc.createElementNS(unit.getNamespaceURI(), unit.getPrefix() == null ? "class" : unit.getPrefix() + ":class");
            entry.setTextContent(className);
            if (before != null)
            {
                // The entry lands right after the whitespace already before that element, and the
                // copied indent then separates the entry from that element.
                unit.insertBefore(entry, before);
                unit.insertBefore(doc.createTextNode(indent), before);
            }
            else
            {
                Node last = unit.getLastChild();
                // Trailing blank text is the closing tag's indentation. Inserting before it keeps
                // the closing tag on its own line, and a null reference appends at the end.
                Node ref = last != null && last.getNodeType() == Node.TEXT_NODE && last.getNodeValue().isBlank() ? last : null;
                unit.insertBefore(doc.createTextNode(indent), ref);
                unit.insertBefore(entry, ref);
            }

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration is written by hand below with a newline after it, so the
            // transformer's own declaration is suppressed. The transformer's default output
            // encoding, UTF-8, matches the declared one.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n".getBytes(StandardCharsets.UTF_8));
            transformer.transform(new DOMSource(doc), new StreamResult(out));
            file.setContents(out.toByteArray(), true, true, monitor);
        }
        catch (CoreException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Cannot update " + file.getFullPath(), e));
        }
    }
}
