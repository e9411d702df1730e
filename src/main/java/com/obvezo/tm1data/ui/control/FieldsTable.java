/*
 * A Swing property control shows a two-column table that pairs source names with editable result
 * field names. updateTable gathers the source names from the column, row and context dimension
 * controls, drops the measure name and appends the element names. It rebuilds the rows only when
 * that list has changed, and it runs whenever the scroll pane gains focus. Each new row's result
 * name is cleaned, passed through a validate_field_name callback and given a suffix so it is
 * unique. getControlValue rejects duplicates, validates each name and returns one quoted,
 * formatted string per row. initControl must run first, because it builds the model, table and
 * scroll pane that every other method uses.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.core.application.callback.ValidateValueRequest;
import com.obvezo.core.application.callback.ValidateValueResponse;
import com.obvezo.core.util.OSInfo;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;
import com.obvezo.tm1data.ui.common.HelpListener;
import com.obvezo.tm1data.ui.peer.TM1ImportUserInterfacePeer;
import com.obvezo.ui.swing.common.SwingFeatureUI;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * A custom UI control for displaying fields
 * 
 */
public class FieldsTable extends DefaultPropertyControl implements HelpListener {
    private Properties properties = null;
    /**
     * Resource keys read through provider in initUIComponents; when a lookup returns null, fixed
     * English text is used instead.
     */
    private final String PACKAGE_FIELD_NAME_TITLE = "tm1import.tm1name.LABEL";
    private final String RESULT_VAR_NAME_TITLE = "tm1import.statsname.LABEL";
    private final String DUP_VAR_NAME_MSG = "duplicate.varname";
    /**
     * getRowCount never reports fewer than this many rows, so the table shows blank, read-only
     * rows below the real fields.
     */
    private final int DEFAULT_ROW_COUNT = 40;

    private JTable myTable;

    private JScrollPane scrollpane;
    FieldsTableModel dataModel;
    /**
     * One entry per real row. vecOldName and vecNewName mirror oldName and newName at the same
     * index, and addRow, setValueAt and updateTable keep the three in step.
     */
    private ArrayList<StoreVarNames> myFields;
    /**
     * Column headers read by index in getColumnName: entry 0 is the source column, entry 1 the
     * result column.
     */
    private Vector<String> titleName;
    private FieldTableRender myTableRender;
    /**
     * Result names, checked for repeats by isDuplicateVarName.
     */
    private Vector<String> vecNewName;
    /**
     * Source names of the current rows, compared with the freshly gathered list in updateTable to
     * decide whether a rebuild is needed.
     */
    private Vector<String> vecOldName;
    private String varNameErrMsg;

    /**
     * Pairs a source name with its result name; setValueAt overwrites newName when the user edits
     * a cell.
     */
    class StoreVarNames {
        public String oldName;
        public String newName;

        public StoreVarNames(String aOldName, String aNewName) {
            oldName = aOldName;
            newName = aNewName;
        }
    }

    protected void addUIComponents() {

    }

    protected void initUIComponents() {

        titleName = new Vector<String>();
        vecNewName = new Vector<String>();
        vecOldName = new Vector<String>();
        String fieldNameTitle = provider.getString(PACKAGE_FIELD_NAME_TITLE);

        if (fieldNameTitle == null) {
            fieldNameTitle = "TM1 Name";
        }
        titleName.add(fieldNameTitle);

        String resultVarNameTitle = provider.getString(RESULT_VAR_NAME_TITLE);
        if (resultVarNameTitle == null) {
            resultVarNameTitle = "Statistics Field Name";
        }

        varNameErrMsg = provider.getString(DUP_VAR_NAME_MSG);
        if (varNameErrMsg == null) {
            varNameErrMsg = "Duplicate variable name.";
        }

        // Both headers must be in titleName before the JTable is constructed, because JTable asks
        // the model for column names when it creates its columns.
        titleName.add(resultVarNameTitle);

        dataModel = new FieldsTableModel();

        myTable = new JTable(dataModel);

        myTable.setColumnSelectionAllowed(false);
        myTable.setRowSelectionAllowed(false);

        // A darker grid is used only on macOS.
        if (OSInfo.getOSType() == OSInfo.OSType.MAC) {
            myTable.setGridColor(myTable.getGridColor().darker());
        }

        myTable.setRowHeight(26);
        myTable.setCellSelectionEnabled(true);
        JTableHeader tableHeader = myTable.getTableHeader();
        DefaultTableCellRenderer hr = (DefaultTableCellRenderer) tableHeader.getDefaultRenderer();
        hr.setHorizontalAlignment(SwingConstants.LEFT);
        // Installs the key bindings and the listeners before the renderer and scroll pane are set
        // up.
        configureTable();

        myTableRender = new FieldTableRender();
        // The model does not override getColumnClass, so every column reports Object and this
        // renderer paints all cells.
        myTable.setDefaultRenderer(Object.class, myTableRender);
        scrollpane = new JScrollPane(myTable);
        scrollpane.setVisible(true);
        // Gaining focus pulls the latest dimension selections into the table through updateTable.
        scrollpane.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent e) {}

            public void focusGained(FocusEvent e) {
                updateTable();
            }
        });

    }

    class FieldsTableModel extends AbstractTableModel {

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        @Override
        public int getColumnCount() {
            return 2;
        }

        /**
         * 
         * Create the Table Model
         *
         */
        public FieldsTableModel() {
            // Creating a model replaces the outer class's field list, so each new model starts
            // with no rows.
            myFields = new ArrayList<StoreVarNames>();
        }

        /**
         * 
         * add a field to the table
         * 
         * @param oldName
         *            - the selected field name
         * @param newName
         *            - the name to convert into a valid field name
         */
        public void addRow(String oldName, String newName) {
            // The source name is appended before conversion. converFieldName checks uniqueness
            // against myFields, which does not yet hold this row, so the new name is compared only
            // with earlier rows.
            vecOldName.add(oldName);
            String tmpName = converFieldName(newName);
            StoreVarNames name = new StoreVarNames(oldName, tmpName);
            myFields.add(name);
            vecNewName.add(tmpName);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getRowCount()
         */
        @Override
        public int getRowCount() {
            // For example, 3 fields give 40 rows and 55 fields give 55 rows.
            if (myFields.size() < DEFAULT_ROW_COUNT)
                return DEFAULT_ROW_COUNT;
            else
                return myFields.size();
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        @Override
        public Object getValueAt(int row, int col) {
            // Padding rows past the field list return null and render blank.
            if (row < myFields.size()) {
                if (col == 0)
                    return myFields.get(row).oldName;
                else
                    return myFields.get(row).newName;
            }
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int,
         * int)
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columIndex) {
            // Only result cells of real rows accept a value. Edited text is stored as typed,
            // without conversion, and is written to vecNewName as well so the duplicate check sees
            // it.
            if (columIndex == 1 && rowIndex >= 0 && rowIndex < myFields.size()) {
                myFields.get(rowIndex).newName = (String) aValue;
                vecNewName.setElementAt((String) aValue, rowIndex);
                myTable.repaint();
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Only the result column of a real row is editable; the source column and padding rows
            // are not.
            if (rowIndex < myFields.size())
                return (columnIndex == 1);
            return false;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        @Override
        public String getColumnName(int col) {
            return titleName.elementAt(col);
        }

    }

    /**
     * Update the table model after the field assignment selections
     */
    public void updateTable() {
        // Source names are gathered in a fixed order: column selections, then row selections, then
        // context selections, then element names.
        List<String> fields = new Vector<String>();
        String measureName = DimensionControl.getMeasureName();
        // Get selections of Column Dimension.
        ColumnDimensionControl columnDimensionList = (ColumnDimensionControl) swingUI
                .getPropertyControl("selected_column_dimension");
        fields.addAll((List<String>) columnDimensionList.getControlValue());

        // Get selections of Row Dimension.
        RowDimensionControl rowDimensionList = (RowDimensionControl) swingUI
                .getPropertyControl("selected_row_dimension");
        fields.addAll((List<String>) rowDimensionList.getControlValue());

        // Get Selections of Context Dimension List
        ContextDimensionControl contextDimensionList = (ContextDimensionControl) swingUI
                .getPropertyControl("selected_context_dimension");
        fields.addAll((List<String>) contextDimensionList.getControlValue());

        // List.remove removes only the first occurrence of the measure name.
        if (fields.contains(measureName))
            fields.remove(measureName);

        // Element names are added after the removal, so an element that shares the measure's name
        // is kept.
        fields.addAll(DimensionControl.getElemNames());

        // Vector.equals compares in order, element by element. An unchanged list keeps the user's
        // edits; any change in content or order rebuilds all rows from scratch and regenerates the
        // result names.
        if (vecOldName.equals(fields))
            return;
        // All three lists are cleared before addRow runs, so that uniqueness is checked only among
        // the new rows.
        myFields.clear();
        vecOldName.clear();
        vecNewName.clear();
        for (String varName : fields) {
            dataModel.addRow(varName, varName);
        }

        myTable.updateUI();
        myTable.setDefaultRenderer(Object.class, myTableRender);
    }

    /*
     * Returns the control value
     */
    public Object getControlValue() {
        // A repeated result name shows a warning and returns null without building any strings.
        if (isDuplicateVarName()) {
            JOptionPane.showMessageDialog(null, varNameErrMsg, getAppVersion(), JOptionPane.WARNING_MESSAGE);
            return null;
        }
        ArrayList<String> resultNames = new ArrayList<String>(myFields.size());

        for (StoreVarNames varName : myFields) {
            // The first name that fails validation stops the loop, and null is returned.
            if (!validateVarName(varName.newName)) {
                resultNames = null;
                break;
            }

            // Formatting examples, each with two spaces before the bracket. A source It's with
            // result Its gives "It's"  (Its). A source with only double quotes is wrapped in
            // single quotes. A source with both kinds or neither has its quotes stripped and is
            // wrapped in single quotes, so Region gives 'Region'  (Region).
            if (varName.oldName.contains("'") && (!varName.oldName.contains("\""))) {
                resultNames.add("\"" + varName.oldName + "\"" + "  " + "(" + varName.newName + ")");
            } else if (varName.oldName.contains("\"") && (!varName.oldName.contains("'"))) {
                resultNames.add("'" + varName.oldName + "'" + "  " + "(" + varName.newName + ")");
            } else {
                String vName = varName.oldName.replaceAll("'", "");
                vName = vName.replaceAll("\"", "");
                resultNames.add("'" + vName + "'" + "  " + "(" + varName.newName + ")");
            }
        }

        return resultNames;
    }

    /**
     * 
     * @return true if the field import selections has duplicate name; otherwise
     *         return false.
     */
    private boolean isDuplicateVarName() {
        boolean result = false;
        for (String name : vecNewName) {
            // A name repeats when its first and last positions differ. Two cells cleared with
            // Delete both hold "" and therefore count as duplicates.
            if (vecNewName.indexOf(name) != vecNewName.lastIndexOf(name)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public void setControlValue(Object value) {}

    /**
     * remove field from data model
     */
    protected void deleteSelection() {
        // Delete writes an empty string. setValueAt ignores it unless a result cell of a real row
        // is selected; getSelectedRow returns -1 when nothing is selected, and the rowIndex >= 0
        // check rejects that.
        dataModel.setValueAt("", myTable.getSelectedRow(), myTable.getSelectedColumn());

    }

    private void configureTable() {
        // Commits an edit in progress when focus leaves the table, so the typed value reaches
        // setValueAt.
        myTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        Action tabOut = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            }
        };

        Action tabIn = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusPreviousComponent();
            }
        };

        AbstractAction delAction = new AbstractAction() {
            public void actionPerformed(ActionEvent evt) {
                deleteSelection();
            }
        };

        myTable.getActionMap().put("tabOut", tabOut);
        // Tab and Shift+Tab move focus out of the table instead of moving between cells.
        myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabOut");
        myTable.getActionMap().put("tabIn", tabIn);
        myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK),
                "tabIn");

        myTable.getActionMap().put("DELETE_KEY", delAction);
        myTable.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE_KEY");

        myTable.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusGained(java.awt.event.FocusEvent e) {
            }

            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
            }
        });

        myTable.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Space starts editing the result cell of the lowest selected row.
                if (e.getKeyCode() == KeyEvent.VK_SPACE && !myTable.getSelectionModel().isSelectionEmpty()) {
                    int row = myTable.getSelectionModel().getMinSelectionIndex();
                    myTable.editCellAt(row, 1);
                }
            }
        });

    }

    /**
     * Both getComponent and getUIComponent hand out the scroll pane that wraps the table.
     */
    public JComponent getComponent() {
        return scrollpane;
    }

    public List<JComponent> getFocusComponents() {
        return null;
    }

    @Override
    public void dataModelUpdated(DataModel model) {}

    public void disposeControl() {}

    private void initSwingResourceProvider(SwingResourceProvider swingResourceProvider) {
        provider = swingResourceProvider;
    }

    @Override
    public void initControl(String propertyName, Properties properties,
            PropertyControlContext propertyControlContext) {
        super.initControl(propertyName, properties, propertyControlContext);
        this.properties = properties;

        initUIComponents();
        addUIComponents();

    }

    @Override
    public JComponent getUIComponent() {

        return scrollpane;
    }

    @Override
    public boolean isControlEnabled() {

        // Always reports false; setControlEnabled ignores its argument.
        return false;
    }

    @Override
    public void setControlEnabled(boolean enabled) {}

    /**
     * Keeps the table visible regardless of the requested state.
     */
    public void setEnabled(boolean enabled) {
        // The argument is ignored and the scroll pane is made visible.
        scrollpane.setVisible(true);
    }

    @Override
    public void invokeHelp() {
        // Passes this control's help topic id to the import peer.
        getTM1UserInterfacePeer().doHelp("[nativeHelp]idh_tm1_read_fields");
    }

    /**
     * 
     * @return the peer
     */
    private TM1ImportUserInterfacePeer getTM1UserInterfacePeer() {
        // The context is cast to SwingFeatureUI, and its peer to the import peer type.
        SwingFeatureUI swingUI = (SwingFeatureUI) context;
        return (TM1ImportUserInterfacePeer) swingUI.getSwingUIPeer();
    }

    /**
     * 
     * @param name
     *            - original name
     * @return the converted field name, made unique among the existing fields
     */
    private String converFieldName(String name) {
        // Keeps only the text after the last dot, replaces spaces with underscores and removes
        // brackets. For example, [Region].[North America] becomes North_America. When the callback
        // returns an error message, the callback's response value replaces the name.
        String[] allNames = name.split("\\.");
        String validName = allNames[allNames.length - 1];
        validName = validName.replace(" ", "_");
        validName = validName.replace("[", "");
        validName = validName.replace("]", "");
        ValidateValueRequest request = new ValidateValueRequest(validName, "validate_field_name",
                swingUI.getExtensionObject());
        ValidateValueResponse response = new ValidateValueResponse();
        context.getUISession().handleCallback(request, response);
        if (response.getErrorMessage() != null) {
            validName = (String) response.getResponse();
        }

        // When an existing name matches, the matching row's index is appended and the scan
        // restarts. With existing names Sales and Sales_0, the name Sales becomes Sales_0, then
        // Sales_0_1, which matches nothing and is returned.
        for (int i = 0; i < myFields.size(); i++) {
            StoreVarNames varName = myFields.get(i);
            if (validName.equals(varName.newName)) {
                validName = validName + "_" + i;
                // restart the scan from the first field
                i = -1;
            }
        }

        return validName;

    }

    /**
     * 
     * @param varName
     *            - the variable name
     * @return true - if the variable has no error message; otherwise, return
     *         false
     */
    private boolean validateVarName(String varName) {
        boolean validName = true;
        // Validation runs only when isFromStatsThread is true; otherwise every name is accepted.
        if (!isFromStatsThread())
            return validName;
        ValidateValueRequest request = new ValidateValueRequest(varName, "validate_field_name",
                swingUI.getExtensionObject());
        ValidateValueResponse response = new ValidateValueResponse();
        context.getUISession().handleCallback(request, response);
        if (response.getErrorMessage() != null) {
            // Each failing name raises its own warning, showing the callback's message followed by
            // the name.
            JOptionPane.showMessageDialog(null, response.getErrorMessage() + ": " + varName, getAppVersion(),
                    JOptionPane.WARNING_MESSAGE);
            validName = false;
        }
        return validName;
    }

    /**
     * 
     * @return true - called from the CF procedure dialog and not from the TM1
     *         import peer; otherwise return false
     */
    private boolean isFromStatsThread() {
        boolean isCFProcedureDialog = false;
        boolean isTM1ImportUI = false;
        // Scans the current thread's stack by class name. The result is true only when the dialog
        // class is present and the import peer class is absent.
        StackTraceElement[] elems = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : elems) {
            if (element.getClassName().equals("com.spss.java_client.ui.cf_integration.dialog.CFProcedureDialog")) {
                isCFProcedureDialog = true;
            }
            if (element.getClassName().equals("com.obvezo.tm1data.ui.peer.TM1ImportUserInterfacePeer")) {
                isTM1ImportUI = true;
            }
        }
        return isCFProcedureDialog && !isTM1ImportUI;
    }

    class FieldTableRender extends DefaultTableCellRenderer {

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            // Source cells take the header background so they look like labels. Result cells are
            // reset to the table background because calling setBackground on a
            // DefaultTableCellRenderer also stores the unselected background, and without the
            // reset the header colour would carry over into later cells.
            JTableHeader tableHeader = table.getTableHeader();
            DefaultTableCellRenderer hr = (DefaultTableCellRenderer) tableHeader.getDefaultRenderer();
            Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if (column == 0)
                cell.setBackground(hr.getBackground());
            else if (!hasFocus) {
                cell.setBackground(table.getBackground());
            }
            return cell;
        }
    }

    private String getAppVersion() {
        // The application name is used as the title of the warning dialogs.
        return context.getUISession().getApplication().getApplicationBranding().getApplicationName();
    }

}
