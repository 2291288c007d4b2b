package app.layout;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * Base of the mind map item provider adapter factory, in the generated style: it is a factory for
 * the mind map package and its objects, and creates the adapter of each model object by handing
 * its class to the matching getXItemAdapter method, the most specific class first.
 */
public abstract class AdapterFactoryBase extends AdapterFactoryImpl {

	/**
	 * One package instance shared by every factory object.
	 */
	protected static MMNotationPackage modelPackage = MMNotationPackage.eINSTANCE;

	/**
	 * The package itself and the objects of its classes.
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		// The package and only objects whose class belongs to it directly; objects of other
		// packages give false.
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			return ((EObject) object).eClass().getEPackage() == modelPackage;
		}
		return false;
	}

	@Override
	protected Adapter createAdapter(Notifier target) {
		// Order matters: a class is tested before the more general classes it may extend (the
		// topic shape before MMShape, for example), or it would get the general adapter.
		if (target instanceof MMModel) {
			return getModelItemAdapter();
		} else if (target instanceof MMDiagram) {
			return getNodeItemAdapter();
		} else if (target instanceof MMTopicShape) {
			return getTopicItemAdapter();
		} else if (target instanceof MMBoundaryShape) {
			return getRelationItemAdapter();
		} else if (target instanceof MMImage) {
			return getCommentItemAdapter();
		} else if (target instanceof MMGraphicalShape) {
			return getFreeTextItemAdapter();
		} else if (target instanceof MMLabel) {
			return getLabelItemAdapter();
		} else if (target instanceof MMShape) {
			return getShapeItemAdapter();
		} else if (target instanceof MMBranchEdge) {
			return getGroupItemAdapter();
		} else if (target instanceof MMLinkEdge) {
			return getLinkEdgeItemAdapter();
		} else if (target instanceof MMEdge) {
			return getEdgeItemAdapter();
		}
		// No adapter for objects of none of these classes.
		return null;
	}

	/**
	 * Each getter hands back the adapter for its branch of createAdapter.
	 */
	public abstract Adapter getModelItemAdapter();

	public abstract Adapter getEdgeItemAdapter();

	public abstract Adapter getNodeItemAdapter();

	public abstract Adapter getTopicItemAdapter();

	public abstract Adapter getLabelItemAdapter();

	public abstract Adapter getShapeItemAdapter();

	public abstract Adapter getRelationItemAdapter();

	public abstract Adapter getGroupItemAdapter();

	public abstract Adapter getLinkEdgeItemAdapter();

	public abstract Adapter getCommentItemAdapter();

	public abstract Adapter getFreeTextItemAdapter();
}
