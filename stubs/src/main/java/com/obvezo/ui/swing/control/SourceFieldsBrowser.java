/*
 * Stand-in for the host application's fields browser: the node's input fields in one selectable
 * list, less those that the node's "fakeTarget" effects exclude (effect "0").
 */
package com.obvezo.ui.swing.control;

import com.obvezo.core.extension.feature.FeatureImpl;
import com.obvezo.core.property.PropertySetEvent;
import com.obvezo.core.property.PropertySetListener;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.common.UIElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SourceFieldsBrowser implements UIElement, PropertySetListener {

	private static final String EXCLUDED_FIELDS = "fakeTarget";

	public interface DataModelProvider {
		DataModel getDataModel();
	}

	public static class FieldList extends JList<Object> {

		private static final long serialVersionUID = 1L;
		private final DefaultListModel<Object> model;

		FieldList(DefaultListModel<Object> model) {
			super(model);
			this.model = model;
		}

		public DefaultListModel<Object> getFieldListModel() {
			return model;
		}
	}

	private final DataModel dataModel;
	private final FeatureImpl feature;
	private final FieldList fieldList = new FieldList(new DefaultListModel<Object>());
	private final JScrollPane pane = new JScrollPane(fieldList);

	public SourceFieldsBrowser(DataModel dataModel, FeatureImpl feature) {
		this.dataModel = dataModel;
		this.feature = feature;
		feature.addPropertySetListener(this);
		showFields();
	}

	public void propertySetChanged(PropertySetEvent event) {
		if (event.getProperties().containsProperty(EXCLUDED_FIELDS)) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					showFields();
				}
			});
		}
	}

	/** Lists the input fields that no effect excludes, where the list shows others. */
	private void showFields() {
		List<Object> shown = new ArrayList<Object>();
		for (Field field : dataModel.getFields()) {
			if (!isExcluded(field.getFieldName())) {
				shown.add(field.getFieldName());
			}
		}
		DefaultListModel<Object> model = fieldList.getFieldListModel();
		if (!shown.equals(Collections.list(model.elements()))) {
			model.clear();
			for (Object name : shown) {
				model.addElement(name);
			}
		}
	}

	private boolean isExcluded(String fieldName) {
		Object effects = feature.getProperty(EXCLUDED_FIELDS);
		for (Object effect : effects == null ? Collections.emptyList() : (List<?>) effects) {
			Structure structure = (Structure) effect;
			if ("0".equals(structure.getAttributeValue("Effect"))
					&& ((List<?>) structure.getAttributeValue("Fields")).contains(fieldName)) {
				return true;
			}
		}
		return false;
	}

	public FieldList getFieldList() {
		return fieldList;
	}

	public DataModelProvider getDataModelProvider() {
		return new DataModelProvider() {
			public DataModel getDataModel() {
				return dataModel;
			}
		};
	}

	public JComponent getComponent() {
		return pane;
	}
}
