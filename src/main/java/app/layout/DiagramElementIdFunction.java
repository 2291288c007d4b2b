package app.layout;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Function which returns ID string for {@link MMDiagramElement}. If specified element has no ID, returns
 * <code>null</code> for that.
 *
 */
public class DiagramElementIdFunction extends AbstractIdFunction {
    private final Switch<String> idSwitch = new BoundaryIdSwitch();

    /**
     * Returns ID string for the specified {@link MMDiagramElement}. If specified element has no ID, returns
     * <code>null</code> for that.
     *
     * @param o
     *            an {@link MMDiagramElement}, may be <code>null</code>.
     * @return the element ID, or <code>null</code> if not available.
     */
    public String idOf(EObject o) {
        // Proxies and non-diagram elements never get an ID, so the switch runs only on resolved
        // mind map elements.
        return (o instanceof MMDiagramElement && !o.eIsProxy()) ? idSwitch.doSwitch(o) : null;
    }

    public Object apply(Object input) {
        return idOf((EObject) input);
    }

    /**
     * This implementation of the {@link DiagramSwitch} computes the IDs of boundary shapes.
     *
     */
    private class BoundaryIdSwitch extends DiagramSwitch<String> {

        /**
         * {@inheritDoc}
         *
         * <p>
         * The ID of a boundary is the ID of its topic, followed by {@code /@} and the name of the boundary
         * reference.
         *
         */
        @Override
        public String caseBoundaryShape(MMBoundaryShape object) {
            // A boundary with no topic, or whose topic has no ID, gets no ID of its own.
            MMTopicShape topic = object.getTopic();
            if (topic != null) {
                String parentId = getID(topic);
                if (parentId != null) {
                    return parentId + "/@" + MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__BOUNDARY.getName();
                }
            }
            return null;
        }
    }

}
