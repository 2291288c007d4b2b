/*
 * Sets a topic's text as one undoable unit that also refits the topic. prepare records the
 * original size and appends the text change. execute runs it, resizes the topic to the width
 * LayoutVisitor reports, turns off line wrap, and shifts left-oriented topics by the width change.
 * Commands added with appendAndExecute join the compound, so undo reverses them together with the
 * text change.
 */
package app.layout;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.notation.NotationFactory;
import net.dalvavo.notation.Vector;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.common.command.CompoundCommand;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.emf.edit.domain.EditingDomain;

/**
 * A CompoundCommand to do a SetCommand followed by calculating topic width
 *
 */
public class TopicTextCommand extends CompoundCommand {

    private static final String TOPIC_TEXT_LABEL = "MMTopicShapeSetText";

    protected EditingDomain editingDomain;
    protected MMTopicShape topic;
    protected Object text;
    private Dimension originalDimension;

    /**
     * Constructor
     *
     * @param editingDomain
     *            the editing domain.
     * @param topic
     *            the edited MMTopicShape
     * @param text
     *            the new text for the topic
     */
    public TopicTextCommand(EditingDomain editingDomain, MMTopicShape topic, Object text) {
        super(TOPIC_TEXT_LABEL);
        this.editingDomain = editingDomain;
        this.topic = topic;
        this.text = text;
    }

    @Override
    protected boolean prepare() {
        // The size must be captured before the text changes, because the left-orientation shift in
        // execute is based on it.
        this.originalDimension = new CenterCalculator().calculateSize(this.topic);
        append(new SetCommand(editingDomain, topic, MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__TEXT, text));
        return super.prepare();
    }

    @Override
    public void execute() {
        super.execute();
        
        double newWidth = LayoutVisitor.getMaxWidth(topic);
        // A negative width skips the resize, the line-wrap reset and the shift, leaving only the
        // text change.
        if (newWidth >= 0) {
            // Only the width changes; the current height is kept.
            Dimension newDimension = DCFactory.eINSTANCE.createDimension(newWidth, topic.getHeight());
            appendAndExecute(ResizeCommandFactory.createResize(editingDomain,
                    MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__TEXT, topic, newDimension));
            // Any non-null line-wrap value is set to false, even one that is already false.
            if (topic.getLineWrap() != null) {
                appendAndExecute(SetCommand.create(editingDomain, topic,
                        MMNotationPackage.MindMapEClasses.MM_TOPIC_SHAPE__LINE_WRAP, false));
            }

            // The shift is the old width minus the new one: 120 to 80 gives a vector of (40, 0),
            // and 120 to 150 gives (-30, 0). When no original size was computed, no shift is made.
            if (topic.getOrientation() == MMOrientationKind.LEFT && originalDimension != null) {
                Vector vector = NotationFactory.eINSTANCE.createVector(
                        originalDimension.getWidth() - newDimension.getWidth(), 0d);
                appendAndExecute(MoveCommandFactory.createMove(editingDomain, null, topic,
                        vector));
            }
        }
    }
}
