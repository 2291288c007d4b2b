/*
 * Upgrades the mind map facet of a project saved under an older layout version. prepare first
 * loads the notation resource for old facets, so that buildCommand can walk its contents.
 * buildCommand reads the facet's stored layout version and collects the commands: version 1 or
 * lower rescales alpha style values, and version 3 or lower resets root topic positions, moves
 * their floating children along and cleans up reference shapes. createVersionCommand then stamps
 * the facet with the current layout version.
 */
package app.layout;

import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalvavo.core.product.LicenseManager;
import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.dd.di.Style;
import net.dalvavo.jmodel.ModelVersions;
import net.dalvavo.jmodel.StyleMap;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMGraphicalShape;
import net.dalvavo.notation.mindmap.MMModel;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.MindmapFeatures;
import net.dalvavo.project.Facet;
import net.dalvavo.project.FacetUpgrader;
import net.dalvavo.project.Project;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.common.util.UniqueEList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * Upgrades the mind map facet of projects saved with an older layout version.
 *
 */
public class MindmapProjectUpgrader extends FacetUpgrader {

    /**
     * Both license checks only ask LicenseManager to confirm the matching mind map feature.
     */
    public boolean isLicensedForStyle() {
        return LicenseManager.confirm(MindmapFeatures.STYLE_FEATURE);
    }

    public boolean isLicensedForLayout() {
        return LicenseManager.confirm(MindmapFeatures.LAYOUT_FEATURE);
    }

    @Override
    public void prepare(EditingDomain editingDomain, Project proj, Facet facet) {
        super.prepare(editingDomain, proj, facet);
        // Runs after the inherited preparation so the resource is loaded before any build step
        // reads the facet contents.
        loadModelResource(editingDomain, proj, facet);
    }

    public Command createProjectCommand(EditingDomain editingDomain, Project proj, Facet facet) {
        // No need to do something
        return null;
    }

    @Override
    public Command createVersionCommand(EditingDomain editingDomain, Facet facet) {
        CompoundCommand compound = new CompoundCommand();

        // appendIfCanExecute skips a command that cannot execute, so the compound holds only the
        // steps that can run.
        compound.appendIfCanExecute(super.createVersionCommand(editingDomain, facet));

        // Writing the current layout version means a later buildCommand on this facet skips the
        // upgrade steps below.
        compound.appendIfCanExecute(FacetCommandFactory.createCommand(editingDomain, facet.getLayoutProperty(),
                ModelVersions.layoutVersion()));
        return compound;
    }

    public Command buildCommand(final EditingDomain editingDomain, Facet existingFacet) {
        CompoundCommand compound = new CompoundCommand();

        // retrieve property version of layout
        final int layoutVersion = existingFacet.getLayoutVersion();

        // The thresholds overlap, so version 0 or 1 gets both alpha and position commands, version
        // 2 or 3 only position commands, and 4 or higher none.
        if (layoutVersion <= 1) {
            addAlphaCommands(editingDomain, existingFacet, compound);
        }

        if (layoutVersion <= 3) {
            addTopicPositionCommands(editingDomain, existingFacet, compound);
        }

        // Returns null when there is nothing to upgrade; unwrap yields the single command itself
        // when only one was appended.
        return compound.isEmpty() ? null : compound.unwrap();
    }

    private void addAlphaCommands(EditingDomain editingDomain, Facet existingFacet, CompoundCommand compound) {
        Iterable<MMDiagram> diagrams = Iterables.filter(existingFacet.getContents(), MMDiagram.class);

        for (MMDiagram diag : diagrams) {
            Style style = diag.getStyle();
            if (!(style instanceof StyleMap)) {
                continue;
            }

            EMap<String, String> map = ((StyleMap) style).getStyles();

            // Goes through the map view to the backing EMap, whose entries are model objects, so
            // each entry can own a SetCommand on the string-to-string entry value feature.
            final EMap.InternalMapView<String, String> mapView = (EMap.InternalMapView<String, String>) map.map();
            for (Iterator<Map.Entry<String, String>> iterator = mapView.eMap().iterator(); iterator
                    .hasNext();) {
                Map.Entry<String, String> oldEntry = iterator.next();
                // Only style keys containing ".alpha" are converted.
                if (oldEntry.getKey().indexOf(".alpha") < 0) {
                    continue;
                }
                String oldValue = oldEntry.getValue();
                // Values without a dot are taken as already on the integer scale and left alone,
                // so running the step again does not rescale them twice.
                if (oldValue.indexOf(".") < 0) {
                    continue;
                }
                // A dotted value that is not a number makes parseFloat throw
                // NumberFormatException. Example: "0.5" becomes 127.5, is truncated to 127, and is
                // then passed to ColorAlphaConverter.
                float alpha = Float.parseFloat(oldValue);
                float newAlpha = alpha * 255f;
                compound.append(SetCommand.create(editingDomain, oldEntry,
                        EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY__VALUE,
                        ColorAlphaConverter.toAlphaValue((int) newAlpha)));
            }
        }
    }

    private void loadModelResource(EditingDomain editingDomain, Project proj, Facet existingFacet) {
        final int layoutVersion = existingFacet.getLayoutVersion();
        // Facets up to version 3 need the notation resource loaded before the position
        // commands walk through its contents.
        if (layoutVersion <= 3) {
            URI resourceUri = proj.getResourceURI("model.mmnotation");
            // Passing false does not demand-load: nothing happens when the resource is not already
            // in the resource set, and it is only loaded when present but unloaded.
            Resource resource = editingDomain.getResourceSet().getResource(resourceUri, false);
            if (resource != null && !resource.isLoaded()) {
                ResourceLoader.load(resource);
            }
        }
    }

    private void addTopicPositionCommands(EditingDomain editingDomain, Facet existingFacet,
            CompoundCommand compound) {
        // The target point (200, 200) for every root topic; each set command gets its own copy
        // below.
        Point defaultPosition = DCFactory.eINSTANCE.createPoint(200d, 200d);

        TreeIterator<EObject> tree = EcoreUtil.getAllContents(existingFacet.getContents());
        // record all reference shapes
        List<MMDiagramElement> refs = new UniqueEList.FastCompare<>();
        while (tree.hasNext()) {
            EObject source = tree.next();
            if (source instanceof MMTopicShape) {
                MMTopicShape shape = (MMTopicShape) source;
                if (shape.isRootTopic()) {
                    Point pos = new CenterCalculator().calculateCenter(shape);
                    // For example, a root centred at (250, 180) is set to (200, 200) and its
                    // floating children move by (-50, 20). A root already at the default, or with
                    // no computable centre, gets no commands.
                    if (pos != null && (pos.getX() != defaultPosition.getX() || pos.getY() != defaultPosition
                            .getY())) {
                        // reset the topic shape's position
                        compound.append(PositionCommandFactory.createSetPosition(editingDomain, null,
                                shape, DCFactory.eINSTANCE.copyPoint(defaultPosition)));

                        // move floating children's position
                        Vector movement = NotationFactory.eINSTANCE.createVector(
                                defaultPosition.getX() - pos.getX(),
                                defaultPosition.getY() - pos.getY());
                        moveFloatingChildren(editingDomain, shape.getContainerElement(), movement,
                                compound);
                    }
                    // The reference shape is recorded whether or not the root was moved.
                    if (shape.getReferenceShape() != null) {
                        refs.add(shape.getReferenceShape());
                    }
                }

                // Topic shapes are never descended into, and neither is anything that is not a
                // diagram, so only topics held directly by diagrams are examined.
                tree.prune();
            } else if (!(source instanceof MMDiagram)) {
                // not a diagram, prune.
                tree.prune();
            }
        }
        // The cleanup is appended last, after all position commands.
        if (!refs.isEmpty()) {
            // clean up
            compound.append(ReferenceCleanupFactory.createCleanup(editingDomain, refs));
        }
    }

    private void moveFloatingChildren(EditingDomain editingDomain, MMDiagramElement parent, Vector movement,
            CompoundCommand compound) {
        // Selects floating topic shapes and every graphical shape among the direct children; all
        // of them move by the same vector in one command, and nothing is appended when none match.
        List<MMDiagramElement> children = parent.getChildElements().stream().filter(
                t -> (t instanceof MMTopicShape && ((MMTopicShape) t).isFloating()) || t instanceof MMGraphicalShape)
                .collect(Collectors.toList());
        if (!children.isEmpty()) {
            compound.append(ChildMoveCommandFactory.createMoveChildren(editingDomain, null, parent, movement,
                    children));
        }
    }

    @Override
    public Iterator<? extends MMModel> getModels(Facet existingFacet) {
        // Narrows the inherited models to mind map models; other model types are dropped.
        return Iterators.filter(super.getModels(existingFacet), MMModel.class);
    }

    protected boolean isModelResource(Resource someResource) {
        // A resource counts as a mind map model when any top-level object's class belongs exactly
        // to the mind map notation package instance.
        return someResource.getContents().stream().anyMatch(this::isMindmapObject);
    }

    private boolean isMindmapObject(EObject t) {
        return t.eClass().getEPackage() == MMNotationPackage.eINSTANCE;
    }
}
