package app.layout;

import java.awt.Font;
import java.awt.font.FontRenderContext;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.notation.mindmap.MMImage;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.Switch;

/**
 * Visits changed elements before a layout: an auto-sized topic that changed, or inside which
 * something changed (style, label, image, ...), is resized to fit its text and image. Its static
 * methods give the sizes a topic is made of: the text block, the paddings (the horizontal and
 * vertical space styles) and the image.
 */
public class LayoutVisitor extends Switch<Object> {

	/**
	 * No transform, anti-aliased, fractional metrics: every measure uses this one context, so
	 * widths agree between calls.
	 */
	private static final FontRenderContext FONT_CONTEXT = new FontRenderContext(null, true, true);

	@Override
	protected boolean isSwitchFor(EPackage ePackage) {
		// Every package, since an object of any package may sit inside a topic.
		return true;
	}

	@Override
	protected Object doSwitch(int classifierID, EObject eObject) {
		// A change inside a topic (its style map, image, label, ...) resizes the topic.
		for (EObject o = eObject; o != null; o = o.eContainer()) {
			// The nearest enclosing topic is resized; the changed object itself counts when it is
			// a topic.
			if (o instanceof MMTopicShape) {
				return caseTopic((MMTopicShape) o);
			}
		}
		// Changes outside any topic are left alone.
		return null;
	}

	/** Fits an auto-sized topic to its content; a fixed width is kept. */
	public Object caseTopic(MMTopicShape topic) {
		if (topic.isAutoSize()) {
			double width = topic.isFixedWidth() ? topic.getWidth() : computeWidth(topic);
			double height = computeHeight(topic, true);
			// Set only on a real change, so an unchanged topic sends no notification.
			if (width != topic.getWidth()) {
				topic.setWidth(width);
			}
			if (height != topic.getHeight()) {
				topic.setHeight(height);
			}
		}
		return topic;
	}

	/** Width of the content: text (within the max-width preference), paddings and image. */
	public static double computeWidth(MMTopicShape topic) {
		double maxWidth = getMaxWidth(topic);
		// A max width already holds text and paddings, so it replaces the measured width; the
		// image width is added in both cases.
		return (maxWidth < 0 ? new CenterCalculator().measure(topic).getWidth() : maxWidth) + getExtraWidth(topic);
	}

	/**
	 * Width of text and paddings that the max-width preference gives an auto-width topic whose
	 * text is wider than the maximum; -1 when the preference is off or the text fits. The width is
	 * the larger of the maximum and the topic's minimum width, plus the left and right padding. For
	 * example, a maximum of 200, a minimum of 150 and paddings of 5 and 5 give 210.
	 */
	public static double getMaxWidth(MMTopicShape topic) {
		// The limit applies only when the preference is on and the topic's width is automatic.
		if (Preferences.store.getBoolean("mindmap.max_width.topic.isUse") && topic.isAutoWidth()) {
			double configMaxWidth = Preferences.store.getDouble("mindmap.max_width.topic.value");
			if (getTextWidth(topic) > configMaxWidth) {
				// The minimum keeps the widest word whole: a maximum of 80, a widest word of 120
				// and paddings of 5 give 130.
				return Math.max(configMaxWidth, getMinimumWidth(topic)) + getLeftPadding(topic) + getRightPadding(topic);
			}
		}
		return -1;
	}

	/** Height of the text and paddings, plus the image's height when withImage is set. */
	public static double computeHeight(MMTopicShape topic, boolean withImage) {
		// caseTopic passes true; false gives the text block and paddings alone.
		return new CenterCalculator().measure(topic).getHeight() + (withImage ? getImageHeight(topic) : 0);
	}

	/** Width a topic takes beyond its text and paddings: its image's. */
	public static double getExtraWidth(MMTopicShape topic) {
		return getImageWidth(topic);
	}

	/**
	 * No image adds nothing to the width.
	 */
	public static double getImageWidth(MMTopicShape topic) {
		MMImage image = topic.getImage();
		return image == null ? 0 : image.getWidth();
	}

	/**
	 * No image adds nothing to the height.
	 */
	public static double getImageHeight(MMTopicShape topic) {
		MMImage image = topic.getImage();
		return image == null ? 0 : image.getHeight();
	}

	/**
	 * Left and right paddings are both the horizontal space; top and bottom are both the vertical
	 * space.
	 */
	public static double getLeftPadding(DiagramElement e) {
		return MindMapStyleSupport.getHorizontalSpace(e);
	}

	public static double getRightPadding(DiagramElement e) {
		return MindMapStyleSupport.getHorizontalSpace(e);
	}

	public static double getTopPadding(DiagramElement e) {
		return MindMapStyleSupport.getVerticalSpace(e);
	}

	public static double getBottomPadding(DiagramElement e) {
		return MindMapStyleSupport.getVerticalSpace(e);
	}

	/** Width of the topic's widest text line. */
	public static double getTextWidth(MMTopicShape topic) {
		return getTextWidth(topic, topic.getText());
	}

	/** Narrowest width the text can wrap to: that of its widest word. */
	public static double getMinimumWidth(MMTopicShape topic) {
		double width = 0;
		// Splits on runs of whitespace, so a line break also separates words; empty text gives one
		// empty word of width 0.
		for (String word : text(topic.getText()).split("\\s+")) {
			width = Math.max(width, stringWidth(MindMapStyleSupport.getFont(topic), word));
		}
		return width;
	}

	public static double getTextWidth(DiagramElement e, String text) {
		Font font = MindMapStyleSupport.getFont(e);
		double width = 0;
		for (String line : text(text).split("\n", -1)) {
			width = Math.max(width, stringWidth(font, line));
		}
		return width;
	}

	/** One font line per text line. */
	public static double getTextHeight(DiagramElement e, String text) {
		Font font = MindMapStyleSupport.getFont(e);
		// Limit -1 keeps trailing empty lines, so "a\n" is two lines high and null or empty text
		// one; "Mg" spans ascent and descent, and the height adds the leading.
		return text(text).split("\n", -1).length * font.getLineMetrics("Mg", FONT_CONTEXT).getHeight();
	}

	private static double stringWidth(Font font, String s) {
		// Rounded up to whole units, so a sum of measured parts is never narrower than the text.
		return Math.ceil(font.getStringBounds(s, FONT_CONTEXT).getWidth());
	}

	private static String text(String text) {
		// Null text measures as empty.
		return text == null ? "" : text;
	}
}
