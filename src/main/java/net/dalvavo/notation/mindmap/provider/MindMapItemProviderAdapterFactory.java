package net.dalvavo.notation.mindmap.provider;

import app.layout.AdapterFactoryBase;
import app.layout.FloatingTopicItemProvider;
import app.layout.FreeTextItemProvider;
import app.layout.GroupItemProvider;
import app.layout.CommentItemProvider;
import app.layout.MMNodeItemProvider;
import app.layout.MMTopicItemProvider;
import app.layout.MMRelationItemProvider;
import app.layout.MMGroupItemProvider;
import app.layout.RelationItemProvider;
import app.layout.TopicItemProvider;
import app.layout.TopicShapeItemProvider;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.edit.provider.ChangeNotifier;
import org.eclipse.emf.edit.provider.ComposeableAdapterFactory;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.emf.edit.provider.IChangeNotifier;
import org.eclipse.emf.edit.provider.IDisposable;
import org.eclipse.emf.edit.provider.IEditingDomainItemProvider;
import org.eclipse.emf.edit.provider.IItemColorProvider;
import org.eclipse.emf.edit.provider.IItemFontProvider;
import org.eclipse.emf.edit.provider.IItemLabelProvider;
import org.eclipse.emf.edit.provider.IItemPropertySource;
import org.eclipse.emf.edit.provider.INotifyChangedListener;
import org.eclipse.emf.edit.provider.IStructuredItemContentProvider;
import org.eclipse.emf.edit.provider.ITreeItemContentProvider;

/**
 * アイテムのアダプタファクトリを提供する。
 * 
 *
 */
public class MindMapItemProviderAdapterFactory extends AdapterFactoryBase
	implements
		ComposeableAdapterFactory,
		IChangeNotifier,
		IDisposable {
	/**
	 * This keeps track of the root adapter factory that delegates to this adapter factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ComposedAdapterFactory composedAdapterFactory;

	/**
	 * This is used to implement {@link org.eclipse.emf.edit.provider.IChangeNotifier}.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected IChangeNotifier changeNotifier = new ChangeNotifier();

	/**
	 * This keeps track of all the supported types checked by {@link #isFactoryForType isFactoryForType}.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected Collection<Object> supportedTypes = new ArrayList<Object>();

	/**
	 * This keeps track of <code>item provider</code><code>Model</code>
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMModelItemProvider modelItemProvider;

	/**
	 * This keeps track of <code>Edge item provider</code>
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected EdgeItemProvider edgeItemProvider;

	/**
	 * This keeps track of the model item provider for <code>Node</code>
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMDiagramItemProvider nodeItemProvider;

	/**
	 * This keeps track the model item provider for <code>Topic</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMTopicShapeItemProvider topicItemProvider;

	/**
	 * This keeps track the model item provider for <code>label item provider</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMLabelItemProvider labelItemProvider;

	/**
	 * This keeps track of <code>Shape item provider</code>
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ShapeItemProvider shapeItemProvider;

	/**
	 * This keeps track the model item provider for <code>Relation</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMBoundaryShapeItemProvider relationItemProvider;

	/**
	 * This keeps track the model item provider for <code>Group</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMBranchEdgeItemProvider groupItemProvider;

	/**
	 * This keeps track the model item provider for <code>Link Edge</code>.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMLinkEdgeItemProvider linkEdgeItemProvider;

	/**
	 * This keeps track of imageitem provider for <code>Comment</code> object.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMImageItemProvider commentItemProvider;

	/**
	 * This keeps track of shape item provider for <code>Free Text</code> object.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected MMShapeItemProvider freeTextItemProvider;

	/**
	 * This creates an instance of the adapter factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public MindMapItemProviderAdapterFactory() {
		//各アイテムをサポートできるようにする。
		supportedTypes.add(IEditingDomainItemProvider.class);
		supportedTypes.add(IStructuredItemContentProvider.class);
		supportedTypes.add(ITreeItemContentProvider.class);
		supportedTypes.add(IItemLabelProvider.class);
		supportedTypes.add(IItemPropertySource.class);
		supportedTypes.add(IItemColorProvider.class);
		supportedTypes.add(IItemFontProvider.class);
		supportedTypes.add(TopicShapeItemProvider.class);
		supportedTypes.add(RelationItemProvider.class);
		supportedTypes.add(FreeTextItemProvider.class);
		supportedTypes.add(GroupItemProvider.class);
		supportedTypes.add(CommentItemProvider.class);
		supportedTypes.add(MMNodeItemProvider.class);
		supportedTypes.add(MMTopicItemProvider.class);
		supportedTypes.add(MMRelationItemProvider.class);
		supportedTypes.add(MMGroupItemProvider.class);
		supportedTypes.add(FloatingTopicItemProvider.class);
		supportedTypes.add(TopicItemProvider.class);
	}

	/**
	 * このファクトリーのMind MapModel用アダプタを返します。
	 * 
	 * @generated
	 */
	public Adapter getModelItemAdapter() {
		if (modelItemProvider == null) {
			modelItemProvider = new MMModelItemProvider(this);
		}

		return modelItemProvider;
	}

	/**
	 * ファクトリーのEdgeアイテムアダプタを返します。
	 * 
	 * @generated
	 */
	public Adapter getEdgeItemAdapter() {
		if (edgeItemProvider == null) {
			edgeItemProvider = new EdgeItemProvider(this);
		}

		return edgeItemProvider;
	}

	/**
	 * Node用のアイテムアダプターを返します。
	 * 
	 * @generated
	 */
	public Adapter getNodeItemAdapter() {
		if (nodeItemProvider == null) {
			nodeItemProvider = new MMDiagramItemProvider(this);
		}

		return nodeItemProvider;
	}

	/**
	 * This returns the adapter for the Mind Map Topic Item.
	 * 
	 * @generated
	 */
	public Adapter getTopicItemAdapter() {
		if (topicItemProvider == null) {
			topicItemProvider = new MMTopicShapeItemProvider(this);
		}

		return topicItemProvider;
	}

	/**
	 * ファクトリーのテキストアイテムアダプタを返します。
	 * 
	 * @generated
	 */
	public Adapter getLabelItemAdapter() {
		if (labelItemProvider == null) {
			labelItemProvider = new MMLabelItemProvider(this);
		}
		return labelItemProvider;
	}

	/**
	 * ファクトリーの図形アイテムアダプタを返す。
	 * 
	 * @generated
	 */
	public Adapter getShapeItemAdapter() {
		if (shapeItemProvider == null) {
			shapeItemProvider = new ShapeItemProvider(this);
		}
		return shapeItemProvider;
	}

	/**
	 * これは、マインドマップのリレーションアイテムアダプタを返します。
	 * 
	 * @generated
	 */
	public Adapter getRelationItemAdapter() {
		if (relationItemProvider == null) {
			relationItemProvider = new MMBoundaryShapeItemProvider(
				this);
		}

		return relationItemProvider;
	}

	/**
	 * This returns the adapter for group items.
	 *
	 * @generated
	 */
	public Adapter getGroupItemAdapter() {
		if (groupItemProvider == null) {
			groupItemProvider = new MMBranchEdgeItemProvider(this);
		}

		return groupItemProvider;
	}

	/**
	 * This returns the adapter for Mind Map Link Edge objects.
	 *
	 * @generated
	 */
	public Adapter getLinkEdgeItemAdapter() {
		if (null == linkEdgeItemProvider) {
			linkEdgeItemProvider = new MMLinkEdgeItemProvider(this);
		}

		return linkEdgeItemProvider;
	}

	/**
	 * This return the adapter for comment item.
	 *
	 * @generated
	 */
	public Adapter getCommentItemAdapter() {
		if (null == commentItemProvider) {
			commentItemProvider = new MMImageItemProvider(this);
		}

		return commentItemProvider;
	}

	/**
	 * This return the adapter for freetext item.
	 * @return adapter.
	 *
	 * @generated
	 */
	public Adapter getFreeTextItemAdapter() {
		if (null == freeTextItemProvider) {
			freeTextItemProvider = new MMShapeItemProvider(this);
		}

		return freeTextItemProvider;
	}

	/**
	 * This returns the root adapter factory that contains this factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public ComposeableAdapterFactory getRootAdapterFactory() {
		return composedAdapterFactory == null ? this : composedAdapterFactory.getRootAdapterFactory();
	}

	/**
	 * This sets the composed adapter factory that contains this factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setParentAdapterFactory(ComposedAdapterFactory parentAdapterFactory) {
		this.composedAdapterFactory = parentAdapterFactory;
	}

	/**
	 * This returns whether this factory is applicable for the type of the object.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object type) {
		return supportedTypes.contains(type) || super.isFactoryForType(type);
	}

	/**
	 * This implementation substitutes the factory itself as the key for the adapter type.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Adapter adapt(Notifier target, Object type) {
		return super.adapt(target, this);
	}

	/**
	 * ターゲットとなるオブジェクトのアダプタを返します。
	 *
	 */
	@Override
	public Object adapt(Object object, Object type) {
		if (isFactoryForType(type)) {
			Object adapter = super.adapt(object, type);
			if (!(type instanceof Class<?>) || (((Class<?>)type).isInstance(adapter))) {
				return adapter;
			}
		}

		return null;
	}

	/**
	 * This adds a listener.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void addListener(INotifyChangedListener notifyChangedListener) {
		changeNotifier.addListener(notifyChangedListener);
	}

	/**
	 * This removes a listener.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void removeListener(INotifyChangedListener notifyChangedListener) {
		changeNotifier.removeListener(notifyChangedListener);
	}

	/**
	 * This delegates to {@link #changeNotifier} and to {@link #composedAdapterFactory}.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void fireNotifyChanged(Notification notification) {
		changeNotifier.fireNotifyChanged(notification);

		if (composedAdapterFactory != null) {
			composedAdapterFactory.fireNotifyChanged(notification);
		}
	}

	/**
	 * This disposes all of the item providers created by this factory.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void dispose() {
		if (modelItemProvider != null) {
			modelItemProvider.dispose();
		}
		if (edgeItemProvider != null) {
			edgeItemProvider.dispose();
		}
		if (nodeItemProvider != null) {
			nodeItemProvider.dispose();
		}
		if (topicItemProvider != null) {
			topicItemProvider.dispose();
		}
		if (labelItemProvider != null) {
			labelItemProvider.dispose();
		}
		if (shapeItemProvider != null) {
			shapeItemProvider.dispose();
		}
		if (relationItemProvider != null) {
			relationItemProvider.dispose();
		}
		if (null != groupItemProvider) {
			groupItemProvider.dispose();
		}
		if (null != linkEdgeItemProvider) {
			linkEdgeItemProvider.dispose();
		}
		if (null != commentItemProvider) {
			commentItemProvider.dispose();
		}
		if (null != freeTextItemProvider) {
			freeTextItemProvider.dispose();
		}
	}

}
