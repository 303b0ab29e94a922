/*
 * Creates workspace projects with the Java nature and, when asked, a JPA layout of source classes
 * and a persistence.xml. It also supplies the UI helpers the diagram tests share: opening the
 * diagram, pumping the SWT event loop until a condition holds, reading a view's popup items and
 * answering the next dialog. Every helper is static, and those that use Display.getCurrent() need
 * the UI thread. cleanUp closes every editor and then deletes the given projects with their
 * contents.
 */
package oracle.eclipse.tools.orm.ui.diagram.jpaentities;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.LaunchEntityEditorAction;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityDiagramEditor;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaAttributeNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityNode;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/** A JPA project with every mapping kind (Invoice maps its getters), and the tests' UI helpers. */
final class EntityFixture
{
    static final String CUSTOMER = "import java.util.List;\n@Entity public class Customer {\n  private String name;\n"
        + "  @Transient private int visits;\n  @Id private Long id;\n"
        + "  @OneToMany(mappedBy = \"customer\") private List<Order> orders;\n  @OneToOne private Address address;\n"
        + "  @Embedded private Contact contact;\n  private transient String scratch;\n  static int count;\n}\n";
    private static final String[] CLASSES = { "Customer", CUSTOMER,
        "Order", "import java.util.Set;\n@Entity public class Order { @Id private long id; @ManyToOne private Customer customer;"
            + " @ManyToMany private Set<Product> products; }",
        "Product", "@Entity public class Product { @Basic private String title; @EmbeddedId private ProductKey key; }",
        "Address", "@Entity public class Address { @Id private int id; @OneToOne(mappedBy = \"address\") private Customer customer;"
            + " @ManyToOne private Customer owner; }",
        "Invoice", "@Entity public class Invoice { private long number; private Customer customer; private boolean paid;\n"
            + "  @Id public long getNumber() { return number; } public void setNumber(long n) { number = n; }\n"
            + "  @ManyToOne public Customer getCustomer() { return customer; } public void setCustomer(Customer c) { customer = c; }\n"
            + "  public boolean isPaid() { return paid; } public void setPaid(boolean p) { paid = p; }\n"
            + "  public String getSummary() { return \"\"; }\n}",
        "Contact", "public class Contact { String phone; }", "ProductKey", "public class ProductKey { String code; }" };

    private EntityFixture()
    {
    }

    static IProject create(String name, boolean jpa) throws CoreException
    {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
        // The project must be created and opened before its description, classpath and folders can
        // be set.
        project.create(null);
        project.open(null);
        IProjectDescription desc = project.getDescription();
        // Replaces the natures with the Java nature alone.
        desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(desc, null);
        // The classpath is the src folder plus the JRE container, with output to bin.
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(project.getFullPath().append("src")),
            JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) }, project.getFullPath().append("bin"), null);
        project.getFolder("src").create(true, true, null);
        if (jpa)
        {
            project.getFolder("src/META-INF").create(true, true, null);
            project.getFolder("src/demo").create(true, true, null);
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<persistence version=\"1.0\" "
                + "xmlns=\"http://java.sun.com/xml/ns/persistence\">\n  <persistence-unit name=\"shop\">\n");
            // Steps by two over the name and body pairs.
            for (int i = 0; i < CLASSES.length; i += 2)
            {
                write(project, "src/demo/" + CLASSES[i] + ".java", CLASSES[i + 1]);
                // i < 10 admits the pairs at indices 0 to 8, so Customer, Order, Product, Address
                // and Invoice get class entries, while Contact (10) and ProductKey (12) do not.
                xml.append(i < 10 ? "    <class>demo." + CLASSES[i] + "</class>\n" : "");
            }
            // Also lists demo.Missing, for which no source file is written, then closes the unit.
            write(project, "src/META-INF/persistence.xml", xml + "    <class>demo.Missing</class>\n  </persistence-unit>\n</persistence>\n");
        }
        return project;
    }

    /** Writes a file; a class gets its package and the JPA import. */
    static IFile write(IProject project, String path, String text) throws CoreException
    {
        IFile file = project.getFile(path);
        // Java files get the package line and a wildcard javax.persistence import in front of the
        // text, so the bodies in CLASSES use their annotations unqualified.
        String content = path.endsWith(".java") ? "package demo;\nimport javax.persistence.*;\n" + text : text;
        // getBytes() uses the platform default charset; the texts here are plain ASCII.
        ByteArrayInputStream in = new ByteArrayInputStream(content.getBytes());
        if (file.exists())
        {
            // force true overwrites even when the workspace is out of sync with the disk, and
            // keepHistory false keeps no local history.
            file.setContents(in, true, false, null);
        }
        else
        {
            file.create(in, true, null);
        }
        return file;
    }

    static IWorkbenchPage page()
    {
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    }

    /** Opens the diagram as the menu items do, through LaunchEntityEditorAction on the project. */
    static JpaEntityDiagramEditor launch(IProject project)
    {
        LaunchEntityEditorAction action = new LaunchEntityEditorAction();
        action.selectionChanged(new StructuredSelection(project));
        action.run();
        // Returns whichever editor is active after run; the cast fails if that is not the diagram.
        return (JpaEntityDiagramEditor) page().getActiveEditor();
    }

    static void waitUntil(BooleanSupplier condition)
    {
        Display display = Display.getCurrent();
        // Ten-second deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
        {
            // When no event is pending, a 50 ms no-op timer wakes sleep, so the condition is
            // checked again at least that often even if nothing else arrives.
            if (!display.readAndDispatch())
            {
                display.timerExec(50, () -> { });
                display.sleep();
            }
        }
        // A timeout becomes a test failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }

    static JpaEntityNode entity(NodeDiagramModel model, String name)
    {
        // Returns the first node with that name, or null, which the tests use to assert that an
        // entity is absent.
        return (JpaEntityNode) model.getNodes().stream().filter(n -> n.getName().equals(name)).findFirst().orElse(null);
    }

    static JpaAttributeNode attr(NodeDiagramModel model, String entity, String attr)
    {
        // The entity must exist; its rows are then looked up among its children by name.
        return (JpaAttributeNode) entity(model, entity).findChild(attr);
    }

    static List<String> names(List<? extends Node> nodes)
    {
        return nodes.stream().map(Node::getName).toList();
    }

    /** The items with the given text in the view's context menu, as it opens now. */
    static List<MenuItem> menuItems(IViewPart view, String text)
    {
        Menu menu = ((Viewer) view.getSite().getSelectionProvider()).getControl().getMenu();
        // Firing Show lets the menu's listeners fill it as opening the popup would, so the items
        // are read only after that.
        menu.notifyListeners(SWT.Show, new Event());
        // The & mnemonic markers are removed before comparing, so a label matches the plain
        // message text.
        return List.of(menu.getItems()).stream().filter(i -> i.getText().replace("&", "").equals(text)).toList();
    }

    /**
     * Presses the button of the next dialog that opens (or, after 10 s, closes it so that the test
     * fails instead of hanging); the text gets the dialog's labels.
     */
    static StringBuilder answer(String button)
    {
        StringBuilder text = new StringBuilder();
        Display display = Display.getCurrent();
        // The search for a dialog repeats every 100 ms until this deadline.
        long end = System.currentTimeMillis() + 10000;
        // This runs as a timer rather than at once because the dialog opens later, inside a call
        // that blocks while it keeps pumping events.
        display.timerExec(100, new Runnable()
        {
            public void run()
            {
                boolean late = System.currentTimeMillis() > end;
                for (Shell shell : display.getShells())
                {
                    // A candidate is any visible shell that is not the shell of a workbench
                    // window.
                    if (shell.isVisible() && Arrays.stream(PlatformUI.getWorkbench().getWorkbenchWindows()).noneMatch(w -> w.getShell() == shell))
                    {
                        Button found = find(shell, button, text);
                        // On a match the button is pressed; once past the deadline the first
                        // candidate shell is closed instead. Either way polling stops.
                        if (found != null || late)
                        {
                            if (found != null)
                            {
                                found.notifyListeners(SWT.Selection, new Event());
                            }
                            else
                            {
                                shell.close();
                            }
                            return;
                        }
                    }
                }
                // It reschedules itself only before the deadline; if no dialog has appeared by
                // then, nothing more happens.
                if (!late)
                {
                    display.timerExec(100, this);
                }
            }
        });
        return text;
    }

    private static Button find(Composite parent, String button, StringBuilder text)
    {
        Button found = null;
        for (Control c : parent.getChildren())
        {
            text.append(c instanceof Label l ? l.getText() + "\n" : "");
            // The search is depth first. Label texts of every visited control are appended, and a
            // later matching button among direct children replaces an earlier one. A child
            // composite is searched only while nothing has been found, so the labels of composites
            // after a match are not collected.
            found = c instanceof Button b && b.getText().replace("&", "").equals(button) ? b
                : c instanceof Composite k && found == null ? find(k, button, text) : found;
        }
        return found;
    }

    static void cleanUp(IProject... projects) throws CoreException
    {
        page().closeAllEditors(false);
        for (IProject project : projects)
        {
            // The first true deletes the contents on disk, the second forces the delete even when
            // resources are out of sync.
            project.delete(true, true, null);
        }
    }
}
