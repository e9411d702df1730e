/*
 * Stand-in for the host application's start: opens one node's dialog as the application does.
 * Usage: HostLauncher <tm1Importer|tm1Exporter> [--app modeler|statistics] [--model FILE]
 *        [--fields FILE] [--node FILE]
 * --model is the TM1 model file, --fields the input fields file (both default to the ones in
 * stubs/), --node a saved node (JSON, property name to value, as OK prints it).
 */
package com.obvezo.host;

import com.ibm.json.java.JSONObject;
import com.obvezo.core.extension.feature.FeatureDescriptor;
import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.extension.manager.ExtensionDescriptor;
import com.obvezo.core.property.PropertyDescriptor;
import com.obvezo.core.property.StructurePropertyDescriptor;
import com.obvezo.core.property.descriptor.BooleanProperty;
import com.obvezo.core.property.descriptor.DefaultStructureDefinition;
import com.obvezo.core.property.descriptor.EnumProperty;
import com.obvezo.core.property.descriptor.ListProperty;
import com.obvezo.core.property.descriptor.StringProperty;
import com.obvezo.core.property.descriptor.StructureListProperty;
import com.obvezo.framework.common.extension.spi.ExtensionObjectPeer;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.framework.ui.swing.spi.ExtensionObjectSwingUIPeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class HostLauncher {

	private static final String EXTENSION_FOLDER = "/com/obvezo/tm1data/";
	static final String DEFAULT_MODEL = "/com/obvezo/host/tm1-model.json";
	private static final String DEFAULT_FIELDS = "/com/obvezo/host/input-fields.csv";

	public static void main(String[] args) throws Exception {
		Map<String, String> options = new HashMap<String, String>();
		for (int i = 1; i + 1 < args.length; i += 2) {
			options.put(args[i], args[i + 1]);
		}
		if (args.length == 0 || args.length % 2 == 0) {
			System.err.println("usage: HostLauncher <tm1Importer|tm1Exporter> [--app modeler|statistics]"
					+ " [--model FILE] [--fields FILE] [--node FILE]");
			System.exit(2);
		}
		String app = options.containsKey("--app") ? options.get("--app") : "modeler";
		open(args[0], app, options.get("--model"), options.get("--fields"), options.get("--node"));
	}

	/** Opens the node's dialog; a null file stands for the default one (or, for the node, none). */
	public static SwingFeatureUI open(String nodeId, String app, String modelFile, String fieldsFile, String nodeFile)
			throws Exception {
		Element extension = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(HostLauncher.class.getResourceAsStream(EXTENSION_FOLDER + "extension.xml")).getDocumentElement();
		Properties messages = new Properties();
		messages.load(new StringReader(read(null, EXTENSION_FOLDER + "messages.properties")));
		SwingResourceProvider provider = new SwingResourceProvider(messages, EXTENSION_FOLDER + "images/");
		ExtensionDescriptor extensionDescriptor = new ExtensionDescriptor(extension.getAttribute("id"), provider);

		Map<String, DefaultStructureDefinition> structures = new HashMap<String, DefaultStructureDefinition>();
		for (Element type : elements(extension, "StructureType")) {
			DefaultStructureDefinition definition = new DefaultStructureDefinition(type.getAttribute("id"));
			for (Element attribute : elements(type, "Attribute")) {
				definition.addAttribute(descriptor(attribute, structures));
			}
			structures.put(definition.getID(), definition);
		}
		Element node = null;
		for (Element candidate : elements(extension, "Node")) {
			if (candidate.getAttribute("id").equals(nodeId)) {
				node = candidate;
			}
		}
		if (node == null) {
			throw new IllegalArgumentException("No node " + nodeId + " in the extension");
		}
		FeatureDescriptor featureDescriptor = new FeatureDescriptor(nodeId, extensionDescriptor);
		for (Element property : elements(node, "Property")) {
			featureDescriptor.addPropertyDescriptor(descriptor(property, structures));
		}

		HostSession session = new HostSession(app, extensionDescriptor, modelFile,
				new InputFields(read(fieldsFile, DEFAULT_FIELDS)));
		FeatureImpl feature = new FeatureImpl(featureDescriptor, session);
		ExtensionObjectPeer peer = (ExtensionObjectPeer) Class.forName(node.getAttribute("peer")).newInstance();
		feature.setExtensionObjectPeer(peer);
		peer.initExtensionObject(feature, feature.getProperties(), null);
		if (nodeFile != null) {
			JSONObject saved = JSONObject.parse(read(nodeFile, null));
			for (PropertyDescriptor descriptor : featureDescriptor.getPropertyDescriptors()) {
				if (saved.containsKey(descriptor.getName())) {
					feature.setProperty(descriptor.getName(), descriptor.fromJSON(saved.get(descriptor.getName())));
				}
			}
		}
		ExtensionObjectSwingUIPeer uiPeer = (ExtensionObjectSwingUIPeer) Class.forName(node.getAttribute("uiPeer"))
				.newInstance();
		return new SwingFeatureUI(feature, node, provider, session, uiPeer);
	}

	private static PropertyDescriptor descriptor(Element spec, Map<String, DefaultStructureDefinition> structures) {
		String name = spec.getAttribute("name");
		String type = spec.getAttribute("type");
		if (type.equals("boolean")) {
			return new BooleanProperty(name);
		} else if (type.equals("enum")) {
			return new EnumProperty(name, Arrays.asList(spec.getAttribute("values").split(" ")));
		} else if (type.equals("list")) {
			return new ListProperty(name);
		} else if (type.equals("structure")) {
			return new StructurePropertyDescriptor(name, structures.get(spec.getAttribute("structure")));
		} else if (type.equals("structureList")) {
			return new StructureListProperty(name, structures.get(spec.getAttribute("structure")));
		}
		return new StringProperty(name, spec.getAttribute("default"));
	}

	private static Iterable<Element> elements(Element parent, String tag) {
		NodeList nodes = parent.getElementsByTagName(tag);
		Element[] elements = new Element[nodes.getLength()];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = (Element) nodes.item(i);
		}
		return Arrays.asList(elements);
	}

	/** Reads a file, or where it is null the resource. */
	static String read(String file, String resource) throws IOException {
		if (file != null) {
			return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		}
		InputStream in = HostLauncher.class.getResourceAsStream(resource);
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}
}
