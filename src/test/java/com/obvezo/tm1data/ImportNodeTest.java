/*
 * Drives the importer node's Swing dialog end to end against a server whose answers come from a
 * JSON model file. Each test opens the dialog, connects to the host, logs in and picks a cube view
 * from the tree. It then checks the dimension lists, the statistics fields table or the text that
 * pressOK returns. The helpers build on one another in that order: connect fills the host field,
 * login waits for servers before editing the connection, and openView waits for the cube tree
 * before pickView moves a view across. Several tests rewrite the model file while the dialog is
 * open, to show which actions ask the server again.
 */
package com.obvezo.tm1data;

import static com.obvezo.tm1data.Dialogs.*;
import static org.junit.Assert.*;

import com.ibm.json.java.JSON;
import com.ibm.json.java.JSONObject;
import com.obvezo.tm1data.peer.TM1ExtensionObjectPeer;
import com.obvezo.tm1data.ui.common.TM1BaseObject;
import com.obvezo.tm1data.ui.common.TM1CubeObject;
import com.obvezo.tm1data.ui.control.BasicConnectionControl;
import com.obvezo.tm1data.ui.control.DimensionControl;
import com.obvezo.tm1data.ui.control.FieldsTable;
import com.obvezo.tm1data.ui.control.PmHostControl;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Dialog;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

public class ImportNodeTest {

	/**
	 * Expected tree text in the form treeText builds, in preorder: a level digit, the node name
	 * and a semicolon. So 2ByMonth is a view two levels under the Cubes root.
	 */
	static final String CUBES = "0Cubes;1SalesCube;2Default;2ByMonth;1CostCube;2Default;2ByRegion;";

	/** The default model with a cube that has no measure dimension, Plain, and its view All. */
	static String modelWithPlainCube() throws Exception {
		// The Plain cube is spliced into the model text just before the CostCube entry; if that
		// anchor text is absent, replace changes nothing and the model keeps only its own cubes.
		// Plain names no measure dimension, and its view All puts both dimensions on rows with no
		// columns.
		return write(read("/com/obvezo/host/tm1-model.json").replace("{\"name\": \"CostCube\"",
				"{\"name\": \"Plain\", \"dimensions\": [\"product\", \"region\"], \"views\": [{\"name\": \"All\","
						+ " \"title\": [], \"row\": [\"product\", \"region\"], \"column\": []}]}, {\"name\": \"CostCube\""));
	}

	static void connect(SwingFeatureUI ui, String pmHost) throws Exception {
		// The host field's property name is prefixed with the peer id from the extension object,
		// so the text goes to that peer's control before connect is clicked.
		String peer = ((TM1ExtensionObjectPeer) ui.getExtensionObject().getExtensionObjectPeer()).getPeerId();
		onEdt(() -> {
			((JTextComponent) ((PmHostControl) ui.getPropertyControl(peer + ".pm_host")).getComponent()).setText(pmHost);
			return null;
		});
		click(ui.getDialog(), "connect");
	}

	static JComboBox<?> servers(SwingFeatureUI ui) {
		// The servers combo box; tests poll its item count to know that the server list has
		// arrived after connect.
		return ((BasicConnectionControl) ui.getPropertyControl("basic_connection")).getConnectionsComboBox();
	}

	/** Connects, then logs in through the connection dialog: as the user, or with a stored credential. */
	static void login(SwingFeatureUI ui, String user, String password, String credential) throws Exception {
		connect(ui, PM_HOST);
		// Edit... is clicked only once at least one server is listed, and the dialog then looked
		// for is the one titled Planning Sample.
		waitFor("servers", () -> servers(ui).getItemCount() > 0);
		click(ui.getDialog(), "Edit...");
		Dialog connection = window("Connection to Planning Sample");
		List<JTextComponent> fields = texts(connection);
		// The text fields are taken by position: 1 and 2 for user and password, 3 for the
		// credential name, which is filled only after the stored credential option has been
		// clicked.
		onEdt(() -> {
			if (credential == null) {
				fields.get(1).setText(user);
				fields.get(2).setText(password);
			} else {
				find(connection, javax.swing.AbstractButton.class, "Log in with a stored credential").doClick();
				fields.get(3).setText(credential);
			}
			return null;
		});
		click(connection, "OK");
	}

	static JTree tree(SwingFeatureUI ui, String id) {
		return (JTree) ui.getManagedUIElement(id).getComponent();
	}

	/** Waits for the tree to show the text, and returns its text: level, name and mapping of each node. */
	static String waitForTree(SwingFeatureUI ui, String id, String expected) throws Exception {
		// Polls until the expected text appears anywhere in the tree text, then reads the whole
		// text once more; tests pass the name of the last node, such as ByRegion, so the full tree
		// has loaded.
		waitFor("tree " + expected, () -> treeText(tree(ui, id)).contains(expected));
		return onEdt(() -> treeText(tree(ui, id)));
	}

	static String treeText(JTree tree) {
		// A tree with no model yet gives an empty text, so waitFor keeps polling instead of
		// failing on a missing root.
		if (tree.getModel() == null) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
			TM1BaseObject object = (TM1BaseObject) node.getUserObject();
			text.append(node.getLevel()).append(object.getName());
			// Only cube objects that are mapped get " -> " and their mapped field name before the
			// semicolon.
			if (object instanceof TM1CubeObject && ((TM1CubeObject) object).isMapped()) {
				text.append(" -> ").append(((TM1CubeObject) object).getMappedFieldName());
			}
			text.append(';');
		}
		return text.toString();
	}

	/** Selects the node at the path of names in the tree. */
	static void select(SwingFeatureUI ui, String id, String... names) throws Exception {
		onEdt(() -> {
			JTree tree = tree(ui, id);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Each name is looked up among the current node's children, and the first match wins;
			// a name with no match leaves the node where it is, so the selected path then ends at
			// the last name found.
			for (String name : names) {
				for (int i = 0; i < node.getChildCount(); i++) {
					DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
					if (((TM1BaseObject) child.getUserObject()).getName().equals(name)) {
						node = child;
						break;
					}
				}
			}
			tree.setSelectionPath(new TreePath(node.getPath()));
			return null;
		});
	}

	/** Moves the selected view into the selected view, and waits for the row dimensions. */
	static void pickView(SwingFeatureUI ui, String cube, String view, List<String> rows) throws Exception {
		// The move button acts on the selection, so the view is selected first. The row list
		// matching rows is the sign that the server has answered; if the new view's rows equal the
		// previous view's, the wait passes at once.
		select(ui, "cubeViewTree", cube, view);
		click(ui.getDialog(), "move:tm1Importer.selected_view");
		waitFor("rows " + rows, () -> dimensions(ui, "selected_row_dimension").equals(rows));
	}

	static SwingFeatureUI openView(String app, String model, String cube, String view, List<String> rows)
			throws Exception {
		// Logs in as admin and waits until the view's name is in the cube tree before selecting
		// it, since select would stop at the cube if the view node were not there yet.
		SwingFeatureUI ui = open("tm1Importer", app, model, null);
		login(ui, "admin", "apple", null);
		waitForTree(ui, "cubeViewTree", view);
		pickView(ui, cube, view, rows);
		return ui;
	}

	static SwingFeatureUI openDefaultView() throws Exception {
		// Default of SalesCube has region as its only row dimension.
		return openView("modeler", null, "SalesCube", "Default", Arrays.asList("region"));
	}

	static List<?> dimensions(SwingFeatureUI ui, String property) {
		// The control value is cast to a list of dimension names; any other value type fails the
		// cast.
		return (List<?>) ui.getControlValue(property);
	}

	/** The rows of the statistics fields table: TM1 name and field name. */
	static List<String> fieldsTable(SwingFeatureUI ui) throws Exception {
		// The table sits in the viewport of the FieldsTable control's scroll pane.
		JTable table = (JTable) ((JScrollPane) ((FieldsTable) ui.getPropertyControl("tm1Importer.newfields"))
				.getComponent()).getViewport().getView();
		return onEdt(() -> {
			List<String> rows = new ArrayList<String>();
			// Rows are read until the first whose first cell is null, each as "TM1 name=field
			// name", such as my region=my_region.
			for (int row = 0; table.getValueAt(row, 0) != null; row++) {
				rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, 1));
			}
			return rows;
		});
	}

	@Test
	public void connectListsTheServers() throws Exception {
		SwingFeatureUI ui = open("tm1Importer", "modeler", null, null);
		connect(ui, PM_HOST);
		// The model lists two servers, and the combo box keeps their order.
		waitFor("servers", () -> servers(ui).getItemCount() == 2);
		assertEquals("Planning Sample", servers(ui).getItemAt(0).toString());
		assertEquals("Finance", servers(ui).getItemAt(1).toString());
	}

	@Test
	public void loginWithUserAndPasswordShowsTheCubesAndViews() throws Exception {
		SwingFeatureUI ui = open("tm1Importer", "modeler", null, null);
		login(ui, "admin", "apple", null);
		// ByRegion is the last node in preorder, so once it shows, the whole tree can be compared.
		assertEquals(CUBES, waitForTree(ui, "cubeViewTree", "ByRegion"));
	}

	@Test
	public void loginWithAStoredCredentialShowsTheCubesAndViews() throws Exception {
		SwingFeatureUI ui = open("tm1Importer", "modeler", null, null);
		// With a credential, user and password stay null and only the credential field is filled.
		login(ui, null, null, "planning_admin");
		assertEquals(CUBES, waitForTree(ui, "cubeViewTree", "ByRegion"));
	}

	@Test
	public void movingAViewListsItsDimensionsMeasureFirst() throws Exception {
		SwingFeatureUI ui = openDefaultView();
		// The measure dimension comes first among the columns, ahead of month.
		assertEquals(Arrays.asList("SalesMeasures", "month"), dimensions(ui, "selected_column_dimension"));
		assertEquals(Arrays.asList("version"), dimensions(ui, "selected_context_dimension"));
		// a second view replaces the first one's lists
		pickView(ui, "SalesCube", "ByMonth", Arrays.asList("month", "version"));
		assertEquals(Arrays.asList("SalesMeasures"), dimensions(ui, "selected_column_dimension"));
		assertEquals(Arrays.asList("region"), dimensions(ui, "selected_context_dimension"));
		// an entry that is no dimension takes no place in the list
		DimensionControl columns = (DimensionControl) ui.getPropertyControl("selected_column_dimension");
		onEdt(() -> {
			// The content opens with a subset and ends with SalesMeasures, yet the list keeps only
			// the two dimensions, with the measure dimension first.
			columns.setContent((JSONObject) JSON.parse("{\"column\": [{\"type\": \"subset\", \"name\": \"Q1\"},"
					+ " {\"type\": \"dimension\", \"name\": \"month\"},"
					+ " {\"type\": \"dimension\", \"name\": \"SalesMeasures\", \"elements\": []}]}"));
			return null;
		});
		assertEquals(Arrays.asList("SalesMeasures", "month"), dimensions(ui, "selected_column_dimension"));
	}

	@Test
	public void movingAViewLeavesTheDialogFreeWhileTheServerAnswers() throws Exception {
		String text = read("/com/obvezo/host/tm1-model.json");
		String model = write(text);
		SwingFeatureUI ui = open("tm1Importer", "modeler", model, null);
		login(ui, "admin", "apple", null);
		waitForTree(ui, "cubeViewTree", "Default");
		// the server answers once the model is written into the pipe
		new File(model).delete();
		// mkfifo turns the model path into a named pipe; opening a pipe to read blocks until a
		// writer opens it, so the server's read of the model stalls until write is called.
		assertEquals(0, new ProcessBuilder("mkfifo", model).start().waitFor());
		select(ui, "cubeViewTree", "SalesCube", "Default");
		click(ui.getDialog(), "move:tm1Importer.selected_view");
		// The latch counts down only when the event queue runs the posted task; if the move held
		// the queue, await would time out after 3 seconds and answered would be false.
		CountDownLatch free = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> free.countDown());
		boolean answered = free.await(3, TimeUnit.SECONDS);
		// The model is written before the assertion so that the blocked read ends even when the
		// check fails.
		write(model, text);
		assertTrue("the dialog answers while the server works", answered);
		// Once the pipe is fed, the view's rows still arrive.
		waitFor("rows", () -> dimensions(ui, "selected_row_dimension").equals(Arrays.asList("region")));
	}

	@Test
	public void okGivesTheViewsOutputFieldsInCubeThenElementOrder() throws Exception {
		SwingFeatureUI ui = openDefaultView();
		pickView(ui, "SalesCube", "ByMonth", Arrays.asList("month", "version"));
		String printed = pressOK(ui, null);
		// ByMonth has month and version on rows, yet the fields list the dimensions as version,
		// region, month, followed by each measure element as a real.
		assertTrue(printed, printed.contains("output fields: [version:string, region:string, month:string,"
				+ " Units:real, Price:real, Sales:real, Totals:real]"));
		assertTrue(printed, printed.contains("\"tm1Importer.data_model\":[{\"name\":\"version\",\"storage\":\"string\"},"));
		// a view with no measure dimension, after a preview of one with it, has no measure fields
		ui = openView("modeler", modelWithPlainCube(), "SalesCube", "Default", Arrays.asList("region"));
		// The preview of a view with a measure dimension is shown and its window disposed before
		// Plain is picked, so the measure fields it showed must not carry over.
		click(ui.getDialog(), "preview");
		Dialog preview = window("Preview");
		onEdt(() -> {
			preview.dispose();
			return null;
		});
		pickView(ui, "Plain", "All", Arrays.asList("product", "region"));
		printed = pressOK(ui, null);
		// The newline right after the bracket shows that the list ends after the two dimensions.
		assertTrue(printed, printed.contains("output fields: [product:string, region:string]\n"));
	}

	@Test
	public void okAsksTheServerAgainOnlyWhenTheViewOrConnectionChanged() throws Exception {
		String text = read("/com/obvezo/host/tm1-model.json");
		String model = write(text);
		SwingFeatureUI ui = openView("modeler", model, "SalesCube", "Default", Arrays.asList("region"));
		// The model now renames Default to Gone, yet OK still gives Default's fields, because
		// neither the view nor the connection changed since they were fetched.
		write(model, text.replace("\"name\": \"Default\", \"title\": [\"version\"]", "\"name\": \"Gone\", \"title\": []"));
		String printed = pressOK(ui, null);
		assertTrue(printed, printed.contains("output fields: [version:string, region:string, month:string, Units:real,"));
		// another user: the view is asked for again, and is gone
		ui = open("tm1Importer", "modeler", model,
				write(savedNode(printed).replace("\"user_name\":\"admin\"", "\"user_name\":\"Admin\"")));
		// The saved node differs only in the case of the user name, and that is enough for the
		// connection to count as changed.
		printed = pressOK(ui, null);
		assertTrue(printed, printed.contains("output fields: []"));
	}

	@Test
	public void refreshListsAgainWhatTheServerHasNow() throws Exception {
		String text = read("/com/obvezo/host/tm1-model.json");
		String model = write(text);
		SwingFeatureUI ui = openView("modeler", model, "SalesCube", "Default", Arrays.asList("region"));
		// Default gets version on rows instead of as its title, and a new view, Fresh, is placed
		// before ByMonth.
		write(model, text.replace("\"row\": [\"region\"]", "\"row\": [\"region\", \"version\"]")
				.replace("\"title\": [\"version\"]", "\"title\": []")
				.replace("{\"name\": \"ByMonth\"", "{\"name\": \"Fresh\", \"title\": [], \"row\": [], \"column\": []}, {\"name\": \"ByMonth\""));
		click(ui.getDialog(), "refresh");
		// Refresh lists the cubes again, so Fresh now shows between Default and ByMonth.
		assertTrue(waitForTree(ui, "cubeViewTree", "Fresh").startsWith("0Cubes;1SalesCube;2Default;2Fresh;2ByMonth;"));
		// The selected view's dimensions are fetched again too, so version leaves the context
		// list.
		waitFor("dimensions again", () -> dimensions(ui, "selected_row_dimension").equals(Arrays.asList("region", "version")));
		assertEquals(Arrays.asList(), dimensions(ui, "selected_context_dimension"));
	}

	@Test
	public void statisticsFieldsTableMakesValidUniqueNamesAndRefusesDuplicates() throws Exception {
		// The dimension my region is also an element of the measure dimension, and the other
		// elements hold characters a field name cannot: a dot, a space and brackets.
		String model = write("{\"pm_host\": \"" + PM_HOST + "\", \"servers\": [{\"name\": \"Planning Sample\","
				+ " \"users\": [{\"name\": \"admin\", \"password\": \"apple\"}],"
				+ " \"dimensions\": {\"my region\": [\"North\"], \"Measures\": [\"my region\", \"a.b c\", \"[x]\"]},"
				+ " \"cubes\": [{\"name\": \"C\", \"measure\": \"Measures\", \"dimensions\": [\"my region\", \"Measures\"],"
				+ " \"views\": [{\"name\": \"V\", \"title\": [], \"row\": [\"my region\"], \"column\": [\"Measures\"]}]}]}]}");
		SwingFeatureUI ui = openView("statistics", model, "C", "V", Arrays.asList("my region"));
		// Traced: my region gives my_region, its second use gets the suffix _0, a.b c keeps only
		// the part after the dot as b_c, and [x] loses its brackets.
		List<String> rows = Arrays.asList("my region=my_region", "my region=my_region_0", "a.b c=b_c", "[x]=x");
		waitFor("fields table", () -> fieldsTable(ui).equals(rows));
		JTable table = (JTable) ((JScrollPane) ((FieldsTable) ui.getPropertyControl("tm1Importer.newfields"))
				.getComponent()).getViewport().getView();
		onEdt(() -> {
			// Row 1's field name becomes x, the name the [x] row already holds, which makes a
			// duplicate.
			table.setValueAt("x", 1, 1);
			return null;
		});
		// The lambda checks the message in the Statistics window; after the refusal, the saved
		// fields list is empty.
		String printed = pressOK(ui, () -> assertEquals("Duplicate field names: each field needs a name of its own.",
				message("Statistics")));
		assertTrue(printed, printed.contains("\"tm1Importer.newfields\":[]"));

		SwingFeatureUI again = openView("statistics", model, "C", "V", Arrays.asList("my region"));
		waitFor("fields table", () -> fieldsTable(again).size() == 4);
		printed = pressOK(again, null);
		// Left untouched, each field is saved as the quoted TM1 name, two spaces, then the field
		// name in brackets.
		assertTrue(printed, printed.contains("\"tm1Importer.newfields\":[\"'my region'  (my_region)\","
				+ "\"'my region'  (my_region_0)\",\"'a.b c'  (b_c)\",\"'[x]'  (x)\"]"));
	}

	@Test
	public void statisticsFieldsTableListsOnlyTheLastViewsElements() throws Exception {
		SwingFeatureUI ui = openView("statistics", modelWithPlainCube(), "SalesCube", "Default", Arrays.asList("region"));
		// Default gives seven rows: its three dimensions and the four measure elements.
		waitFor("fields table", () -> fieldsTable(ui).size() == 7);
		pickView(ui, "SalesCube", "ByMonth", Arrays.asList("month", "version"));
		// The first row turning to month marks the table of the new view.
		waitFor("second fields table", () -> fieldsTable(ui).get(0).equals("month=month"));
		assertEquals(Arrays.asList("month=month", "version=version", "region=region", "Units=Units", "Price=Price",
				"Sales=Sales", "Totals=Totals"), fieldsTable(ui));
		pickView(ui, "Plain", "All", Arrays.asList("product", "region"));
		// Plain has no measure dimension, so only its two dimensions remain, with no SalesCube
		// elements left over.
		waitFor("fields table of a view with no measure dimension",
				() -> fieldsTable(ui).equals(Arrays.asList("product=product", "region=region")));
	}
}
