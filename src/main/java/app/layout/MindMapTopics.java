/*
 * Static helpers for mind map topics. The static block reads key bindings once, except on edition
 * "J", where every binding keeps its -9999 value. The rest covers topic geometry (side width,
 * height and text width built from the font, the side image and icon padding), template size
 * lookup from diagram styles or layout settings, and finding the topics a style key applies to. It
 * also maps model elements to UML type keys and puts selected presentations in tree order before
 * the other elements.
 */
package app.layout;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Dimension;
import net.dalvavo.dd.di.Diagram;
import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.emf.common.ecore.EcoreHelper;
import net.dalvavo.golf.geom2D.Point2;
import net.dalvavo.jmodel.AcceptEventActionPresentation;
import net.dalvavo.jmodel.LayoutSettings;
import net.dalvavo.jmodel.MMTopicPresentation;
import net.dalvavo.jmodel.Presentations;
import net.dalvavo.jmodel.Presentation;
import net.dalvavo.jmodel.UMLActivityDiagram;
import net.dalvavo.jmodel.UMLCommunicationDiagram;
import net.dalvavo.jmodel.UMLCompositeStructureDiagram;
import net.dalvavo.jmodel.UMLSequenceDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.jmodel.UMLUseCaseDiagram;
import net.dalvavo.jomt.jutil.TextMetrics;
import net.dalvavo.model.extension.ExtraInfo;
import net.dalvavo.notation.mindmap.MMBranchEdge;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.Actor;
import org.eclipse.uml2.uml.Artifact;
import org.eclipse.uml2.uml.AssociationClass;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Component;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.EnumerationLiteral;
import org.eclipse.uml2.uml.FlowFinalNode;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Interface;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.Node;
import org.eclipse.uml2.uml.ObjectNode;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.Parameter;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.Transition;
import org.eclipse.uml2.uml.UseCase;

public class MindMapTopics {
  /**
   * Created on the first getSettings call and reused after that.
   */
  private static LayoutSettings settings;
  
  /**
   * -9999 marks a binding that was not loaded; for each action the code and the modifiers are kept
   * as a pair.
   */
  private static int childTopicKeyCode = -9999;
  private static int childTopicModifiers = -9999;
  private static int parentTopicKeyCode = -9999;
  private static int parentTopicModifiers = -9999;
  private static int toggleTopicKeyCode = -9999;
  private static int toggleTopicModifiers = -9999;
  private static int brotherTopicKeyCode = -9999;
  private static int brotherTopicModifiers = -9999;
  private static int previousBrotherTopicKeyCode = -9999;
  private static int previousBrotherTopicModifiers = -9999;
  /**
   * These four are public and hold only key codes, so isTopicShortcut checks them without any
   * modifiers.
   */
  public static int topicOrderUpKeyCode = -9999;
  public static int topicOrderDownKeyCode = -9999;
  public static int topicLevelUpKeyCode = -9999;
  public static int topicLevelDownKeyCode = -9999;
  private static boolean initialized = false;
  
  static {
    // On edition "J" the block skips the keymap, and every field keeps -9999.
    if (!AppEnvironment.getEdition().equals("J")) {
      childTopicKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_child_topic.key");
      childTopicModifiers = KeyBindings.getModifiers(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_child_topic.key");
      parentTopicKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_parent_topic.key");
      parentTopicModifiers = KeyBindings.getModifiers(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_parent_topic.key");
      toggleTopicKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.open_close_mm_topic.key");
      toggleTopicModifiers = KeyBindings.getModifiers(AppEnvironment.getKeyMap(), "diagramview.popupmenu.open_close_mm_topic.key");
      brotherTopicKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_brother_topic.key");
      brotherTopicModifiers = KeyBindings.getModifiers(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_brother_topic.key");
      previousBrotherTopicKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_previous_brother_topic.key");
      previousBrotherTopicModifiers = KeyBindings.getModifiers(AppEnvironment.getKeyMap(), "diagramview.popupmenu.create_mm_previous_brother_topic.key");
      topicOrderUpKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.change_topic_order.up.key");
      topicOrderDownKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.change_topic_order.down.key");
      topicLevelUpKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.change_topic_level.up.key");
      topicLevelDownKeyCode = KeyBindings.getKeyCode(AppEnvironment.getKeyMap(), "diagramview.popupmenu.change_topic_level.down.key");
    }
    // Set whether or not bindings were read; setInitialized can change it later.
    initialized = true;
  }
  
  public static LayoutSettings getSettings() {
    if (settings == null) settings = LayoutSettings.create();
    return settings;
  }
  
  /**
   * A topic with no diagram or style map gets its depth as size, capped at the maximum topic size.
   * Depth 5 with a maximum of 3 gives 3. Otherwise the diagram style is used, falling back to the
   * template-prefixed setting. A missing or non-numeric value makes Integer.parseInt throw. Edges
   * without an owner and all other elements give -1.
   */
  public static int getTemplateSize(DiagramElement shape) {
    if ((shape instanceof MMTopicShape)) {
      // The owner is cast to Diagram, so an owner of any other type throws ClassCastException.
      Diagram diagram = (Diagram)shape.getOwner();
      if ((diagram == null) || (MindMapStyles.getStyleMap(diagram) == null)) {
        int size = getTopicLevel((MMTopicShape)shape);
        if (size > getSettings().getMaxTopicSize()) {
          size = getSettings().getMaxTopicSize();
        }
        return size;
      }
      String templateSize = MindMapStyles.getStyle(diagram, "layout.topic.template.size");
      if (templateSize == null) {
        // The fallback key is the settings template prefix followed by
        // ".layout.topic.template.size".
        templateSize = getSettings().getProperty(getSettings().getTemplatePrefix() + ".layout.topic.template.size");
        return Integer.parseInt(templateSize);
      }
      return Integer.parseInt(templateSize);
    }
    if ((shape instanceof MMBranchEdge)) {
      // An edge with no owner has no style to read, so it gets -1.
      if (shape.getOwner() == null) return -1;
      String templateSize = MindMapStyles.getStyle(shape.getOwner(), "layout.edge.template.size");
      if (templateSize == null) {
        templateSize = getSettings().getProperty(getSettings().getTemplatePrefix() + ".layout.edge.template.size");
        return Integer.parseInt(templateSize);
      }
      return Integer.parseInt(templateSize);
    }
    return -1;
  }
  
  /**
   * Counts parent steps up to the root. For a grandchild of the root: level 1, move to the child,
   * then level 2, move to the root, return 2.
   */
  private static int getTopicLevel(MMTopicShape shape) {
    if (shape.isRoot()) return 0;
    int level = 0;
    MMTopicShape parent = shape.getParentShape();
    while (!shape.isRoot()) {
      level++;
      shape = parent;
      parent = shape.getParentShape();
    }
    return level;
  }
  
  /**
   * Looks up the name or hex value in the color settings and decodes the result; a value that is
   * not a number makes Color.decode throw NumberFormatException.
   */
  public static Color colorOf(String nameOrHex) {
    return Color.decode((String)AppEnvironment.getColorSettings().getValue(nameOrHex));
  }
  
  public static void setInitialized(boolean isInitialized) {
    initialized = isInitialized;
  }
  
  public static boolean isMindMap(Diagram diagram) {
    return diagram instanceof MMDiagram;
  }
  
  /**
   * Side width applies only to left and right image styles: the minimum margin, plus icon width
   * and padding when there are children, plus image width and padding when there is an image. Top,
   * bottom and any other style give 0.
   */
  public static double getTopicSideWidth(MMTopicShape topic) {
    double topicSideWidth = 0.0D;
    String imageStyle = MindMapStyleSupport.getImageStyle(topic);
    if (("left".equals(imageStyle)) || ("right".equals(imageStyle))) {
      topicSideWidth = getMinimumMarginWidth(topic);
      if ((topic.getChildren() != null) && (topic.getChildren().size() > 0))
        topicSideWidth += getIconWidth(topic) + MindMapStyleSupport.getIconPadding(topic);
      if (topic.getSideImage() != null) {
        topicSideWidth = 
          topicSideWidth + topic.getSideImage().getWidth() + MindMapStyleSupport.getIconPadding(topic);
      }
    } else if (("top".equals(imageStyle)) || 
      ("bottom".equals(imageStyle)))
    {
      topicSideWidth = 0.0D;
    }
    return topicSideWidth;
  }
  
  public static double getMinimumMarginWidth(MMTopicShape topic) {
    double mWidth = TextMetrics.measure(MindMapStyleSupport.getFont(topic), "m");
    // Three widths of "m", but at least 30: an "m" of 8 gives 24, raised to 30; an "m" of 12 gives
    // 36.
    return mWidth * 3.0D > 30.0D ? mWidth * 3.0D : 30.0D;
  }
  
  /**
   * Always 0, so the child indicator adds only the icon padding.
   */
  public static double getIconWidth(MMTopicShape topic) {
    return 0.0D;
  }
  
  public static double getTopicHeight(MMTopicShape topic) {
    // Text height, or the 8-unit icon band when the topic has children, whichever is larger.
    double textHeight = Math.max(LayoutVisitor.getTextHeight(topic, topic.getText()), getIconsHeight(topic));
    if (topic.getSideImage() != null) {
      String style = MindMapStyleSupport.getImageStyle(topic);
      // A top or bottom image stacks under or over the text and adds its height plus padding; a
      // side image only raises the height to the image plus 4 above and 4 below, so an image of 20
      // needs 28.
      if (("top".equals(style)) || ("bottom".equals(style))) {
        textHeight += topic.getSideImage().getHeight() + MindMapStyleSupport.getIconPadding(topic);
      } else {
        textHeight = Math.max(textHeight, 4.0D + topic.getSideImage().getHeight() + 4.0D);
      }
    }
    return textHeight;
  }
  
  public static double getTextWidth(MMTopicShape topic) {
    // Wrap width is the topic width less 18, less the child indicator, less a side image. Width
    // 200 with children, padding 5 and no image gives 177.
    double textWidth = topic.getWidth() - 18.0D - 
      getChildIndicatorWidth(topic) - 
      getSideImageWidth(topic);
    
    double realTextWidth = 0.0D;
    Font font = MindMapStyleSupport.getFont(topic);
    if (topic.isFixedWidth()) {
      // Fixed-width topics multiply the width of "m" by the number of chars from Strings.toChars
      // instead of wrapping.
      realTextWidth = TextMetrics.measureChar(font, "m") * Strings.toChars(topic.getText()).length;
    } else {
      realTextWidth = TextMetrics.measureWrapped(font, topic.getText(), textWidth, 0.0D);
    }
    // Adds 4 units of padding on each side of the measured text.
    return 4.0D + realTextWidth + 4.0D;
  }
  
  private static double getChildIndicatorWidth(MMTopicShape topic) {
    if (topic.getChildren().isEmpty()) return 0.0D;
    return getIconWidth(topic) + MindMapStyleSupport.getIconPadding(topic);
  }
  
  private static double getSideImageWidth(MMTopicShape topic) {
    if (topic.getSideImage() != null) {
      String style = MindMapStyleSupport.getImageStyle(topic);
      if (("left".equals(style)) || ("right".equals(style))) {
        return topic.getSideImage().getWidth() + MindMapStyleSupport.getIconPadding(topic);
      }
    }
    return 0.0D;
  }
  
  public static double getIconHeight(MMTopicShape topic) {
    return 0.0D;
  }
  
  private static double getIconsHeight(MMTopicShape topic) {
    if ((topic.getChildren() == null) || (topic.getChildren().isEmpty())) return 0.0D;
    // Children give 4 + icon height + 4; icon height is 0, so this is 8.
    return 4.0D + getIconHeight(topic) + 4.0D;
  }
  
  static final String ICON_PADDING_KEY = "topic.icon.padding";
  static final String TOPIC_FONT_KEY = "topic.font";
  static final String TOPIC_FONT_NAME_KEY = "topic.font.name";
  static final String TOPIC_FONT_STYLE_KEY = "topic.font.style";
  static final String TOPIC_FONT_SIZE_KEY = "topic.font.size";
  
  /**
   * Keys containing "topic.icon.padding" are parsed from the text after the last dot, so
   * "topic.icon.padding.2" gives 2; a key with no number there makes parseInt throw.
   */
  private static int parseIconPaddingValue(String key) {
    if (key.indexOf("topic.icon.padding") != -1) {
      String sizeString = key.substring(key.lastIndexOf(".") + 1, key.length());
      return Integer.parseInt(sizeString);
    }
    return -1;
  }
  
  private static int parseFontValue(String key) {
    // Each of the three longer names contains "topic.font", so the first test decides the match;
    // the value is the number after the last dot.
    if ((key.indexOf("topic.font") != -1) || (key.indexOf("topic.font.name") != -1) || 
      (key.indexOf("topic.font.style") != -1) || (key.indexOf("topic.font.size") != -1)) {
      String sizeString = key.substring(key.lastIndexOf(".") + 1, key.length());
      return Integer.parseInt(sizeString);
    }
    return -1;
  }
  
  public static List<MMTopicShape> findTopicsWithIconPadding(MMDiagram diagram, String key) {
    List<MMTopicShape> result = new ArrayList<>();
    if (key.indexOf("topic.icon.padding") != -1) {
      int paddingSize = parseIconPaddingValue(key);
      for (DiagramElement elem : diagram.getElements()) {
        if (elem instanceof MMTopicShape) {
          MMTopicShape topic = (MMTopicShape)elem;
          // A topic's mapped size is the smaller of its own size value and its template size. It
          // matches when that equals the number in the key, and the contains check keeps each
          // topic in the result once.
          int mappedTopicSize = Math.min(topic.getSizeValue(), getTemplateSize(topic));
          if (paddingSize == mappedTopicSize && !result.contains(topic))
            result.add(topic);
        }
      }
    }
    return result;
  }
  
  public static List<MMTopicShape> findTopicsWithFont(MMDiagram diagram, String key) {
    List<MMTopicShape> result = new ArrayList<>();
    if ((key.indexOf("topic.font") != -1) || (key.indexOf("topic.font.name") != -1) || 
      (key.indexOf("topic.font.style") != -1) || (key.indexOf("topic.font.size") != -1)) {
      // Same matching as for icon padding, using the number that ends the font key.
      int fontSize = parseFontValue(key);
      for (DiagramElement elem : diagram.getElements()) {
        if (elem instanceof MMTopicShape) {
          MMTopicShape topic = (MMTopicShape)elem;
          int mappedTopicSize = Math.min(topic.getSizeValue(), getTemplateSize(topic));
          if (fontSize == mappedTopicSize && !result.contains(topic))
            result.add(topic);
        }
      }
    }
    return result;
  }
  
  /**
   * Changes widths only when the padding value changed. A topic with icons grows by the
   * difference, and one on the left side also moves left by that much so its right edge stays put.
   * Old 4 and new 6 gives width +2 and x -2.
   */
  public static void adjustTopicWidths(List oldTopics, double oldIconPadding, double newIconPadding) {
    for (Iterator it = oldTopics.iterator(); it.hasNext();) {
      MMTopicPresentation topic = (MMTopicPresentation)it.next();
      if (oldIconPadding != newIconPadding) {
        // Layout is reset before the new size is set.
        topic.resetLayout();
        List children = topic.getIcons();
        if (children == null) children = new ArrayList();
        double sizeIncrement = 0.0D;
        if (!children.isEmpty())
          sizeIncrement = newIconPadding - oldIconPadding;
        topic.setSize(topic.getWidth() + sizeIncrement, topic.getHeight());
        if (topic.getSide().equals("left")) {
          topic.setPosition(new Point2(topic.getPosition().x - sizeIncrement, topic
            .getPosition().y));
        }
      }
    }
  }
  
  public static void updateTopicFonts(List oldTopics, String oldProperty, String oldFont, String newFont) {
    for (Iterator it = oldTopics.iterator(); it.hasNext();) {
      MMTopicPresentation topic = (MMTopicPresentation)it.next();
      // Refreshes when the old font is null or differs from the new one, and the property names a
      // font name, style or size; a bare "topic.font" property never triggers it.
      if (((oldFont == null) || (!oldFont.equals(newFont))) && (
        (oldProperty.indexOf("topic.font.name") != -1) || 
        (oldProperty.indexOf("topic.font.style") != -1) || 
        (oldProperty.indexOf("topic.font.size") != -1))) {
        topic.refreshFont();
      }
    }
  }
  
  /**
   * Order and level keys match on key code alone; the toggle key is not a topic shortcut here.
   */
  public static boolean isTopicShortcut(KeyEvent e) {
    int keycode = e.getKeyCode();
    return (keycode == topicOrderUpKeyCode) || 
      (keycode == topicOrderDownKeyCode) || 
      (keycode == topicLevelDownKeyCode) || 
      (keycode == topicLevelUpKeyCode) || 
      (isBrotherTopicKey(e)) || 
      (isPreviousBrotherTopicKey(e)) || 
      (isChildTopicKey(e)) || 
      (isParentTopicKey(e));
  }
  
  public static boolean isChildTopicKey(KeyEvent e) {
    // Matches when the modifiers equal the binding exactly, or share any bit with it while Shift
    // is up. With Ctrl bound, Ctrl+Alt matches and Ctrl+Shift does not.
    return e.getKeyCode() == childTopicKeyCode && (
      childTopicModifiers == e.getModifiers() ||
      (childTopicModifiers & e.getModifiers()) != 0 && !e.isShiftDown());
  }
  
  public static boolean isParentTopicKey(KeyEvent e) {
    // Needs any shared modifier bit, so a binding with no modifiers never matches.
    return e.getKeyCode() == parentTopicKeyCode && (parentTopicModifiers & e.getModifiers()) != 0;
  }
  
  public static boolean isToggleTopicKey(KeyEvent e) {
    return e.getKeyCode() == toggleTopicKeyCode && (toggleTopicModifiers & e.getModifiers()) != 0;
  }
  
  public static boolean isBrotherTopicKey(KeyEvent e) {
    return e.getKeyCode() == brotherTopicKeyCode && (
      brotherTopicModifiers == e.getModifiers() ||
      (brotherTopicModifiers & e.getModifiers()) != 0 && !e.isShiftDown());
  }
  
  public static boolean isPreviousBrotherTopicKey(KeyEvent e) {
    return e.getKeyCode() == previousBrotherTopicKeyCode && (previousBrotherTopicModifiers & e.getModifiers()) != 0;
  }
  
  /**
   * Non-classifiers are keyed by diagram type, operation or parameter, topic, port, pin or object
   * node, instance specification, action kind, flow final node or lifeline. Classifiers are keyed
   * by subtype, with order deciding which check wins. Whatever is left with no key falls back to
   * the URL extension.
   */
  public static String getUmlTypeKey(Object modelElement) {
    String key = null;
    
    if (!(modelElement instanceof Classifier)) {
      if ((modelElement instanceof Diagram)) {
        if ((modelElement instanceof UMLUseCaseDiagram)) {
          key = "uml_dgm_usecase";
        } else if ((modelElement instanceof UMLStateChartDiagram)) {
          key = "uml_dgm_statechart";
        } else if ((modelElement instanceof UMLActivityDiagram)) {
          key = "uml_dgm_activity";
        } else if ((modelElement instanceof UMLSequenceDiagram)) {
          key = "uml_dgm_sequence";
        } else if ((modelElement instanceof UMLCommunicationDiagram)) {
          key = "uml_dgm_collaboration";
        } else if ((modelElement instanceof MMDiagram)) {
          key = "uml_mindmap_dgm";
        } else if ((modelElement instanceof UMLCompositeStructureDiagram)) {
          key = "uml_dgm_compositestructure";
        }
      } else if (((modelElement instanceof Operation)) || ((modelElement instanceof Parameter))) {
        key = "uml_class_ope";
      } else if ((modelElement instanceof MMTopicShape)) {
        key = "uml_mindmap_topic";
      } else if ((modelElement instanceof Property))
      {
        if ((modelElement instanceof Port)) {
          key = "uml_composite_structure_port";
        } }
      else if ((modelElement instanceof ObjectNode)) {
        if ((modelElement instanceof InputPin)) {
          key = "uml_activity_inputpin";
        } else if ((modelElement instanceof OutputPin)) {
          key = "uml_activity_outputpin";
        } else {
          key = "uml_object_node";
        }
      } else if ((modelElement instanceof InstanceSpecification)) {
        // An enumeration literal returns at once, without the URL fallback.
        if ((modelElement instanceof EnumerationLiteral)) {
          return "uml_class_enumerationliteral";
        }
        // A detached instance specification gets no key here and falls through to the URL lookup.
        if (!InstanceSpecs.isDetached((InstanceSpecification)modelElement)) {
          key = "uml_class_object";
        }
      } else if ((modelElement instanceof Action)) {
        if ((modelElement instanceof CallBehaviorAction)) {
          key = "uml_activity_call_behavior_action";
        } else if ((modelElement instanceof SendSignalAction)) {
          key = "uml_activity_signalsending";
        } else if ((modelElement instanceof AcceptEventAction)) {
          // An accept event action is keyed only when its presentation is an
          // AcceptEventActionPresentation.
          if ((Presentations.getPresentation((AcceptEventAction)modelElement) instanceof AcceptEventActionPresentation)) {
            key = "uml_activity_signalreceipt";
          }
        } else key = "uml_activity_action";
      }
      else if ((modelElement instanceof FlowFinalNode)) {
        key = "uml_activity_flow_finalnode";
      }
      else if (((modelElement instanceof Lifeline)) && (!Presentations.getPresentations(
        (Lifeline)modelElement).isEmpty())) {
        // Only the first presentation decides: a sequence diagram gives the sequence key, any
        // other diagram the object key.
        if ((((Presentation)Presentations.getPresentations((Lifeline)modelElement).get(0))
          .getDiagram() instanceof UMLSequenceDiagram)) {
          key = "uml_seqence_object";
        }
        else {
          key = "uml_class_object";
        }
      }
      
    }
    else if ((modelElement instanceof UseCase)) {
      key = "uml_usecase_usecase";
    } else if ((modelElement instanceof Artifact)) {
      key = "uml_component_artifact";
    } else if ((modelElement instanceof AssociationClass)) {
      key = "uml_class_association_class";
    } else if ((modelElement instanceof Component)) {
      key = "uml_component_component";
    } else if ((modelElement instanceof Node)) {
      key = "uml_deployment_node";
    } else if ((modelElement instanceof Interface)) {
      key = "uml_class_interface";
    } else if ((modelElement instanceof Actor)) {
      key = "uml_usecase_actor";
    } else if ((modelElement instanceof DataType)) {
      if ((modelElement instanceof PrimitiveType)) {
        key = "uml_class_primitivetype";
      } else if ((modelElement instanceof Enumeration)) {
        key = "uml_class_enumeration";
      } else if (EcoreHelper.isStructured((DataType)modelElement)) {
        key = "uml_class_datatype";
      }
    }
    

    if (key == null) {
      // An ExtraInfo is swapped for its owner, so the extension lookup uses the owner.
      if ((modelElement instanceof ExtraInfo)) {
        modelElement = ((ExtraInfo)modelElement).getOwner();
      }
      Object url = Extensions.lookup(modelElement, ExtensionKeys.URL_KEY);
      if ((url instanceof URL)) {
        key = ((URL)url).toString();
      }
    }
    
    return key;
  }
  
  private static boolean hasBusinessStereotype(List stereotypes) {
    for (int i = 0; i < stereotypes.size(); i++) {
      Stereotype s = (Stereotype)stereotypes.get(i);
      if ("business".equals(s.getName())) return true;
    }
    return false;
  }
  
  /**
   * Topics with no ancestor among the elements come first, in tree order, followed by every other
   * element in its given order. Every element must be a Presentation, or toArray throws
   * ArrayStoreException.
   */
  public static Presentation[] orderPresentations(DiagramElement[] elements) {
    List topics = sortTopicsByTreeOrder(getTopTopics(elements));
    List allElements = new ArrayList();
    allElements.addAll(topics);
    for (int i = 0; i < elements.length; i++) {
      if (!topics.contains(elements[i]))
        allElements.add(elements[i]);
    }
    return (Presentation[])allElements.toArray(new Presentation[0]);
  }
  
  private static List sortTopicsByTreeOrder(List topics) {
    MMTopicPresentation[] sorted = (MMTopicPresentation[])topics.toArray(new MMTopicPresentation[0]);
    // Compares each pair (i, j) and swaps when isBefore(sorted[i], sorted[j]) is true; pairs with
    // no common ancestor are left in place.
    for (int i = 0; i < sorted.length - 1; i++) {
      for (int j = i + 1; j < sorted.length; j++) {
        if (isBefore(sorted[i], sorted[j])) {
          MMTopicPresentation tmp = sorted[i];
          sorted[i] = sorted[j];
          sorted[j] = tmp;
        }
      }
    }
    return Arrays.asList(sorted);
  }
  
  private static boolean isBefore(MMTopicPresentation p1, MMTopicPresentation p2) {
    List a1 = p1.getAncestors();
    List a2 = p2.getAncestors();
    MMTopicPresentation commonAncestor = null;
    // Walks a1 from the end, so commonAncestor ends as the shared entry with the lowest index in
    // a1.
    for (int i = a1.size() - 1; i > -1; i--) {
      MMTopicPresentation ancestor = (MMTopicPresentation)a1.get(i);
      if (a2.contains(ancestor)) commonAncestor = ancestor;
    }
    if (commonAncestor == null) return false;
    MMTopicPresentation branch1 = findChildUnder(commonAncestor, p1);
    MMTopicPresentation branch2 = findChildUnder(commonAncestor, p2);
    // True when p1's branch has a higher index than p2's among the common ancestor's ordered
    // children: branch indexes 3 and 1 give true.
    return commonAncestor.getOrderedChildren().indexOf(branch1) > 
      commonAncestor.getOrderedChildren().indexOf(branch2);
  }
  
  private static MMTopicPresentation findChildUnder(MMTopicPresentation parent, MMTopicPresentation child) {
    MMTopicPresentation topic = child;
    // Climbs from child until its parent is the given topic; parent must be an ancestor of child.
    while (topic.getParentTopic() != parent)
      topic = topic.getParentTopic();
    return topic;
  }
  
  private static List getTopTopics(DiagramElement[] elements) {
    List elementList = Arrays.asList(elements);
    List topics = new ArrayList();
    for (int i = 0; i < elements.length; i++) {
      // Drops any topic whose ancestor is also in the array, so a selected subtree is stood for by
      // its top topic.
      if (((elements[i] instanceof MMTopicPresentation)) && (!hasAncestorIn((MMTopicPresentation)elements[i], elementList)))
        topics.add((MMTopicPresentation)elements[i]);
    }
    return topics;
  }
  
  private static boolean hasAncestorIn(MMTopicPresentation p, List ancestors) {
    // Checks every ancestor, up to the topic with no parent.
    for (MMTopicPresentation topic = p; topic.hasParent(); topic = topic.getParentTopic()) {
      if (ancestors.contains(topic.getParentTopic())) return true;
    }
    return false;
  }
  
  public static Dimension createDimension(MMShape shape, double width, double height)
  {
    // Builds the dimension through the DC factory from the given width and height.
    return DCFactory.instance.newDimension(width, height);
  }
  
  public static boolean isModelElementKind(Object e) {
    // True only for lifelines, transitions, ExtraInfo objects and constraints.
    return ((e instanceof Lifeline)) || ((e instanceof Transition)) || 
      ((e instanceof ExtraInfo)) || ((e instanceof Constraint));
  }
}
