package app.layout;

import net.dalvavo.dd.di.DiagramElement;
import net.dalvavo.golf.model.DomainOwner;
import net.dalvavo.golf.model.IStyleMapOwner;
import net.dalvavo.jmodel.ModelRegistry;
import net.dalvavo.jmodel.UMLDiagram;
import net.dalvavo.jmodel.UMLInteractionDiagram;
import net.dalvavo.jmodel.UMLStateChartDiagram;
import net.dalvavo.model.extension.Preferences;
import net.dalvavo.project.ProjectResources;

import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.UseCase;

/**
 * 図要素・ダイアグラム・モデル・ユースケースのスタイル値を解決するクラス。
 *
 * <h3>解決優先順位 (findStyleValue)</h3>
 * <ol>
 *   <li>要素自身のスタイル</li>
 *   <li>ダイアグラムのスタイル</li>
 *   <li>プロジェクトの Preferences の値</li>
 *   <li>MindMapStyles.getDefaultValue（最終フォールバック）</li>
 * </ol>
 */
public class StyleResolver {

	/**
	 * Shared by every caller; stays null until setStyleSheet is called.
	 */
	private static StyleSheet styleSheet;

	public static StyleSheet getStyleSheet() {
		return styleSheet;
	}

	public static void setStyleSheet(StyleSheet newStyleSheet) {
		styleSheet = newStyleSheet;
	}

	/**
	 * 指定ダイアグラム要素のスタイル値を解決する。
	 *
	 * <p>優先順位: 要素 → ダイアグラム → プロジェクトの設定 → デフォルト値
	 *
	 * @param element 対象ダイアグラム要素
	 * @param key     スタイルキー
	 * @return 解決された文字列値（見つからない場合は null）
	 */
	public static String findStyleValue(DiagramElement element, String key) {
		String value = MindMapStyles.getStyle(element, key);
		if (value == null) {
			value = MindMapStyles.getDiagramStyle(element, key);
			if (value == null) {
				// The preferences step is skipped when there is no editor context or no open
				// project, so lookup falls straight to the defaults. The cast requires the project
				// model to implement DomainOwner.
				if (EditorContext.current != null && EditorContext.current.getCurrentProject() != null) {
					Preferences p = ProjectResources.of(((DomainOwner) EditorContext.current.getCurrentProject().model)
							.getDomain().getResourceSet()).getPreferences();
					if (p != null) {
						value = p.getValue(key);
					}
				}
				// Also reached when preferences exist but hold no entry for the key.
				if (value == null) {
					value = MindMapStyles.getDefaultValue(element, key);
				}
			}
		}
		return value;
	}

	/**
	 * UMLDiagram のスタイル値を解決する。
	 *
	 * <p>優先順位: ダイアグラム自身のスタイル → 既定スタイル
	 *
	 * @param diagram 対象ダイアグラム
	 * @param key     スタイルキー
	 * @return 解決された文字列値（見つからない場合は null）
	 */
	public static String findDiagramStyle(UMLDiagram diagram, String key) {
		String style = diagram.getStyle(key);
		if (style == null) {
			style = diagram.getDefaultStyle(key);
		}
		return style;
	}

	/**
	 * Model のスタイル値を解決する。
	 *
	 * <p>優先順位: モデル自身のスタイル → 既定スタイル
	 *
	 * @param model 対象モデル
	 * @param key   スタイルキー
	 * @return 解決された文字列値（見つからない場合は null）
	 */
	public static String findModelStyle(Model model, String key) {
		String style = ((IStyleMapOwner) model).getStyle(key);
		if (style == null) {
			return ((IStyleMapOwner) model).getDefaultStyle(key);
		}
		return style;
	}

	/**
	 * UseCase のスタイル値を解決する。
	 *
	 * <p>優先順位: ユースケース自身のスタイル → 既定スタイル
	 *
	 * @param useCase 対象ユースケース
	 * @param key     スタイルキー
	 * @return 解決された文字列値（見つからない場合は null）
	 */
	public static String findUseCaseStyle(UseCase useCase, String key) {
		String style = ((IStyleMapOwner) useCase).getStyle(key);
		if (style == null) {
			style = ((IStyleMapOwner) useCase).getDefaultStyle(key);
		}
		return style;
	}

	private static Element unsupportedDiagram(UMLDiagram diagram) {
		throw new UnsupportedOperationException("未対応");
	}

	private static Element stateChartRoot(UMLStateChartDiagram diagram) {
		if (diagram.getStateMachine() == null) {
			return null;
		}
		return null;
	}

	private static Element interactionRoot(UMLInteractionDiagram diagram) {
		if (diagram.getInteraction() == null) {
			return null;
		}
		return null;
	}

	/**
	 * 要素が属するモデルを解決する。
	 *
	 * <p>要素が namespace を持たない最上位のモデルであればそれを返す。
	 * 要素が null の場合は {@link ModelRegistry#getRootModel()} のモデルを返す。
	 *
	 * @param element 対象ダイアグラム要素
	 * @return 所属モデル
	 */
	public static Model findOwningModel(DiagramElement element) {
		DiagramElement parent = element;
		while (parent != null) {
			if (parent instanceof Model && ((Model) parent).getNamespace() == null) {
				return (Model) parent;
			}
			parent = parent.getOwner();
		}
		// A null element skips the loop and resolves to the registry's root model.
		return (Model) ModelRegistry.getRootModel();
	}


}
