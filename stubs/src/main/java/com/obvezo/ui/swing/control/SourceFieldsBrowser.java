/* Stand-in for the host application's fields browser: the node's input fields in one selectable list. */
package com.obvezo.ui.swing.control;

import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.ui.common.UIElement;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class SourceFieldsBrowser implements UIElement {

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
	private final FieldList fieldList = new FieldList(new DefaultListModel<Object>());
	private final JScrollPane pane = new JScrollPane(fieldList);

	public SourceFieldsBrowser(DataModel dataModel) {
		this.dataModel = dataModel;
		for (Field field : dataModel.getFields()) {
			fieldList.getFieldListModel().addElement(field.getFieldName());
		}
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
