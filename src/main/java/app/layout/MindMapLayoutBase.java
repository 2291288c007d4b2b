package app.layout;

import net.dalvavo.golf.geom2D.Vector2;
import net.dalvavo.notation.mindmap.MMDiagram;
import net.dalvavo.notation.mindmap.MMOrientationKind;
import net.dalvavo.notation.mindmap.MMTopicShape;

import org.eclipse.emf.transaction.RollbackException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * マインドマップレイアウトの共通基底クラス（抽象）。
 *
 * <p>LayoutEngine はこのクラスを継承する。
 *
 * <h3>公開エントリポイント</h3>
 * <ul>
 *   <li>{@link #applyLayout()} — ログ出力後に {@link #clearLayout()} を呼ぶ。</li>
 *   <li>{@link #layoutOrientation(MMOrientationKind)} — ログ出力後に {@link #layoutOrientationChildren(MMOrientationKind)} を呼ぶ。</li>
 * </ul>
 *
 * <h3>抽象メソッド（サブクラスで実装）</h3>
 * <ul>
 *   <li>{@link #clearLayout()} — 全体のレイアウト</li>
 *   <li>{@link #connectShapes(MMTopicShape, MMTopicShape, int, boolean, boolean)} — ブランチ接続</li>
 *   <li>{@link #placeShape(MMTopicShape, Vector2)} — ドラッグ用の移動</li>
 * </ul>
 *
 */
public abstract class MindMapLayoutBase implements MindMapLayoutOps {

	private static Logger logger = LoggerFactory.getLogger(MindMapLayoutBase.class);

	/**
	 * Set once by the constructor; subclasses read it directly.
	 */
	protected MMDiagram diagram;
	/**
	 * コンストラクタ。
	 *
	 * @param diagram レイアウト対象のダイアグラム
	 */
	public MindMapLayoutBase(MMDiagram diagram) {
		this.diagram = diagram;
	}
	/**
	 * 中心トピック図形を取得する。
	 *
	 * @return 中心トピック図形
	 */
	@Override
	public MMTopicShape getCenterShape() {
		return diagram.getRootTopic();
	}

	/**
	 * レイアウトを適用する。常にフル再配置を行う。
	 */
	@Override
	public void applyLayout() {
		// There is no partial path here: every call remeasures and repositions the whole diagram.
		logger.debug("startLayout");
		clearLayout();
	}

	/**
	 * ダイアグラム全体のトピックを再計測・再配置する。
	 */
	@Override
	public abstract void clearLayout();

	/**
	 * 図形を指定量だけ移動する。
	 */
	@Override
	public abstract void placeShape(MMTopicShape shape, Vector2 direction);

	/**
	 * 図形を指定トピックに接続し、位置と向きを調整する。
	 */
	@Override
	public abstract void connectShapes(MMTopicShape shape, MMTopicShape newParent, int index, boolean leftSide,
			boolean initial) throws InterruptedException, RollbackException;

	/**
	 * ブランチのインデックスを変更する。
	 */
	@Override
	public abstract void setBranchIndex(MMTopicShape shape, int level);

	/**
	 * 指定された向きのトピックに対してレイアウトを開始する。
	 */
	@Override
	public void layoutOrientation(MMOrientationKind kind) {
		// The logging is the only work done here; which sides get laid out is decided by the
		// subclass.
		logger.debug("startLayout(position)");
		layoutOrientationChildren(kind);
	}

	/**
	 * 指定された向きの子ブランチのレイアウトを行う（layoutOrientation の実体）。
	 */
	@Override
	public abstract void layoutOrientationChildren(MMOrientationKind kind);

}
