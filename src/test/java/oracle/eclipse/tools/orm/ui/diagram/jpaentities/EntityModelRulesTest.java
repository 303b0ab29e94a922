/*
 * Checks JpaEntityModel on the fixture project without opening an editor: the order, icons, labels
 * and colour of attribute rows, what an entity reference records, an empty model for a
 * persistence.xml without units, and how links between rows are paired. Each test builds a fresh
 * "rules" project and model, and cleanUp deletes the project afterwards.
 */
package oracle.eclipse.tools.orm.ui.diagram.jpaentities;

import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.attr;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.entity;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.names;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaAttributeNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityModel;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jpt.core.JptCorePlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ui.Activator.Images;

/** The rules under the entity diagram: rows, mappings as the stand-in reads them, and pairing (the filter bits: J4). */
public class EntityModelRulesTest
{
    private IProject project;
    private JpaEntityModel model;

    @BeforeEach
    public void makeModel() throws Exception
    {
        project = EntityFixture.create("rules", true);
        // The model is built directly from the JPA project that the fixture files define.
        model = new JpaEntityModel(JptCorePlugin.getJpaProject(project));
    }

    @AfterEach
    public void deleteProject() throws Exception
    {
        EntityFixture.cleanUp(project);
    }

    @Test
    public void rowsPutIdsFirstAndUnmappedLastAndFollowAnnotatedGetters()
    {
        // id leads although it is declared third, the mapped fields keep their declaration order,
        // the @Transient and transient fields come last, and the static field gets no row.
        assertEquals(List.of("id", "name", "orders", "address", "contact", "visits", "scratch"),
            names(entity(model, "Customer").getAllChildren()));
        // The embedded id key comes before title, although title is declared first.
        assertEquals(List.of("key", "title"), names(entity(model, "Product").getAllChildren()));
        // Invoice annotates its getters, so its rows are the properties number, customer and paid;
        // getSummary has no setter and yields no row.
        assertEquals(List.of("number", "customer", "paid"), names(entity(model, "Invoice").getAllChildren()));
        // demo.Missing is listed in persistence.xml but has no class, so it has no node.
        assertNull(entity(model, "Missing"));
    }

    @Test
    public void mappingsShowAsIconsLabelsAndReferences()
    {
        // Each row gives entity, attribute, icon and label; collection mappings show their element
        // type in brackets, as in [Order].
        Object[][] rows = { { "Customer", "id", Images.ID_IMAGE, "id : Long" },
            { "Customer", "name", Images.PROPERTY_IMAGE, "name : String" },
            { "Customer", "orders", Images.ONE_TO_MANY_IMAGE, "orders : [Order]" },
            { "Customer", "address", Images.ONE_TO_ONE_IMAGE, "address : Address" },
            { "Customer", "contact", Images.EMBEDDED_IMAGE, "contact : Contact" },
            { "Customer", "visits", Images.UNMAPPED_PROP_IMAGE, "visits : int" },
            { "Customer", "scratch", Images.UNMAPPED_PROP_IMAGE, "scratch : String" },
            { "Product", "key", Images.COMPOSITE_ID_IMAGE, "key : ProductKey" },
            { "Order", "customer", Images.MANY_TO_ONE_IMAGE, "customer : Customer" },
            { "Order", "products", Images.MANY_TO_MANY_IMAGE, "products : [Product]" },
            { "Invoice", "paid", Images.PROPERTY_IMAGE, "paid : boolean" } };
        for (Object[] row : rows)
        {
            JpaAttributeNode node = attr(model, (String) row[0], (String) row[1]);
            // The label is passed as the failure message, so a wrong icon names its row.
            assertSame(((Images) row[2]).getImage(), node.getImage(), node.getDisplayLabel());
            assertEquals(row[3], node.getDisplayLabel());
            // A row must report isUnmapped and draw in gray exactly when its expected icon is the
            // unmapped one.
            assertEquals(row[2] == Images.UNMAPPED_PROP_IMAGE, node.isUnmapped() && node.getTextColor() == ColorConstants.gray);
        }
        JpaEntityReference ref = attr(model, "Customer", "orders").getEntityReference();
        assertEquals("demo.Order", ref.getReferencedClassName());
        assertEquals(JpaEntityReference.ONE_TO_MANY, ref.getCardinality());
        // An embedded mapping carries no entity reference.
        assertNull(attr(model, "Customer", "contact").getEntityReference());
    }

    @Test
    public void aPersistenceXmlWithoutUnitsGivesAnEmptyModel() throws Exception
    {
        // The file is overwritten with an empty persistence element, and a model built afterwards
        // must have no nodes.
        EntityFixture.write(project, "src/META-INF/persistence.xml",
            "<persistence xmlns=\"http://java.sun.com/xml/ns/persistence\" version=\"1.0\"/>\n");
        assertEquals(List.of(), new JpaEntityModel(JptCorePlugin.getJpaProject(project)).getNodes());
    }

    /** The link that starts at the row, or ends there when it is a bidirectional pair. */
    private NodeRelationship link(String entity, String attr)
    {
        Node row = attr(model, entity, attr);
        List<NodeRelationship> links = new ArrayList<NodeRelationship>();
        for (RootNode node : model.getNodes())
        {
            links.addAll(node.getSourceConnections());
            // A link starts at an entity node or at one of its rows, so both source lists are
            // gathered.
            node.getAllChildren().forEach(c -> links.addAll(c.getSourceConnections()));
        }
        // Every lookup also checks the total of five: one link per pair and one per unpaired
        // reference.
        assertEquals(5, links.size());
        // A pair may be stored from either end, so the row matches as source or, for a
        // bidirectional link, as target. orElseThrow fails when no link matches.
        return links.stream().filter(l -> l.getSource() == row || l.isBidirectional() && l.getTarget() == row).findFirst().orElseThrow();
    }

    @Test
    public void onlyMirroredCardinalitiesPairAndAPairIsDrawnOnce()
    {
        NodeRelationship orders = link("Customer", "orders");
        assertTrue(orders.isBidirectional());
        // Which end is the source is not fixed, so the expected target and tooltip follow from it.
        // The tooltip reads source to target with each side's multiplicity, for example
        // Customer:orders 1 -> * Order:customer.
        boolean fromCustomer = orders.getSource() == attr(model, "Customer", "orders");
        assertSame(attr(model, "Order", "customer"), fromCustomer ? orders.getTarget() : orders.getSource());
        assertEquals(fromCustomer ? "Customer:orders 1 -> * Order:customer" : "Order:customer * -> 1 Customer:orders",
            orders.getTooltip());
        assertTrue(link("Address", "customer").isBidirectional());
        // Customer.address is one-to-one, so the many-to-one Address.owner links to the whole entity
        NodeRelationship owner = link("Address", "owner");
        assertFalse(owner.isBidirectional());
        assertSame(entity(model, "Customer"), owner.getTarget());
        // An unpaired link's tooltip names only the target entity, with no attribute.
        assertEquals("Address:owner * -> 1 Customer", owner.getTooltip());
        // Invoice.customer is also many-to-one with no mirroring attribute on Customer, so it too
        // targets the whole entity.
        assertSame(entity(model, "Customer"), link("Invoice", "customer").getTarget());
    }
}
