package net.dalvavo.notation.provider;

import app.layout.CenterCalculator;

import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationPackage;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Item provider of a notation edge: its route and where its details sit.
 */
public class NotationEdgeItemProvider extends NotationItemProvider {

    public NotationEdgeItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    /** The route of the edge through its line constraint. */
    public List<Point> computeEdgeRoute(Object edge, CenterCalculator calc) {
        // The object must be an Edge, or the cast throws. The router keeps no state, so a new one
        // per call costs nothing else.
        return new LineRouter().routeConstrained(NotationProviderUtil.getLineConstraint((Edge) edge, calc), (Edge) edge,
                calc);
    }

    /** The route of the edge from end to end, without its constraint. */
    public List<Point> computeEdgeRouteDirect(Object edge, CenterCalculator calc) {
        return new LineRouter().routeUnconstrained(NotationProviderUtil.getLineConstraint((Edge) edge, calc),
                (Edge) edge, calc);
    }

    /**
     * Where a detail of the edge sits: at its source end when atSource is set, else at its target
     * end; null for an edge without points.
     */
    public Point computeDetailOrigin(Object edge, Object detail, boolean atSource, CenterCalculator centerCalculator) {
        // The calculator is asked for the points of this particular detail, not of the bare edge.
        List<Point> points = centerCalculator.getEdgePoints(edge, detail);
        if (points == null || points.isEmpty()) {
            return null;
        }
        // A copy is returned, so the caller may change or contain it without moving the edge's
        // point.
        return EcoreUtil.copy(atSource ? points.get(0) : points.get(points.size() - 1));
    }

    /** A line constraint added to the edge goes to its line constraint feature. */
    @Override
    protected EStructuralFeature getChildFeature(Object object, Object child) {
        // Only line constraints are placed here; any other child goes where the parent provider
        // puts it.
        if (child instanceof LineConstraint) {
            return NotationPackage.Literals.EDGE__LINE_CONSTRAINT;
        }
        return super.getChildFeature(object, child);
    }

    @Override
    public void notifyChanged(Notification notification) {
        // The stored children are brought in step with the change before any viewer is told about
        // it.
        updateChildren(notification);

        // Changes to these feature ids refresh the edge's content without a label update and go no
        // further; any other change goes to the parent provider.
        switch (notification.getFeatureID(Edge.class)) {
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
                return;
        }
        super.notifyChanged(notification);
    }
}
