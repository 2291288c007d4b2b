package net.dalvavo.notation.mindmap.provider;

import app.layout.CenterCalculator;

import java.util.Collection;
import java.util.List;

import net.dalvavo.dd.dc.Bounds;
import net.dalvavo.notation.Shape;
import net.dalvavo.notation.mindmap.MMNotationFactory;
import net.dalvavo.notation.mindmap.MMNotationPackage;
import net.dalvavo.notation.mindmap.MMShape;
import net.dalvavo.notation.provider.NotationProviderUtil;
import net.dalvavo.notation.provider.NotationShapeItemProvider;

import org.eclipse.emf.common.notify.AdapterFactory;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.util.ResourceLocator;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.IItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ItemPropertyDescriptor;
import org.eclipse.emf.edit.provider.ViewerNotification;

/**
 * このクラスは、{@link MMShape}用のアイテムプロバイダです。
 * 
 */
public class ShapeItemProvider extends NotationShapeItemProvider {
	/**
	 * この引数は、特性と通知者からインスタンスを作成します。
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public ShapeItemProvider(AdapterFactory adapterFactory) {
		super(adapterFactory);
	}

	/**
	 * この関数は、適合したクラスのプロパティ・ディスクリプタを返します。
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public List<IItemPropertyDescriptor> getPropertyDescriptors(Object object) {
		if (itemPropertyDescriptors == null) {
			super.getPropertyDescriptors(object);

			addAutoResizePropertyDescriptor(object);
		}
		return itemPropertyDescriptors;
	}

	/**
	 * この関数は、Auto Resize特性のプロパティディスクリプタを追加する。
	 * 
	 * @generated
	 */
	protected void addAutoResizePropertyDescriptor(Object object) {
		itemPropertyDescriptors.add
			(createItemPropertyDescriptor
				(((ComposeableAdapterFactory)adapterFactory).getRootAdapterFactory(),
				 getResourceLocator(),
				 getString("_UI_MMShape_autoResize_feature"),
				 getString("_UI_PropertyDescriptor_description", "_UI_MMShape_autoResize_feature", "_UI_MMShape_type"),
				 MMNotationPackage.MindMapEClasses.MM_SHAPE__AUTO_RESIZE,
				 true,
				 false,
				 false,
				 ItemPropertyDescriptor.BOOLEAN_VALUE_IMAGE,
				 null,
				 null));
	}

	/**
	 * 子要素として扱う特性を返します。
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Collection<? extends EStructuralFeature> getChildrenFeatures(Object object) {
		if (childrenFeatures == null) {
			super.getChildrenFeatures(object);
			childrenFeatures.add(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN);
		}
		return childrenFeatures;
	}

	/**
	 * This returns the child feature for the new child.
	 * 
	 * @generated
	 */
	@Override
	protected EStructuralFeature getChildFeature(Object object, Object child) {
		return super.getChildFeature(object, child);
	}

	/**
	 * This returns MMShape.gif.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object getImage(Object object) {
		return overlayImage(object, getResourceLocator().getImage("full/obj16/MMShape"));
	}

	/**
	 * この関数は、適合したクラスのラベルテキストを返します。
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public String getText(Object object) {
		MMShape shape = (MMShape)object;
		return getString("_UI_MMShape_type") + " " + shape.isVisible();
	}

	/**
	 * この引数は、モデル通知を処理する。
	 * {@link #updateChildren} は、キャッシュされた子供を更新するために呼び出される
	 * 関数は、アプリ側に通知を伝えることができるメッセージ（fireNotifyChanged）に対応するための情報を発生させます。
	 *
	 * @generated
	 */
	@Override
	public void notifyChanged(Notification notification) {
		updateChildren(notification);

		switch (notification.getFeatureID(MMShape.class)) {
			case 12:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), true, false));
				return;
			case 13:
				fireNotifyChanged(new ViewerNotification(notification, notification.getNotifier(), false, true));
				return;
		}
		super.notifyChanged(notification);
	}

	/**
	 * このオブジェクトの下に作成できる子の記述子を追加する。
	 * 
	 * @generated
	 */
	@Override
	protected void collectNewChildDescriptors(Collection<Object> newChildDescriptors, Object object) {
		super.collectNewChildDescriptors(newChildDescriptors, object);

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMEdge()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMDiagram()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMShape()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMLabel()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMTopicShape()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMBoundaryShape()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMBranchEdge()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMLinkEdge()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMFreeText()));

		newChildDescriptors.add
			(createChildParameter
				(MMNotationPackage.MindMapEClasses.MM_SHAPE__CHILDREN,
				 MMNotationFactory.INSTANCE.createMMImage()));
	}

	/**
	 * 言語別のリソースロケータを返します。
	 * 
	 * @generated
	 * @return 言語関連のLocator。
	 */
	@Override
	public ResourceLocator getResourceLocator() {
		return MindMapEditPlugin.INSTANCE;
	}

	@Override
	public Bounds getBounds(Object object, CenterCalculator calc) {
		Bounds b = NotationProviderUtil.getShapeBounds((Shape)object, calc);
		if (b != null) {
			return b;
		}

		return super.getBounds(object, calc);
	}
}
