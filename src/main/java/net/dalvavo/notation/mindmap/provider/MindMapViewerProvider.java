/*
 * Configures the mind map viewer by extending the inherited filtering and sorting. It registers a
 * filter over the topic shape and topic element types. It also registers a sort for mind map
 * diagrams that moves root topic shapes to the front.
 */
package net.dalvavo.notation.mindmap.provider;

import common.AbstractNotationProvider;
import common.ComparatorMap;
import common.EClassSet;
import common.ElementComparators;
import common.ElementFilters;
import common.ElementSorting;
import common.ViewerConfiguration;

import java.util.Comparator;

import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;

public class MindMapViewerProvider extends AbstractNotationProvider {

  @Override
  protected void configureFilters(ViewerConfiguration.Builder configuration) {
    super.configureFilters(configuration);
    // The filter is registered under the FILTER stage id, and the sort below uses the SORTING
    // stage id.
    configuration.register(ElementFilters.of(EClassSet.builder().add(MMNotationPackage.Literals.topicShape)
        .add(MMNotationPackage.Literals.topicElement).build()), Stage.FILTER.getId());
  }

  @Override
  protected void configureSorting(ViewerConfiguration.Builder configuration) {
    super.configureSorting(configuration);

    // root topic shapes come before all other elements
    Comparator rootFirstForOtherElements = Comparator.comparingInt(it -> (it instanceof MMTopicShape && ((MMTopicShape) it).isRoot()) ? 0 : 1);
    // The comparator applies to MMDiagramElement entries. It ranks root topic shapes 0 and every
    // other element 1. Ties within a rank fall back to DEFAULT_ORDER reversed. For example, a root
    // shape R with other elements A and B, where DEFAULT_ORDER places A before B, gives the order
    // R, B, A.
    configuration.register(ElementSorting.of(MMNotationPackage.Literals.mindMapDiagram, ComparatorMap.builder().put(MMDiagramElement.class, rootFirstForOtherElements.thenComparing(ElementComparators.DEFAULT_ORDER.reversed()))
      .build()
    ), Stage.SORTING.getId());
  }
}
