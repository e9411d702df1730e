/*
 * Tests the export node's mapping screen. openCube logs in as admin, moves a cube into the
 * selected cube and waits for its dimension tree. Each test then selects fields and tree nodes,
 * clicks the map, slice or create button, and checks the tree text, the remaining field list and
 * fields_to_cube. Tree text gives each node as a depth digit and a name ending in ";". A mapping
 * adds " -> field (M)", a slice adds " (S)", and a created element adds " -> field".
 */
package com.obvezo.tm1data;

import static com.obvezo.tm1data.Dialogs.*;
import static com.obvezo.tm1data.ImportNodeTest.*;
import static org.junit.Assert.*;

import com.obvezo.host.HostLauncher;
import com.obvezo.ui.swing.common.SwingFeatureUI;
import com.obvezo.ui.swing.control.SourceFieldsBrowser;

import java.awt.Dialog;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTree;

import org.junit.Test;

public class ExportNodeTest {

	/**
	 * SalesCube with nothing mapped: the cube at depth 0, four dimensions at depth 1, and three
	 * measure elements at depth 2.
	 */
	static final String SALES_TREE = "0SalesCube;1version;1region;1month;1SalesMeasures;2Units;2Price;2Sales;";

	/** Logs in and moves the cube into the selected cube; waits for the dimension tree. */
	static SwingFeatureUI openCube(String app, String model, String cube, String measure) throws Exception {
		return openCube(app, model, null, cube, measure);
	}

	/**
	 * fields names a field file passed to HostLauncher. The node file is null, so the exporter
	 * starts without saved settings.
	 */
	static SwingFeatureUI openCube(String app, String model, String fields, String cube, String measure)
			throws Exception {
		SwingFeatureUI ui = onEdt(() -> HostLauncher.open("tm1Exporter", app, model, fields, null));
		login(ui, "admin", "apple", null);
		waitForTree(ui, "cubeTree", cube);
		pickCube(ui, cube, measure);
		return ui;
	}

	static void pickCube(SwingFeatureUI ui, String cube, String measure) throws Exception {
		select(ui, "cubeTree", cube);
		click(ui.getDialog(), "move:tm1Exporter.selected_cube");
		// Waits for "1" + measure + ";2", a measure leaf under the measure dimension, which shows
		// the new cube's tree has been filled.
		waitForTree(ui, "dimensiontree", "1" + measure + ";2");
	}

	static SourceFieldsBrowser browser(SwingFeatureUI ui) {
		return (SourceFieldsBrowser) ui.getControlManager().getUIElement("fieldsbrowser");
	}

	static List<Object> fields(SwingFeatureUI ui) throws Exception {
		return onEdt(() -> Arrays.asList(browser(ui).getFieldList().getFieldListModel().toArray()));
	}

	static AbstractButton button(SwingFeatureUI ui, String id) {
		return (AbstractButton) ui.getManagedUIElement(id).getComponent();
	}

	/** Selects the field (or none) and the tree node. */
	static void selectFieldAndNode(SwingFeatureUI ui, String field, String... node) throws Exception {
		onEdt(() -> {
			browser(ui).getFieldList().clearSelection();
			browser(ui).getFieldList().setSelectedValue(field, false);
			return null;
		});
		select(ui, "dimensiontree", node);
	}

	/** Selects the field (or none) and the tree node, then clicks the button. */
	static void act(SwingFeatureUI ui, String field, String buttonId, String... node) throws Exception {
		selectFieldAndNode(ui, field, node);
		// The button must be enabled first, because doClick on a disabled button fires nothing and
		// the test would only fail later on a timeout.
		assertTrue(buttonId + " enabled", onEdt(() -> button(ui, buttonId).isEnabled()));
		// The button is found by its current text, which changes with the selection; a mapped node
		// shows "Unmap".
		click(ui.getDialog(), button(ui, buttonId).getText());
	}

	static String fieldsToCube(SwingFeatureUI ui) {
		return String.valueOf(ui.getExtensionObject().getProperty("tm1Exporter.fields_to_cube"));
	}

	/**
	 * Types the search text and presses Find next twice, so the second match is selected before
	 * OK. Returns the tree once a node shows " (S)".
	 */
	static String slice(SwingFeatureUI ui, String dimension, String find) throws Exception {
		act(ui, null, "slicebutton", dimension);
		Dialog slice = window("Slice on a leaf element");
		JTree leaves = find(slice, JTree.class, null);
		// More than one row means the leaves have loaded.
		waitFor("leaves", () -> leaves.getRowCount() > 1);
		onEdt(() -> {
			texts(slice).get(0).setText(find);
			find(slice, AbstractButton.class, "Find next").doClick();
			find(slice, AbstractButton.class, "Find next").doClick();
			return null;
		});
		click(slice, "OK");
		return waitForTree(ui, "dimensiontree", " (S)");
	}

	@Test
	public void movingACubeShowsItsDimensionsAndMeasureLeaves() throws Exception {
		SwingFeatureUI ui = open("tm1Exporter", "modeler", null, null);
		assertTrue(onEdt(() -> ui.getManagedUIElement("warningText").getComponent().isVisible()));
		login(ui, "admin", "apple", null);
		assertEquals("0Cubes;1SalesCube;1CostCube;", waitForTree(ui, "cubeTree", "CostCube"));
		pickCube(ui, "SalesCube", "SalesMeasures");
		assertEquals(SALES_TREE, waitForTree(ui, "dimensiontree", "2Sales;"));
		assertFalse(onEdt(() -> ui.getManagedUIElement("warningText").getComponent().isVisible()));
		pickCube(ui, "CostCube", "CostMeasures");
		assertEquals("0CostCube;1product;1region;1CostMeasures;2Cost;2Overhead;",
				waitForTree(ui, "dimensiontree", "2Overhead;"));
	}

	@Test
	public void mapAndUnmapFieldsToADimensionAndAMeasureElement() throws Exception {
		SwingFeatureUI ui = openCube("modeler", null, "SalesCube", "SalesMeasures");
		// Mapped fields leave the field list, and fakeTarget records one field effect for each
		// mapped field.
		act(ui, "Region", "mapbutton", "region");
		act(ui, "Units", "mapbutton", "SalesMeasures", "Units");
		assertEquals("0SalesCube;1version;1region -> Region (M);1month;1SalesMeasures;2Units -> Units (M);2Price;2Sales;",
				waitForTree(ui, "dimensiontree", "Units (M)"));
		assertEquals(Arrays.asList("Month", "Version", "Revenue"), fields(ui));
		assertEquals("fields_map[[field_element_map[Units, Units, false]], [field_dimension_map[Region, region, false]]]",
				fieldsToCube(ui));
		assertEquals("[field_effect[[Region], 0], field_effect[[Units], 0]]",
				String.valueOf(ui.getExtensionObject().getProperty("fakeTarget")));

		// With no field selected, the button on a mapped node unmaps it and returns Region to the
		// list.
		act(ui, null, "mapbutton", "region");
		waitFor("unmapped", () -> fields(ui).contains("Region"));
		assertEquals("fields_map[[field_element_map[Units, Units, false]], []]", fieldsToCube(ui));
		assertEquals("[field_effect[[Units], 0]]", String.valueOf(ui.getExtensionObject().getProperty("fakeTarget")));
		// a second cube starts with no mappings, and every field to map
		pickCube(ui, "CostCube", "CostMeasures");
		assertEquals("fields_map[[], []]", fieldsToCube(ui));
		waitFor("all fields", () -> fields(ui).equals(Arrays.asList("Region", "Month", "Version", "Units", "Revenue")));
		act(ui, "Region", "mapbutton", "region");
		assertTrue(waitForTree(ui, "dimensiontree", "(M)").contains("1region -> Region (M);"));
	}

	@Test
	public void sliceADimensionOnAFoundLeafAndUnmapIt() throws Exception {
		SwingFeatureUI ui = openCube("modeler", null, "SalesCube", "SalesMeasures");
		// Finding "a" slices month on Mar. This is stored as a dimension map whose last flag is
		// true, where a mapping has false. Unmapping it restores SALES_TREE.
		assertTrue(slice(ui, "month", "a").contains("1month -> Mar (S);"));
		assertEquals("fields_map[[], [field_dimension_map[Mar, month, true]]]", fieldsToCube(ui));
		act(ui, null, "mapbutton", "month");
		waitFor("unsliced", () -> fieldsToCube(ui).equals("fields_map[[], []]"));
		assertEquals(SALES_TREE, waitForTree(ui, "dimensiontree", "1month;"));
		// the dialog finds again among the next dimension's leaves
		assertTrue(slice(ui, "version", "u").contains("1version -> Budget (S);"));
	}

	@Test
	public void createANewMeasureElementAndDeleteIt() throws Exception {
		SwingFeatureUI ui = openCube("modeler", null, "SalesCube", "SalesMeasures");
		// With Revenue selected, create on the measure dimension adds Margin fed by Revenue as an
		// element map flagged true. Selecting Margin and pressing the button again deletes it and
		// returns Revenue.
		act(ui, "Revenue", "createbutton", "SalesMeasures");
		Dialog create = window("Create a measure element");
		onEdt(() -> {
			texts(create).get(0).setText("Margin");
			return null;
		});
		click(create, "OK");
		assertTrue(waitForTree(ui, "dimensiontree", "Margin").endsWith("2Sales;2Margin -> Revenue;"));
		assertEquals("fields_map[[field_element_map[Revenue, Margin, true]], []]", fieldsToCube(ui));
		assertFalse(fields(ui).contains("Revenue"));

		act(ui, null, "createbutton", "SalesMeasures", "Margin");
		waitFor("deleted", () -> fields(ui).contains("Revenue"));
		assertEquals(SALES_TREE, waitForTree(ui, "dimensiontree", "2Sales;"));
		assertEquals("fields_map[[], []]", fieldsToCube(ui));
	}

	@Test
	public void treeFiltersKeepMappingsWhichShowAgainWhenTheNodeOpensAgain() throws Exception {
		// before a cube is chosen the buttons show no tree
		SwingFeatureUI empty = open("tm1Exporter", "modeler", null, null);
		// Focus components 1 to 3 are the select-all, dimensions-only and measure-only filters, as
		// the filters array below uses them. With no cube chosen, they must leave the tree empty.
		for (Object button : empty.getManagedUIElement("dimensiontree").getFocusComponents().subList(1, 4)) {
			onEdt(() -> {
				((AbstractButton) button).doClick();
				return null;
			});
		}
		assertEquals("", onEdt(() -> treeText(tree(empty, "dimensiontree"))));
		SwingFeatureUI ui = openCube("modeler", null, "SalesCube", "SalesMeasures");
		act(ui, "Region", "mapbutton", "region");
		act(ui, "Units", "mapbutton", "SalesMeasures", "Units");
		List<?> buttons = ui.getManagedUIElement("dimensiontree").getFocusComponents();
		String mapped = "0SalesCube;1version;1region -> Region (M);1month;1SalesMeasures;2Units -> Units (M);2Price;2Sales;";
		// the dimensions-only, measure-only and select-all buttons
		int[] filters = { 2, 3, 1 };
		String[] shown = { "0SalesCube;1version;1region -> Region (M);1month;",
				"0SalesCube;1SalesMeasures;2Units -> Units (M);2Price;2Sales;", mapped };
		for (int i = 0; i < 3; i++) {
			AbstractButton filter = (AbstractButton) buttons.get(filters[i]);
			onEdt(() -> {
				filter.doClick();
				return null;
			});
			assertEquals(shown[i], onEdt(() -> treeText(tree(ui, "dimensiontree"))));
		}

		// Reopening from the node that OK printed must restore the mappings in the tree and keep
		// the mapped fields out of the field list.
		String printed = pressOK(ui, null);
		SwingFeatureUI again = open("tm1Exporter", "modeler", null, write(savedNode(printed)));
		assertEquals(mapped, waitForTree(again, "dimensiontree", "0"));
		assertEquals(Arrays.asList("Month", "Version", "Revenue"), fields(again));
	}

	@Test
	public void buttonsEnableForTheFieldStorageAndTreeNode() throws Exception {
		// One field per line, giving name, storage and a discrete or continuous flag: two strings,
		// an integer and a real.
		String fields = write("City,string,discrete\nShop,string,discrete\nCount,integer,continuous\nAmount,real,continuous\n");
		SwingFeatureUI ui = openCube("modeler", null, fields, "SalesCube", "SalesMeasures");
		// Mapping City to version lets the last case check a mapped node and the Unmap text.
		act(ui, "City", "mapbutton", "version");
		// field, tree node: whether map, slice and create are enabled
		String[][] cases = { { "Shop", "region", "true true false" }, { "Amount", "region", "false true false" },
				{ "Count", "SalesMeasures/Units", "true false false" }, { "Shop", "SalesMeasures/Units", "false false false" },
				{ "Amount", "SalesMeasures", "false false true" }, { "Shop", "SalesMeasures", "false false false" },
				{ null, "version", "true false false" } };
		for (String[] c : cases) {
			// "SalesMeasures/Units" splits into a path to the Units element.
			selectFieldAndNode(ui, c[0], c[1].split("/"));
			// Expected: strings map to a dimension but not to an element, the integer maps to an
			// element, the real cannot map to a dimension, slice is enabled only on the unmapped
			// region here, and create only for the real on the measure dimension.
			assertEquals(c[0] + " " + c[1], c[2], onEdt(() -> button(ui, "mapbutton").isEnabled() + " "
					+ button(ui, "slicebutton").isEnabled() + " " + button(ui, "createbutton").isEnabled()));
		}
		assertEquals("Unmap", onEdt(() -> button(ui, "mapbutton").getText()));
	}

	@Test
	public void statisticsKeepsTheMappingsOnlyWhenEveryDimensionAndAMeasureAreMapped() throws Exception {
		// In statistics, OK first checks that version, region and month are each mapped or sliced,
		// then that a measure is mapped. Each failed check shows its message and prints that list
		// empty; the last run passes and saves the MAPTO, NEW and LEAF entries.
		SwingFeatureUI ui = openCube("statistics", null, "SalesCube", "SalesMeasures");
		act(ui, "Region", "mapbutton", "region");
		act(ui, "Units", "mapbutton", "SalesMeasures", "Units");
		String printed = pressOK(ui, () -> assertEquals(
				"Every dimension of the cube must be mapped to a field or sliced on an element.", message("Statistics")));
		assertTrue(printed, printed.contains("\"tm1Exporter.slice_fields\":[]"));

		ui = openCube("statistics", null, "SalesCube", "SalesMeasures");
		act(ui, "Region", "mapbutton", "region");
		act(ui, "Version", "mapbutton", "version");
		slice(ui, "month", "a");
		printed = pressOK(ui, () -> assertEquals("At least one measure element must be mapped to a field.",
				message("Statistics")));
		assertTrue(printed, printed.contains("\"tm1Exporter.measure_fields\":[]"));

		ui = openCube("statistics", null, "SalesCube", "SalesMeasures");
		act(ui, "Region", "mapbutton", "region");
		act(ui, "Version", "mapbutton", "version");
		act(ui, "Units", "mapbutton", "SalesMeasures", "Units");
		slice(ui, "month", "a");
		printed = pressOK(ui, null);
		assertTrue(printed, printed.contains("\"tm1Exporter.dimension_fields\":[\"Region (MAPTO='region')\","
				+ "\"Version (MAPTO='version')\"],\"tm1Exporter.measure_fields\":[\"Units (MAPTO='Units' NEW=NO)\"],"
				+ "\"tm1Exporter.slice_fields\":[\"'month' (LEAF='Mar')\"]"));
	}
}
