package net.dalvavo.dd.di;

import org.eclipse.emf.ecore.EObject;

/**
 * The style of a diagram element.
 */
public interface Style extends EObject {
}
