package common;

import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EClass;

/**
 * A set of element types; an element type belongs to it when one of them is the type or a
 * supertype of it.
 */
public final class EClassSet {

    private final Set<EClass> types;

    private EClassSet(Set<EClass> types) {
        this.types = types;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final Set<EClass> types = new LinkedHashSet<EClass>();

        public Builder add(EClass type) {
            // Adding a type twice keeps it once.
            types.add(type);
            return this;
        }

        public EClassSet build() {
            // The builder's set is passed on uncopied, so later adds change the built set.
            return new EClassSet(types);
        }
    }

    public boolean contains(EClass type) {
        for (EClass member : types) {
            // Subtypes of a member belong too; an empty set holds nothing.
            if (member.isSuperTypeOf(type)) {
                return true;
            }
        }
        return false;
    }
}
