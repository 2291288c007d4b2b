// Does the modeling tool's part for one run of the mind map plug-in: loads a mind map, lays it
// out through the plug-in's layout trigger and command, prints each topic and saves the result.
import app.layout.DiagramLayoutCommandHandler;

import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMDiagramElement;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.mindmap.provider.MindMapImageLoader;
import net.dalvavo.notation.mindmap.provider.MindMapItemProviderAdapterFactory;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.transaction.TransactionalEditingDomain;

public class MindMapExample {

    public static void main(String[] args) throws Exception {
        // The input path is required and the output path is optional; without an input the run
        // ends with exit code 2.
        if (args.length < 1) {
            System.err.println("usage: MindMapExample <in.mmnotation> [out.mmnotation]");
            System.exit(2);
        }
        // Touching eINSTANCE initialises the mind map package before any file is read; the
        // returned namespace is not used.
        MMNotationPackage.eINSTANCE.getNsURI();
        // Only files ending in "mmnotation" are mapped to the XMI factory here, so getResource can
        // parse them.
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("mmnotation", new XMIResourceFactoryImpl());
        MindMapImageLoader.ensureInstance(); // the plug-in starts: the providers' icons load from here on

        MindMapItemProviderAdapterFactory adapterFactory = new MindMapItemProviderAdapterFactory();
        // The same adapter factory serves the domain's commands and, further down, the topic
        // labels.
        TransactionalEditingDomain domain = TransactionalEditingDomain.Factory.INSTANCE.createEditingDomain(adapterFactory);
        DiagramLayoutCommandHandler handler = new DiagramLayoutCommandHandler();
        // The handler listens to this domain before any command runs on it.
        domain.addResourceSetListener(handler);

        Resource resource = domain.getResourceSet().getResource(URI.createFileURI(args[0]), true);
        // The file's first root must be a diagram; another type, or a file with no roots, fails
        // here.
        MMDiagram diagram = (MMDiagram) resource.getContents().get(0);
        // The layout runs through the domain's command stack, so its changes happen in a
        // transaction.
        domain.getCommandStack().execute(handler.createLayoutCommand(domain, diagram));

        for (MMDiagramElement element : diagram.getElements()) {
            if (element instanceof MMTopicShape) {
                MMTopicShape topic = (MMTopicShape) element;
                IItemLabelProvider labels = (IItemLabelProvider) adapterFactory.adapt(topic, IItemLabelProvider.class);
                // The label is left-aligned in 30 columns and each number has one decimal, as in
                // "x=   12.5".
                System.out.printf("%-30s x=%7.1f y=%7.1f w=%6.1f h=%6.1f%n", labels.getText(topic),
                        topic.getLeft(), topic.getTop(), topic.getWidth(), topic.getHeight());
            }
        }
        if (args.length > 1) {
            // The resource is moved to the new path before saving, so the input file is not
            // overwritten.
            resource.setURI(URI.createFileURI(args[1]));
            resource.save(null);
            System.out.println("saved to " + args[1]);
        }
    }
}
