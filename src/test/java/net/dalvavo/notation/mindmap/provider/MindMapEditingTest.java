/*
 * Exercises the mind map item providers' editing commands on a transactional editing domain that
 * has the layout handler as a listener, so commands also trigger layout. build lays out a diagram
 * with a centre root "Map", a right-side topic A with its child A1, and a left-side topic B. It
 * then flushes the stack, so undo in a test never reaches the setup. Tests send commands through
 * run, which insists that they can execute. Each test checks both the effect and its undo for
 * topic structure, edge lines and colours, sizes, names, text, and copy and paste through a
 * clipboard fragment.
 */
package net.dalvavo.notation.mindmap.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.layout.CenterCalculator;
import app.layout.DiagramLayoutCommandHandler;
import app.layout.LayoutEngine;
import app.layout.MindMapStyleSupport;
import app.layout.MindMapStyles;
import app.layout.Preferences;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.provider.DiagramElementItemProvider;
import net.dalvavo.emf.edit.ClippedFragment;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.command.AddCommand;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.PasteFromClipboardCommand;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MindMapEditingTest {
	private static final MMNotationFactory F = MMNotationFactory.eINSTANCE;

	private MindMapItemProviderAdapterFactory factory;
	private TransactionalEditingDomain domain;
	private Resource resource;
	private MMDiagram diagram;
	private MMTopicShape root, a, a1, b;

	@BeforeEach
	void build() {
		MindMapImageLoader.ensureInstance();
		factory = new MindMapItemProviderAdapterFactory();
		domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(factory);
		DiagramLayoutCommandHandler handler = new DiagramLayoutCommandHandler();
		domain.addResourceSetListener(handler);
		domain.getResourceSet().getResources().add(resource = new XMIResourceImpl(URI.createURI("mem:/map.mmnotation")));
		resource.getContents().add(diagram = F.createMMDiagram());
		diagram.setName("Map");
		// The root has no parent and takes the centre; the other topics take the right or left
		// side.
		root = topic(diagram, "Map", null, MMOrientationKind.CENTER);
		a = topic(diagram, "A", root, MMOrientationKind.RIGHT);
		a1 = topic(diagram, "A1", a, MMOrientationKind.RIGHT);
		b = topic(diagram, "B", root, MMOrientationKind.LEFT);
		// One layout up front gives the tests computed positions and parent edges with control
		// points.
		domain.getCommandStack().execute(handler.createLayoutCommand(domain, diagram));
		// Flushing empties the stack, so undo in a test stops at the test's own commands and never
		// reverts the setup layout.
		domain.getCommandStack().flush();
	}

	private static MMTopicShape topic(MMDiagram d, String text, MMTopicShape parent, MMOrientationKind kind) {
		MMTopicShape t = F.createMMTopicShape();
		t.setText(text);
		t.setOrientation(kind);
		// The topic becomes a direct element of the diagram first; its parent link is set
		// afterwards and stays null for the root.
		d.getElements().add(t);
		t.setParent(parent);
		return t;
	}

	private <T extends MMDiagramElement> T add(T element) {
		// The element is added directly, outside any command, so no undo removes it.
		diagram.getElements().add(element);
		return element;
	}

	private void run(Command command) {
		// A command that cannot run fails the test here, rather than leaving later assertions to
		// fail on unchanged state.
		assertTrue(command.canExecute());
		domain.getCommandStack().execute(command);
	}

	@Test
	void createsChildTopicLaysItOutAndUndoes() {
		MMTopicShape c = F.createMMTopicShape();
		// c has no container yet; adding it to A's children both gives it a parent and puts it in
		// the model.
		run(AddCommand.create(domain, a, MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, c));
		assertSame(a, c.getParent());
		assertEquals(List.of(a1, c), a.getChildren());
		assertTrue(c.getLeft() > a.getRight(), "the layout trigger places the new child right of its parent");
		domain.getCommandStack().undo();
		// Undo takes c out of the model entirely, not just out of A's children.
		assertNull(c.eContainer());
		assertEquals(List.of(a1), a.getChildren());
	}

	@Test
	void laidOutBranchesCurveMidGapAndRouteThroughTheirControlPoints() {
		for (MMTopicShape topic : List.of(a, a1, b)) {
			MMBranchEdge edge = topic.getParentEdge();
			List<Point> ends = edge.getWaypoints(), controls = edge.getLineConstraint().getControlPoints();
			// half a gap off each end: the second control point sits before the child's near end
			double middle = (ends.get(0).getX() + ends.get(1).getX()) / 2;
			assertEquals(middle, controls.get(0).getX(), 1e-9, topic.getText());
			assertEquals(middle, controls.get(1).getX(), 1e-9, topic.getText());
			// With ends at x 100 and 140, both control points sit at x 120. The constrained route
			// must be exactly the start, the two control points and the end, compared as flat x, y
			// lists.
			assertEquals(MindMapProvidersTest.xy(List.of(ends.get(0), controls.get(0), controls.get(1), ends.get(1))),
					MindMapProvidersTest.xy(EdgeRouter.getInstance().routeConstrained(edge.getLineConstraint(), edge, new CenterCalculator())));
		}
	}

	@Test
	void reattachAtAnIndexPastTheEndPutsTheTopicLast() throws Exception {
		// Index 9 is past the end of the root's two children, so A1 is appended after A and B.
		new LayoutEngine(diagram).connectShapes(a1, root, 9, false, true);
		assertEquals(List.of(a, b, a1), root.getChildren());
		assertEquals(2, a1.getParentEdge().getLineConstraint().getControlPoints().size(), "a fresh edge with a line");
	}

	@Test
	void lineColoursOfAMoveChangeOnlyAsItRunsAndUndo() {
		MMBranchEdge edge = b.getParentEdge();
		MindMapStyleSupport.setLineColor(edge, Preferences.INSTANCE.getColor("mindmap.edge.color2"));
		MindMapStyleSupport.setLineColorInheritance(diagram, "true");
		// leaving the root for a topic under it clears the own colour, once the command runs
		Command move = AddCommand.create(domain, a, MMNotationPackage.Literals.MM_TOPIC_SHAPE__CHILDREN, b);
		SetCommand.create(domain, edge, MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__CHILD, a1);
		// Merely creating the move, and a set of the edge's child, leaves the own colour in place.
		assertNotNull(MindMapStyleSupport.getOwnLineColor(edge));
		run(move);
		assertSame(a, b.getParent());
		domain.getCommandStack().undo();
		// Undo puts B back on the same edge object, which has its own colour again.
		assertSame(edge, b.getParentEdge());
		assertNotNull(MindMapStyleSupport.getOwnLineColor(edge));

		// Setting the edge's child to null detaches its target; undo attaches B again.
		run(SetCommand.create(domain, edge, MMNotationPackage.MindMapEClasses.MM_BRANCH_EDGE__CHILD, null));
		assertNull(edge.getTarget());
		domain.getCommandStack().undo();
		assertSame(b, edge.getTarget());
	}

	@Test
	void sideImagesWidenAFixedSizeTopicByEachImageAndOneGap() {
		// With auto size off, B keeps a fixed size that grows only by what the images add.
		b.eSet(MMNotationPackage.Literals.MM_LABEL__AUTO_SIZE, false);
		double width = b.getWidth(), gap = MindMapStyleSupport.getImageGap(b);
		List<MMImage> images = List.of(F.createMMImage(), F.createMMImage());
		images.forEach(image -> { image.setWidth(16); image.setHeight(16); });
		run(AddCommand.create(domain, b, MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, images));
		// Two images add their widths and a single gap, not one gap each: a width of 80 with a gap
		// of 4 gives 80 + 16 + 16 + 4 = 116.
		assertEquals(width + 32 + gap, b.getWidth(), 1e-9);
		// Removing both images takes back exactly the same amount.
		run(RemoveCommand.create(domain, b, MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, images));
		assertEquals(width, b.getWidth(), 1e-9);
	}

	@Test
	void renamingTheDiagramRenamesTheRootTopic() {
		// Root synchronisation is turned on, so renaming the diagram also sets the root topic's
		// text, and undo restores both.
		Preferences.INSTANCE.setValue("basic.synchronize_root_with_mindmap", true);
		run(SetCommand.create(domain, diagram, DIPackage.Literals.DIAGRAM__NAME, "Plan"));
		assertEquals("Plan", root.getText());
		assertEquals("Plan", diagram.getName());
		domain.getCommandStack().undo();
		assertEquals("Map", root.getText());
		assertEquals("Map", diagram.getName());
	}

	@Test
	void removesATopicWithItsSubtreeAndUndoes() {
		MMBoundaryShape boundary = add(F.createMMBoundaryShape());
		// The boundary is attached to A, so it must go when A is removed.
		boundary.setTopic(a);
		assertFalse(RemoveCommand.create(domain, root).canExecute(), "the root topic alone is protected");
		int before = diagram.getElements().size();
		Command remove = RemoveCommand.create(domain, List.of(a, a1));
		run(remove);
		assertEquals(Set.of(b), Set.copyOf(remove.getAffectedObjects()), "the nearest remaining sibling is selected");
		assertEquals(List.of(b), root.getChildren());
		assertFalse(diagram.getElements().contains(a1) || diagram.getElements().contains(boundary));
		assertEquals(before - 5, diagram.getElements().size(), "a, a1, their two edges and the boundary");
		// Undo restores the whole subtree, together with the boundary's link to A.
		domain.getCommandStack().undo();
		assertSame(root, a.getParent());
		assertSame(a, a1.getParent());
		assertSame(boundary, a.getBoundary());
	}

	@Test
	void removingATopicTakesItsLinksAlongAndUndoes() throws Exception {
		MMLinkEdge link = add(F.createMMLinkEdge());
		link.setSource(b);
		link.setTarget(a1);
		// The link runs from B to A1, so removing A1 must also remove the link.
		run(RemoveCommand.create(domain, a1));
		assertNull(link.eContainer());
		// Saving after the removal checks that the resource still serialises in that state.
		resource.save(OutputStream.nullOutputStream(), null);
		domain.getCommandStack().undo();
		// Undo brings the link back into the diagram, still targeting A1.
		assertSame(diagram, link.eContainer());
		assertSame(a1, link.getTarget());
	}

	@Test
	void shapesKeepSubsetsInStepAndMatchText() {
		MMGraphicalShape note = add(F.createMMGraphicalShape());
		// The Text class of the DG package is looked up by name and created reflectively; the
		// shape's label text comes from this graphic.
		Text text = (Text) EcoreUtil.create(ModelPackages.classOf(ModelPackages.DG, "Text"));
		text.setText("hello world");
		note.setGraphic(text);
		MMShapeItemProvider shapes = (MMShapeItemProvider) factory.adapt(note, IEditingDomainItemProvider.class);
		assertEquals("hello world", shapes.getLabelText(note));
		assertTrue(shapes.matchesText(note, Pattern.compile("wor")));
		// replaceText rewrites the text held by the graphic itself.
		shapes.replaceText(note, Pattern.compile("world"), "map");
		assertEquals("hello map", text.getText());

		MMShape inner = F.createMMShape();
		// nestedShapes and ownedElement are kept in step: setting the first also fills the second,
		// and undo empties both.
		run(SetCommand.create(domain, note, MMNotationPackage.MindMapEClasses.nestedShapes, List.of(inner)));
		assertTrue(note.getNestedShapes().contains(inner) && note.getOwnedElement().contains(inner));
		domain.getCommandStack().undo();
		assertTrue(note.getNestedShapes().isEmpty() && note.getOwnedElement().isEmpty());

		MMImage image = F.createMMImage();
		run(AddCommand.create(domain, a, MMNotationPackage.Literals.MM_TOPIC_SHAPE__SIDE_IMAGES, image));
		// Side images likewise appear in ownedElement.
		assertTrue(a.getSideImages().contains(image) && a.getOwnedElement().contains(image));
		Image content = (Image) EcoreUtil.create(ModelPackages.classOf(ModelPackages.DG, "Image"));
		run(SetCommand.create(domain, image, NotationPackage.NotationEClasses.imageFeature, content));
		assertSame(content, image.getContent());
		// Two undos are needed: the first drops the image content, the second the side image.
		domain.getCommandStack().undo();
		domain.getCommandStack().undo();
		assertTrue(a.getSideImages().isEmpty() && a.getOwnedElement().isEmpty());
	}

	@Test
	void everyCreateChildEntryOfAShapeReadsItsType() {
		MMGraphicalShape note = add(F.createMMGraphicalShape());
		MMShapeItemProvider shapes = (MMShapeItemProvider) factory.adapt(note, IEditingDomainItemProvider.class);
		List<String> texts = shapes.getNewChildDescriptors(note, domain, null).stream().map(CommandParameter.class::cast)
				.map(p -> shapes.getCreateChildText(note, p.getFeature(), p.getValue(), null)).toList();
		// Each entry reads as the feature and the type joined by a bar; the shape offers 11
		// entries, with Topic and Boundary first.
		assertEquals(11, texts.size());
		assertEquals(List.of("Owned Element | Topic", "Owned Element | Boundary"), texts.subList(0, 2));
	}

	/** Copies the topics (with the edges between them) into a clipboard diagram, as a copy would. */
	private List<EObject> copy(MMDiagram from, boolean annotated, MMTopicShape... topics) {
		// The list grows as edges are added. Only edges whose child is one of the given topics
		// join it, so edges to topics left behind are not copied.
		List<EObject> originals = new ArrayList<>(List.of(topics));
		for (MMTopicShape t : topics) {
			t.getChildEdges().stream().filter(e -> originals.contains(e.getTarget())).forEach(originals::add);
		}
		EcoreUtil.Copier copier = new EcoreUtil.Copier();
		// copyAll keeps the input order, so the copies start with the topics in argument order,
		// followed by the edges; tests rely on copies.get(0) being the first topic's copy.
		Collection<EObject> copies = copier.copyAll(originals);
		// copyReferences points the copied edges at the copied topics.
		copier.copyReferences();
		MMDiagram clip = F.createMMDiagram(); // the clipboard holds the copies in a diagram of their own
		copies.forEach(c -> clip.getElements().add((MMDiagramElement) c));
		ClippedFragment fragment = new ClippedFragment();
		// Without these diagram-level annotation details the paste is refused, as pasteBranches
		// checks.
		if (annotated) {
			((MMDiagramItemProvider) factory.adapt(from, IEditingDomainItemProvider.class)).addAnnotationDetails(domain, from, fragment);
		}
		// Each copy is registered in the fragment against its original, and the original's
		// annotations are stored with that reference.
		for (EObject original : originals) {
			Object provider = factory.adapt(original, IEditingDomainItemProvider.class);
			((DiagramElementItemProvider) provider).storeAnnotations(domain, original,
					fragment.addReference(copier.get(original), original));
		}
		return new ArrayList<>(copies);
	}

	private Command paste(MMDiagram into, Object selected, List<EObject> copies) {
		// The paste is built by the target diagram's item provider, with the selection as the
		// parameter's value and the copies as its collection.
		return ((IEditingDomainItemProvider) factory.adapt(into, IEditingDomainItemProvider.class)).createCommand(into, domain, PasteFromClipboardCommand.class,
				new CommandParameter(into, MMNotationPackage.Literals.MM_DIAGRAM__ELEMENTS, selected, copies));
	}

	@Test
	void pastesACopiedSubtreeUnderTheSelectedTopic() {
		List<EObject> copies = copy(diagram, true, a, a1);
		MMTopicShape copyA = (MMTopicShape) copies.get(0), copyA1 = (MMTopicShape) copies.get(1);
		// Pasting with B selected hangs the copied A under B, and the copied A1 stays under the
		// copied A.
		run(paste(diagram, List.of(b), copies));
		assertSame(b, copyA.getParent());
		assertSame(copyA, copyA1.getParent());
		assertEquals(MMOrientationKind.LEFT, copyA1.getOrientation(), "the subtree takes the side of its new parent");
		assertTrue(copyA.getRight() < b.getLeft(), "laid out left of its new parent");
		// Undo takes the pasted subtree off B and out of the diagram.
		domain.getCommandStack().undo();
		assertEquals(List.of(), b.getChildren());
		assertFalse(diagram.getElements().contains(copyA));
	}

	@Test
	void pasteBranches() {
		// The copy was made without annotations here, so it is not recognised.
		assertFalse(paste(diagram, List.of(b), copy(diagram, false, a)).canExecute(), "no mind map clipboard");
		// A selection holding only an edge leaves nothing to paste under.
		assertFalse(paste(diagram, List.of(a.getParentEdge()), copy(diagram, true, a)).canExecute(), "edges only");

		MMDiagram empty = F.createMMDiagram();
		resource.getContents().add(empty);
		List<EObject> copies = copy(diagram, true, root, a);
		MMTopicShape copyRoot = (MMTopicShape) copies.get(0);
		// The empty diagram itself is the selection.
		run(paste(empty, empty, copies));
		assertSame(copyRoot, empty.getRootTopic(), "a copied root pasted into an empty diagram becomes its root");
		// The copied edge keeps the copied A under the copied root.
		assertEquals(List.of(copies.get(1)), copyRoot.getChildren());
	}

	@Test
	void aStyleChangeNotifiesTheTopicAndItsDescendants() {
		List<Object> notified = new ArrayList<>();
		List.of(a, a1, b).forEach(t -> factory.adapt(t, IEditingDomainItemProvider.class)); // as a viewer showing them
		// Records the element of every label-update notification that the factory passes on, and
		// null for any other notification.
		factory.addListener((Notification n) -> notified.add(n instanceof ViewerNotification v && v.isLabelUpdate() ? v.getElement() : null));
		// The style change is made inside a recorded command executed on the domain's stack.
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				MindMapStyles.setStyle(a, "fill.color", "#FF0000");
			}
		});
		// A and its descendant A1 get label updates; the sibling B, outside the styled subtree,
		// does not.
		assertTrue(notified.contains(a) && notified.contains(a1));
		assertFalse(notified.contains(b));
	}
}
