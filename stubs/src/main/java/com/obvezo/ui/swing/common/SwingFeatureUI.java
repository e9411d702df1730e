/*
 * Stand-in for the host application's node dialog: builds one tab per <Tab> of the node's
 * specification (property controls, managed panels, the fields browser, move buttons and
 * actions), gives each property control its value once all exist, forwards control changes
 * and actions to the UI peer, and on OK applies the values and runs the node's pre-run steps.
 */
package com.obvezo.ui.swing.common;

import com.obvezo.core.datamodel.AddFieldImpl;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.DefaultProperties;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.common.extension.ExtensionObjectEvent;
import com.obvezo.framework.common.extension.data.DataModelOperation;
import com.obvezo.framework.common.extension.spi.CredentialsVerificationProvider;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.common.extension.spi.OutputDataModelProvider;
import com.obvezo.framework.common.extension.spi.PaswDataModelException;
import com.obvezo.framework.ui.common.UICallbackRequest;
import com.obvezo.framework.ui.common.UIElement;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUI;
import com.obvezo.framework.ui.swing.ExtensionObjectSwingUIContext;
import com.obvezo.framework.ui.swing.ItemMover;
import com.obvezo.framework.ui.swing.ManagedPanelContext;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.SwingUIEvent;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.framework.ui.swing.spi.ManagedPanel;
import com.obvezo.framework.ui.swing.spi.ManagedUIElement;
import com.obvezo.framework.ui.swing.spi.PropertyControl;
import com.obvezo.host.HostSession;
import com.obvezo.host.NodeDialog;
import com.obvezo.ui.swing.control.DefaultControlPanel;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;
import com.spss.java_client.ui.cf_integration.dialog.CFProcedureDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import org.json.simple.JSONValue;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SwingFeatureUI implements ExtensionObjectSwingUI, PropertyControlContext, ManagedPanelContext,
		ExtensionObjectSwingUIContext {

	public static final String PREVIEW_TITLE = "Preview";
	public static final String CREDENTIALS_TITLE = "Credentials";
	private static final String[] CONNECTION_ATTRIBUTES = { "server_name", "namespace", "user_name", "password" };

	/** Looks up the node's properties and the dialog's elements. */
	public class ControlManager {
		public Properties getPropertySetProvider() {
			return feature.getProperties();
		}

		public UIElement getUIElement(String id) {
			return elements.get(id);
		}
	}

	private final FeatureImpl feature;
	private final HostSession session;
	private final SwingResourceProvider provider;
	private final ExtensionObjectSwingUIPeer peer;
	private final String application;
	private final Map<String, PropertyControl> controls = new LinkedHashMap<String, PropertyControl>();
	private final Map<String, UIElement> elements = new HashMap<String, UIElement>();
	private final JTabbedPane tabs = new JTabbedPane();
	private final List<String> tabHelpLinks = new ArrayList<String>();
	private final ControlManager controlManager = new ControlManager();
	private final NodeDialog dialog;

	public SwingFeatureUI(FeatureImpl feature, Element nodeSpec, SwingResourceProvider provider, HostSession session,
			ExtensionObjectSwingUIPeer peer) throws ReflectiveOperationException {
		this.feature = feature;
		this.session = session;
		this.provider = provider;
		this.peer = peer;
		this.application = session.getApplication().getInternalName();
		Runnable okAction = new Runnable() {
			public void run() {
				ok();
			}
		};
		String title = provider.getLabel(nodeSpec.getAttribute("id"));
		dialog = application.equals("statistics") ? new CFProcedureDialog(title, okAction)
				: new NodeDialog(title, okAction);
		peer.initSwingUI(this, feature.getProperties(), this);
		JPanel buttons = new JPanel();
		for (Element item : children(nodeSpec)) {
			if (item.getTagName().equals("Tab")) {
				DefaultControlPanel tab = new DefaultControlPanel("");
				int row = 0;
				for (Element tabItem : children(item)) {
					addItem(tab, row++, tabItem);
				}
				tabs.addTab(provider.getLabel(item.getAttribute("id")), tab);
				tabHelpLinks.add(item.hasAttribute("helpLink") ? item.getAttribute("helpLink") : null);
			} else if (item.getTagName().equals("Action")) {
				buttons.add(actionButton(item.getAttribute("id")));
			}
		}
		for (Map.Entry<String, PropertyControl> control : controls.entrySet()) {
			control.getValue().setControlValue(feature.getProperty(control.getKey()));
		}
		JButton ok = new JButton("OK");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.ok();
			}
		});
		buttons.add(ok);
		dialog.add(tabs, BorderLayout.CENTER);
		dialog.add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		dialog.setVisible(true);
	}

	private void addItem(DefaultControlPanel tab, int row, Element item) throws ReflectiveOperationException {
		if (item.hasAttribute("app") && !item.getAttribute("app").equals(application)) {
			return;
		}
		JComponent component;
		String tag = item.getTagName();
		if (tag.equals("PropertyControl")) {
			PropertyControl control = (PropertyControl) Class.forName(item.getAttribute("class")).newInstance();
			String property = item.getAttribute("property");
			control.initControl(property, feature.getProperties(), this);
			controls.put(property, control);
			component = control.getUIComponent();
		} else if (tag.equals("ManagedPanel")) {
			ManagedPanel panel = (ManagedPanel) Class.forName(item.getAttribute("class")).newInstance();
			panel.initManagedPanel(item.getAttribute("id"), feature.getProperties(), this);
			component = new JPanel();
			component.setLayout(new BoxLayout(component, BoxLayout.Y_AXIS));
			for (String id : item.getAttribute("elements").split(" ")) {
				ManagedUIElement element = panel.createManagedUIElement(id);
				elements.put(id, element);
				component.add(element.getLayoutComponent());
			}
		} else if (tag.equals("FieldsBrowser")) {
			UIElement browser = new SourceFieldsBrowser(session.getInputFields(), feature);
			elements.put(item.getAttribute("id"), browser);
			component = browser.getComponent();
		} else if (tag.equals("MoveButton")) {
			component = moveButton(item.getAttribute("from"), item.getAttribute("to"));
		} else {
			component = actionButton(item.getAttribute("id"));
		}
		if (item.hasAttribute("label")) {
			tab.addComponent(new JLabel(provider.getLabel(item.getAttribute("label"))), row, 0, 1, 1, 0, 0,
					GridBagConstraints.NONE, GridBagConstraints.LINE_START, new Insets(2, 2, 2, 2));
		}
		tab.addComponent(component, row, 1, 1, 1, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.LINE_START,
				new Insets(2, 2, 2, 2));
	}

	private JButton actionButton(final String action) {
		JButton button = new JButton(provider.getLabel(action));
		button.setName(action);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				peer.handleAction(action, null, getControlValues());
			}
		});
		return button;
	}

	/** A button that moves the selection of a managed element into a control, or back. */
	private JButton moveButton(final String from, final String to) {
		JButton button = new JButton(provider.getLabel("move"));
		button.setName("move:" + to);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ItemMover source = (ItemMover) elements.get(from);
				ItemMover target = (ItemMover) controls.get(to);
				if (source.hasSelection()) {
					if (target.canTransfer(source.getTransferData("move", false))) {
						target.transferData(source.getTransferData("move", true));
					}
				} else if (target.hasSelection()) {
					source.transferData(target.getTransferData("move", true));
				}
			}
		});
		return button;
	}

	private static List<Element> children(Element parent) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}

	/** Applies the control values to the node, then does what the application does before it runs the node. */
	private void ok() {
		feature.setProperties(getControlValues());
		ExtensionObjectPeer extensionPeer = feature.getExtensionObjectPeer();
		extensionPeer.onExtensionObjectEvent(
				new ExtensionObjectEvent(ExtensionObjectEvent.EventType.serverPreExecution, extensionPeer));
		CredentialsVerificationProvider verifier = (CredentialsVerificationProvider) extensionPeer;
		if (!verifier.isValidConnection(null, null)) {
			System.out.println("credential error: " + feature.getProperty("credential_error_message"));
		}
		List<String> fields = outputFields(feature.getProperties());
		Map<String, Object> saved = new LinkedHashMap<String, Object>();
		for (PropertyDescriptor descriptor : feature.getFeatureDescriptor().getPropertyDescriptors()) {
			saved.put(descriptor.getName(), descriptor.toJSON(feature.getProperty(descriptor.getName())));
		}
		System.out.println("node: " + JSONValue.toJSONString(saved));
		System.out.println("output fields: " + fields);
		String connectionName = feature.getFeatureDescriptor().getID() + ".server_connection";
		Structure connection = (Structure) feature.getProperty(connectionName);
		if (connection != null && "".equals(connection.getAttributeValue("password"))) {
			Map<String, Object> promptValues = promptCredentials(connectionName, connection);
			if (promptValues != null) {
				System.out.println("credentials verified: " + verifier.verifyCredentials(connectionName, promptValues));
			}
		}
		dialog.dispose();
		peer.disposeSwingUI();
	}

	private Map<String, Object> promptCredentials(String connectionName, Structure connection) {
		JPanel panel = new JPanel(new GridLayout(0, 2));
		Map<String, JTextComponent> fields = new LinkedHashMap<String, JTextComponent>();
		for (String attribute : CONNECTION_ATTRIBUTES) {
			JTextComponent field = attribute.equals("password") ? new JPasswordField(20)
					: new JTextField((String) connection.getAttributeValue(attribute), 20);
			field.setName(attribute);
			fields.put(attribute, field);
			panel.add(new JLabel(attribute));
			panel.add(field);
		}
		if (JOptionPane.showConfirmDialog(dialog, panel, CREDENTIALS_TITLE,
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return null;
		}
		Map<String, Object> values = new HashMap<String, Object>();
		for (Map.Entry<String, JTextComponent> field : fields.entrySet()) {
			values.put(connectionName + ":" + field.getKey(), field.getValue().getText());
		}
		return values;
	}

	private List<String> outputFields(Properties properties) {
		List<String> fields = new ArrayList<String>();
		if (feature.getExtensionObjectPeer() instanceof OutputDataModelProvider) {
			try {
				for (DataModelOperation operation : ((OutputDataModelProvider) feature.getExtensionObjectPeer())
						.getDataModelOperations(session.getInputFields(), properties)) {
					AddFieldImpl field = (AddFieldImpl) operation;
					fields.add(field.getName() + ":" + field.getField().getStorageType());
				}
			} catch (PaswDataModelException e) {
				fields.add(e.toString());
			}
		}
		return fields;
	}

	public ControlManager getControlManager() {
		return controlManager;
	}

	public ExtensionObjectSwingUIPeer getSwingUIPeer() {
		return peer;
	}

	public JDialog getDialog() {
		return dialog;
	}

	public String getSelectedTabHelpLink() {
		return tabHelpLinks.get(tabs.getSelectedIndex());
	}

	public ExtensionObject getExtensionObject() {
		return feature;
	}

	public SwingResourceProvider getSwingResourceProvider() {
		return provider;
	}

	public PropertyControl getPropertyControl(String propertyName) {
		return controls.get(propertyName);
	}

	public Object getControlValue(String propertyName) {
		PropertyControl control = controls.get(propertyName);
		return control == null ? null : control.getControlValue();
	}

	public Properties getControlValues() {
		DefaultProperties values = new DefaultProperties();
		for (Map.Entry<String, PropertyControl> control : controls.entrySet()) {
			Object value = control.getValue().getControlValue();
			if (value != null) {
				values.addProperty(control.getKey(), value);
			}
		}
		return values;
	}

	public ManagedUIElement getManagedUIElement(String id) {
		UIElement element = elements.get(id);
		return element instanceof ManagedUIElement ? (ManagedUIElement) element : null;
	}

	public JTabbedPane getJTabbedPane() {
		return tabs;
	}

	public UICallbackRequest newUICallbackRequest(String actionName, Object data) {
		return new UICallbackRequest(actionName);
	}

	/** previewTable: shows the node's output fields, for the dialog's values, in a window. */
	public Object invokeUICallback(UICallbackRequest request) {
		if (!request.getActionName().equals("previewTable")) {
			return null;
		}
		List<String> fields = outputFields(getControlValues());
		JDialog preview = new JDialog(dialog, PREVIEW_TITLE, false);
		preview.add(new JScrollPane(new JList<Object>(fields.toArray())));
		preview.pack();
		preview.setVisible(true);
		return fields;
	}

	public ExtensionObjectSwingUI getExtensionObjectUI() {
		return this;
	}

	public HostSession getUISession() {
		return session;
	}

	public void notifyControlValueChanged(String propertyName) {
		peer.onSwingUIEvent(new SwingUIEvent(SwingUIEvent.EventType.controlValueChanged, propertyName));
	}
}
