/*
 * Stand-in for the TM1 system behind the host application's server: answers the extension's
 * interactor requests in this process, computing each answer from the TM1 model file (JSON),
 * read again for each request:
 * {"pm_host", "credentials":[{name, domain, username, password}],
 *  "servers":[{name, users:[{name, namespace, password}], dimensions:{NAME:[leaf | {name, children}]},
 *              cubes:[{name, measure, dimensions:[...], views:[{name, title, row, column}]}]}]}
 * A failed request sends the error XML to the listener and answers empty.
 */
package com.obvezo.host;

import com.ibm.json.java.JSONArray;
import com.ibm.json.java.JSONObject;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.extension.interaction.Interactor;
import com.obvezo.framework.common.extension.interaction.InteractorEvent;
import com.obvezo.framework.common.extension.spi.InteractorListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TM1ModelInteractor implements Interactor {

	/** A failed request: the error id and its parameter. */
	private static class TM1Error extends Exception {

		private static final long serialVersionUID = 1L;
		private final String id;

		TM1Error(String id, String parameter) {
			super(parameter);
			this.id = id;
		}
	}

	private final HostSession session;
	private final InteractorListener listener;
	private JSONObject model;

	public TM1ModelInteractor(HostSession session, InteractorListener listener) {
		this.session = session;
		this.listener = listener;
	}

	public void initInteractor() {
	}

	public void disposeInteractor() {
	}

	public String getModuleID() {
		return "tm1data";
	}

	public byte[] request(String requestName, Properties properties, byte[] data) throws IOException {
		model = session.readModel();
		try {
			return answer(requestName, properties).getBytes(StandardCharsets.UTF_8);
		} catch (TM1Error e) {
			String xml = "<error id=\"" + e.id + "\"><Param>" + escape(e.getMessage()) + "</Param></error>";
			listener.onInteractorEvent(new InteractorEvent(InteractorEvent.EventType.messageReceived,
					xml.getBytes(StandardCharsets.UTF_8)));
			return new byte[0];
		}
	}

	private String answer(String requestName, Properties properties) throws TM1Error, IOException {
		String pmHost = (String) properties.getProperty("pm_host");
		if (!model.get("pm_host").equals(pmHost)) {
			throw new TM1Error("pm_host_not_found", pmHost);
		}
		JSONObject answer = new JSONObject();
		if (requestName.equals("listServers")) {
			JSONArray servers = new JSONArray();
			for (Object server : (JSONArray) model.get("servers")) {
				servers.add(named("server", (String) ((JSONObject) server).get("name")));
			}
			answer.put("servers", servers);
			return answer.serialize();
		}
		JSONObject server = login((Structure) properties.getProperty("server_connection"));
		if (requestName.equals("login")) {
			return "success";
		}
		if (requestName.equals("listCubeViews")) {
			JSONArray cubes = new JSONArray();
			for (Object item : (JSONArray) server.get("cubes")) {
				JSONObject cube = (JSONObject) item;
				JSONObject cubeEntry = named("cube", (String) cube.get("name"));
				cubeEntry.put("measure", cube.get("measure"));
				JSONArray views = new JSONArray();
				for (Object view : (JSONArray) cube.get("views")) {
					views.add(named("view", (String) ((JSONObject) view).get("name")));
				}
				cubeEntry.put("views", views);
				cubes.add(cubeEntry);
			}
			answer.put("cubes", cubes);
			return answer.serialize();
		}
		if (requestName.equals("listViewDimensions")) {
			Structure selectedView = (Structure) properties.getProperty("selected_view");
			JSONObject cube = cube(server, (String) selectedView.getAttributeValue("cube_name"));
			JSONObject view = find((JSONArray) cube.get("views"), (String) selectedView.getAttributeValue("view_name"),
					"view_not_found");
			JSONArray cubeDimensions = (JSONArray) cube.get("dimensions");
			for (String axis : new String[] { "title", "row", "column" }) {
				JSONArray entries = new JSONArray();
				for (Object name : (JSONArray) view.get(axis)) {
					JSONObject entry = named("dimension", (String) name);
					entry.put("order", Long.valueOf(cubeDimensions.indexOf(name) + 1));
					if (name.equals(cube.get("measure"))) {
						JSONArray elements = new JSONArray();
						for (Map.Entry<String, Long> element : elements(server, (String) name).entrySet()) {
							JSONObject elementEntry = new JSONObject();
							elementEntry.put("name", element.getKey());
							elementEntry.put("index", Long.valueOf(elements.size() + 1));
							elements.add(elementEntry);
						}
						entry.put("elements", elements);
					}
					entries.add(entry);
				}
				answer.put(axis, entries);
			}
			return answer.serialize();
		}
		Structure selectedDimension = (Structure) properties.getProperty("selected_dimension");
		JSONObject cube = cube(server, (String) selectedDimension.getAttributeValue("cube_name"));
		JSONArray cubeDimensions = (JSONArray) cube.get("dimensions");
		if (requestName.equals("listCubeDimensions")) {
			JSONArray dimensions = new JSONArray();
			for (Object name : cubeDimensions) {
				dimensions.add(named("dimension", (String) name));
			}
			answer.put("dimensions", dimensions);
			return answer.serialize();
		}
		if (requestName.equals("listCubeDimensionElements")) {
			String dimensionName = (String) selectedDimension.getAttributeValue("dimension_name");
			if (!cubeDimensions.contains(dimensionName)) {
				throw new TM1Error("dimension_not_found", dimensionName);
			}
			JSONArray elements = new JSONArray();
			for (Map.Entry<String, Long> element : elements(server, dimensionName).entrySet()) {
				JSONObject entry = named(element.getValue() == 0 ? "element" : "consolidation", element.getKey());
				entry.put("level", element.getValue());
				entry.put("index", Long.valueOf(elements.size() + 1));
				elements.add(entry);
			}
			answer.put("elements", elements);
			return answer.serialize();
		}
		throw new TM1Error("unknown_request", requestName);
	}

	/** @return the server of the connection, when its user and password are right */
	private JSONObject login(Structure connection) throws TM1Error {
		JSONObject server = find((JSONArray) model.get("servers"), (String) connection.getAttributeValue("server_name"),
				"server_not_found");
		String userName = (String) connection.getAttributeValue("user_name");
		for (Object item : (JSONArray) server.get("users")) {
			JSONObject user = (JSONObject) item;
			String namespace = user.containsKey("namespace") ? (String) user.get("namespace") : "";
			if (user.get("name").equals(userName) && namespace.equals(connection.getAttributeValue("namespace"))
					&& user.get("password").equals(connection.getAttributeValue("password"))) {
				return server;
			}
		}
		throw new TM1Error("login_failed", userName);
	}

	private JSONObject cube(JSONObject server, String cubeName) throws TM1Error {
		return find((JSONArray) server.get("cubes"), cubeName, "cube_not_found");
	}

	/** @return the elements of a dimension in order, each with its level (0 for a leaf) */
	private Map<String, Long> elements(JSONObject server, String dimensionName) throws TM1Error {
		JSONArray definitions = (JSONArray) ((JSONObject) server.get("dimensions")).get(dimensionName);
		if (definitions == null) {
			throw new TM1Error("dimension_not_found", dimensionName);
		}
		Map<String, JSONArray> children = new LinkedHashMap<String, JSONArray>();
		for (Object definition : definitions) {
			if (definition instanceof JSONObject) {
				children.put((String) ((JSONObject) definition).get("name"),
						(JSONArray) ((JSONObject) definition).get("children"));
			} else {
				children.put((String) definition, new JSONArray());
			}
		}
		Map<String, Long> levels = new LinkedHashMap<String, Long>();
		for (String name : children.keySet()) {
			levels.put(name, level(name, children));
		}
		return levels;
	}

	private long level(String name, Map<String, JSONArray> children) {
		long level = 0;
		JSONArray own = children.get(name);
		for (Object child : own == null ? new JSONArray() : own) {
			level = Math.max(level, level((String) child, children) + 1);
		}
		return level;
	}

	private JSONObject find(JSONArray items, String name, String errorId) throws TM1Error {
		for (Object item : items) {
			if (((JSONObject) item).get("name").equals(name)) {
				return (JSONObject) item;
			}
		}
		throw new TM1Error(errorId, name);
	}

	private JSONObject named(String type, String name) {
		JSONObject entry = new JSONObject();
		entry.put("type", type);
		entry.put("name", name);
		return entry;
	}

	private static String escape(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
