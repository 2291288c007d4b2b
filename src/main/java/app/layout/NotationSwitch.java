package app.layout;

import net.dalvavo.dd.dc.Point;
import net.dalvavo.notation.LineConstraint;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Switch over the notation objects; a case returning null falls through to the default case.
 */
public class NotationSwitch<T> extends Switch<T> {

	/** Answers the control points of a line constraint. */
	public static final NotationSwitch<EList<Point>> CONTROL_POINTS = new NotationSwitch<EList<Point>>() {
		@Override
		public EList<Point> caseLineConstraint(LineConstraint constraint) {
			return constraint.getControlPoints();
		}
	};

	/**
	 * The same object as CONTROL_POINTS.
	 */
	public static final NotationSwitch<EList<Point>> INSTANCE = CONTROL_POINTS;

	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// Every package is accepted, so doSwitch reaches the case check for any object instead of
		// going straight to the default case.
		return true;
	}

	@Override
	protected T doSwitch(int classifierID, EObject eObject) {
		T result = null;
		// The classifier id is ignored; the test is by Java type, so any LineConstraint subtype
		// matches.
		if (eObject instanceof LineConstraint) {
			result = caseLineConstraint((LineConstraint) eObject);
		}
		// A null from the case falls to defaultCase, which gives null unless overridden.
		return result != null ? result : defaultCase(eObject);
	}

	public T caseLineConstraint(LineConstraint constraint) {
		return null;
	}
}
