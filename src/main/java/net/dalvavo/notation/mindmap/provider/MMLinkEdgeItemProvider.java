package net.dalvavo.notation.mindmap.provider;

import app.layout.CenterCalculator;
import app.layout.GeometryUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import net.dalvavo.dd.dc.DCFactory;
import net.dalvavo.dd.dc.Point;
import net.dalvavo.emf.common.ecore.EcoreHelper;
import net.dalvavo.notation.Edge;
import net.dalvavo.notation.LineConstraint;
import net.dalvavo.notation.NotationPackage;
import net.dalvavo.notation.mindmap.MMLabel;
import net.dalvavo.notation.mindmap.MMLinkEdge;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMTopicShape;
import net.dalvavo.notation.provider.NotationProviderUtil;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * これは{@link MMLinkEdge}オブジェクトのアイテムプロバイダです。
 * 
 */
public class MMLinkEdgeItemProvider extends EdgeItemProvider {
	/**
	 * この定数は、テキストオフセットを修正するために使用される。
	 */
	private static final double TEXT_OFFSET = 4.5;

	/**
	 * この構造体は、ファクトリーとノーティファイアから1つのインスタンスを作成する。
	 * 
	 */
	public MMLinkEdgeItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * This returns the property descriptors for the adapted class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addSourceTopicPropertyDescriptor(object);
			addStartInclinationPropertyDescriptor(object);
			addEndInclinationPropertyDescriptor(object);
			addTargetTopicPropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * This adds a property descriptor for the Source Topic feature.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void addSourceTopicPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMLinkEdge_sourceTopic_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMLinkEdge_sourceTopic_feature", "_UI_MMLinkEdge_type"),
				 MMNotationPackage.MindMapEClasses.MM_LINK_EDGE__SOURCE_TOPIC,
				 true,
				 false,
				 true,
				 null,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Start Inclination feature.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void addStartInclinationPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMLinkEdge_startInclination_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMLinkEdge_startInclination_feature", "_UI_MMLinkEdge_type"),
				 MMNotationPackage.MindMapEClasses.MM_LINK_EDGE__START_INCLINATION,
				 true,
				 false,
				 false,
				 null,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the End Inclination feature.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void addEndInclinationPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMLinkEdge_endInclination_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMLinkEdge_endInclination_feature", "_UI_MMLinkEdge_type"),
				 MMNotationPackage.MindMapEClasses.MM_LINK_EDGE__END_INCLINATION,
				 true,
				 false,
				 false,
				 null,
				 null,
				 null));
	}

	/**
	 * This adds a property descriptor for the Target Topic feature.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected void addTargetTopicPropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMLinkEdge_targetTopic_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMLinkEdge_targetTopic_feature", "_UI_MMLinkEdge_type"),
				 MMNotationPackage.MindMapEClasses.MM_LINK_EDGE__TARGET_TOPIC,
				 true,
				 false,
				 true,
				 null,
				 null,
				 null));
	}

	/**
	 * This returns MMLinkEdge.gif.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/MMLinkEdge"));
	}

	/**
	 * This returns the label text for the adapted class.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public String getText(Object object) {
		return getString("_UI_MMLinkEdge_type");
	}

	/**
	 * This handles model notifications by calling {@link #updateChildren} to update any cached
	 * children and by creating a viewer notification, which it passes to {@link #fireNotifyChanged}.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);

		switch (notification.getFeatureID(MMLinkEdge.class)) {
			case 18:
			case 19:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * This adds {@link org.eclipse.emf.edit.command.CommandParameter}s describing the children
	 * that can be created under this object.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);
	}

	/**
	 * 特定の特性の場合は特性名を含めた子作成テキストを返す
	 * 
	 * @generated
	 * @param owner any object.
	 * @param feature edge feature.
	 * @param child commadparameter.
	 * @param selection collection.
	 * @return text.
	 */
	@Override
	public String getCreateChildText(Object owner,
			Object feature,
			Object child,
			Collection<?> selection) {
		boolean qualify =
			feature == NotationPackage.NotationEClasses.EDGE__SOURCE_DETAILS ||
			feature == NotationPackage.NotationEClasses.EDGE__TARGET_DETAILS;

		if (qualify) {
			return getString("_UI_CreateChild_text2",
				new Object[] { getTypeText(child), getFeatureText(feature), getTypeText(owner) });
		}

		return super.getCreateChildText(owner, feature, child, selection);
	}

	@Override
	protected boolean removeReferences(EditingDomain domain, Object object,
			Set<Object> result) {
		MMLinkEdge linkEdge = (MMLinkEdge)object;

		// 両端のトピックが共に集合に含まれない場合、このリンクエッジを集合から除く。
		boolean removed = false;
		if (!result.contains(linkEdge.getSourceTopic())
				|| !result.contains(linkEdge.getTargetTopic())) {
			removed |= result.remove(linkEdge);
		}

		return super.removeReferences(domain, object, result) || removed;
	}

	@Override
	public List<Point> computeEdgeRoute(Object edge, CenterCalculator calc) {
		LineConstraint c = NotationProviderUtil.getLineConstraint((Edge)edge, calc);
		return EdgeRouter.getInstance().routeConstrained(c, (Edge)edge, calc);
	}

	@Override
	public List<Point> computeEdgeRouteDirect(Object edge, CenterCalculator calc) {
		LineConstraint c = NotationProviderUtil.getLineConstraint((Edge)edge, calc);
		return EdgeRouter.getInstance().routeUnconstrained(c, (Edge)edge, calc);
	}

	/**
	 * 主要詳細の場合は原点を計算する。
	 * 軸の中央にラベルを設定します。
	 * 
	 */
	@Override
	public Point computeDetailOrigin(Object edge, Object detail,
			boolean atSource, CenterCalculator centerCalculator) {
		if (detail instanceof MMLabel) {
			List<Point> points = centerCalculator.getEdgePoints(edge, null);
			if (points == null || points.isEmpty()) {
				return null;
			}

			Point result = null;
			double remainingLength = 0;
			double[] segmentLengths = new double[points.size()];
			for (int count = 0; count < points.size() - 1; count++) {
				segmentLengths[count] = GeometryUtil.distance(points.get(count), points.get(count + 1));
				remainingLength += segmentLengths[count];
			}

			// 配置基準長より辺の長さが短い場合は辺の始点に配置
			if (remainingLength < 1e-05) {
				result = DCFactory.INSTANCE.createPoint();
				EcoreHelper.copyValues(result, points.get(0));
				return result;
			}

			remainingLength /= 2;
			for (int count = 0; count < points.size() - 1; count++) {
				if (remainingLength > segmentLengths[count]) {
					remainingLength -= segmentLengths[count];
				} else {
					double ratio = remainingLength / segmentLengths[count];
					result = GeometryUtil.pointAt(points.get(count), points.get(count + 1), ratio);
					break;
				}
			}
			// 辺の長さより配置長さが上回っている場合の対策
			if (result == null) {
				return null;
			}

			result.setY(result.getY() + TEXT_OFFSET * 2);
			return result;
		}
		return super.computeDetailOrigin(edge, detail, atSource, centerCalculator);
	}

	@Override
	public boolean isConnectable(Object object) {
		MMLinkEdge link = (MMLinkEdge)object;
		MMTopicShape source = link.getSourceTopic();
		MMTopicShape target = link.getTargetTopic();
		return source != null && source.isAttached()
				&& target != null && target.isAttached();
	}
}
