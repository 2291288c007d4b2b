package net.dalvavo.jmodel;

/**
 * The view of an accept event action drawn as a signal receipt.
 */
public interface AcceptEventActionPresentation extends Presentation {
}
