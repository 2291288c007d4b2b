package app.layout;

import app.ImageSupport;

import net.dalvavo.golf.widget.ImageSize;
import net.dalvavo.notation.mindmap.MMImage;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * The size of an image: the size given to it, else the size of its image file.
 */
public class ImageSizes {

	private final EObject image;
	private final String source;
	private final double width;
	private final double height;

	public ImageSizes(EObject image, String source, double width, double height) {
		this.image = image;
		this.source = source;
		this.width = width;
		this.height = height;
	}

	/** The sizes of an image shape, whose source is its own or its content's. */
	public static ImageSizes of(MMImage image) {
		String source = image.getSource();
		// The image's own source wins; the content's fills in only when the image has none.
		if (source == null && image.getContent() != null) {
			source = image.getContent().getSource();
		}
		return new ImageSizes(image, source, image.getWidth(), image.getHeight());
	}

	/** The given size, else the size of the image file. */
	public ImageSize getSize() {
		// Both sides must be positive; one unset side makes the file's size apply.
		if (width > 0 && height > 0) {
			return new ImageSize(width, height);
		}
		// Read through the default URI converter, without any resource set's URI mappings.
		return ImageSupport.read(image, source, URIConverter.INSTANCE);
	}

	/** The size of the image file, read through the resource set, else the given size. */
	public ImageSize resolveSize(ResourceSet resourceSet) {
		ImageSize size = ImageSupport.read(image, source, resourceSet.getURIConverter());
		// EMPTY is compared by identity; a read that yields no size falls back to the given size.
		return size == ImageSize.EMPTY ? getSize() : size;
	}
}
