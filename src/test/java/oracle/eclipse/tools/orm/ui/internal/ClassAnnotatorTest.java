/*
 * Builds a fresh Java project named j7 before each test and checks the new-entity-from-class work
 * against it. The project has a src source folder, a persistence.xml whose unit pu lists
 * demo.Known, an entity Known and a plain class Customer. The first test calls
 * ClassAnnotator.makeEntity directly and inspects the rewritten source and persistence.xml as text
 * and through the JPA model. The other two tests open AnnotateJavaClassWizard in non-blocking
 * dialogs and read page state and widgets. Each dialog that open makes is recorded so
 * deleteProject can close it before the project goes away.
 */
package oracle.eclipse.tools.orm.ui.internal;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.orm.ui.internal.wizards.AnnotateJavaClassWizard;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J7, New entity from class: the finish work, and the wizard page rules it rests on. */
public class ClassAnnotatorTest
{
    private IProject project;
    private JpaProject jpaProject;
    /**
     * Filled only by open and emptied by nothing, so every dialog a test opened is closed in
     * deleteProject.
     */
    private final List<WizardDialog> dialogs = new ArrayList<WizardDialog>();

    @BeforeEach
    public void makeProject() throws CoreException
    {
        // The name is fixed, so deleteProject must remove the project; otherwise create throws on
        // the existing resource in the next test's setup.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("j7");
        project.create(null);
        project.open(null);
        IProjectDescription desc = project.getDescription();
        desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(desc, null);
        IJavaProject javaProject = JavaCore.create(project);
        // Makes src the only source folder, so src/META-INF/persistence.xml is the project's
        // persistence.xml, with the JRE container for java types and bin as output.
        javaProject.setRawClasspath(new IClasspathEntry[] {
            JavaCore.newSourceEntry(project.getFullPath().append("src")),
            JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
            project.getFullPath().append("bin"), null);
        // The exact layout matters: the first test expects the new class element inserted right
        // after demo.Known, indented four spaces, and before the empty properties element.
        write("src/META-INF/persistence.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\">\n"
            + "  <persistence-unit name=\"pu\">\n    <class>demo.Known</class>\n    <properties/>\n"
            + "  </persistence-unit>\n</persistence>\n");
        // Known is already an @Entity, which the class selector page must flag with a warning.
        write("src/demo/Known.java", "package demo;\n@javax.persistence.Entity\npublic class Known {\n    private long id;\n}\n");
        // Customer mixes field kinds for the key candidate check: a static int, a String, a Date,
        // a List, an Object and an int, plus a getter for name used by property access.
        write("src/demo/Customer.java", "package demo;\n\nimport java.util.Date;\nimport java.util.List;\n\n"
            + "public class Customer {\n    static int COUNT;\n    private String name;\n    private Date born;\n"
            + "    private List<String> tags;\n    private Object other;\n    private int id;\n\n"
            + "    public String getName() {\n        return name;\n    }\n}\n");
        // Fetched after the files are written, so the project already holds persistence.xml and
        // both classes.
        jpaProject = JptCorePlugin.getJpaProject(project);
    }

    @AfterEach
    public void deleteProject() throws CoreException
    {
        for (WizardDialog dialog : dialogs)
        {
            dialog.close();
        }
        // The first true also deletes the content on disk, so the next create starts from an empty
        // folder.
        project.delete(true, true, null);
    }

    @Test
    public void finishWritesAnnotationsAndClassEntry() throws Exception
    {
        // Field access (false), table customer and key property id: expects @Entity and @Table on
        // the class, @Id on the id field, and a class entry for demo.Customer.
        ClassAnnotator.makeEntity(jpaProject, "demo.Customer", false, "customer", "id");
        String source = read("src/demo/Customer.java");
        // The three imports must be added together and in alphabetical order.
        assertTrue(source.contains("import javax.persistence.Entity;\nimport javax.persistence.Id;\nimport javax.persistence.Table;"), source);
        // Whitespace is stripped so the checks hold whatever line breaks and indentation the
        // annotator writes.
        String flat = source.replaceAll("\\s+", "");
        assertTrue(flat.contains("@Entity@Table(name=\"customer\")publicclassCustomer{"), source);
        assertTrue(flat.contains("@Idprivateintid;"), source);
        assertTrue(read("src/META-INF/persistence.xml").contains(
            "<class>demo.Known</class>\n    <class>demo.Customer</class>\n    <properties/>"));
        List<String> listed = new ArrayList<String>();
        // Reads the class refs back through the JPA model, not as text, so the model must see
        // Customer listed after Known.
        for (Iterator<ClassRef> refs = jpaProject.getRootContextNode().getPersistenceXml().getPersistence()
            .persistenceUnits().next().classRefs(); refs.hasNext();)
        {
            listed.add(refs.next().getClassName());
        }
        assertEquals(List.of("demo.Known", "demo.Customer"), listed);

        // Property access puts the id on the getter; no table chosen writes no @Table; a listed
        // class is not listed twice.
        ClassAnnotator.makeEntity(jpaProject, "demo.Customer", true, null, "name");
        flat = read("src/demo/Customer.java").replaceAll("\\s+", "");
        assertTrue(flat.contains("@IdpublicStringgetName()"), flat);
        // The limit of -1 keeps empty trailing pieces, so pieces minus one counts occurrences: one
        // @Entity gives two pieces, and 2 - 1 = 1.
        assertEquals(1, flat.split("@Entity", -1).length - 1);
        // Two pieces means demo.Customer occurs exactly once, so the second makeEntity call added
        // no duplicate class element.
        assertEquals(2, read("src/META-INF/persistence.xml").split("demo.Customer", -1).length);
    }

    @Test
    public void classSelectorPageNeedsAClassAndWarnsOfAnEntity()
    {
        // A null class name leaves nothing selected, so the page cannot complete.
        IWizardPage page = open(null).getPages()[0];
        assertFalse(page.isPageComplete());

        // A class that is already an entity may still be chosen, but with a warning message.
        page = open("demo.Known").getPages()[0];
        assertTrue(page.isPageComplete());
        assertEquals(IMessageProvider.WARNING, ((IMessageProvider)page).getMessageType());

        page = open("demo.Customer").getPages()[0];
        assertTrue(page.isPageComplete());
        assertEquals(IMessageProvider.NONE, ((IMessageProvider)page).getMessageType());
    }

    /** Against scripts/mariadb's database, whose table customer has the key column id. */
    @Test
    public void mappingPageOffersKeyCandidatesAndDefaultsOnceConnected() throws PartInitException
    {
        // The Data Source Explorer makes the configured profile.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
            .showView("org.eclipse.datatools.connectivity.DataSourceExplorerNavigator");
        // Disconnects first so the mapping page starts with no database and must stay incomplete
        // until the connect link is used.
        ProfileManager.getInstance().getProfileByName(System.getProperty("orm.db.name")).disconnect();

        AnnotateJavaClassWizard wiz = open("demo.Customer");
        IWizardPage mapping = wiz.getPages()[1];
        dialogs.get(0).showPage(mapping);
        Combo pkCombo = null;
        Text tableText = null;
        Link connectLink = null;
        // Scans the page's direct children for the Combo and Text and each Group's children for
        // the Link whose text is the connect message. Each ternary keeps the earlier value when a
        // control does not match, so the last match wins. A control that is not found stays null
        // and fails the test below.
        for (Control c : ((Composite)mapping.getControl()).getChildren())
        {
            pkCombo = c instanceof Combo ? (Combo)c : pkCombo;
            tableText = c instanceof Text ? (Text)c : tableText;
            for (Control g : c instanceof Group ? ((Group)c).getChildren() : new Control[0])
            {
                connectLink = g instanceof Link && ((Link)g).getText().equals(OrmUiMessages.connectLink) ? (Link)g : connectLink;
            }
        }
        // Static fields and types other than strings, numbers and dates are no candidates.
        assertArrayEquals(new String[] { "name", "born", "id" }, pkCombo.getItems());
        assertFalse(mapping.isPageComplete());

        // An empty Selection event stands in for a click on the connect link.
        connectLink.notifyListeners(SWT.Selection, new Event());
        assertEquals("customer", wiz.getTable().getName());
        assertEquals("id", wiz.getPKPropName());
        // Index 2 is id in the candidate list name, born, id.
        assertEquals(2, pkCombo.getSelectionIndex());
        assertTrue(mapping.isPageComplete());

        // A name the schema lacks leaves no table behind.
        tableText.setText("no_such_table");
        assertNull(wiz.getTable());
    }

    /**
     * Opens without blocking so the test can drive the dialog, and records it for closing after
     * the test.
     */
    private AnnotateJavaClassWizard open(String className)
    {
        AnnotateJavaClassWizard wiz = new AnnotateJavaClassWizard(jpaProject, className);
        WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wiz);
        dialog.setBlockOnOpen(false);
        dialog.open();
        dialogs.add(dialog);
        return wiz;
    }

    /**
     * Creates every missing ancestor folder from the top down and then the file. For
     * src/demo/Customer.java, dir is src/demo: i = 1 makes src and i = 2 makes src/demo. File
     * create fails if the file already exists.
     */
    private void write(String path, String text) throws CoreException
    {
        IPath dir = new Path(path).removeLastSegments(1);
        for (int i = 1; i <= dir.segmentCount(); i++)
        {
            IFolder folder = project.getFolder(dir.uptoSegment(i));
            if (!folder.exists())
            {
                folder.create(true, true, null);
            }
        }
        project.getFile(path).create(text.getBytes(StandardCharsets.UTF_8), true, false, null);
    }

    private String read(String path) throws Exception
    {
        // Decodes as UTF-8, matching the bytes that write stores.
        return new String(project.getFile(path).getContents().readAllBytes(), StandardCharsets.UTF_8);
    }
}
