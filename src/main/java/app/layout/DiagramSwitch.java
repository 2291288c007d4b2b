package app.layout;

import java.util.ArrayList;
import java.util.List;

import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Switch over the mind map package. The case methods answer Object so that subclasses may
 * narrow them; {@link #doSwitch(EObject)} gives the result as T. A null case result falls
 * through to the cases of the supertypes, nearest first, and then to {@code defaultCase}.
 * <p>
 * {@link Switch} is extended raw because subclasses override {@code defaultCase} with an Object
 * result; a subclass still converts to {@code Switch<T>}.
 */
@SuppressWarnings("rawtypes")
public class DiagramSwitch<T> extends Switch {

    protected static final MMNotationPackage modelPackage = MMNotationPackage.eINSTANCE;

    @Override
    protected boolean isSwitchFor(EPackage ePackage) {
        // An object of another package climbs its first supertype until one of this package, else
        // it reaches defaultCase.
        return ePackage == modelPackage;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T doSwitch(EObject eObject) {
        // Unchecked cast: a case answering something other than T fails only where the caller uses
        // the result.
        return (T) super.doSwitch(eObject);
    }

    @Override
    protected Object doSwitch(int classifierID, EObject theEObject) {
        // The class and all its supertypes, breadth first: the class, then its direct supertypes,
        // then theirs; a diamond's shared class is listed once.
        List<EClass> classes = new ArrayList<>();
        classes.add((EClass) modelPackage.getEClassifiers().get(classifierID));
        // Indexed loop because the list grows while it is read; a for-each would throw
        // ConcurrentModificationException.
        for (int i = 0; i < classes.size(); i++) {
            for (EClass superType : classes.get(i).getESuperTypes()) {
                if (!classes.contains(superType)) {
                    classes.add(superType);
                }
            }
        }
        // The first non-null answer wins, so a case of a nearer class overrides one of a farther
        // class.
        for (EClass eClass : classes) {
            Object result = caseFor(eClass, theEObject);
            if (result != null) {
                return result;
            }
        }
        return defaultCase(theEObject);
    }

    private Object caseFor(EClass eClass, EObject theEObject) {
        // Compared by identity with the package literals; a class without a case answers null and
        // the search goes on.
        if (eClass == MMNotationPackage.Literals.TOPIC_SHAPE) {
            // The casts hold because eClass is the object's own class or one of its supertypes.
            return caseTopicShape((MMTopicShape) theEObject);
        } else if (eClass == MMNotationPackage.Literals.BRANCH_EDGE) {
            return caseBranchEdge((MMBranchEdge) theEObject);
        } else if (eClass == MMNotationPackage.Literals.BOUNDARY_SHAPE) {
            return caseBoundaryShape((MMBoundaryShape) theEObject);
        } else if (eClass == MMNotationPackage.Literals.DIAGRAM) {
            return caseDiagram((MMDiagram) theEObject);
        } else if (eClass == MMNotationPackage.Literals.DIAGRAM_ELEMENT) {
            return caseElement((MMDiagramElement) theEObject);
        }
        return null;
    }

    /**
     * Null means no answer here, so the supertypes' cases are tried next.
     */
    public Object caseTopicShape(MMTopicShape object) {
        return null;
    }

    public Object caseBranchEdge(MMBranchEdge object) {
        return null;
    }

    public Object caseBoundaryShape(MMBoundaryShape object) {
        return null;
    }

    public Object caseDiagram(MMDiagram object) {
        return null;
    }

    public Object caseElement(MMDiagramElement object) {
        return null;
    }
}
