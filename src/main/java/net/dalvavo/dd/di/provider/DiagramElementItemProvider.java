package net.dalvavo.dd.di.provider;

import app.layout.ItemDescriptorSource;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.DIPackage;
import net.dalvavo.dd.di.DiagramElement;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.command.UnexecutableCommand;
import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.command.CommandParameter;
import org.eclipse.emf.edit.command.RemoveCommand;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemProviderAdapter;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * Item provider of a diagram element. Besides the usual labels, descriptors and notifications it
 * holds the element's behaviour in the diagram (visibility, connectability, sub-elements, labels)
 * and the removal of elements: the selection is narrowed to its command targets without nested
 * and protected elements, widened to their subtrees and to the elements that cannot stay without
 * them, and removed from each container by that container's provider.
 */
public class DiagramElementItemProvider extends ItemProviderAdapter
        implements IEditingDomainItemProvider, IStructuredItemContentProvider, ITreeItemContentProvider,
        IItemLabelProvider, IItemPropertySource, ItemDescriptorSource {

    public DiagramElementItemProvider(AdapterFactory adapterFactory) {
        super(adapterFactory);
    }

    @Override
    public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
        // Built once and cached. Later calls return the same list whatever object they pass.
        if (itemPropertyDescriptors == null) {
            super.getPropertyDescriptors(object);

            addVisiblePropertyDescriptor(object);
        }
        return itemPropertyDescriptors;
    }

    protected void addVisiblePropertyDescriptor(Object object) {
        // Uses the root adapter factory, so the cast needs a composeable factory. The property is
        // settable, single-line and unsorted, with the boolean image and no category or filter
        // flags.
        itemPropertyDescriptors.add(createItemPropertyDescriptor(
                ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory(),
                getResourceLocator(),
                getString("_UI_DiagramElement_visible_feature"),
                getString("_UI_PropertyDescriptor_description", "_UI_DiagramElement_visible_feature",
                        "_UI_DiagramElement_type"),
                DIPackage.Literals.DIAGRAM_ELEMENT__VISIBLE, true, false, false,
                ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE, null, null));
    }

    /**
     * The descriptor of the property, as decorated for this provider; a decoration that gives
     * null keeps the plain descriptor.
     */
    @Override
    public IItemPropertyDescriptor getPropertyDescriptor(Object object, Object propertyId) {
        // Null means the object has no such property, and no decoration is tried.
        IItemPropertyDescriptor descriptor = super.getPropertyDescriptor(object, propertyId);
        if (descriptor == null) {
            return null;
        }
        IItemPropertyDescriptor decorated = decorateDescriptor(object, descriptor, this);
        return decorated != null ? decorated : descriptor;
    }

    protected IItemPropertyDescriptor decorateDescriptor(Object object, IItemPropertyDescriptor propertyDescriptor,
            ItemDescriptorSource descriptorSource) {
        return propertyDescriptor;
    }

    @Override
    public String getText(Object object) {
        return getTypeText(object);
    }

    @Override
    public void notifyChanged(Notification notification) {
        // Runs for every notification, before any viewer refresh is fired.
        updateChildren(notification);

        // Feature IDs 2, 4, 5 and 6 update labels only, and 7 refreshes content only. Any other
        // feature goes to the superclass.
        switch (notification.getFeatureID(DiagramElement.class)) {
            case 2:
            case 4:
            case 5:
            case 6:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
                return;
            case 7:
                fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
                return;
        }
        super.notifyChanged(notification);
    }

    @Override
    public ResourceLocator getResourceLocator() {
        return DIEditPlugin.INSTANCE;
    }

    // ---- the element in the diagram ----

    public boolean isVisible(Object object) {
        return ((DiagramElement) object).isVisible();
    }

    /** Whether the element hangs on a displayed topic; an element without a topic stands alone. */
    public boolean isTopicAttached(Object object) {
        // Always true here. If an override returns false, isConnectable gives false too.
        return true;
    }

    /** Whether lines may be connected to the element: it is visible and attached. */
    public boolean isConnectable(Object object) {
        return isVisible(object) && isTopicAttached(object);
    }

    /** The elements shown inside the element, as collected by collectChildObjects. */
    public Collection<?> getSubElements(Object object) {
        List<Object> objects = new ArrayList<Object>();
        // The domain is null for an object outside any editing domain, and this default does not
        // use it.
        collectChildObjects(AdapterFactoryEditingDomain.getEditingDomainFor(object), object, objects);
        return objects;
    }

    public void collectChildObjects(EditingDomain editingDomain, Object object, Collection<Object> objects) {
        objects.addAll(((DiagramElement) object).getOwnedElement());
    }

    /** The text the element shows in the diagram. */
    public String getLabelText(Object object) {
        return getText(object);
    }

    /** The value shown for the feature of the element. */
    public Object getDisplayValue(Object object, Object feature) {
        // The cast needs an EStructuralFeature of the object's class.
        return ((EObject) object).eGet((EStructuralFeature) feature);
    }

    /** Writes what a copy of the owner has to remember into the related element's annotations. */
    public void storeAnnotations(EditingDomain domain, Object owner, Object relatedElement) {
        addAnnotationDetails(domain, owner, relatedElement);
    }

    public void addAnnotationDetails(EditingDomain domain, Object owner, Object newObject) {
    }

    // ---- reference settings (what goes along with a selection) ----

    protected boolean collectReferences(EditingDomain domain, Object eObject, Set<Object> result) {
        return false;
    }

    protected boolean removeReferences(EditingDomain domain, Object eObject, Set<Object> result) {
        return false;
    }

    /**
     * True only when the reference was not in the set yet. Null is never added.
     */
    protected boolean addReference(Set<Object> result, Object reference) {
        return reference != null && result.add(reference);
    }

    protected boolean addIfPresent(Set<Object> result, Object object) {
        return object != null && result.add(object);
    }

    /**
     * The elements around the owner, here those in its diagram that refer to it; those of them
     * that cannot stay without it go with it on removal.
     */
    protected boolean collectRelatedObjects(EditingDomain domain, Object owner, Set<Object> related) {
        boolean result = false;
        // Searches only the content tree under the owner's root container, so referrers outside
        // that tree are not found.
        for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer.find((EObject) owner,
                EcoreUtil.getRootContainer((EObject) owner))) {
            // An object with several references to the owner is added once. The result is true if
            // any object was new.
            result |= related.add(setting.getEObject());
        }
        return result;
    }

    // ---- removal ----

    /** The objects a command of the class asked for on the owner acts upon: the owner itself. */
    public Set<Object> collectCommandTargets(EditingDomain domain, Class<? extends Command> commandClass, Object owner,
            Collection<?> selection) {
        // Only the owner; the selection and the command class are not used here.
        return new LinkedHashSet<Object>(Collections.singleton(owner));
    }

    protected boolean collectSubtreeObjects(EditingDomain domain, Object owner, Set<Object> others) {
        // Only the owner. Its contents need no entries, because removing a container takes them
        // along.
        return others.add(owner);
    }

    /** Leaves out the owner when an element containing it is removed too. */
    protected boolean excludeNestedRemovals(EditingDomain domain, Object owner, Set<Object> removals) {
        // Walks every ancestor, not just the direct container. A selected element plus its
        // grandchild leaves only the element.
        for (EObject container = ((EObject) owner).eContainer(); container != null; container = container.eContainer()) {
            if (removals.contains(container)) {
                return removals.remove(owner);
            }
        }
        return false;
    }

    /**
     * Nothing is protected here.
     */
    protected boolean excludeProtectedRemovals(EditingDomain domain, Object owner, Set<Object> removals) {
        return false;
    }

    /** What is left selected after a command of the class on the owner: the owner. */
    public Set<Object> getAffectedObjects(EditingDomain domain, Class<? extends Command> commandClass, Object owner,
            Collection<?> collection) {
        return new LinkedHashSet<Object>(Collections.singleton(owner));
    }

    @Override
    protected Command factorRemoveCommand(EditingDomain domain, CommandParameter commandParameter) {
        final EObject owner = commandParameter.getEOwner();
        final Collection<?> selection = commandParameter.getCollection();
        // Ordered set, so an object selected twice counts once and the grouping below keeps
        // selection order.
        Set<Object> removals = new LinkedHashSet<Object>();
        // An object without a diagram element provider is removed exactly as selected.
        for (Object object : selection) {
            DiagramElementItemProvider provider = providerOf(object);
            if (provider != null) {
                removals.addAll(provider.collectCommandTargets(domain, RemoveCommand.class, object, selection));
            } else {
                removals.add(object);
            }
        }
        // Iterates a copy, because excludeNestedRemovals deletes entries from removals.
        for (Object object : new ArrayList<Object>(removals)) {
            DiagramElementItemProvider provider = providerOf(object);
            if (provider != null) {
                provider.excludeNestedRemovals(domain, object, removals);
            }
        }
        // Runs after nested elements are gone, again on a copy since entries may be deleted.
        for (Object object : new ArrayList<Object>(removals)) {
            DiagramElementItemProvider provider = providerOf(object);
            if (provider != null) {
                provider.excludeProtectedRemovals(domain, object, removals);
            }
        }
        // all receives the removals with their subtrees. related receives candidates that may have
        // to go as well.
        final Set<Object> all = new LinkedHashSet<Object>();
        Set<Object> related = new LinkedHashSet<Object>();
        for (Object object : removals) {
            DiagramElementItemProvider provider = providerOf(object);
            if (provider != null) {
                provider.collectSubtreeObjects(domain, object, all);
            } else {
                all.add(object);
            }
        }
        // Related objects are gathered for every object in all, not only for the selection.
        for (Object object : all) {
            DiagramElementItemProvider provider = providerOf(object);
            if (provider != null) {
                provider.collectRelatedObjects(domain, object, related);
            }
        }
        // A related element goes too when it cannot stay with what remains.
        for (Object object : related) {
            // Remaining reads all live, so an element added here counts as removed for the
            // candidates checked after it. Its own related objects are not collected.
            if (!all.contains(object) && isOrphaned(domain, object, new Remaining(all))) {
                all.add(object);
            }
        }

        // Grouped by container and then by containing feature, in first-seen order, so each list
        // gets one remove command. Top-level objects and non-EObjects are left out.
        Map<EObject, Map<EStructuralFeature, List<Object>>> groups = new LinkedHashMap<EObject, Map<EStructuralFeature, List<Object>>>();
        for (Object object : all) {
            if (object instanceof EObject && ((EObject) object).eContainer() != null) {
                EObject eObject = (EObject) object;
                groups.computeIfAbsent(eObject.eContainer(), k -> new LinkedHashMap<EStructuralFeature, List<Object>>())
                        .computeIfAbsent(eObject.eContainingFeature(), k -> new ArrayList<Object>()).add(object);
            }
        }
        // Nothing held in a container, for example when only root objects were selected.
        if (groups.isEmpty()) {
            return UnexecutableCommand.INSTANCE;
        }
        // Worked out before the removal, while the removed elements still sit in the diagram.
        final Set<Object> affected = getAffectedObjects(domain, RemoveCommand.class, owner, selection);
        // Results of all appended commands are merged. The affected objects are the set worked out
        // above, not those of the remove commands.
        CompoundCommand compound = new CompoundCommand(CompoundCommand.MERGE_COMMAND_ALL) {
            @Override
            public Collection<?> getAffectedObjects() {
                return affected;
            }
        };
        for (Map.Entry<EObject, Map<EStructuralFeature, List<Object>>> group : groups.entrySet()) {
            // The container's provider builds the command for its own list. A container without
            // one gets a plain RemoveCommand.
            DiagramElementItemProvider provider = providerOf(group.getKey());
            for (Map.Entry<EStructuralFeature, List<Object>> entry : group.getValue().entrySet()) {
                compound.append(provider != null
                        ? provider.createRemoveCommand(domain, group.getKey(), entry.getKey(), entry.getValue())
                        : new RemoveCommand(domain, group.getKey(), entry.getKey(), entry.getValue()));
            }
        }
        return compound;
    }

    /**
     * Whether the element cannot stay with the held elements: its provider's removeReferences
     * drops it from them (the held set must contain it and may be changed).
     */
    protected boolean isOrphaned(EditingDomain domain, Object element, Set<Object> held) {
        // An element without a diagram element provider never counts as orphaned.
        DiagramElementItemProvider provider = providerOf(element);
        if (provider == null) {
            return false;
        }
        // The return value is ignored; only whether the element left held matters.
        provider.removeReferences(domain, element, held);
        // Held must contain the element beforehand, or the element counts as orphaned even though
        // nothing dropped it.
        return !held.contains(element);
    }

    /** The diagram element item provider of the object, if it has one. */
    protected DiagramElementItemProvider providerOf(Object object) {
        // Adapts through the root factory, so objects of every model in the composed factory find
        // their providers.
        AdapterFactory factory = adapterFactory instanceof ComposeableAdapterFactory
                ? ((ComposeableAdapterFactory) adapterFactory).getRootAdapterFactory() : adapterFactory;
        Object provider = factory.adapt(object, IEditingDomainItemProvider.class);
        // A provider of another kind gives null, and callers then treat the object as plain.
        return provider instanceof DiagramElementItemProvider ? (DiagramElementItemProvider) provider : null;
    }

    /**
     * The elements that stay after a removal, as a set for removeReferences: everything that is
     * neither removed nor dropped from it.
     */
    private static final class Remaining extends AbstractSet<Object> {
        /**
         * A live view of the removal set, so elements added to it later also count as removed.
         */
        private final Set<Object> removed;
        private final Set<Object> dropped = new HashSet<Object>();

        Remaining(Set<Object> removed) {
            this.removed = removed;
        }

        @Override
        public boolean contains(Object object) {
            // Null is never contained.
            return object != null && !removed.contains(object) && !dropped.contains(object);
        }

        @Override
        public boolean remove(Object object) {
            // Only a contained element can be dropped. The removal set itself is never changed.
            return contains(object) && dropped.add(object);
        }

        @Override
        public Iterator<Object> iterator() {
            // Iteration sees nothing and size is 0, so removeReferences may only use contains and
            // remove on this set.
            return Collections.emptyIterator();
        }

        @Override
        public int size() {
            return 0;
        }
    }
}
