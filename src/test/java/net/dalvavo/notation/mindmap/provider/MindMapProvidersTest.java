/*
 * Checks the mind map item providers apart from layout: the edit plug-in's strings and icons, and
 * the labels, icons and property descriptors of each element kind. It also covers label
 * connectability, add, move and remove commands with undo, edge routes and label origins, boundary
 * bounds, and containment and viewer rules. The fixture is a model and a diagram holding a root
 * with children a and b, built by field initialisers for each test; none of it is put in a
 * resource. The static helpers points and xy convert between flat coordinate lists and points, and
 * MindMapEditingTest reuses xy.
 */
package net.dalvavo.notation.mindmap.provider;

import static org.junit.jupiter.api.Assertions.*;

import app.layout.CenterCalculator;
import java.util.*;
import java.util.stream.*;
import net.dalvavo.dd.dc.*;
import net.dalvavo.notation.*;
import net.dalvavo.notation.mindmap.*;
import net.dalvavo.notation.provider.NotationItemProvider;
import org.eclipse.emf.common.command.*;
import org.eclipse.emf.edit.command.*;
import org.eclipse.emf.edit.provider.*;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MindMapProvidersTest {

    /**
     * L inherits the package's literal constants, so the cases can name features and classes
     * briefly.
     */
    interface L extends MMNotationPackage.Literals { }
    static final MMNotationFactory F = MMNotationFactory.eINSTANCE;
    MindMapItemProviderAdapterFactory factory = new MindMapItemProviderAdapterFactory();
    TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(factory);
    MMModel model = F.createMMModel();
    MMDiagram diagram = F.createMMDiagram();
    /**
     * Field initialisers run in order, so the diagram exists before topic adds to it; root is
     * given no parent.
     */
    MMTopicShape root = topic("root", null), a = topic("a", root), b = topic("b", root);

    @BeforeAll
    static void loader() { MindMapImageLoader.ensureInstance(); }

    MMTopicShape topic(String text, MMTopicShape parent) {
        MMTopicShape t = F.createMMTopicShape();
        t.setText(text);
        diagram.getElements().add(t);
        t.setParent(parent);
        return t;
    }

    MMLinkEdge link(MMTopicShape from, MMTopicShape to) {
        MMLinkEdge link = F.createMMLinkEdge();
        link.setSource(from);
        link.setTarget(to);
        diagram.getElements().add(link);
        return link;
    }

    static List<Point> points(double... xy) {
        // Pairs the values into points, so (10, 20, 30, 40) becomes (10, 20) and (30, 40); a
        // trailing odd value is dropped.
        return IntStream.range(0, xy.length / 2).mapToObj(i -> DCFactory.INSTANCE.createPoint(xy[2 * i], xy[2 * i + 1]))
                .collect(Collectors.toList());
    }

    IItemLabelProvider labels(Object o) { return (IItemLabelProvider) factory.adapt(o, IItemLabelProvider.class); }

    List<Object> descriptorIds(Object o) {
        // Lists the feature of each property descriptor, in the provider's own order.
        return ((IItemPropertySource) factory.adapt(o, IItemPropertySource.class)).getPropertyDescriptors(o).stream()
                .map(d -> d.getFeature(o)).collect(Collectors.toList());
    }

    @Test
    void pluginResolvesStringsAndIconsAfterTheLoader() {
        MindMapEditPlugin plugin = MindMapEditPlugin.INSTANCE;
        MindMapEditPlugin.MindMapEditPluginImpl loader = MindMapEditPlugin.getImplementation();
        assertTrue(loader instanceof MindMapImageLoader);
        MindMapImageLoader.ensureInstance(); // once only
        // The plug-in's resource locator is that same loader, which also resolves the keys below.
        assertSame(loader, plugin.getPluginResourceLocator());
        assertEquals("Link", plugin.getString("_UI_MMLinkEdge_type"));
        assertEquals("The Text of the Label", plugin.getString("_UI_PropertyDescriptor_description", new Object[] { "Text", "Label" }));
        // keys of the bases come from the delegate plug-ins
        assertEquals("Width", plugin.getString("_UI_Shape_width_feature"));
        assertEquals("Visible", plugin.getString("_UI_DiagramElement_visible_feature"));
        assertTrue(plugin.getImage("full/obj16/MMTopicShape").toString().endsWith("icons/full/obj16/MMTopicShape.png"));
    }

    @Test
    void everyKindHasLabelIconAndDescriptors() {
        model.setName("plan");
        MMLabel label = F.createMMLabel();
        MMBoundaryShape boundary = F.createMMBoundaryShape();
        boundary.setTopic(a);
        MMLinkEdge link = link(a, b);
        // Each row holds an element, its expected label text, a feature that must have a
        // descriptor, and the base name of its icon.
        Object[][] cases = { { model, "Mind Map Model plan", L.MM_MODEL__NAME, "MMModel" },
                { root, "Topic root", L.MM_LABEL__TEXT, "MMTopicShape" }, { label, "Label", L.MM_SHAPE__AUTO_RESIZE, "MMLabel" },
                { boundary, "Boundary true", L.MM_BOUNDARY_SHAPE__TOPIC, "MMBoundaryShape" },
                { a.getBranch(), "Branch", L.MM_EDGE__END_INCLINATION, "MMBranchEdge" },
                { link, "Link", L.MM_EDGE__SOURCE, "MMLinkEdge" }, { F.createMMEdge(), "Edge", L.MM_EDGE__TARGET, "MMEdge" },
                { F.createMMShape(), "Shape true", L.MM_SHAPE__AUTO_RESIZE, "MMShape" },
                { diagram, "Mind Map", net.dalvavo.dd.di.DIPackage.Literals.DIAGRAM_ELEMENT__VISIBLE, "MMDiagram" } };
        for (Object[] c : cases) {
            assertEquals(c[1], labels(c[0]).getText(c[0]));
            assertTrue(descriptorIds(c[0]).contains(c[2]), c[1] + " lacks " + c[2]);
            assertTrue(labels(c[0]).getImage(c[0]).toString().endsWith("/" + c[3] + ".png"), c[1] + " icon");
        }
        assertEquals(L.MM_EDGE__TARGET, descriptorIds(link).get(descriptorIds(link).size() - 1)); // own ones last
    }

    @Test
    void linkLabelWithoutTextIsNotConnectable() {
        MMLinkEdge link = link(a, b);
        MMLabel label = F.createMMLabel();
        link.getOwnedElement().add(label);
        MMLabelItemProvider provider = (MMLabelItemProvider) labels(label);
        // A label inside a link with no text yet cannot be connected and has no sub-elements.
        assertFalse(provider.isConnectable(label));
        assertTrue(provider.getSubElements(label).isEmpty());
        label.setText("why");
        // Giving it text makes it connectable.
        assertTrue(provider.isConnectable(label));
        link.getOwnedElement().remove(label);
        label.setText(null);
        assertTrue(provider.isConnectable(label)); // away from a link, no text is needed
        assertTrue(((MMLinkEdgeItemProvider) labels(link)).isConnectable(link));
    }

    @Test
    void addAndMoveCommandsExecuteAndUndo() {
        // With a null feature, AddCommand leaves the choice of feature to the model's item
        // provider.
        domain.getCommandStack().execute(AddCommand.create(domain, model, null, diagram));
        assertEquals(List.of(diagram), model.getDiagrams());
        // a diagram already in another model is taken out of it first, and put back on undo
        MMModel other = F.createMMModel();
        // The diagram is already in model, so adding it to other takes it out of model first.
        domain.getCommandStack().execute(AddCommand.create(domain, other, null, diagram));
        assertSame(other, diagram.eContainer());
        domain.getCommandStack().undo();
        assertSame(model, diagram.eContainer());
        // The second undo reverses the first add, leaving the model empty.
        domain.getCommandStack().undo();
        assertTrue(model.getDiagrams().isEmpty());
        MMLinkEdge link = link(a, b);
        link.getWaypoints().addAll(points(10, 20, 30, 40));
        // Moving by the vector (5, -5) shifts every waypoint: (10, 20) goes to (15, 15) and (30,
        // 40) to (35, 35).
        Command move = ((NotationItemProvider) labels(link)).getMoveCommand(domain, null, link,
                NotationFactory.INSTANCE.createVector(5, -5));
        domain.getCommandStack().execute(move);
        assertEquals(List.of(15.0, 15.0, 35.0, 35.0), xy(link.getWaypoints()));
        domain.getCommandStack().undo();
        assertEquals(List.of(10.0, 20.0, 30.0, 40.0), xy(link.getWaypoints()));
    }

    @Test
    void removalLeavesOutNestedElements() {
        MMLinkEdge link = link(a, b);
        MMLabel label = F.createMMLabel();
        link.getOwnedElement().add(label);
        // the label goes with its link, not by itself
        domain.getCommandStack().execute(RemoveCommand.create(domain, diagram, null, List.of(label, link)));
        assertFalse(diagram.getElements().contains(link));
        // The label stays inside its link, which was removed as a whole.
        assertSame(link, label.eContainer());
        domain.getCommandStack().undo();
        assertTrue(diagram.getElements().contains(link));
    }

    @Test
    void edgesRouteThroughTheirPointsAndPlaceLabels() {
        MMBranchEdge branch = a.getBranch();
        branch.getWaypoints().addAll(points(0, 0, 100, 50));
        // without a constraint the edge keeps its points
        assertEquals(List.of(0.0, 0.0, 100.0, 50.0), xy(EdgeRouter.getInstance().routeUnconstrained(null, branch, null)));

        MMLinkEdge link = link(a, b);
        link.getWaypoints().addAll(points(0, 0, 100, 0));
        MMLinkEdgeItemProvider provider = (MMLinkEdgeItemProvider) labels(link);
        // The link's route is its waypoints as given.
        assertEquals(List.of(0.0, 0.0, 100.0, 0.0), xy(provider.computeEdgeRoute(link, new CenterCalculator())));
        CenterCalculator calc = new CenterCalculator();
        // The origin's x is 50, halfway along the link from 0 to 100.
        assertEquals(List.of(50.0, 9.0), xy(List.of(provider.computeDetailOrigin(link, F.createMMLabel(), true, calc))));
        link.getWaypoints().get(1).setX(0); // a zero-length link puts its label at its start
        assertEquals(List.of(0.0, 0.0), xy(List.of(provider.computeDetailOrigin(link, F.createMMLabel(), true, calc))));
    }

    @Test
    void boundaryBoundsComeFromItsPoints() {
        MMBoundaryShape boundary = F.createMMBoundaryShape();
        boundary.getPoint().addAll(points(10, 40, -5, 20));
        MMBoundaryShapeItemProvider provider = (MMBoundaryShapeItemProvider) labels(boundary);
        // The bounds span the points: x and y are the minima -5 and 20, the width is 10 - (-5) =
        // 15 and the height is 40 - 20 = 20.
        Bounds bounds = provider.getBounds(boundary, null);
        assertEquals(List.of(-5.0, 20.0, 15.0, 20.0), List.of(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
        assertFalse(provider.isTopicAttached(boundary));
        boundary.setTopic(a);
        assertTrue(provider.isTopicAttached(boundary));
        // Folding root, which is a's parent, makes the boundary on a count as unattached.
        root.setFolded(true);
        assertFalse(provider.isTopicAttached(boundary));
    }

    @Test
    void containmentAndViewerProvidersAnswerForAMindMap() {
        MindMapContainmentProvider containment = new MindMapContainmentProvider();
        // A diagram may contain topics and a topic may contain link edges; the diagram may not
        // hold a link edge directly, nor a topic a boundary.
        assertTrue(containment.canContain(L.DIAGRAM, L.TOPIC_SHAPE) && containment.canContain(L.TOPIC_SHAPE, L.LINK_EDGE));
        assertFalse(containment.canContain(L.DIAGRAM, L.LINK_EDGE) || containment.canContain(L.TOPIC_SHAPE, L.BOUNDARY_SHAPE));
        common.ViewerConfiguration viewer = new MindMapViewerProvider().getViewerConfiguration();
        MMLinkEdge link = link(a, b);
        // The filter keeps the topics in their given order and drops the link and the branch edge.
        assertEquals(List.of(a, root, b), viewer.filter(List.of(a, link, root, a.getBranch(), b)));
        // For a diagram owner the order becomes root, b, a; for a plain shape owner the given
        // order is kept.
        assertEquals(List.of(root, b, a), viewer.sort(diagram, List.of(a, root, b)));
        assertEquals(List.of(a, root, b), viewer.sort(F.createMMShape(), List.of(a, root, b)));
    }

    static List<Double> xy(List<Point> points) {
        // Flattens the points into x0, y0, x1, y1 and so on, so routes compare as lists of
        // doubles.
        return points.stream().flatMap(p -> Stream.of(p.getX(), p.getY())).collect(Collectors.toList());
    }
}
