/*
 * Declares which element types may be nested under which parent types for the mind map notation,
 * adding mind map and topic entries to the inherited child-type map.
 */
package net.dalvavo.notation.mindmap.provider;

import common.AbstractNotationProvider;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.notation.mindmap.MMNotationPackage;

import org.eclipse.emf.ecore.EClass;

public class MindMapContainmentProvider extends AbstractNotationProvider {

  @Override
  protected Map<EClass, Set<EClass>> getChildTypeMap() {
    // Builds on the map from the superclass and adds to it, rather than starting from an empty
    // map.
    Map<EClass, Set<EClass>> map = super.getChildTypeMap();
    addChildTypes(map, MMNotationPackage.Literals.mindMap, Arrays.asList(MMNotationPackage.Literals.note,
        MMNotationPackage.Literals.subtopic, MMNotationPackage.Literals.boundary, MMNotationPackage.Literals.label));
    addChildTypes(map, MMNotationPackage.Literals.topic,
        Arrays.asList(DIPackage.Literals.nodeGroup, MMNotationPackage.Literals.connector));
    return map;
  }
}
