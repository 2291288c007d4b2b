/*
 * Creates mind map objects from the MINDMAP package's EClasses through EFactory.create, with named
 * variants layered on a few base creators. Note, text, frame, line, rectangle and free-text shapes
 * are all bare graphical shapes, and createMMImageShape is createMMImage. createChild1 to
 * createChild10 each delegate to one base creator, and the last of them makes a floating topic.
 * The three constants name one factory instance obtained from ModelPackages.MINDMAP.
 */
package net.dalvavo.notation.mindmap;

import net.dalvavo.notation.mindmap.impl.ModelFactory;
import net.dalvavo.notation.mindmap.impl.ModelPackages;

import org.eclipse.emf.ecore.EFactory;

/**
 * Creates the elements of mind map diagrams. The note, text, frame, line and rectangle shapes and
 * the free text are graphical shapes; the numbered children are the kinds offered as new children.
 */
public interface MMNotationFactory extends EFactory {

    /**
     * Obtained when the interface is first initialised; the cast throws at that point if the
     * package's factory doesn't implement this interface, leaving every constant unusable.
     */
    MMNotationFactory eINSTANCE = (MMNotationFactory) ModelPackages.MINDMAP.getEFactoryInstance();
    /**
     * INSTANCE and DEFAULT are identical to eINSTANCE.
     */
    MMNotationFactory INSTANCE = eINSTANCE;
    MMNotationFactory DEFAULT = eINSTANCE;

    MMModel createMMModel();

    MMDiagram createMMDiagram();

    MMShape createMMShape();

    MMTopicShape createMMTopicShape();

    /**
     * Same kind of object as createMMTopicShape, differing only in its floating attribute.
     */
    MMTopicShape createMMFloatingTopicShape();

    MMLabel createMMLabel();

    MMImage createMMImage();

    MMImage createMMImageShape();

    MMBoundaryShape createMMBoundaryShape();

    MMEdge createMMEdge();

    MMBranchEdge createMMBranchEdge();

    MMLinkEdge createMMLinkEdge();

    MMGraphicalShape createMMGraphicalShape();

    MMGraphicalShape createMMNoteShape();

    MMGraphicalShape createMMTextShape();

    MMGraphicalShape createMMFrameShape();

    MMGraphicalShape createMMLineShape();

    MMGraphicalShape createMMRectangleShape();

    MMGraphicalShape createMMFreeText();

    MMTopicShape createChild1();

    MMBoundaryShape createChild2();

    MMLabel createChild3();

    MMImage createChild4();

    MMShape createChild5();

    MMBranchEdge createChild6();

    MMLinkEdge createChild7();

    MMEdge createChild8();

    MMGraphicalShape createChild9();

    MMTopicShape createChild10();

    class Impl extends ModelFactory implements MMNotationFactory {
        /**
         * Each base creator casts the result of create to its interface, so a Literals constant
         * bound to the wrong EClass makes the cast throw ClassCastException here.
         */
        public MMModel createMMModel() { return (MMModel) create(MMNotationPackage.Literals.MODEL); }

        public MMDiagram createMMDiagram() { return (MMDiagram) create(MMNotationPackage.Literals.DIAGRAM); }

        public MMShape createMMShape() { return (MMShape) create(MMNotationPackage.Literals.SHAPE); }

        /**
         * The topic is created bare: it has no parent, children or text.
         */
        public MMTopicShape createMMTopicShape() { return (MMTopicShape) create(MMNotationPackage.Literals.TOPIC_SHAPE); }

        public MMTopicShape createMMFloatingTopicShape() {
            // A plain topic is created first and then has its floating attribute set to true.
            // Nothing else differs from createMMTopicShape.
            MMTopicShape topic = createMMTopicShape();
            topic.eSet(MMNotationPackage.Literals.MM_TOPIC_SHAPE__FLOATING, true);
            return topic;
        }

        public MMLabel createMMLabel() { return (MMLabel) create(MMNotationPackage.Literals.LABEL); }

        public MMImage createMMImage() { return (MMImage) create(MMNotationPackage.Literals.IMAGE); }

        /**
         * The same kind of object as createMMImage, with no source or content set.
         */
        public MMImage createMMImageShape() { return createMMImage(); }

        public MMBoundaryShape createMMBoundaryShape() { return (MMBoundaryShape) create(MMNotationPackage.Literals.BOUNDARY_SHAPE); }

        public MMEdge createMMEdge() { return (MMEdge) create(MMNotationPackage.Literals.EDGE); }

        public MMBranchEdge createMMBranchEdge() { return (MMBranchEdge) create(MMNotationPackage.Literals.BRANCH_EDGE); }

        public MMLinkEdge createMMLinkEdge() { return (MMLinkEdge) create(MMNotationPackage.Literals.LINK_EDGE); }

        public MMGraphicalShape createMMGraphicalShape() { return (MMGraphicalShape) create(MMNotationPackage.Literals.GRAPHICAL_SHAPE); }

        /**
         * These six creators return identical bare graphical shapes with no text or nested shapes.
         * Nothing in the created object tells a note from a frame unless the caller sets it.
         */
        public MMGraphicalShape createMMNoteShape() { return createMMGraphicalShape(); }

        public MMGraphicalShape createMMTextShape() { return createMMGraphicalShape(); }

        public MMGraphicalShape createMMFrameShape() { return createMMGraphicalShape(); }

        public MMGraphicalShape createMMLineShape() { return createMMGraphicalShape(); }

        public MMGraphicalShape createMMRectangleShape() { return createMMGraphicalShape(); }

        public MMGraphicalShape createMMFreeText() { return createMMGraphicalShape(); }

        /**
         * The numbered creators map by position: 1 topic, 2 boundary, 3 label, 4 image, 5 shape, 6
         * branch edge, 7 link edge, 8 edge, 9 graphical shape, 10 floating topic. Renumbering them
         * changes what callers receive.
         */
        public MMTopicShape createChild1() { return createMMTopicShape(); }

        public MMBoundaryShape createChild2() { return createMMBoundaryShape(); }

        public MMLabel createChild3() { return createMMLabel(); }

        public MMImage createChild4() { return createMMImage(); }

        public MMShape createChild5() { return createMMShape(); }

        public MMBranchEdge createChild6() { return createMMBranchEdge(); }

        public MMLinkEdge createChild7() { return createMMLinkEdge(); }

        public MMEdge createChild8() { return createMMEdge(); }

        public MMGraphicalShape createChild9() { return createMMGraphicalShape(); }

        /**
         * The only numbered creator that sets a value on the new object: it makes the topic
         * floating.
         */
        public MMTopicShape createChild10() { return createMMFloatingTopicShape(); }
    }
}
