/*
 * Computes the point list that draws a mind-map edge: source, two control points taken from the
 * edge's constraint, then target. Both routing entry points take the same path, and any case
 * without a constraint or an end point is handed to the base LineRouter.
 */
package net.dalvavo.notation.mindmap.provider;

import app.layout.CenterCalculator;
import app.layout.NotationSwitch;

import java.util.Arrays;
import java.util.List;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.provider.LineRouter;
import net.dalvavo.notation.provider.NotationProviderUtil;

import org.eclipse.emf.common.util.EList;

public class EdgeRouter extends LineRouter {

	/**
	 * Shared instance, created on the first getInstance call and reused after that.
	 */
	private static EdgeRouter INSTANCE;

	public static EdgeRouter getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EdgeRouter();
		}
		return INSTANCE;
	}

	/**
	 * 拘束の有無に関わらず、非拘束で経路探索させる
	 */
	@Override
	public List<Point> routeConstrained(LineConstraint constraint, Edge edge, CenterCalculator cc) {
		// Constrained routing gives the same result as unconstrained routing.
		return routeUnconstrained(constraint, edge, cc);
	}

	@Override
	public List<Point> routeUnconstrained(
			LineConstraint constraint, Edge edge, CenterCalculator cc) {
		if (constraint != null) {
			Point source = NotationProviderUtil.getSourcePoint(edge, cc);
			Point target = NotationProviderUtil.getTargetPoint(edge, cc);
			if (source != null && target != null) {
				// The route runs through the stored control points, the first next to the source
				// and the second next to the target, so the constraint must supply at least two.
				EList<Point> controlPoints = NotationSwitch.CONTROL_POINTS.doSwitch(constraint);
				Point sourceControl = CenterCalculator.translate(controlPoints.get(0), source);
				Point targetControl = CenterCalculator.translate(controlPoints.get(1), target);
				// Arrays.asList returns a fixed-size list, so callers cannot add or remove points.
				return Arrays.asList(source, sourceControl, targetControl, target);
			}
		}
		// Reached when the constraint is null or either end point could not be resolved.
		return super.routeUnconstrained(constraint, edge, cc);
	}
}
