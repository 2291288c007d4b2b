package net.dalvavo.notation.mindmap;

import org.eclipse.emf.common.util.Enumerator;

/**
 * The side of its parent a topic lies on.
 */
public enum MMOrientationKind implements Enumerator {
    LEFT, RIGHT, CENTER, AUTO, NONE, UNSPECIFIED;

    /**
     * The value is the ordinal, so reordering the constants changes each literal's value, which
     * ModelPackages copies into the Ecore enum.
     */
    @Override
    public int getValue() { return ordinal(); }

    @Override
    public String getName() { return name(); }

    @Override
    public String getLiteral() { return name(); }
}
