/*
 * Builds an Ecore package in code with one EClass per UML diagram kind and registers it under its
 * namespace URI. Each kind stores a constructor in CREATORS, and the package's factory looks it
 * up, so create(kind, name) returns the matching Impl. The order of the static fields matters: the
 * map and the package must exist before the kind fields call kind(), and only then does the static
 * block add the references and the factory.
 */
package net.dalvavo.jmodel;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.dalvavo.dd.di.DIPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.uml2.uml.UMLPackage;

/**
 * The package of the UML diagram kinds (nsURI http://www.dalvavo.net/jmodel), built in code; its
 * factory creates the diagrams.
 */
public class UMLDiagrams {

    private static final EcoreFactory ECORE = EcoreFactory.eINSTANCE;
    private static final Map<EClass, Function<EClass, EObject>> CREATORS = new HashMap<>();
    public static final EPackage PACKAGE = ECORE.createEPackage();

    public static final EClass USE_CASE = kind("UMLUseCaseDiagram", null, UMLUseCaseDiagram.Impl::new);
    public static final EClass STATE_CHART = kind("UMLStateChartDiagram", null, UMLStateChartDiagram.Impl::new);
    public static final EClass ACTIVITY = kind("UMLActivityDiagram", null, UMLActivityDiagram.Impl::new);
    public static final EClass INTERACTION = kind("UMLInteractionDiagram", null, UMLInteractionDiagram.Impl::new);
    /**
     * Sequence and communication take INTERACTION as their supertype, so INTERACTION must be
     * defined above them, and they inherit its reference.
     */
    public static final EClass SEQUENCE = kind("UMLSequenceDiagram", INTERACTION, UMLSequenceDiagram.Impl::new);
    public static final EClass COMMUNICATION = kind("UMLCommunicationDiagram", INTERACTION, UMLCommunicationDiagram.Impl::new);
    public static final EClass COMPOSITE_STRUCTURE = kind("UMLCompositeStructureDiagram", null, UMLCompositeStructureDiagram.Impl::new);

    static {
        PACKAGE.setName("jmodel");
        PACKAGE.setNsPrefix("jmodel");
        PACKAGE.setNsURI("http://www.dalvavo.net/jmodel");
        // The getStateMachine and getInteraction defaults find these features by name.
        reference(STATE_CHART, "stateMachine", UMLPackage.Literals.STATE_MACHINE);
        reference(INTERACTION, "interaction", UMLPackage.Literals.INTERACTION);
        PACKAGE.setEFactoryInstance(new EFactoryImpl() {
            @Override
            public EObject create(EClass eClass) {
                // A class that kind() did not make has no creator, so get returns null and apply
                // throws a NullPointerException.
                return CREATORS.get(eClass).apply(eClass);
            }
        });
        // Registration lets lookups of this nsURI through the global package registry find the
        // package.
        EPackage.Registry.INSTANCE.put(PACKAGE.getNsURI(), PACKAGE);
    }

    /** A new diagram of the given kind (one of the classes above) with the given name. */
    public static UMLDiagram create(EClass kind, String name) {
        // The cast holds because each creator builds an Impl of a UMLDiagram subinterface.
        UMLDiagram diagram = (UMLDiagram) PACKAGE.getEFactoryInstance().create(kind);
        diagram.setName(name);
        return diagram;
    }

    private static EClass kind(String name, EClass superType, Function<EClass, EObject> creator) {
        EClass c = ECORE.createEClass();
        c.setName(name);
        // The instance class name points to the interface of the same name in this package, so
        // "UMLSequenceDiagram" gives net.dalvavo.jmodel.UMLSequenceDiagram.
        c.setInstanceClassName("net.dalvavo.jmodel." + name);
        c.getESuperTypes().add(superType != null ? superType
                : (EClass) DIPackage.eINSTANCE.getEClassifier("Diagram"));
        PACKAGE.getEClassifiers().add(c);
        CREATORS.put(c, creator);
        return c;
    }

    private static void reference(EClass c, String name, EClass type) {
        EReference r = ECORE.createEReference();
        r.setName(name);
        r.setEType(type);
        c.getEStructuralFeatures().add(r);
    }
}
