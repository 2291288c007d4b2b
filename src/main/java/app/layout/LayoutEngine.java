/*
 * Lays out a mind map in two passes and keeps it consistent after drags and reconnections.
 * measureLayout fills rightExtents and leftExtents bottom-up with the vertical span each topic's
 * subtree needs. placeVertically then walks down from the root and each floating topic, stacking
 * children in slots centred on their parent and rewriting each parent edge. The measure pass has
 * to run first, because placement reads both maps for every topic it visits. placeShape,
 * connectShapes and setBranchIndex shift existing coordinates instead of recomputing them, and
 * they read and write each topic's moved flag.
 */
package app.layout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.emf.common.ecore.EListUtil;
import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.golf.geom2D.Rectangle2;
import net.dalvavo.golf.geom2D.Vector2;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.transaction.RollbackException;

/**
 * マインドマップレイアウトエンジン。
 * 中心トピックの左右に広がるブランチの配置計算とレイアウト全体の管理を担当する。
 *
 * <p>担当メソッド:
 * <ul>
 *   <li>clearLayout / layoutOrientationChildren — レイアウト全体の計測と配置</li>
 *   <li>placeVertically — 左右それぞれの木全体の配置</li>
 *   <li>placeRightChildren / placeLeftChildren — 右側・左側ブランチの再帰配置</li>
 *   <li>placeShape — ドラッグ後の伝播配置</li>
 *   <li>connectShapes / setBranchIndex — 接続と順序変更</li>
 *   <li>setOrientation / shiftTopic — 方向・座標変換</li>
 *   <li>measureLayout — サイズ計測</li>
 * </ul>
 */
public class LayoutEngine extends MindMapLayoutBase {

	/** 縦方向の中央揃えに使う比率。 */
	protected static final double CENTER_RATIO = 0.5;
	/** 中間位置の比率。 */
	protected static final double MIDDLE_RATIO = 0.5;
	/** 付加ドキュメントがある場合の縦方向の余白。 */
	private static final int DOCUMENT_MARGIN = 10;

	/**
	 * Maps a topic to the height its right-side subtree needs: visible child extents, the gaps
	 * between them, and any document span. measureRight writes these values and placeRightChildren
	 * reads them, so a topic that was never measured makes the lookup fail.
	 */
	private Map<MMTopicShape, Double> rightExtents = new HashMap<MMTopicShape, Double>();
	/**
	 * Left-side counterpart of rightExtents, written by measureLeft and read by placeLeftChildren.
	 */
	private Map<MMTopicShape, Double> leftExtents = new HashMap<MMTopicShape, Double>();

	public LayoutEngine(MMDiagram diagram) {
		super(diagram);
	}

	/**
	 * 全トピックのサイズを計測し、配置し直す。
	 */
	@Override
	public void clearLayout() {
		// A null orientation equals neither LEFT nor RIGHT, so both sides are measured and then
		// placed.
		measureLayout(null);
		placeVertically(null);
	}

	/**
	 * 指定された向き以外の側を計測し、配置し直す。
	 */
	@Override
	public void layoutOrientationChildren(MMOrientationKind kind) {
		// With LEFT only the left side is processed, with RIGHT only the right side, and with any
		// other kind both sides.
		measureLayout(kind);
		placeVertically(kind);
	}

	/**
	 * 右側・左側のツリーレイアウトを計算する。
	 */
	private void placeVertically(MMOrientationKind orientation) {

		// The whole right side, for the root and every floating topic, is placed before any left
		// side.
		if (orientation != MMOrientationKind.LEFT) {
			placeRightChildren(diagram.getRootTopic());
			for (MMTopicShape topic : diagram.getFloatingTopics()) {
				placeRightChildren(topic);
			}
		}
		if (orientation != MMOrientationKind.RIGHT) {
			placeLeftChildren(diagram.getRootTopic());
			for (MMTopicShape topic : diagram.getFloatingTopics()) {
				placeLeftChildren(topic);
			}
		}
	}

	/**
	 * 右側の子ノードを再帰的に配置する。
	 */
	private void placeRightChildren(MMTopicShape base) {
		double extent = rightExtents.get(base).doubleValue();
		// Starts the child block so it is centred on the parent. For a parent at y 100 with height
		// 40 and extent 200, the block begins at 100 + 20 - 100 = 20 and ends at 220, which puts
		// its centre at 120.
		double currentY = base.getLocation().getY() + base.getHeight() * CENTER_RATIO
				- extent * CENTER_RATIO;
		// All right-side children share this x: the parent's right edge plus its horizontal gap.
		double x = base.getLocation().getX() + base.getWidth() + MindMapStyleSupport.getHorizontalGap(base);
		if(MindMapStyleSupport.hasDocument(base)) {
			currentY += DOCUMENT_MARGIN;
		}
		// The centre topic places only its right children here, while any other topic places all
		// of its children.
		for (MMTopicShape shape : (base.isCenter() ? base.getRightChildren() : base.getChildren())) {
			double slotBase = currentY;
			// Centres the child inside its slot. A slot starting at 20 with extent 80 and child
			// height 30 gives y = 20 + 25 = 45.
			currentY = currentY + (rightExtents.get(shape).doubleValue() - shape.getHeight()) * CENTER_RATIO;
			MMTopicShape parent = shape.getParentTopic();
			// The new y is applied first, keeping the old x, so the collision test below sees the
			// child at its new height.
			ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(shape.getLocation().getX(), currentY));
			// A child the user has not moved always snaps to the column x. A moved child keeps its
			// x unless it now overlaps the parent.
			if (!shape.isMoved() || collidesOnRight(parent, shape)) {
				ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(x, currentY));
			}
			// The next slot begins after this child's full extent plus the gap, measured from the
			// slot start and not from the centred y.
			currentY = slotBase + rightExtents.get(shape).doubleValue() + MindMapStyleSupport.getVerticalGap(base);
			// The edge is rebuilt after the child's final location is set and before its own
			// children are placed.
			updateEdge(shape);
			if (needsLayout(shape)) {
				placeRightChildren(shape);
			}
		}
	}

	/**
	 * 子ブランチを配置する必要があるか確認する。
	 */
	private boolean needsLayout(MMTopicShape shape) {
		// An expanded topic is always laid out. A collapsed one is laid out only if some child
		// edge still has no waypoints.
		if (!shape.isCollapsed())
			return true;
		return shape.getChildEdges().stream()
				.anyMatch(edge -> edge.getWaypoints().isEmpty());
	}

	/**
	 * 右方向に衝突があるかチェックする。
	 *
	 * <ul>
	 *   <li>中心トピックの親: 子の左端が親の右端より左にあり、Y 軸範囲が重複する場合に衝突。</li>
	 *   <li>それ以外の親: 子の左端が親の右端と間隔の和より左にある場合に衝突。</li>
	 * </ul>
	 *
	 * @param base 親・基準図形
	 * @param child チェック対象の子図形
	 * @return 衝突している場合は true
	 */
	private boolean collidesOnRight(MMTopicShape base, MMTopicShape child) {
		// Under the centre topic, a collision needs horizontal overlap and the child's top or
		// bottom strictly inside the parent's vertical range. A child taller than the parent on
		// both ends therefore does not count.
		if (base.isCenter()) {
			return base.getRight() > child.getLeft()
					&& (base.getTop() < child.getTop() && base.getBottom() > child.getTop()
							|| base.getTop() < child.getBottom() && base.getBottom() > child.getBottom());
		}
		// Under other parents only x is checked. With a parent right edge of 200 and a gap of 30,
		// any child left of 230 collides.
		return child.getLeft() < base.getRight() + MindMapStyleSupport.getHorizontalGap(base);
	}

	/**
	 * 左方向に衝突があるかチェックする。
	 *
	 * <ul>
	 *   <li>中心トピックの親: 子の右端が親の左端より右にあり、Y 軸範囲が重複する場合に衝突。</li>
	 *   <li>それ以外の親: 子の右端と間隔の和が親の左端より右にある場合に衝突。</li>
	 * </ul>
	 *
	 * @param base 親・基準図形
	 * @param child チェック対象の子図形
	 * @return 衝突している場合は true
	 */
	private boolean collidesOnLeft(MMTopicShape base, MMTopicShape child) {
		if (base.isCenter()) {
			return base.getLeft() < child.getRight()
					&& (base.getTop() < child.getTop() && base.getBottom() > child.getTop()
							|| base.getTop() < child.getBottom() && base.getBottom() > child.getBottom());
		}
		// Mirrors the right-side rule. With a parent left edge of 500 and a gap of 30, a child
		// whose right edge is past 470 collides.
		return child.getRight() + MindMapStyleSupport.getHorizontalGap(base) > base.getLeft();
	}

	/**
	 * 左側の子ノードを再帰的に配置する。
	 */
	private void placeLeftChildren(MMTopicShape base) {
		double extent = leftExtents.get(base).doubleValue();
		double currentY = base.getLocation().getY() + base.getHeight() * CENTER_RATIO
				- extent * CENTER_RATIO;
		if(MindMapStyleSupport.hasDocument(base)) {
			currentY += DOCUMENT_MARGIN;
		}
		for (MMTopicShape shape : (base.isCenter() ? base.getLeftChildren() : base.getChildren())) {
			double slotBase = currentY;
			currentY = currentY + (leftExtents.get(shape).doubleValue() - shape.getHeight()) * CENTER_RATIO;
			// x is computed per child because it depends on the child's width. A parent left of
			// 500, width 80 and gap 30 give x 390.
			double x = base.getLocation().getX() - shape.getWidth() - MindMapStyleSupport.getHorizontalGap(base);
			MMTopicShape parent = shape.getParentTopic();
			ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(shape.getLocation().getX(), currentY));
			if (!shape.isMoved() || collidesOnLeft(parent, shape)) {
				ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(x, currentY));
			}
			currentY = slotBase + leftExtents.get(shape).doubleValue() + MindMapStyleSupport.getVerticalGap(base);
			updateEdge(shape);
			if (needsLayout(shape)) {
				placeLeftChildren(shape);
			}
		}
	}

	/**
	 * トピック配置後にエッジの端点を更新する。
	 */
	private void updateEdge(MMTopicShape shape) {
		MMTopicShape parent = shape.getParentTopic();
		MMBranchEdge edge = shape.getParentEdge();
		// The root and floating topics have no parent or parent edge, so nothing is drawn for
		// them.
		if (parent == null || edge == null) {
			return;
		}
		Point p1;
		Point p2;
		/* レイアウト変更の都度にエッジの始点と終点を変更 */
		if (shape.getOrientation() == MMOrientationKind.RIGHT) {
			// A "line" shape connects at its bottom corner on the parent-facing side. Other shapes
			// connect at the vertical centre of that side.
			if (MindMapStyleSupport.getShapeStyle(shape).equals("line")) {
				p1 = DCFactory.INSTANCE.createPoint(shape.getLeft(), shape.getBottom());
			} else {
				p1 = DCFactory.INSTANCE.createPoint(shape.getLeft(), shape.getCenterY());
			}
			if (MindMapStyleSupport.getShapeStyle(parent).equals("line")) {
				p2 = DCFactory.INSTANCE.createPoint(parent.getRight(), parent.getBottom());
			} else {
				// With the spread branch style, the parent's endpoint follows the child's endpoint
				// y instead of the parent's centre.
				if(MindMapStyleSupport.getBranchStyle(parent).equals("spread")) {
					p2 = spreadEndpoint(parent, p1.getY(),false);
				}else {
					p2 = DCFactory.INSTANCE.createPoint(parent.getRight(), parent.getCenterY());
				}
			}
		} else {
			// LEFT and any other non-RIGHT orientation use the mirrored sides.
			if (MindMapStyleSupport.getShapeStyle(shape).equals("line")) {
				p1 = DCFactory.INSTANCE.createPoint(shape.getRight(), shape.getBottom());
			} else {
				p1 = DCFactory.INSTANCE.createPoint(shape.getRight(), shape.getCenterY());
			}
			if (MindMapStyleSupport.getShapeStyle(parent).equals("line")) {
				p2 = DCFactory.INSTANCE.createPoint(parent.getLeft(), parent.getBottom());
			} else {
				if(MindMapStyleSupport.getBranchStyle(parent).equals("spread")) {
					p2 = spreadEndpoint(parent, p1.getY(),true);
				}else {
					p2 = DCFactory.INSTANCE.createPoint(parent.getLeft(), parent.getCenterY());
				}
			}
		}
		// 親側の端点を先頭にする
		EListUtil.setAll(edge.getWaypoints(), Arrays.asList(p2, p1));
		// Runs after the waypoints are replaced, so the endpoint layout works on the new
		// parent-first pair.
		EdgeEndpointLayout.layoutStartPoint(edge);
		EdgeEndpointLayout.layoutEndPoint(edge);
	}

	/**
	 * spread スタイルの親図形について、中心から指定 Y 座標の外側の点へ向かう線分と
	 * 図形の外接矩形との交点を接続点として求める。
	 */
    private Point spreadEndpoint(MMTopicShape parent, double y, boolean leftSide) {
    	// Builds a segment from the parent's centre to a point one horizontal gap beyond the
    	// facing side at height y. The connection point is where that segment meets the computed
    	// bounds.
    	double spread = MindMapStyleSupport.getHorizontalGap(parent);
		Point2[] segment = new Point2[] {
				new Point2(parent.getCenterX(), parent.getCenterY()),
				(leftSide ? new Point2(parent.getLeft() - spread, y): new Point2(parent.getRight() + spread, y))};
    	Point2 intersection = PathIntersector.intersect(toRectangle(new CenterCalculator().computeBounds(parent)), segment, true);
    	return DCFactory.INSTANCE.createPoint(intersection.getX(), intersection.getY());
	}

	/**
	 * Copies the bounds' x, y, width and height into a geometry rectangle for the intersection
	 * call.
	 */
	private static Rectangle2 toRectangle(Bounds b) {
		return new Rectangle2(b.getX(), b.getY(), b.getWidth(), b.getHeight());
	}

	/**
	 * 各トピックについて、子ブランチを含めた高さを記録する。
	 */
	private void measureLayout(MMOrientationKind orientation) {
		if (orientation != MMOrientationKind.LEFT) {
			measureRight(diagram.getRootTopic());
			for (MMTopicShape topic : diagram.getFloatingTopics()) {
				measureRight(topic);
			}
		}
		if (orientation != MMOrientationKind.RIGHT) {
			measureLeft(diagram.getRootTopic());
			for (MMTopicShape topic : diagram.getFloatingTopics()) {
				measureLeft(topic);
			}
		}
	}

	/**
	 * 右側ブランチの高さを計測する。
	 */
	private void measureRight(MMTopicShape base) {
		// Children are measured first, so their extents exist when the sum below reads them.
		List<MMTopicShape> children = base.isCenter() ? base.getRightChildren() : base.getChildren();
		for (MMTopicShape shape : children) {
			measureRight(shape);
		}
		double size = 0;
		int count = 0;
		for (MMTopicShape shape : children) {
			// Invisible children add no height and do not count towards the gaps.
			if (shape.isVisible()) {
				size += rightExtents.get(shape).doubleValue();
				count++;
			}
		}
		if (count > 0) {
			// count - 1 gaps separate the children. Extents 40, 60 and 50 with a gap of 10 give
			// 150 + 20 = 170.
			size += MindMapStyleSupport.getVerticalGap(base) * (count - 1);
		}
		// This count uses the base's own orientation list regardless of visibility. A lone child
		// of extent 40 with a gap of 10 yields 40 + 10 = 50.
		if (base.getChildrenFor(base.getOrientation()).size() == 1) {
			size += MindMapStyleSupport.getVerticalGap(base);
		}
		// 付加ドキュメントの高さを考慮
		size = Math.max(base.getHeight(), size)+getExtraSpan(base);
		// The subtree is at least as tall as the topic itself, plus any extra document span.
		rightExtents.put(base, size);
	}

	/**
	 * 付加ドキュメントがある場合に、トピックの高さを超えて必要な縦幅を返す。
	 */
	private double getExtraSpan(MMTopicShape base) {
		if(MindMapStyleSupport.hasDocument(base)) {
			EList<Point> points = base.getDocumentEdge().getPoints();
			// The span runs from the first to the last point of the document edge, so this reads
			// the first and the last entries.
			double docPoint = points.get(points.size() - 1).getY();
			double anchor = points.get(0).getY();
			double span = Math.abs(docPoint - anchor) + DOCUMENT_MARGIN;
			// The result is negative when the span is shorter than the topic. With a height of 40
			// and a span of 20, it gives 30 - 40 = -10, so the extent shrinks.
			return span - base.getHeight();
		}
		return 0;
	}

	/**
	 * 左側ブランチの高さを計測する。
	 */
	private void measureLeft(MMTopicShape base) {
		List<MMTopicShape> children = base.isCenter() ? base.getLeftChildren() : base.getChildren();
		for (MMTopicShape shape : children) {
			measureLeft(shape);
		}
		double size = 0;
		int count = 0;
		for (MMTopicShape shape : children) {
			if (shape.isVisible()) {
				size += leftExtents.get(shape).doubleValue();
				count++;
			}
		}
		if (count > 0) {
			size += MindMapStyleSupport.getVerticalGap(base) * (count - 1);
		}
		if (base.getChildrenFor(base.getOrientation()).size() == 1) {
			size += MindMapStyleSupport.getVerticalGap(base);
		}
		// 付加ドキュメントの高さを考慮
		size = Math.max(base.getHeight(), size)+getExtraSpan(base);
		leftExtents.put(base, size);
	}

   	/**
	 * 親との衝突をチェックし、フラグ調整後の目標X座標を計算する。
	 */
	private double computeShiftX(MMTopicShape shape) {
		double gap = MindMapStyleSupport.getHorizontalGap(shape.getParentTopic());
		// On a collision the moved flag is cleared and the topic snaps to the parent's right edge
		// plus the gap.
		if (shape.getOrientation() == MMOrientationKind.RIGHT && shape.getParentTopic() != null && collidesOnRight(shape.getParentTopic(), shape)) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			return shape.getParentTopic().getRight() + gap;
		}
		if (shape.getOrientation() == MMOrientationKind.LEFT && shape.getParentTopic() != null && collidesOnLeft(shape.getParentTopic(), shape)) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			// On the left, the right edge lands one gap left of the parent. A parent left of 500,
			// width 80 and gap 30 give 390.
			return shape.getParentTopic().getLeft() - shape.getWidth() - gap;
		}
		// With no collision the topic keeps the x it was dragged to.
		return shape.getLeft();
	}

	/**
	 * 図形を移動し、その移動を子孫へ伝播させる。
	 */
	@Override
	public void placeShape(MMTopicShape shape, Vector2 direction) {

		// Dragging the centre topic moves it and only those descendants already flagged as moved;
		// the others stay where they are.
		if (shape.getOrientation() == MMOrientationKind.CENTER) {
			shiftTopic(shape, direction);
			for (MMTopicShape child : shape.getDescendants()) {
				if (child.isMoved()) {
					shiftTopic(child, direction);
				}
			}
		} else {
			double oldX = shape.getLeft(); // X座標だけで判定する
			shiftTopic(shape, direction);
			// The caller's vector is mutated: the X delta becomes the collision-corrected one, Y
			// is kept. The topic takes the corrected X, and each child gets a copy of the vector.
			double newX = computeShiftX(shape);
			ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(newX, shape.getTop()));
			// The corrected delta replaces the caller's x, so children follow the snapped position
			// rather than the raw drag.
			direction.x = newX - oldX;

			for (MMTopicShape child : shape.getChildren()) {
				boolean wasMoved = child.isMoved();
				// Each child receives its own copy, so its correction cannot change the delta its
				// siblings receive.
				placeShape(child, new Vector2(direction.x, direction.y));
				// shiftTopic always sets moved and computeShiftX may clear it, so the flag is
				// restored to keep propagation from marking children as moved.
				if (child.isMoved() != wasMoved) {
					// フラグを元に戻す
					child.setMoved(wasMoved);
				}
			}
		}
    
    }

	/**
	 * ブランチを親の右に配置する。
	 */
	private void placeRightOfParent(MMTopicShape shape, MMTopicShape sibling, boolean initial) {
		// In the initial case, or with no sibling, the shape sits one gap right of the parent and
		// its moved flag is cleared. Otherwise it keeps its old distance from the sibling's right
		// edge: parent right 300, shape left 420 and sibling right 380 give 340.
		double newX = shape.getParentTopic().getRight();
		double oldLeft = shape.getLeft();
		if (initial || sibling == null) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			newX += MindMapStyleSupport.getHorizontalGap(shape.getParentTopic());
		} else {
			newX += shape.getLeft() - sibling.getRight();
		}
		ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(newX, 0.0));
		for (MMTopicShape child : shape.getDescendants()) {
			// Each descendant keeps its horizontal offset from the shape's old left edge.
			ShapePositioner.setLocation(child, DCFactory.INSTANCE.createPoint(newX + (child.getLeft() - oldLeft), 0.0));
		}
	}

	/**
	 * ブランチを親の左に配置する。
	 */
	private void placeLeftOfParent(MMTopicShape shape, MMTopicShape sibling, boolean initial) {
		double oldLeft = shape.getLeft();
		// newX is the target right edge, so the shape is placed at newX minus its width.
		double newX = shape.getParentTopic().getLeft();
		if (initial || sibling == null) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			newX -= MindMapStyleSupport.getHorizontalGap(shape.getParentTopic());
		} else {
			newX -= shape.getLeft() - sibling.getRight();
		}
		ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(newX - shape.getWidth(), 0.0));
		for (MMTopicShape child : shape.getDescendants()) {
			// Mirrors descendants to the left. A child whose right edge was 200 right of the old
			// left (600 - 400) gets x = 250 - 200 = 50 when newX is 250.
			ShapePositioner.setLocation(child, DCFactory.INSTANCE.createPoint(newX + oldLeft - child.getRight(), 0.0));
		}
	}

	/**
	 * サブツリー全体を左に配置する。
	 */
	private void placeLeftSubtree(MMTopicShape shape, MMTopicShape sibling, boolean initial) {
		// x is the shape's target right edge, one gap left of the parent or offset by the old
		// distance from the sibling.
		double x = shape.getParentTopic().getLeft();
		double oldRight = shape.getRight();
		if (initial || sibling == null) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			x -= MindMapStyleSupport.getHorizontalGap(shape.getParentTopic());
		} else {
			x -= sibling.getLeft() - shape.getRight();
		}
		ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(x - shape.getWidth(), 0.0));
		for (MMTopicShape child : shape.getDescendants()) {
			// Keeps each descendant's offset from the old right edge. With oldRight 300, child
			// left 180 and x 500, the child goes to 380.
			ShapePositioner.setLocation(child, DCFactory.INSTANCE.createPoint(x - oldRight + child.getLeft(), 0.0));
		}
	}

	/**
	 * サブツリー全体を右に配置する。
	 */
	private void placeRightSubtree(MMTopicShape shape, MMTopicShape sibling, boolean initial) {
		// The shape's left edge goes to x, and descendants are mirrored about their old offset
		// from its right edge.
		double x = shape.getParentTopic().getRight();
		double oldRight = shape.getRight();
		if (initial || sibling == null) {
			if (shape.isMoved()) {
				shape.setMoved(false);
			}
			x += MindMapStyleSupport.getHorizontalGap(shape.getParentTopic());
		} else {
			x += sibling.getLeft() - shape.getRight();
		}
		ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(x, 0.0));
		for (MMTopicShape child : shape.getDescendants()) {
			ShapePositioner.setLocation(child, DCFactory.INSTANCE.createPoint(x + (oldRight - child.getRight()), 0.0));
		}
	}

    /**
	 * 図形の向きと配置側に応じてサブツリーを配置する。
	 */
	private void placeSubtree(MMTopicShape shape, MMTopicShape sibling, boolean leftSide, boolean initial) {

		// The shape's current orientation decides the placement. When it already faces the target
		// side, offsets are kept; otherwise they are mirrored.
		if (shape.getOrientation() == MMOrientationKind.CENTER) {
			if (!leftSide) {
				for (MMTopicShape child : shape.getLeftChildren()) {
					placeRightSubtree(child, shape, false);
				}
			} else {
				for (MMTopicShape child : shape.getRightChildren()) {
					placeLeftOfParent(child, shape, false);
				}
			}
			if (leftSide) {
				placeLeftSubtree(shape, sibling, initial);
			} else {
				placeRightOfParent(shape, sibling, initial);
			}
		} else if (shape.getOrientation() == MMOrientationKind.RIGHT) {
			if (!leftSide) {
				placeRightOfParent(shape, sibling, initial);
			} else {
				placeLeftOfParent(shape, sibling, initial);
			}
		} else {
			if (leftSide) {
				placeLeftSubtree(shape, sibling, initial);
			} else {
				placeRightSubtree(shape, sibling, initial);
			}
		}
    
    }

	/**
	 * ブランチノードを指定トピックに接続しレイアウトを実行する。
	 */
	@Override
	public void connectShapes(MMTopicShape shape, MMTopicShape newParent, int index, boolean leftSide, boolean initial)
			throws InterruptedException, RollbackException {

		// Fixed topics are never reconnected.
		if (shape.isFixed()) {
			return;
		}

		// Read before the parent change, then passed to placeSubtree as the sibling; a null value
		// selects the initial spacing.
		MMTopicShape oldParent = shape.getParentTopic();

		// A parentless topic gets level newParent.depth + 1 and a full relayout before being
		// attached.
		if (oldParent == null) {
			setBranchIndex(shape, newParent.getDepth() + 1);
			clearLayout();
		}

		// Changes the parent through the editing domain's command. It must run before
		// placeSubtree, which measures from shape.getParentTopic().
		CommandExecutor.execute(SetCommand.create(AdapterFactoryEditingDomain.getEditingDomainFor(shape), shape,
				MMNotationPackage.MindMapEClasses.TOPIC_PARENT, newParent));

		// Under a non-center target the target's side wins; only under the center topic does the
		// caller's leftSide choose the side.
		if (newParent.getOrientation() != MMOrientationKind.CENTER) {
			leftSide = newParent.getOrientation() == MMOrientationKind.LEFT;
		}
		placeSubtree(shape, oldParent, leftSide, initial);

		// Orientation is set only after placement, because placeSubtree branches on the shape's
		// old orientation.
		if (leftSide) {
			setOrientation(shape, MMOrientationKind.LEFT);
		} else {
			setOrientation(shape, MMOrientationKind.RIGHT);
		}

		// -1 leaves the shape at the position the parent change gave it.
		if (index != -1) {
			insertChild(newParent, shape, index);
		}
	}

	/**
	 * 指定されたブランチのインデックスを設定する。
	 */
	@Override
	public void setBranchIndex(MMTopicShape shape, int level) {

		// Width and gap are captured before the level changes, because the deltas below compare
		// against them.
		double oldWidth = shape.getWidth();
		double oldGap = MindMapStyleSupport.getHorizontalGap(shape);

		if (shape.getLevel() != level) {
			shape.setLevel(level);
		}
		// A leaf has no descendants to shift.
		if (shape.getChildren().isEmpty()) {
			return;
		}
		double dx = MindMapStyleSupport.getHorizontalGap(shape) - oldGap; // 左右ギャップの変化
		double dw = shape.getWidth() - oldWidth; // サイズの変動
		// Only descendants flagged as moved are shifted. When the gap grows from 20 to 30 and the
		// width from 100 to 120, right-side ones move by +30 and left-side ones by -10.
		for (MMTopicShape child : shape.getDescendants()) {
			if (!child.isMoved()) {
				continue;
			}
			if (child.getOrientation() == MMOrientationKind.LEFT) {
				shiftTopic(child, new Vector2(-dx, 0));
			} else {
				shiftTopic(child, new Vector2(dx + dw, 0));
			}
		}
	}

	/**
	 * 指定トピックを親の子リストの指定位置へ移動する。
	 */
	private static void insertChild(MMTopicShape parent, MMTopicShape shape, int index) {

		// The topic is already among the children, so index 7 with 3 children gives 2, and -5 gives 0.
		int target = Math.max(0, index);
		target = Math.min(parent.getChildren().size() - 1, target);
		// The topic is moved within the children list rather than added, so it appears there only
		// once.
		parent.getChildren().move(target, shape);
	}

	/**
	 * トピックとその子孫の向きを更新する。
	 */
	private static void setOrientation(MMTopicShape shape, MMOrientationKind orientation) {
		// Each orientation is set only when it differs, for the topic and for every descendant.
		if (shape.getOrientation() != orientation) {
			shape.setOrientation(orientation);
		}
		for (MMTopicShape child : shape.getDescendants()) {
			if (child.getOrientation() != orientation) {
				child.setOrientation(orientation);
			}
		}
	}

	/**
	 * Adds the delta to both coordinates and marks the topic as moved, which later layouts use to
	 * keep its x.
	 */
	private static void shiftTopic(MMTopicShape shape, Vector2 direction) {
		Point old = shape.getLocation();
		double x = old.getX() + direction.x;
		double y = old.getY() + direction.y;
		ShapePositioner.setLocation(shape, DCFactory.INSTANCE.createPoint(x, y));
		if (!shape.isMoved()) {
			shape.setMoved(true);
		}
	}

}
