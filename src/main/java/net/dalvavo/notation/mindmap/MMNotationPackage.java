/*
 * Publishes the mind map package's classes and features as constants fetched by name when the
 * nested interfaces are first initialised, plus many aliases that point at the same objects.
 * Literals resolves the classes first, then each feature from its class through the helper f, then
 * the aliases. MindMapEClasses only re-exports Literals constants under other names. Because an
 * alias is the identical object, passing any alias to eGet or eSet reads or writes the same
 * feature. Impl answers getMMTopicShape_Owner with the diagram's elements reference.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * The mind map notation package. Its classes and features are built by {@link ModelPackages}.
 */
public interface MMNotationPackage extends EPackage {

    /**
     * The cast throws at initialization if ModelPackages.MINDMAP doesn't implement this interface,
     * and every literal below depends on this constant.
     */
    MMNotationPackage eINSTANCE = (MMNotationPackage) ModelPackages.MINDMAP;

    /** The feature through which the diagram holds its topics. */
    EReference getMMTopicShape_Owner();

    /**
     * Private to this interface, yet usable from its nested interfaces. It returns null when the
     * class lacks the named feature, and the casts that follow keep that null rather than failing.
     */
    private static EStructuralFeature f(EClass eClass, String name) { return eClass.getEStructuralFeature(name); }

    /**
     * Constants are initialised in textual order on first use. Each class must precede the
     * features read from it, and each alias must follow the constant it copies, or the compiler
     * rejects the forward reference.
     */
    interface Literals {
        /**
         * Each class is fetched through ModelPackages.classOf by its name in the package.
         */
        EClass MODEL = ModelPackages.classOf(eINSTANCE, "MMModel");
        EClass DIAGRAM_ELEMENT = ModelPackages.classOf(eINSTANCE, "MMDiagramElement");
        EClass DIAGRAM = ModelPackages.classOf(eINSTANCE, "MMDiagram");
        EClass SHAPE = ModelPackages.classOf(eINSTANCE, "MMShape");
        EClass TOPIC_SHAPE = ModelPackages.classOf(eINSTANCE, "MMTopicShape");
        EClass LABEL = ModelPackages.classOf(eINSTANCE, "MMLabel");
        EClass IMAGE = ModelPackages.classOf(eINSTANCE, "MMImage");
        EClass BOUNDARY_SHAPE = ModelPackages.classOf(eINSTANCE, "MMBoundaryShape");
        EClass BRANCH_EDGE = ModelPackages.classOf(eINSTANCE, "MMBranchEdge");
        EClass LINK_EDGE = ModelPackages.classOf(eINSTANCE, "MMLinkEdge");
        EClass EDGE = ModelPackages.classOf(eINSTANCE, "MMEdge");
        EClass GRAPHICAL_SHAPE = ModelPackages.classOf(eINSTANCE, "MMGraphicalShape");
        /**
         * The orientation kind is fetched directly with getEClassifier. It is null if no
         * classifier has that name, and the cast throws if the classifier isn't an enum.
         */
        EEnum ORIENTATION_KIND = (EEnum) eINSTANCE.getEClassifier("MMOrientationKind");
        /**
         * From here on, each feature is looked up on its class. The cast to EReference or
         * EAttribute must match the feature's kind, or initialization fails with
         * ClassCastException.
         */
        EReference MM_MODEL__DIAGRAMS = (EReference) f(MODEL, "diagrams");
        EAttribute MM_MODEL__NAME = (EAttribute) f(MODEL, "name");
        EAttribute MM_DIAGRAM__COLOR_INDEX = (EAttribute) f(DIAGRAM, "colorIndex");
        EAttribute MM_DIAGRAM__EDGE_COLOR_INDEX = (EAttribute) f(DIAGRAM, "edgeColorIndex");
        EReference MM_DIAGRAM__ELEMENTS = (EReference) f(DIAGRAM, "elements");
        EReference MM_DIAGRAM__ROOT = (EReference) f(DIAGRAM, "root");
        EReference MM_DIAGRAM__PARENT = (EReference) f(DIAGRAM, "parent");
        /**
         * Looked up on MMDiagramElement itself, unlike MM_DIAGRAM_ELEMENT__OWNED_ELEMENT below,
         * which is DI's owned-element reference.
         */
        EReference OWNED_SHAPE = (EReference) f(DIAGRAM_ELEMENT, "ownedShapes");
        EAttribute MM_SHAPE__AUTO_RESIZE = (EAttribute) f(SHAPE, "autoResize");
        EReference MM_SHAPE__SUB_SHAPE = (EReference) f(SHAPE, "subShape");
        EReference MM_SHAPE__GRAPHIC = (EReference) f(SHAPE, "graphic");
        EAttribute MM_LABEL__TEXT = (EAttribute) f(LABEL, "text");
        EAttribute MM_LABEL__AUTO_SIZE = (EAttribute) f(LABEL, "autoSize");
        EReference MM_BOUNDARY_SHAPE__TOPIC = (EReference) f(BOUNDARY_SHAPE, "topic");
        EReference MM_BOUNDARY_SHAPE__POINT = (EReference) f(BOUNDARY_SHAPE, "point");
        EReference MM_IMAGE__CONTENT = (EReference) f(IMAGE, "content");
        EAttribute MM_IMAGE__SOURCE = (EAttribute) f(IMAGE, "source");
        EAttribute MM_GRAPHICAL_SHAPE__TEXT = (EAttribute) f(GRAPHICAL_SHAPE, "text");
        EReference MM_GRAPHICAL_SHAPE__NESTED_SHAPES = (EReference) f(GRAPHICAL_SHAPE, "nestedShapes");
        /**
         * These edge features are declared on MMEdge, so branch and link edges share them.
         */
        EReference MM_EDGE__OWNED_EDGES = (EReference) f(EDGE, "ownedEdges");
        EAttribute MM_EDGE__START_INCLINATION = (EAttribute) f(EDGE, "startInclination");
        EAttribute MM_EDGE__END_INCLINATION = (EAttribute) f(EDGE, "endInclination");
        EAttribute MM_EDGE__COLOR_INDEX = (EAttribute) f(EDGE, "colorIndex");
        /**
         * Source and target live on MMEdge, so branch and link edges have no end features of their
         * own, and the aliases below all resolve to these two.
         */
        EReference MM_EDGE__SOURCE = (EReference) f(EDGE, "source");
        EReference MM_EDGE__TARGET = (EReference) f(EDGE, "target");
        /**
         * Topic attributes are looked up on MMTopicShape. A misspelt name gives a null constant
         * rather than an error.
         */
        EAttribute MM_TOPIC_SHAPE__LEVEL = (EAttribute) f(TOPIC_SHAPE, "level");
        EAttribute MM_TOPIC_SHAPE__MOVED = (EAttribute) f(TOPIC_SHAPE, "moved");
        EAttribute MM_TOPIC_SHAPE__FIXED = (EAttribute) f(TOPIC_SHAPE, "fixed");
        EAttribute MM_TOPIC_SHAPE__LINE_WRAP = (EAttribute) f(TOPIC_SHAPE, "lineWrap");
        EAttribute MM_TOPIC_SHAPE__FIXED_WIDTH = (EAttribute) f(TOPIC_SHAPE, "fixedWidth");
        EAttribute MM_TOPIC_SHAPE__FLOATING = (EAttribute) f(TOPIC_SHAPE, "floating");
        EReference MM_TOPIC_SHAPE__SIDE_IMAGES = (EReference) f(TOPIC_SHAPE, "sideImages");
        EReference MM_TOPIC_SHAPE__IMAGE = (EReference) f(TOPIC_SHAPE, "image");
        EAttribute MM_TOPIC_SHAPE__ICONS = (EAttribute) f(TOPIC_SHAPE, "icons");
        EAttribute MM_TOPIC_SHAPE__NOTE = (EAttribute) f(TOPIC_SHAPE, "note");
        EAttribute MM_TOPIC_SHAPE__ORIENTATION = (EAttribute) f(TOPIC_SHAPE, "orientation");
        EAttribute MM_TOPIC_SHAPE__FOLDED = (EAttribute) f(TOPIC_SHAPE, "folded");
        EAttribute MM_TOPIC_SHAPE__MANUAL_LAYOUT = (EAttribute) f(TOPIC_SHAPE, "manualLayout");
        EAttribute MM_TOPIC_SHAPE__INDEX = (EAttribute) f(TOPIC_SHAPE, "index");
        EAttribute MM_TOPIC_SHAPE__SAVED_INDEX = (EAttribute) f(TOPIC_SHAPE, "savedIndex");
        EAttribute MM_TOPIC_SHAPE__OUTLINE_LEVEL = (EAttribute) f(TOPIC_SHAPE, "outlineLevel");
        EAttribute MM_TOPIC_SHAPE__TOPIC_OUTLINE_LEVEL = (EAttribute) f(TOPIC_SHAPE, "topicOutlineLevel");
        EAttribute MM_TOPIC_SHAPE__SHOW_WITH_FOLDED = (EAttribute) f(TOPIC_SHAPE, "showWithFolded");
        EAttribute MM_TOPIC_SHAPE__PARENT_FOLDED = (EAttribute) f(TOPIC_SHAPE, "parentFolded");
        EAttribute MM_TOPIC_SHAPE__SHARE_BRANCH_COLOR = (EAttribute) f(TOPIC_SHAPE, "shareBranchColor");
        EAttribute MM_TOPIC_SHAPE__ORIGINAL_COLOR = (EAttribute) f(TOPIC_SHAPE, "originalColor");
        EAttribute MM_TOPIC_SHAPE__ISOLATED = (EAttribute) f(TOPIC_SHAPE, "isolated");
        EAttribute MM_TOPIC_SHAPE__SELECTABLE = (EAttribute) f(TOPIC_SHAPE, "selectable");
        EReference MM_TOPIC_SHAPE__REFERENCE_SHAPE = (EReference) f(TOPIC_SHAPE, "referenceShape");
        /**
         * parent, children, branch and childBranches are separate features. These constants only
         * name them, and nothing in this file keeps them consistent with each other.
         */
        EReference MM_TOPIC_SHAPE__PARENT = (EReference) f(TOPIC_SHAPE, "parent");
        EReference MM_TOPIC_SHAPE__CHILDREN = (EReference) f(TOPIC_SHAPE, "children");
        EReference MM_TOPIC_SHAPE__BRANCH = (EReference) f(TOPIC_SHAPE, "branch");
        EReference MM_TOPIC_SHAPE__CHILD_BRANCHES = (EReference) f(TOPIC_SHAPE, "childBranches");
        EReference MM_TOPIC_SHAPE__BOUNDARY = (EReference) f(TOPIC_SHAPE, "boundary");
        EReference MM_TOPIC_SHAPE__TARGET_LINKS = (EReference) f(TOPIC_SHAPE, "targetLinks");
        EReference MM_TOPIC_SHAPE__SOURCE_LINKS = (EReference) f(TOPIC_SHAPE, "sourceLinks");
        EReference MM_TOPIC_SHAPE__NEXT_SIBLING = (EReference) f(TOPIC_SHAPE, "nextSibling");
        EReference MM_TOPIC_SHAPE__PREVIOUS_SIBLING = (EReference) f(TOPIC_SHAPE, "previousSibling");
        EAttribute MM_TOPIC_SHAPE__TOP = (EAttribute) f(TOPIC_SHAPE, "top");
        EAttribute MM_TOPIC_SHAPE__ROOT = (EAttribute) f(TOPIC_SHAPE, "root");
        /**
         * From here on, the constants are aliases, each the very object of an earlier one, so
         * MM_TOPIC_SHAPE__ROOT_TOPIC == MM_TOPIC_SHAPE__ROOT holds.
         */
        EAttribute MM_TOPIC_SHAPE__ROOT_TOPIC = MM_TOPIC_SHAPE__ROOT;
        /**
         * A topic's text is the label's text attribute, so it names a feature of MMLabel, not one
         * looked up on MMTopicShape.
         */
        EAttribute MM_TOPIC_SHAPE__TEXT = MM_LABEL__TEXT;
        EReference MM_TOPIC_SHAPE__CHILD = MM_TOPIC_SHAPE__CHILDREN;
        EReference MM_TOPIC_SHAPE__SOURCE_LINK = MM_TOPIC_SHAPE__SOURCE_LINKS;
        EReference MM_TOPIC_SHAPE__TARGET_LINK = MM_TOPIC_SHAPE__TARGET_LINKS;
        /**
         * The owned-boundary, owned-branch and owned-topic names are the topic's boundary,
         * childBranches and children references.
         */
        EReference OWNED_BOUNDARY = MM_TOPIC_SHAPE__BOUNDARY;
        EReference OWNED_BRANCH_EDGES = MM_TOPIC_SHAPE__CHILD_BRANCHES;
        EReference OWNED_TOPIC_SHAPE = MM_TOPIC_SHAPE__CHILDREN;
        /**
         * Every start, end, child and link alias maps to MM_EDGE__SOURCE or MM_EDGE__TARGET;
         * MM_BRANCH_EDGE__CHILD, for example, is the target.
         */
        EReference BRANCH_EDGE_START_SHAPE = MM_EDGE__SOURCE;
        EReference BRANCH_EDGE_END_SHAPE = MM_EDGE__TARGET;
        EReference LINK_EDGE_START_SHAPE = MM_EDGE__SOURCE;
        EReference MM_BRANCH_EDGE__CHILD = MM_EDGE__TARGET;
        EReference MM_LINK_EDGE__SOURCE = MM_EDGE__SOURCE;
        EReference MM_LINK_EDGE__TARGET = MM_EDGE__TARGET;
        /**
         * DI's owned-element reference, not a mind map feature; three MindMapEClasses names also
         * resolve to it.
         */
        EReference MM_DIAGRAM_ELEMENT__OWNED_ELEMENT = DIPackage.Literals.DIAGRAM_ELEMENT__OWNED_ELEMENT;
        /**
         * The class aliases fold several names into one class. Topic, subtopic and topic element
         * are all TOPIC_SHAPE, mindMap and mindMapDiagram are DIAGRAM, note is GRAPHICAL_SHAPE and
         * connector is LINK_EDGE.
         */
        EClass topicShape = TOPIC_SHAPE;
        EClass topicElement = TOPIC_SHAPE;
        EClass topic = TOPIC_SHAPE;
        EClass subtopic = TOPIC_SHAPE;
        EClass mindMap = DIAGRAM;
        EClass mindMapDiagram = DIAGRAM;
        EClass note = GRAPHICAL_SHAPE;
        EClass boundary = BOUNDARY_SHAPE;
        EClass label = LABEL;
        EClass connector = LINK_EDGE;
    }

    /** Other names for the features above, as the editing code calls them. */
    interface MindMapEClasses {
        /**
         * No new lookups happen here. Child elements, shape children and topics all resolve to
         * DI's owned-element reference, not to MM_SHAPE__SUB_SHAPE or the topic's children.
         */
        EReference MM_DIAGRAM_ELEMENT__CHILD_ELEMENTS = Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT;
        EReference MM_SHAPE__CHILDREN = Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT;
        EReference topics = Literals.MM_DIAGRAM_ELEMENT__OWNED_ELEMENT;
        EReference nestedShapes = Literals.MM_GRAPHICAL_SHAPE__NESTED_SHAPES;
        /**
         * The same attribute appears under two names here.
         */
        EAttribute MM_SHAPE__AUTO_RESIZE = Literals.MM_SHAPE__AUTO_RESIZE;
        EAttribute autoResize = Literals.MM_SHAPE__AUTO_RESIZE;
        EAttribute MM_LABEL__TEXT = Literals.MM_LABEL__TEXT;
        EAttribute MM_MODEL__NAME = Literals.MM_MODEL__NAME;
        EReference MM_BOUNDARY_SHAPE__POINT = Literals.MM_BOUNDARY_SHAPE__POINT;
        EReference MM_BOUNDARY_SHAPE__TOPIC = Literals.MM_BOUNDARY_SHAPE__TOPIC;
        EReference mmSource = Literals.MM_EDGE__SOURCE;
        EReference mmTarget = Literals.MM_EDGE__TARGET;
        /**
         * A branch edge's parent and source topic are the edge source, while its child, target
         * topic and topicReference are the edge target.
         */
        EReference MM_BRANCH_EDGE__PARENT = Literals.MM_EDGE__SOURCE;
        EReference MM_BRANCH_EDGE__SOURCE_TOPIC = Literals.MM_EDGE__SOURCE;
        EReference MM_BRANCH_EDGE__CHILD = Literals.MM_EDGE__TARGET;
        EReference MM_BRANCH_EDGE__TARGET_TOPIC = Literals.MM_EDGE__TARGET;
        EReference topicReference = Literals.MM_EDGE__TARGET;
        EReference MM_LINK_EDGE__SOURCE_TOPIC = Literals.MM_EDGE__SOURCE;
        EReference MM_LINK_EDGE__TARGET_TOPIC = Literals.MM_EDGE__TARGET;
        /**
         * A branch edge's source and target inclinations are the edge's start and end
         * inclinations, shared with link edges.
         */
        EAttribute MM_BRANCH_EDGE__SOURCE_INCLINATION = Literals.MM_EDGE__START_INCLINATION;
        EAttribute MM_BRANCH_EDGE__TARGET_INCLINATION = Literals.MM_EDGE__END_INCLINATION;
        EAttribute MM_LINK_EDGE__START_INCLINATION = Literals.MM_EDGE__START_INCLINATION;
        EAttribute MM_LINK_EDGE__END_INCLINATION = Literals.MM_EDGE__END_INCLINATION;
        EReference TOPIC_PARENT = Literals.MM_TOPIC_SHAPE__PARENT;
        EReference MM_TOPIC_SHAPE__BOUNDARY = Literals.MM_TOPIC_SHAPE__BOUNDARY;
        EReference MM_TOPIC_SHAPE__CHILD_TOPICS = Literals.MM_TOPIC_SHAPE__CHILDREN;
        /**
         * A topic's incoming edge is its branch reference.
         */
        EReference MM_TOPIC_SHAPE__INCOMING_EDGE = Literals.MM_TOPIC_SHAPE__BRANCH;
        EAttribute MM_TOPIC_SHAPE__FOLDED = Literals.MM_TOPIC_SHAPE__FOLDED;
        EAttribute MM_TOPIC_SHAPE__LINE_WRAP = Literals.MM_TOPIC_SHAPE__LINE_WRAP;
        EAttribute MM_TOPIC_SHAPE__ORIENTATION = Literals.MM_TOPIC_SHAPE__ORIENTATION;
        /**
         * As in Literals, topic text is the label's text attribute.
         */
        EAttribute MM_TOPIC_SHAPE__TEXT = Literals.MM_LABEL__TEXT;
    }

    /**
     * Impl adds only the owner accessor to EPackageImpl.
     */
    class Impl extends EPackageImpl implements MMNotationPackage {
        /**
         * The owner feature is the diagram's elements reference rather than a reference on the
         * topic, which matches MMDiagram keeping every element in one list.
         */
        public EReference getMMTopicShape_Owner() { return Literals.MM_DIAGRAM__ELEMENTS; }
    }
}
