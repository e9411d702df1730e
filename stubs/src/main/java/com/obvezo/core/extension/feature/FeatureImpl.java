/*
 * Stand-in for the host application's node (feature): keeps the node's properties, starting
 * from their defaults, and tells every PropertySetListener of each change.
 */
package com.obvezo.core.extension.feature;

import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.extension.Feature;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.InteractorListener;
import com.obvezo.host.HostSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FeatureImpl implements Feature {

	private final FeatureDescriptor descriptor;
	private final HostSession session;
	private final DefaultProperties properties = new DefaultProperties();
	private final List<PropertySetListener> listeners = new CopyOnWriteArrayList<PropertySetListener>();
	private ExtensionObjectPeer peer;

	public FeatureImpl(FeatureDescriptor descriptor, HostSession session) {
		this.descriptor = descriptor;
		this.session = session;
		for (PropertyDescriptor property : descriptor.getPropertyDescriptors()) {
			properties.addProperty(property.getName(), property.getDefaultValue());
		}
	}

	public FeatureDescriptor getFeatureDescriptor() {
		return descriptor;
	}

	public String getExtensionID() {
		return descriptor.getExtension().getID();
	}

	public void setExtensionObjectPeer(ExtensionObjectPeer peer) {
		this.peer = peer;
	}

	public ExtensionObjectPeer getExtensionObjectPeer() {
		return peer;
	}

	public HostSession getSession() {
		return session;
	}

	public Interactor newInteractor(String interactorId, InteractorListener listener) {
		return session.newInteractor(interactorId, listener);
	}

	/** @return the node's properties, as they are now */
	public Properties getProperties() {
		return properties;
	}

	public Object getProperty(String name) {
		return properties.getProperty(name);
	}

	public void setProperty(String name, Object value) {
		DefaultProperties changed = new DefaultProperties();
		changed.addProperty(name, value);
		setProperties(changed);
	}

	/** Sets all the given properties and sends one event that holds them. */
	public void setProperties(Properties changed) {
		for (String name : changed.propertyNames()) {
			properties.addProperty(name, changed.getProperty(name));
		}
		PropertySetEvent event = new PropertySetEvent(changed);
		for (PropertySetListener listener : listeners) {
			listener.propertySetChanged(event);
		}
	}

	public void addPropertySetListener(PropertySetListener listener) {
		listeners.add(listener);
	}

	public void removePropertySetListener(PropertySetListener listener) {
		listeners.remove(listener);
	}
}
