/*
 * Base for property controls that read the fields-to-cube structure from the extension object and
 * expose its dimension_map and measure_map lists. Subclasses turn those lists into value strings,
 * using smartQuote for names and the two validate checks. Those checks compare the dimension map
 * with the dimension tree's count only when the application is Statistics and the call passes
 * through a CFProcedureDialog frame. setControlValue is empty, so the value is rebuilt from the
 * extension object on each read.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.common.core.Structure;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;

import java.util.List;

public abstract class MappingFieldsControl extends DefaultPropertyControl {

    private static final String FIELDS_TO_CUBE = "tm1Exporter.fields_to_cube";
    private static final String DIMENSIONTREE_CONTROL = "dimensiontree";
    private static final String APP_STATISTICS= "statistics";




    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext propertyControlContext) {
        super.initControl(propertyName, properties, propertyControlContext);
    }

    public void setControlValue(Object o) {
    }

    @Override
    public void disposeControl() {
        // Every helper below goes through context, so none of them may be called after disposal.
        context = null;
    }

    protected List<Structure> getDimensionMap() {
        return (getMap("dimension_map"));
    }

    protected List<Structure> getElementMap() {
        return (getMap("measure_map"));
    }

    /**
     * Returns null when either the structure or the named attribute is missing; the list cast is
     * unchecked.
     */
    private List<Structure> getMap(String mapName) {
        Structure map = getFieldsToCube();
        if (map == null)
            return null;
        Object property = map.getAttributeValue(mapName);
        if (property == null) {
            return null;
        }
        return (List<Structure>) property;
    }

    protected Structure getFieldsToCube() {
        Object property = context.getExtensionObjectUI().getExtensionObject().getProperty(FIELDS_TO_CUBE);
        if (property == null)
            return null;
        // The property must be a DefaultStructure; any other type fails the cast.
        return (DefaultStructure) property;
    }

    /**
     * Wraps in the quote the text lacks. O'Brien becomes "O'Brien", Sales becomes 'Sales', and
     * with both kinds present, as in it's "x", both are stripped, giving 'its x'. The argument
     * must be non-null.
     */
    protected String smartQuote(Object strObj) {
        String input = strObj.toString();
        StringBuilder retVal = new StringBuilder();
        if (input.contains("'") && !input.contains("\"")) {
            retVal.append("\"");
            retVal.append(input);
            retVal.append("\"");
        } else if (input.contains("\"") && !input.contains("'")) {
            retVal.append("'");
            retVal.append(input);
            retVal.append("'");
        } else {
            String vName = input.replaceAll("'", "");
            vName = vName.replaceAll("\"", "");
            retVal.append("'");
            retVal.append(vName);
            retVal.append("'");
        }
        return retVal.toString();
    }

    protected boolean isDimensionValidate() {
        List<Structure> map = getDimensionMap();
        if (map == null)
            return false;
        // The count check is skipped when the tree reports 0. For example, 3 dimensions in the
        // tree with 2 map entries fails, but 3 with 3 passes.
        if (needValidation() && getDimensionCount() > 0 && (getDimensionCount() != map.size())) {
            return false;
        }
        return true;
    }

    protected boolean isElementValidate() {
        List<Structure> map = getElementMap();
        if (map == null)
            return false;
        // Only when dimensions are valid does an empty measure list fail, so an invalid dimension
        // map does not also report missing elements.
        if (needValidation() && isDimensionValidate() && map.size() == 0) {
            return false;
        }
        return true;
    }

    private ManagedDimensionTree getDimensionTree() {
        return ((ManagedDimensionTree) context.getExtensionObjectUI().getManagedUIElement(DIMENSIONTREE_CONTROL));
    }

    /*
     * validations is for: Statistics application and advanced dialog
     */
    private boolean needValidation() {
        boolean retVal = false;
        if (isStats()) {
            // The result depends on the caller chain rather than on any state: any frame whose
            // class name ends with CFProcedureDialog turns validation on.
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            for (StackTraceElement element : trace) {
                if (element.getClassName().endsWith("CFProcedureDialog")) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    protected boolean isStats(){
        // Compares the application's internal name with "statistics".
        return context.getUISession().getApplication().getInternalName().equals(APP_STATISTICS);
    }

    private int getDimensionCount() {
        // The tree is looked up by the key "dimensiontree" and cast to ManagedDimensionTree.
        return (getDimensionTree().getDimensionCount());
    }

    protected String getAppVersion() {
        // Returns the branding application name, which subclasses use as the title of their
        // warning dialogs.
        return context.getUISession().getApplication().getApplicationBranding().getApplicationName();
    }

    protected String getErrorMessage(String key) {
        return context.getExtensionObjectUI().getSwingResourceProvider().getString(key);
    }

}
