package app;

import app.layout.ImageSizes;

import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.dalvavo.dd.dg.Image;
import net.dalvavo.golf.widget.ImageSize;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.URIConverter;

/**
 * Reads the images that image graphics and image shapes show.
 */
public final class ImageSupport {

	private ImageSupport() {
	}

	/** The image shown by the graphic, whose size is that of the image file. */
	public static ImageSizes resolve(Image image) {
		return new ImageSizes(image, image.getSource(), 0, 0);
	}

	/**
	 * The pixel size of the image at the source, resolved against the resource of the context
	 * object; {@link ImageSize#EMPTY} when it cannot be read.
	 */
	public static ImageSize read(EObject context, String source, URIConverter converter) {
		// A null or empty source gives EMPTY without touching the converter.
		if (source == null || source.isEmpty()) {
			return ImageSize.EMPTY;
		}
		URI uri = URI.createURI(source);
		Resource resource = context == null ? null : context.eResource();
		// A relative source is only resolved when the context lies in a resource with a URI;
		// otherwise it is opened as given.
		if (uri.isRelative() && resource != null && resource.getURI() != null) {
			uri = uri.resolve(resource.getURI());
		}
		try (InputStream in = converter.createInputStream(uri)) {
			// ImageIO.read gives null when no reader knows the format, which also reads as EMPTY.
			BufferedImage image = ImageIO.read(in);
			return image == null ? ImageSize.EMPTY : new ImageSize(image.getWidth(), image.getHeight());
		} catch (Exception e) {
			return ImageSize.EMPTY;
		}
	}
}
