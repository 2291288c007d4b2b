/*
 * Supplies mind map images by asking an ImageHelper for the key plus whatever
 * FileNameUtil.missingExtension returns for that key and ".png".
 */
package net.dalvavo.notation.mindmap.provider;

import common.FileNameUtil;
import common.ImageHelper;

import java.io.IOException;

public class MindMapImageLoader extends MindMapEditPlugin.Implementation {
  public MindMapImageLoader() {
    this.helper = new ImageHelper(this);
  }

  /**
   * Constructs a loader only when the plugin reports no implementation yet, and keeps no reference
   * to it here.
   */
  public static void ensureInstance() {
    if (MindMapEditPlugin.getImplementation() == null) {
      new MindMapImageLoader();
    }
  }

  protected Object doGetImage(String key) throws IOException {
    return this.helper.getImage(key + FileNameUtil.missingExtension(key, ".png"));
  }
}
