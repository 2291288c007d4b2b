/*
 * Fills the interchange, notation and mind map packages in a single pass after each package field
 * has been registered while still empty. The helpers cls, attr and ref append to lists, so an
 * item's place in the pass becomes its ID. cls also hands the matching constructor to the
 * package's ModelFactory. Supertypes can be attached after a class exists, which lets MMTopicShape
 * keep its slot ahead of MMLabel. Derived features hold no data: derived() marks them, and
 * ModelObject answers them through accessors such as getParent or isTop.
 */
package net.dalvavo.notation.mindmap.impl;

import java.util.function.Function;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.dg.Image;
import net.dalvavo.dd.dg.Text;
import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Style;
import net.dalvavo.jmodel.StyleMap;
import net.dalvavo.jmodel.StyledElements;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.Line;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMBoundaryShape;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMEdge;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Builds the diagram interchange (dc, di, dg), notation and mind map packages in code and
 * registers them under their namespace URIs. The order of classes and features fixes their
 * classifier and feature IDs.
 */
public final class ModelPackages {

    /**
     * These are shorthands for Ecore's factory and built-in data types. They are declared first so
     * that they are set before the static block uses them.
     */
    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
    private static final EcorePackage E = EcorePackage.eINSTANCE;

    /**
     * The package fields initialize in declaration order, before the static block. The registry
     * holds these same objects, so the classes added later are visible through it. Every factory
     * passed in must be a ModelFactory, because cls casts it to fill the creators table.
     */
    public static final EPackage DC = pkg(new EPackageImpl() { }, "dc", new DCFactory.Impl());
    public static final EPackage DG = pkg(new EPackageImpl() { }, "dg", new ModelFactory());
    public static final EPackage DI = pkg(new DIPackage.Impl(), "di", new ModelFactory());
    public static final EPackage NOTATION = pkg(new NotationPackage.Impl(), "notation", new NotationFactory.Impl());
    public static final EPackage MINDMAP = pkg(new MMNotationPackage.Impl(), "mindmap", new MMNotationFactory.Impl());

    static {
        StyledElements.install(); // UML models and use cases loaded or created from here on are styled
        // Point, Bounds and Dimension are plain value classes of double attributes, each built by
        // its Impl constructor.
        EClass point = cls(DC, "Point", Point.class, Point.Impl::new);
        attr(point, "x", E.getEDouble());
        attr(point, "y", E.getEDouble());
        EClass bounds = cls(DC, "Bounds", Bounds.class, Bounds.Impl::new);
        attr(bounds, "x", E.getEDouble());
        attr(bounds, "y", E.getEDouble());
        attr(bounds, "width", E.getEDouble());
        attr(bounds, "height", E.getEDouble());
        EClass dimension = cls(DC, "Dimension", Dimension.class, Dimension.Impl::new);
        attr(dimension, "width", E.getEDouble());
        attr(dimension, "height", E.getEDouble());

        // Image and Text each contain their own Bounds, so one bounds object belongs to a single
        // graphic.
        EClass image = cls(DG, "Image", Image.class, Image.Impl::new);
        ref(image, "bounds", bounds, true, false);
        attr(image, "source", E.getEString());
        EClass text = cls(DG, "Text", Text.class, Text.Impl::new);
        ref(text, "bounds", bounds, true, false);
        attr(text, "text", E.getEString());

        // Style is abstract and registered without a creator, so instances come only from
        // subclasses such as StyleMap.
        EClass style = cls(DI, "Style", Style.class, null);
        style.setAbstract(true);
        EClass styleMap = cls(DI, "StyleMap", StyleMap.class, StyleMap.Impl::new, style);
        // Styles are kept as contained string-to-string map entries, that is, as key and value
        // pairs.
        ref(styleMap, "styles", E.getEStringToStringMapEntry(), true, true);
        EClass element = cls(DI, "DiagramElement", DiagramElement.class, null);
        element.setAbstract(true);
        // IDs 0-7; 3 is derived from the element tree, 4 and 5 are the element's style, 7 its owned
        // elements.
        ref(element, "modelElement", E.getEObject(), false, false);
        // owningElement takes ID 1 here, while its containment partner ownedElement takes ID 7;
        // both must exist before either can name the other as opposite.
        EReference owning = ref(element, "owningElement", element, false, false);
        // visible defaults to true, so an element whose visibility was never set is shown.
        attr(element, "visible", E.getEBoolean()).setDefaultValueLiteral("true");
        // Being derived, ownedShapes is neither stored nor saved; on a ModelObject a read of it
        // calls a getOwnedShapes accessor.
        derived(ref(element, "ownedShapes", element, false, true));
        ref(element, "style", style, true, false);
        ref(element, "sharedStyle", style, false, false);
        attr(element, "id", E.getEString());
        EReference owned = ref(element, "ownedElement", element, true, true);
        // The two ends of a bidirectional reference must name each other. Because ownedElement is
        // a containment, owningElement reports each child's owner.
        owned.setEOpposite(owning);
        owning.setEOpposite(owned);
        EClass diagram = cls(DI, "Diagram", Diagram.class, null, element);
        diagram.setAbstract(true);
        attr(diagram, "name", E.getEString());
        cls(DI, "NodeGroup", null, null, element);

        // Shape adds location, width and height after the eight element features, as IDs 8 to 10.
        EClass shape = cls(NOTATION, "Shape", Shape.class, null, element);
        shape.setAbstract(true);
        ref(shape, "location", point, true, false);
        attr(shape, "width", E.getEDouble());
        attr(shape, "height", E.getEDouble());
        EClass lineConstraint = cls(NOTATION, "LineConstraint", LineConstraint.class, LineConstraint.Impl::new);
        ref(lineConstraint, "controlPoints", point, true, true);
        // Line inherits controlPoints from LineConstraint; MMTopicShape.setParent gives a new
        // branch edge this constraint.
        cls(NOTATION, "Line", Line.class, Line.Impl::new, lineConstraint);
        EClass vector = cls(NOTATION, "Vector", Vector.class, Vector.Impl::new);
        attr(vector, "x", E.getEDouble());
        attr(vector, "y", E.getEDouble());
        EClass edge = cls(NOTATION, "Edge", Edge.class, null, element);
        edge.setAbstract(true);
        ref(edge, "waypoints", point, true, true);
        // An edge contains its line constraint, its labels and its detail elements, so removing
        // the edge removes them too.
        ref(edge, "lineConstraint", lineConstraint, true, false);
        ref(edge, "sourceLabel", element, true, false);
        ref(edge, "targetLabel", element, true, false);
        ref(edge, "sourceDetails", element, true, false);
        ref(edge, "targetDetails", element, true, false);

        // Classifier IDs: 4 topic shape, 7 boundary shape, 8 branch edge, 9 link edge,
        // 11 graphical shape (ranked first in tree order).
        EClass model = cls(MINDMAP, "MMModel", MMModel.class, MMModel.Impl::new);
        // MMDiagramElement has no features of its own. Mind map shapes and edges inherit it next
        // to Shape or Edge, and EMF lists the shared DiagramElement features only once.
        EClass mmElement = cls(MINDMAP, "MMDiagramElement", MMDiagramElement.class, null, element);
        mmElement.setAbstract(true);
        EClass mmDiagram = cls(MINDMAP, "MMDiagram", MMDiagram.class, MMDiagram.Impl::new, diagram, mmElement);
        EClass mmShape = cls(MINDMAP, "MMShape", MMShape.class, MMShape.Impl::new, shape, mmElement);
        // The topic is created before MMLabel so that it takes classifier ID 4; its MMLabel
        // supertype is attached below, once MMLabel exists.
        EClass topic = cls(MINDMAP, "MMTopicShape", MMTopicShape.class, MMTopicShape.Impl::new);
        EClass label = cls(MINDMAP, "MMLabel", MMLabel.class, MMLabel.Impl::new, mmShape);
        EClass mmImage = cls(MINDMAP, "MMImage", MMImage.class, MMImage.Impl::new, mmShape);
        EClass boundary = cls(MINDMAP, "MMBoundaryShape", MMBoundaryShape.class, MMBoundaryShape.Impl::new, mmShape);
        EClass mmEdge = cls(MINDMAP, "MMEdge", MMEdge.class, MMEdge.Impl::new);
        EClass branchEdge = cls(MINDMAP, "MMBranchEdge", MMBranchEdge.class, MMBranchEdge.Impl::new, mmEdge);
        EClass linkEdge = cls(MINDMAP, "MMLinkEdge", MMLinkEdge.class, MMLinkEdge.Impl::new, mmEdge);
        // Worked through: the order starts as MMEdge 8, MMBranchEdge 9, MMLinkEdge 10. Moving the
        // branch edge to 8 and then the link edge to 9 leaves MMEdge at 10, and MMGraphicalShape,
        // added next, takes 11.
        MINDMAP.getEClassifiers().move(8, branchEdge);
        MINDMAP.getEClassifiers().move(9, linkEdge);
        EClass graphical = cls(MINDMAP, "MMGraphicalShape", MMGraphicalShape.class, MMGraphicalShape.Impl::new, mmShape);
        // A topic now inherits the element, Shape, MMShape and MMLabel features, and MMEdge gets
        // Edge's features plus the mind map element type.
        topic.getESuperTypes().add(label);
        mmEdge.getESuperTypes().add(edge);
        mmEdge.getESuperTypes().add(mmElement);
        // The enum, added last, takes classifier ID 12.
        EEnum orientation = ECORE.createEEnum();
        orientation.setName("MMOrientationKind");
        orientation.setInstanceClass(MMOrientationKind.class);
        // Each literal copies a Java constant: its name, its ordinal as value (LEFT 0 to
        // UNSPECIFIED 5) and the constant itself as instance. No literal string is set, so EMF
        // reports the name as the literal, which ModelFactory.createFromString looks up.
        for (MMOrientationKind kind : MMOrientationKind.values()) {
            EEnumLiteral literal = ECORE.createEEnumLiteral();
            literal.setName(kind.getName());
            literal.setValue(kind.getValue());
            literal.setInstance(kind);
            orientation.getELiterals().add(literal);
        }
        MINDMAP.getEClassifiers().add(orientation);

        ref(model, "diagrams", mmDiagram, true, true);
        attr(model, "name", E.getEString());

        attr(mmDiagram, "colorIndex", E.getEInt());
        attr(mmDiagram, "edgeColorIndex", E.getEInt());
        // elements contains the topics and edges that MMTopicShape scans to derive parent,
        // children, boundary and links. root is a plain reference and contains nothing.
        ref(mmDiagram, "elements", mmElement, true, true);
        ref(mmDiagram, "root", topic, false, false);
        ref(mmDiagram, "parent", E.getEObject(), false, false);

        // MMShape's features take IDs 11 to 13, after Shape's.
        attr(mmShape, "autoResize", E.getEBoolean());
        ref(mmShape, "subShape", mmShape, true, false);
        ref(mmShape, "graphic", E.getEObject(), true, false);

        attr(label, "text", E.getEString());
        // autoSize defaults to true, so a label is sized automatically until told otherwise.
        attr(label, "autoSize", E.getEBoolean()).setDefaultValueLiteral("true");

        // A boundary names its topic by plain reference, and MMTopicShape.getBoundary finds it by
        // scanning the diagram's elements for this reference.
        ref(boundary, "topic", topic, false, false);
        ref(boundary, "point", point, true, true);

        ref(mmImage, "content", image, true, false);
        attr(mmImage, "source", E.getEString());

        attr(graphical, "text", E.getEString());
        // nestedShapes only refers to elements; they stay owned elsewhere.
        ref(graphical, "nestedShapes", mmElement, false, true);

        // Edge IDs 8-13 come from Edge; 18 and 19 are the two ends.
        ref(mmEdge, "ownedEdges", mmEdge, true, true);
        attr(mmEdge, "startInclination", E.getEDouble());
        attr(mmEdge, "endInclination", E.getEDouble());
        attr(mmEdge, "colorIndex", E.getEInt());
        // Both ends are plain references to topics. A topic's parent comes from the branch edge
        // whose target it is, and its children from the branch edges whose source it is.
        ref(mmEdge, "source", topic, false, false);
        ref(mmEdge, "target", topic, false, false);

        // Topic IDs: 22-23 its images (content), 26-35 what its label shows; 31 the outline
        // level, which the labels of its descendants show too.
        attr(topic, "level", E.getEInt());
        // Counting from level at ID 16 (after 8 element, 3 Shape, 3 MMShape and 2 MMLabel
        // features), moved is 17 and fixed is 18.
        attr(topic, "moved", E.getEBoolean());
        attr(topic, "fixed", E.getEBoolean());
        // EBooleanObject stores a Boolean, so lineWrap stays null until the topic gets a setting
        // of its own.
        attr(topic, "lineWrap", E.getEBooleanObject());
        attr(topic, "fixedWidth", E.getEBoolean());
        attr(topic, "floating", E.getEBoolean());
        // sideImages only refers to images, and getSideImage takes the first one or null.
        ref(topic, "sideImages", mmImage, false, true);
        ref(topic, "image", mmImage, false, false);
        // An upper bound of -1 makes icons a list of strings.
        attr(topic, "icons", E.getEString()).setUpperBound(-1);
        attr(topic, "note", E.getEString());
        // Topics start as NONE, so getChildrenFor with LEFT or RIGHT leaves out children whose
        // side was never set.
        attr(topic, "orientation", orientation).setDefaultValueLiteral("NONE");
        attr(topic, "folded", E.getEBoolean());
        attr(topic, "manualLayout", E.getEBoolean());
        attr(topic, "index", E.getEInt());
        attr(topic, "savedIndex", E.getEInt());
        attr(topic, "outlineLevel", E.getEInt());
        attr(topic, "topicOutlineLevel", E.getEInt());
        attr(topic, "showWithFolded", E.getEBoolean());
        attr(topic, "parentFolded", E.getEBoolean());
        attr(topic, "shareBranchColor", E.getEBoolean());
        attr(topic, "originalColor", E.getEString());
        attr(topic, "isolated", E.getEBoolean());
        ref(topic, "referenceShape", mmShape, true, false);
        // selectable defaults to true, so a new topic can be selected.
        attr(topic, "selectable", E.getEBoolean()).setDefaultValueLiteral("true");
        // parent is made changeable again after derived() so that it can be set reflectively;
        // ModelObject turns such a set into setParent.
        derived(ref(topic, "parent", topic, false, false)).setChangeable(true);
        // children is read through getChildren, which builds a new Children list on each call.
        derived(ref(topic, "children", topic, false, true));
        // branch and childBranches are answered by getBranch and getChildBranches, that is, by the
        // parent edge and the child edges in child order.
        derived(ref(topic, "branch", branchEdge, false, false));
        derived(ref(topic, "childBranches", branchEdge, false, true));
        derived(ref(topic, "boundary", boundary, false, false));
        derived(ref(topic, "targetLinks", linkEdge, false, true));
        derived(ref(topic, "sourceLinks", linkEdge, false, true));
        // Both sibling features come from the sibling helper, offset by plus or minus one in the
        // parent's child list, and are null at either end.
        derived(ref(topic, "nextSibling", topic, false, false));
        derived(ref(topic, "previousSibling", topic, false, false));
        // EBoolean makes ModelObject call isTop and isRoot. top means the topic has no parent,
        // while root means it is the diagram's root topic, so a detached topic can be top without
        // being root.
        derived(attr(topic, "top", E.getEBoolean()));
        derived(attr(topic, "root", E.getEBoolean()));
        // rootTopic climbs the parents until one has no parent of its own.
        derived(ref(topic, "rootTopic", topic, false, false));
    }

    private ModelPackages() {
    }

    /**
     * The name serves as the package name, the prefix and the last segment of the namespace URI;
     * registering under that URI makes the package reachable through the global registry.
     */
    private static EPackage pkg(EPackage p, String name, ModelFactory factory) {
        p.setName(name);
        p.setNsPrefix(name);
        p.setNsURI("http://www.dalvavo.net/notation/" + name);
        p.setEFactoryInstance(factory);
        EPackage.Registry.INSTANCE.put(p.getNsURI(), p);
        return p;
    }

    /**
     * Appending the class to the package fixes its classifier ID as its position. A null type
     * leaves the class without a Java interface, and a null creator leaves creation to
     * EFactoryImpl.
     */
    private static EClass cls(EPackage p, String name, Class<?> type,
            Function<EClass, ? extends EObject> impl, EClass... supers) {
        EClass c = ECORE.createEClass();
        c.setName(name);
        if (type != null) {
            c.setInstanceClass(type);
        }
        for (EClass s : supers) {
            c.getESuperTypes().add(s);
        }
        p.getEClassifiers().add(c);
        if (impl != null) {
            ((ModelFactory) p.getEFactoryInstance()).creators.put(c, impl);
        }
        return c;
    }

    /**
     * Appending fixes the feature ID as the position after all inherited features.
     */
    private static EAttribute attr(EClass c, String name, EClassifier type) {
        EAttribute a = ECORE.createEAttribute();
        a.setName(name);
        a.setEType(type);
        c.getEStructuralFeatures().add(a);
        return a;
    }

    private static EReference ref(EClass c, String name, EClassifier type, boolean containment, boolean many) {
        EReference r = ECORE.createEReference();
        r.setName(name);
        r.setEType(type);
        r.setContainment(containment);
        // A list reference gets an upper bound of -1, while a single reference gets 1.
        r.setUpperBound(many ? -1 : 1);
        c.getEStructuralFeatures().add(r);
        return r;
    }

    private static <T extends EStructuralFeature> T derived(T feature) {
        // Nothing is stored or saved and every read is computed by ModelObject. The feature stays
        // unchangeable unless the caller sets it back, as parent does.
        feature.setDerived(true);
        feature.setTransient(true);
        feature.setVolatile(true);
        feature.setChangeable(false);
        return feature;
    }

    /** The feature of the named class in the given package. */
    public static EStructuralFeature feature(EPackage p, String className, String name) {
        // Inherited features are found too. An unknown feature name gives null, and an unknown
        // class name makes classOf return null, so this call throws NullPointerException.
        return classOf(p, className).getEStructuralFeature(name);
    }

    public static EClass classOf(EPackage p, String className) {
        // A name that belongs to the enum, MMOrientationKind, fails this cast.
        return (EClass) p.getEClassifier(className);
    }
}
