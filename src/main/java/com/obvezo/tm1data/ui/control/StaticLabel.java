/*
 * Display-only control that shows a tip text with an image inlined at its placeholder, wrapped in
 * HTML so the label renders the markup. It holds no value: getControlValue returns null, and
 * setControlValue and disposeControl do nothing.
 */
package com.obvezo.tm1data.ui.control;

import com.obvezo.framework.common.core.Properties;
import com.obvezo.framework.ui.swing.PropertyControlContext;
import com.obvezo.tm1data.ui.common.DefaultPropertyControl;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JLabel;

public class StaticLabel extends DefaultPropertyControl {

    private JLabel label;

    private static final String RESOURCE_KEY = "tips_showCubeWithMeasureDim";
    private static final String HTML_STA_TAG = "<html>";
    private static final String HTML_END_TAG = "</html>";
    private static final String PARA_STA_TAG = "<p>";
    private static final String PARA_END_TAG = "</p>";

    @Override
    public void initControl(String propertyName, Properties properties, PropertyControlContext propertyControlContext) {
        String text = propertyControlContext.getExtensionObjectUI().getSwingResourceProvider().getLabel(RESOURCE_KEY);
        URL url = propertyControlContext.getExtensionObjectUI().getSwingResourceProvider().getImageURL(RESOURCE_KEY);
        String imageTag = "<img src = \"" + url + "\"/>";
        // The text must contain {0}; if it does not, indexOf returns -1 and the substring below
        // throws.
        int wildcardIdx = text.indexOf("{0}");

        // Only the first {0} is replaced, and +3 skips its three characters. For example, "Click
        // {0} here" becomes "Click " + imageTag + " here".
        String refinedText = text.substring(0, wildcardIdx) + imageTag + text.substring(wildcardIdx+3, text.length());

        String labelText = HTML_STA_TAG; //<html>
        labelText += PARA_STA_TAG; //<p>
        labelText += refinedText;
        labelText += PARA_END_TAG; //</p>
        labelText += HTML_END_TAG; //</html>
        label = new JLabel(labelText);
        addComponent(label, 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.HORIZONTAL, GridBagConstraints.LINE_START,
                new Insets(0, 0, 0, 0));
    }

    @Override
    public Object getControlValue() {
        return null;
    }

    @Override
    public void setControlValue(Object o) {
    }

    @Override
    public void disposeControl() {
    }
}
