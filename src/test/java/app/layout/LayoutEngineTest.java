/*
 * Exercises the mind-map layout on one diagram inside a transactional editing domain: a central
 * root with three right children, two left children and a grandchild under the first right child.
 * Layout runs as a command on the domain's stack, so tests can undo it. Some tests also add the
 * layout handler as a resource-set listener, so model changes are laid out again after each
 * command. Positions are checked against the style gaps read from the shapes.
 */
package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.golf.geom2D.Vector2;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.provider.MindMapImageLoader;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LayoutEngineTest {
	/**
	 * Tolerance for comparing computed coordinates.
	 */
	private static final double EPS = 1e-6;

	private TransactionalEditingDomain domain;
	private MMDiagram diagram;
	private MMTopicShape root, r1, r2, r3, l1, l2, g;

	/**
	 * The resource joins the domain's resource set so that the domain's commands and listeners
	 * cover the diagram. r1's edge gets a line so the layout has control points to fill, which the
	 * first test checks.
	 */
	@BeforeEach
	void build() {
		MindMapImageLoader.ensureInstance();
		domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(new MindMapItemProviderAdapterFactory());
		Resource resource = new XMIResourceImpl(URI.createURI("test.mmnotation"));
		domain.getResourceSet().getResources().add(resource);
		diagram = MMNotationFactory.eINSTANCE.createMMDiagram();
		resource.getContents().add(diagram);
		root = topic("Central topic", MMOrientationKind.CENTER, null, 0);
		r1 = topic("Right", MMOrientationKind.RIGHT, root, 1);
		r2 = topic("A much longer right topic", MMOrientationKind.RIGHT, root, 1);
		r3 = topic("R3", MMOrientationKind.RIGHT, root, 1);
		l1 = topic("Left", MMOrientationKind.LEFT, root, 1);
		l2 = topic("Another left topic", MMOrientationKind.LEFT, root, 1);
		g = topic("Grandchild", MMOrientationKind.RIGHT, r1, 2);
		r1.getParentEdge().setLineConstraint(NotationFactory.eINSTANCE.createLine());
	}

	/**
	 * Each topic is added to the diagram before its parent is set, and its level is given here
	 * instead of being derived.
	 */
	private MMTopicShape topic(String text, MMOrientationKind kind, MMTopicShape parent, int level) {
		MMTopicShape t = MMNotationFactory.eINSTANCE.createMMTopicShape();
		t.setText(text);
		t.setOrientation(kind);
		t.setLevel(level);
		diagram.getElements().add(t);
		t.setParent(parent);
		return t;
	}

	/**
	 * Runs through the command stack so undo can restore the old geometry.
	 */
	private void layout() {
		domain.getCommandStack().execute(new DiagramLayoutCommandHandler().createLayoutCommand(domain, diagram));
	}

	private static double gap(MMTopicShape t) {
		return MindMapStyleSupport.getHorizontalGap(t);
	}

	/**
	 * Uses strict comparisons, so shapes that only touch are not counted as overlapping.
	 */
	private static boolean overlap(MMTopicShape a, MMTopicShape b) {
		return a.getLeft() < b.getRight() && b.getLeft() < a.getRight() && a.getTop() < b.getBottom()
				&& b.getTop() < a.getBottom();
	}

	/**
	 * Every shape must get a size and none may overlap, with children one horizontal gap beside
	 * the root on their side. The left pair must be exactly one vertical gap apart and centred on
	 * the root. Each edge must run from the parent's facing side to the child's facing side at the
	 * child's centre height. Undo must bring every shape back to zero and empty the edges'
	 * waypoints.
	 */
	@Test
	void layoutCommandPlacesBothSidesAndUndoRestores() {
		layout();
		List<MMTopicShape> all = List.of(root, r1, r2, r3, l1, l2, g);
		for (MMTopicShape a : all) {
			assertTrue(a.getWidth() > 0 && a.getHeight() > 0, a.getText());
			for (MMTopicShape b : all) {
				assertTrue(a == b || !overlap(a, b), a.getText() + " / " + b.getText());
			}
		}
		assertTrue(r2.getWidth() > r3.getWidth());
		for (MMTopicShape r : List.of(r1, r2, r3)) {
			assertEquals(root.getRight() + gap(root), r.getLeft(), EPS);
		}
		for (MMTopicShape l : List.of(l1, l2)) {
			assertEquals(root.getLeft() - gap(root), l.getRight(), EPS);
		}
		assertEquals(r1.getRight() + gap(r1), g.getLeft(), EPS);
		double vgap = MindMapStyleSupport.getVerticalGap(root);
		assertEquals(vgap, l2.getTop() - l1.getBottom(), EPS);
		assertEquals(root.getCenterY(), (l1.getTop() + l2.getBottom()) / 2, EPS);
		assertTrue(r2.getTop() - r1.getBottom() >= vgap - EPS && r3.getTop() - r2.getBottom() >= vgap - EPS);
		// Edges run from the parent's side to the child's.
		EList<Point> w = r2.getParentEdge().getWaypoints();
		assertEquals(root.getRight(), w.get(0).getX(), EPS);
		assertEquals(r2.getLeft(), w.get(1).getX(), EPS);
		assertEquals(r2.getCenterY(), w.get(1).getY(), EPS);
		w = l1.getParentEdge().getWaypoints();
		assertEquals(root.getLeft(), w.get(0).getX(), EPS);
		assertEquals(l1.getRight(), w.get(1).getX(), EPS);
		assertEquals(r1.getRight(), g.getParentEdge().getWaypoints().get(0).getX(), EPS);
		assertEquals(2, r1.getParentEdge().getLineConstraint().getControlPoints().size());

		domain.getCommandStack().undo();
		for (MMTopicShape a : all) {
			assertEquals(0, a.getLeft(), EPS);
			assertEquals(0, a.getTop(), EPS);
			assertEquals(0, a.getWidth(), EPS);
			assertTrue(a == root || a.getParentEdge().getWaypoints().isEmpty());
		}
	}

	/**
	 * With the handler listening, a text change made by a plain SetCommand is laid out again. l1
	 * widens, but its right side stays one gap left of the root and its edge end follows; undo
	 * restores the old width.
	 */
	@Test
	void textChangeRelaysOutThroughTrigger() {
		layout();
		domain.addResourceSetListener(new DiagramLayoutCommandHandler());
		double width = l1.getWidth();
		domain.getCommandStack().execute(SetCommand.create(domain, l1, MMNotationPackage.Literals.MM_LABEL__TEXT,
				"A left topic with a much longer text"));
		assertTrue(l1.getWidth() > width);
		assertEquals(root.getLeft() - gap(root), l1.getRight(), EPS);
		assertEquals(l1.getRight(), l1.getParentEdge().getWaypoints().get(1).getX(), EPS);
		domain.getCommandStack().undo();
		assertEquals(width, l1.getWidth(), EPS);
		assertEquals(root.getLeft() - gap(root), l1.getRight(), EPS);
	}

	/**
	 * Counts the layout commands the handler makes while a second listener renames the diagram in
	 * each of 14 rounds, each rename starting another round. Commands 0 to 10 must exist and every
	 * later one must be null, so the handler stops after eleven nested commands.
	 */
	@Test
	void noLayoutCommandPastTenNestedOnes() {
		List<Command> made = new ArrayList<>();
		domain.addResourceSetListener(new DiagramLayoutCommandHandler() {
			@Override
			public Command createCommand(EditingDomain d, MMDiagram m, Collection<?> changed, List<Notification> n) {
				Command command = super.createCommand(d, m, changed, n);
				made.add(command);
				return command;
			}
		});
		// A second trigger that changes the diagram in each of 14 rounds keeps the chain going.
		int[] rounds = { 0 };
		// rounds[0]++ >= 14 is false for rounds 0 to 13, so this listener returns 14 commands and
		// then null.
		domain.addResourceSetListener(event -> rounds[0]++ >= 14 ? null : new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				diagram.setName("round " + rounds[0]);
			}
		});
		domain.getCommandStack().execute(SetCommand.create(domain, l1, MMNotationPackage.Literals.MM_LABEL__TEXT, "x"));
		assertTrue(made.size() > 12);
		for (int i = 0; i < made.size(); i++) {
			assertEquals(i <= 10, made.get(i) != null, "round " + i);
		}
	}

	/**
	 * After a full layout, every topic but the root is moved to (500, 500). Laying out only the
	 * left orientation must put l1 and l2 back and leave the right side where it was moved.
	 */
	@Test
	void layoutOrientationLeftMovesOnlyTheLeftSide() {
		layout();
		Point l1At = DCFactory.INSTANCE.copyPoint(l1.getLocation()), l2At = DCFactory.INSTANCE.copyPoint(l2.getLocation());
		List.of(r1, r2, r3, g, l1, l2).forEach(t -> ShapePositioner.setLocation(t, DCFactory.INSTANCE.createPoint(500, 500)));
		new LayoutEngine(diagram).layoutOrientation(MMOrientationKind.LEFT);
		assertEquals(l1At.getX(), l1.getLeft(), EPS);
		assertEquals(l1At.getY(), l1.getTop(), EPS);
		assertEquals(l2At.getY(), l2.getTop(), EPS);
		for (MMTopicShape t : List.of(r1, r2, r3, g)) {
			assertEquals(500, t.getLeft(), EPS);
			assertEquals(500, t.getTop(), EPS);
		}
	}

	/**
	 * placeShape moves r1 by (30, 20) and marks it moved, and g follows by the same offset without
	 * being marked.
	 */
	@Test
	void dragMovesSubtreeWithoutTouchingChildFlags() {
		layout();
		double x = r1.getLeft(), y = r1.getTop(), gx = g.getLeft(), gy = g.getTop();
		new LayoutEngine(diagram).placeShape(r1, new Vector2(30, 20));
		assertEquals(x + 30, r1.getLeft(), EPS);
		assertEquals(y + 20, r1.getTop(), EPS);
		assertTrue(r1.isMoved());
		assertEquals(gx + 30, g.getLeft(), EPS);
		assertEquals(gy + 20, g.getTop(), EPS);
		assertFalse(g.isMoved());
	}

	/**
	 * The drop vector puts r2's top left at (root left + 5, root top + 1), over the root. The
	 * layout trigger must put r2 back one gap right of the root and clear its moved flag.
	 */
	@Test
	void dropOnParentSnapsBackOneGapAndClearsMoved() {
		layout();
		domain.addResourceSetListener(new DiagramLayoutCommandHandler());
		Vector2 drop = new Vector2(root.getLeft() + 5 - r2.getLeft(), root.getTop() + 1 - r2.getTop());
		domain.getCommandStack().execute(new RecordingCommand(domain) {
			@Override
			protected void doExecute() {
				new LayoutEngine(diagram).placeShape(r2, drop);
			}
		});
		assertFalse(r2.isMoved());
		assertEquals(root.getRight() + gap(root), r2.getLeft(), EPS);
	}

	/**
	 * Moving r1 to index 0 of the root puts it first in both child lists and turns r1 and g LEFT,
	 * each one gap out on the left. A parentless topic connected under r2 at -1 takes level 2, one
	 * below r2, along with r2's RIGHT orientation.
	 */
	@Test
	void reattachToOtherSideAtIndexZero() throws Exception {
		layout();
		LayoutEngine engine = new LayoutEngine(diagram);
		engine.connectShapes(r1, root, 0, true, true);
		assertSame(r1, root.getChildren().get(0));
		assertSame(r1, root.getLeftChildren().get(0));
		assertEquals(MMOrientationKind.LEFT, r1.getOrientation());
		assertEquals(MMOrientationKind.LEFT, g.getOrientation());
		assertEquals(root.getLeft() - gap(root), r1.getRight(), EPS);
		assertEquals(r1.getLeft() - gap(r1), g.getRight(), EPS);

		// A floating topic takes the level under its new parent.
		MMTopicShape floating = topic("Floating", MMOrientationKind.NONE, null, 0);
		engine.connectShapes(floating, r2, -1, false, true);
		assertSame(r2, floating.getParentTopic());
		assertEquals(2, floating.getLevel());
		assertEquals(MMOrientationKind.RIGHT, floating.getOrientation());
		assertEquals(r2.getRight() + gap(r2), floating.getLeft(), EPS);
	}

	/**
	 * A parentless topic with orientation NONE still has each child laid out on the side its own
	 * orientation names.
	 */
	@Test
	void floatingTopicPlacesEachChildOnItsOwnSide() {
		domain.addResourceSetListener(new DiagramLayoutCommandHandler());
		MMTopicShape floating = topic("Floating", MMOrientationKind.NONE, null, 0);
		MMTopicShape right = topic("Right of floating", MMOrientationKind.RIGHT, floating, 1);
		MMTopicShape left = topic("Left of floating", MMOrientationKind.LEFT, floating, 1);
		layout();
		assertEquals(floating.getRight() + gap(floating), right.getLeft(), EPS);
		assertEquals(floating.getLeft() - gap(floating), left.getRight(), EPS);
	}

	/**
	 * With the branch style set to spread, each right child's edge must start on the root's right
	 * side, top or bottom, within the root's height and right of its centre.
	 */
	@Test
	void spreadBranchEndsOnParentOutline() {
		MindMapStyleSupport.putStyle(root, "branch", "spread");
		layout();
		for (MMTopicShape child : List.of(r1, r2, r3)) {
			Point start = child.getParentEdge().getWaypoints().get(0);
			boolean onOutline = Math.abs(start.getX() - root.getRight()) < EPS || Math.abs(start.getY() - root.getTop()) < EPS
					|| Math.abs(start.getY() - root.getBottom()) < EPS;
			assertTrue(onOutline && start.getX() > root.getCenterX() && start.getY() >= root.getTop() - EPS
					&& start.getY() <= root.getBottom() + EPS, child.getText());
		}
	}
}
