/*
 * Replaces the UML package's factory so that new models and use cases are subclasses that keep
 * style values as details of an EAnnotation whose source is "styles". ModelRegistry's static
 * initialiser calls install before it creates the root model, so that model is already styled.
 * Both subclasses share the static helpers here for reading and writing that annotation, and both
 * take defaults from the layout preferences. The model also asks AdapterFactoryEditingDomain for
 * the domain it is edited in.
 */
package net.dalvavo.jmodel;

import app.layout.StyleLookup;

import net.dalvavo.golf.model.DomainOwner;
import net.dalvavo.golf.model.IStyleMapOwner;

import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UseCase;
import org.eclipse.uml2.uml.internal.impl.ModelImpl;
import org.eclipse.uml2.uml.internal.impl.UMLFactoryImpl;
import org.eclipse.uml2.uml.internal.impl.UseCaseImpl;

/**
 * The UML factory of the project: the models and use cases it creates (and loads) keep a style map
 * in their "styles" annotation; a model also knows its editing domain.
 */
public class StyledElements extends UMLFactoryImpl {

    /**
     * The annotation source that both getStyle and setStyle look up, so values written by one are
     * read by the other.
     */
    static final String STYLES = "styles";

    /** Makes the UML package create styled models and use cases. */
    public static void install() {
        // The factory is set only when the current one is not already of this class, so calling
        // install again keeps the existing instance.
        if (!(UMLPackage.eINSTANCE.getEFactoryInstance() instanceof StyledElements)) {
            UMLPackage.eINSTANCE.setEFactoryInstance(new StyledElements());
        }
    }

    @Override
    public EObject create(EClass eClass) {
        // Only the model and use case classes are redirected, matched by identity with the UML
        // literals; every other class goes to the stock UML factory.
        if (eClass == UMLPackage.Literals.MODEL) {
            return createModel();
        }
        if (eClass == UMLPackage.Literals.USE_CASE) {
            return createUseCase();
        }
        return super.create(eClass);
    }

    @Override
    public Model createModel() {
        return new StyledModel();
    }

    @Override
    public UseCase createUseCase() {
        return new StyledUseCase();
    }

    static String getStyle(Element element, String key) {
        EAnnotation styles = element.getEAnnotation(STYLES);
        // The result is null when the element has no styles annotation yet or the key is absent.
        return styles == null ? null : styles.getDetails().get(key);
    }

    static void setStyle(Element element, String key, String value) {
        // The annotation is created on the first write only, so reading a style never adds one.
        EAnnotation styles = element.getEAnnotation(STYLES);
        (styles == null ? element.createEAnnotation(STYLES) : styles).getDetails().put(key, value);
    }

    static String getDefaultStyle(String key) {
        return StyleLookup.getPreferences().getString(key);
    }

    public static class StyledModel extends ModelImpl implements IStyleMapOwner, DomainOwner {

        public String getStyle(String key) {
            return StyledElements.getStyle(this, key);
        }

        public void setStyle(String key, String value) {
            StyledElements.setStyle(this, key, value);
        }

        public String getDefaultStyle(String key) {
            return StyledElements.getDefaultStyle(key);
        }

        public EditingDomain getDomain() {
            return AdapterFactoryEditingDomain.getEditingDomainFor(this);
        }
    }

    public static class StyledUseCase extends UseCaseImpl implements IStyleMapOwner {

        public String getStyle(String key) {
            return StyledElements.getStyle(this, key);
        }

        public void setStyle(String key, String value) {
            StyledElements.setStyle(this, key, value);
        }

        public String getDefaultStyle(String key) {
            return StyledElements.getDefaultStyle(key);
        }
    }
}
