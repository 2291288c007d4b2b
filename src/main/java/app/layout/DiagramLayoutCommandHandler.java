/*
 * Turns batches of model changes on a mind-map diagram into layout commands that run inside the
 * EMF transaction. For each batch, createCommand first sends style-change notifications to the
 * item providers of the affected elements. It then counts the layout commands already pending in
 * the active transaction and its parents, and returns null once that count passes the limit. A
 * LayoutCommand sorts the diagram's shapes, visits the changed objects and then runs the layout
 * engine over the diagram.
 */
package app.layout;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.dd.di.Style;
import net.dalvavo.jmodel.StyleMap;
import net.dalvavo.notation.mindmap.MMDiagram;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.ViewerNotification;
import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.Transaction;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.InternalTransactionalEditingDomain;
import org.eclipse.emf.transaction.impl.TriggerCommandTransaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiagramLayoutCommandHandler extends DiagramCommandHandler<MMDiagram> {
	private static Logger LOG = LoggerFactory.getLogger(DiagramLayoutCommandHandler.class);
	
	// Walks the elements affected by a style change.
	private final static MindMapElementIterator styleNotifier = new MindMapElementIterator();
	
	/**
	 * Maximum number of layout commands already pending in the active transaction chain.
	 */
	private final static int MAX_NESTED_COMMANDS = 10;
	
	/**
	 * A RecordingCommand, so the domain records the edits made in doExecute and they can be undone
	 * as one step; only the EObjects among elements are visited.
	 */
	protected static class LayoutCommand extends RecordingCommand {
		
		protected MMDiagram diagram;
	    protected Collection<?> elements;
	    
		public LayoutCommand(TransactionalEditingDomain domain, MMDiagram diagram,	Collection<?> changedElements) {

			super(domain, "LayoutCommand");
			this.diagram = diagram;
			elements = changedElements;
		}

		/*
		 * (non-Javadoc)
		 * @see org.eclipse.emf.transaction.RecordingCommand#doExecute()
		 */
		protected void doExecute() {
			try {
			    // Shapes are sorted before the visitor and the engine run, so both see them in the
			    // comparator's order.
			    ECollections.sort(diagram.getShapes(), MindMapElementComparator.INSTANCE);
				
				LayoutVisitor visitor = new LayoutVisitor();
				Iterables.filter(elements, EObject.class).forEach(visitor::doSwitch);
				new LayoutEngine(diagram).applyLayout();
				
			} catch (Throwable t) {
				LOG.error("error has occurred", t);
			}
		}
	}

	public DiagramLayoutCommandHandler() {
		super(MMDiagram.class);
	}

	/**
	 * Create a new layout command over all contents of the diagram.
	 * The execution will run the layout operations.
	 * 
	 * @param domain
	 *            Transactional Editing Domain
	 * @param diagram
	 *            Editor's target diagram
	 */
	public Command createLayoutCommand(EditingDomain domain, MMDiagram diagram) {
		// Copies the tree iterator into a list now, so the command works on the objects present
		// when it was created.
		List<EObject> allContents = Lists.newArrayList(diagram.eAllContents());
		return new LayoutCommand((TransactionalEditingDomain)domain, diagram, allContents);
	}

	@Override
	public Command createCommand(EditingDomain domain, MMDiagram diagram,
					Collection<?> changedElements, List<Notification> notifications) {

		// Runs before the limit check, so style notifications go out even when no layout command
		// is returned.
		notifyStyleChanges(domain, diagram, notifications);
		
		InternalTransactionalEditingDomain transactionalDomain = (InternalTransactionalEditingDomain)domain;
		// With 11 or more LayoutCommands pending, this returns null and no layout is scheduled for
		// this batch.
		if (countTransactionCommands(transactionalDomain.getActiveTransaction()) > MAX_NESTED_COMMANDS) {
			return null;
		}
		
		return new LayoutCommand(transactionalDomain, diagram, changedElements);
	}
	
	protected void notifyStyleChanges(EditingDomain domain, MMDiagram diagram, List<Notification> notifications) {
		// Identity set: an owner touched by several notifications in one batch is announced only
		// once, with its first notification.
		Set<EObject> changed = Sets.newIdentityHashSet();
		for (Notification n: notifications) {
			EObject owner = getStyleOwner(n);
			if (EcoreUtil.isAncestor(diagram, owner)) {
				if (changed.add(owner)) {
					fireStyleChange(diagram, owner, n);
				}
			}
		}
	}
	
	/**
	 * Maps a notification to the element whose style changed: a Style's container, a
	 * DiagramElement itself for feature IDs 4 and 5, or, for a map entry inside a StyleMap, the
	 * StyleMap's container; anything else gives null.
	 */
	protected EObject getStyleOwner(Notification notification) {
		Object n = notification.getNotifier();
		if (n instanceof Style) {
			return ((Style)n).eContainer();
		}
		else if (n instanceof DiagramElement) {
			int featureID = notification.getFeatureID(DiagramElement.class);
			switch (featureID) {
			case 4:
			case 5:
				return (DiagramElement)n;
			}
		}
		else if (n instanceof Map.Entry<?, ?> && n instanceof EObject) {
			EObject parent = ((EObject)n).eContainer();
			if (parent instanceof StyleMap) {
				return parent.eContainer();
			}
		}
		
		return null;
	}

	protected void fireStyleChange(MMDiagram diagram, final EObject style, final Notification n) {
		styleNotifier.walkElements(style, elem -> {
			Object fromMap = ElementResolver.getItemProvider(style);
			if (fromMap instanceof IChangeNotifier) {
				IChangeNotifier notifier = (IChangeNotifier)fromMap;
				// The flags ask for a label update without a content refresh on the walked
				// element.
				ViewerNotification notification = new ViewerNotification(n, elem, false, true);
				LOG.debug("Propagating style change: {}", elem);
				notifier.fireNotifyChanged(notification);
			}
		});
	}
	
	/**
	 * Walks from the given transaction up its parent chain, adding the layout commands of each
	 * trigger-command transaction; parents of other transaction kinds are still visited.
	 */
	private int countTransactionCommands(Transaction tx) {
		int n = 0;
		
		if (tx instanceof TriggerCommandTransaction) {
			TriggerCommandTransaction t = (TriggerCommandTransaction)tx;
			n += countCommands(t.getCommand());
		}
		
		Transaction parent = tx.getParent();
		if (parent != null) {
			n += countTransactionCommands(parent);
		}
		
		return n;
	}
	
	/**
	 * A LayoutCommand counts as one without looking inside it, a CompoundCommand adds up its
	 * children recursively, and any other command counts zero; a compound holding a LayoutCommand
	 * and a nested compound with another LayoutCommand gives 2.
	 */
	private int countCommands(Command command) {
		
		if (command instanceof LayoutCommand) {
			return 1;
		}
		
		int n = 0;
		
		if (command instanceof CompoundCommand) {
			CompoundCommand cmd = (CompoundCommand)command;
			for (Command c: cmd.getCommandList()) {
				n += countCommands(c);
			}
		}
		
		return n;
	}
	
	public Command createCommandFor(EditingDomain domain, Object diagram) {
		return createLayoutCommand(domain, (MMDiagram)diagram);
	}
}
