/*
 * A Swing table for entering an estimation period. Depending on the observations type held by the
 * EstimationPeriodModel, it shows either one date/time column or one integer column per period
 * value. The constructor, and every later UPDATE event from the model, runs the same three steps
 * in order: size the columns, install renderers, install editors; each step re-reads the model's
 * observations. Renderers and editors hand formatting and validation to the model. The nested
 * DateCellEditor turns typed time text into a Date, IntegerCellEditor maps non-numeric text to
 * DEFAULT_PERIOD_VALUE, and the public methods forward to the model, rebuilding editors when a
 * format changes.
 */
package com.obvezo.timeseries.tsdp.ui.control;

import com.obvezo.core.property.descriptor.DefaultStructure;
import com.obvezo.framework.common.data.DataModel;
import com.obvezo.framework.common.data.Field;
import com.obvezo.framework.common.data.StorageType;
import com.obvezo.framework.common.extension.ExtensionObject;
import com.obvezo.framework.ui.swing.SwingResourceProvider;
import com.obvezo.timeseries.tsdp.ui.model.EstimationPeriodModel;
import com.obvezo.timeseries.tsdp.ui.model.Observations;
import com.obvezo.timeseries.tsdp.ui.model.ObservationsValue;
import com.obvezo.timeseries.tsdp.ui.model.PeriodValue;
import com.obvezo.timeseries.util.Copyright;
import com.obvezo.timeseries.util.SimpleTable;
import com.obvezo.timeseries.util.UIUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Corp.\r\n\r\nExample Products: <Analytic Components>\r\n\r\n\u00a9 Copyright Example Corp. 1994, 2014\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Corp.\r\n\r\n")
public class EstimationPeriodTable extends SimpleTable
    implements MouseListener, MouseMotionListener, ActionListener {

    private static final long serialVersionUID = 1L;

    private SwingResourceProvider resourceProvider;

    private EstimationPeriodModel model;

    private ExtensionObject extensionObj;

    /**
     * Set only at the end of the constructor, so model events delivered before the fields are
     * stored do not reach the column setup, which would otherwise read a null model.
     */
    private boolean initialized = false;

    /**
     * Widens the first column from 10 to 22 underscore widths in setColumnsWith.
     */
    private boolean talbeExtend = false;

    public static final String DATE_TOOLTIP = "observationsTimes.date";
    public static final String TIME_TOOLTIP = "observationsTimes.time";
    public static final String DATE_TIME_TOOLTIP = "observationsTimes.dateTime";
    public static final String[] PERIOD_TOOLTIP = { "observationspPeriod.start", "observationspPeriod.end" };

    public EstimationPeriodTable(SwingResourceProvider provider, EstimationPeriodModel model, boolean talbeExtend,
        ExtensionObject eobject) {
        super(model);
        this.resourceProvider = provider;
        this.model = model;
        this.extensionObj = eobject;
        this.talbeExtend = talbeExtend;

        // setOptions must run first because setColumnsWith reads the row height it sets when
        // computing the viewport height.
        setOptions();
        setColumnsWith();
        setColumnsRender();
        setColumnsEditer();
        this.initialized = true;

    }

    @Override
    public void tableChanged(TableModelEvent event) {
        super.tableChanged(event);
        // Only UPDATE events rebuild widths, renderers and editors; INSERT and DELETE events leave
        // the existing column setup in place.
        if (this.initialized && event.getType() == TableModelEvent.UPDATE) {
            setColumnsWith();
            setColumnsRender();
            setColumnsEditer();
        }
    }

    private void setOptions() {
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setResizingAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellSelectionEnabled(true);
        setRowHeight(20);
        addMouseMotionListener(this);
    }

    private void setColumnsWith() {
        FontMetrics ft = getFontMetrics(getFont());
        // All widths are measured in multiples of the underscore width of the current font, so
        // they scale with the font.
        int cw = ft.charWidth('_');
        int ch = getRowHeight();
        int with = 0;
        int columnWith = 30 * cw;
        Observations obs = this.model.getObservations();
        // Period columns default to 10 characters, but grow to the first period name's length plus
        // 2 when that name is longer than 10; for example, a 14-character name with cw 7 gives 16
        // * 7 = 112 pixels.
        if (obs != null && obs.getType().equals(Observations.OBSERVATIONS_TYPE.PREIOD.toString())) {
            columnWith = 10 * cw; // default
            // Only the first observations value and its first period name are consulted, so all
            // period columns share one width.
            List<PeriodValue> periodValues = ((ObservationsValue) obs.getValues().get(0)).getPeriodValues();
            if (periodValues != null && periodValues.size() > 0) {
                int nameLength = periodValues.get(0).getName().length();
                if (nameLength > 10) {
                    columnWith = (nameLength + 2) * cw;
                }
            }
        }
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableColumn column = getColumnModel().getColumn(i);
            int w = columnWith;
            // With cw 7, talbeExtend false and three non-period columns, the widths are 70, 210
            // and 210, and the preferred viewport width becomes 490 + 1 = 491.
            if (i == 0) {
                w = talbeExtend ? 22 * cw : 10 * cw;
            }
            column.setPreferredWidth(w);
            with += w;
        }
        // The height fits exactly the current row count, so the viewport grows or shrinks as rows
        // change and this method reruns on UPDATE events.
        setPreferredScrollableViewportSize(new Dimension(with + 1, ch * getRowCount()));
    }

    private void setColumnsRender() {
        Observations obs = this.model.getObservations();
        if (obs == null) {
            return;
        }
        // Date/time observations use a single value column at index 1; column 0 keeps its default
        // renderer.
        if (obs.getType().equals(Observations.OBSERVATIONS_TYPE.DATETIME.toString())) {
            DefaultTableCellRenderer render = new DefaultTableCellRenderer() {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    String strValue = "";
                    if (value instanceof java.util.Date) {
                        setForeground(Color.BLACK);
                        strValue = model.formatDateValue((Date) value, row, column);
                        // A date the model rejects for this cell, or a non-Date value such as
                        // null, is shown as the model's format string in gray, acting as an input
                        // hint in place of the value.
                        if (!model.validateDateTimeValue((Date) value, row, column)) {
                            strValue = model.getDateTimeFormaterString(row, column);
                            setForeground(Color.GRAY);
                        }
                    } else {
                        strValue = model.getDateTimeFormaterString(row, column);
                        setForeground(Color.GRAY);
                    }
                    setText(strValue);
                    return this;
                }
            };
            getColumnModel().getColumn(1).setCellRenderer(render);
        } else if (obs.getType().equals(Observations.OBSERVATIONS_TYPE.PREIOD.toString())) {
            int count = getColumnModel().getColumnCount();
            // One renderer is installed per column from index 1 to the last, so column 0 keeps its
            // default rendering.
            for (int i = 1; i < count; i++) {
                DefaultTableCellRenderer render = new DefaultTableCellRenderer() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        String text = "";
                        if (value instanceof Integer) {
                            // The check uses ==, so only the DEFAULT_PERIOD_VALUE object itself
                            // (for instance the one IntegerCellEditor stores on bad input) renders
                            // blank; values the model rejects render blank too.
                            text = value == EstimationPeriodModel.DEFAULT_PERIOD_VALUE ? "" : value.toString();
                            if (!model.validatePeriodValue((Integer) value, row, column)) {
                                text = "";
                            }
                        }
                        setText(text);
                        return this;
                    }
                };
                getColumnModel().getColumn(i).setCellRenderer(render);
            }
        }
    }

    private void setColumnsEditer() {
        Observations obs = this.model.getObservations();
        if (obs == null) {
            return;
        }
        if (obs.getType().equals(Observations.OBSERVATIONS_TYPE.DATETIME.toString())) {
            // last column should be editable
            String dateType = (((ObservationsValue) obs.getValues().get(0)).getDateTimeValue()).getType();
            SimpleDateFormat formater = null;
            if (dateType.equals(StorageType.date.name())) {
                formater = model.getDateFormater();
            } else if (dateType.equals(StorageType.time.name())) {
                formater = model.getTimeFormater();
            } else if (dateType.equals(StorageType.timestamp.name())
                || dateType.equals(StorageType.string.name())) {
                formater = model.getDateTimeFormater();
            }
            JTextField field = (JTextField) UIUtilities.createTextFiled(resourceProvider, "");
            // The editor keeps the formatter it is given, so it must be rebuilt whenever the
            // model's format changes, as setDataTimeFormat and setDateTimePattern do.
            getColumnModel().getColumn(1).setCellEditor(new DateCellEditor(field, formater));
        } else if (obs.getType().equals(Observations.OBSERVATIONS_TYPE.PREIOD.toString())) {
            // Editors go on columns 1 through the number of period values, matching the one column
            // per period value that follows column 0.
            int number = ((ObservationsValue) obs.getValues().get(0)).getPeriodValues().size();
            for (int i = 0; i < number; i++) {
                JTextField field = (JTextField) UIUtilities.createTextFiled(resourceProvider, "");
                getColumnModel().getColumn(1 + i).setCellEditor(new IntegerCellEditor(field));
            }
        }
    }

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void mouseDragged(MouseEvent e) {}

    public void mouseMoved(MouseEvent e) {}

    public void actionPerformed(ActionEvent e) {}

    // The provided DefaultCellEditor doesn't parse TIME values correctly,
    // so we override the cell editor to:
    // 1. Parse input values to correct TIME representation
    // 2. Provide raw values as parsable strings, not cryptic internal values
    public class DateCellEditor extends DefaultCellEditor
    {
        private JTextField textField;

        private SimpleDateFormat formater;

        /**
         * Added, times 1000, to the epoch milliseconds in parseObject before taking the remainder
         * modulo 1000; being a multiple of 1000 it leaves that remainder unchanged except that
         * negative times yield a non-negative remainder.
         */
        protected static final long DATE_FACTOR = 12219379200L;

        protected final long secondsPerHour = 60L * 60L;

        public DateCellEditor(JTextField textField, SimpleDateFormat formater) {
            super(textField);
            this.textField = textField;
            this.formater = formater;
        }

        /**
         * Blank text, unparsable text, or a bad hour or minute number all yield null, never an
         * exception.
         */
        public Object getCellEditorValue() {
            String text = this.textField.getText();
            if (text.trim().length() > 0) {
                try {
                    // Time and MTIME formats go through parseObject, which adds hours or minutes
                    // beyond what the pattern parses; every other format is parsed directly after
                    // trimming.
                    if (EstimationPeriodModel.isMTIMEType(formater) || EstimationPeriodModel.isTIMEType(formater)) {
                        Object obj = parseObject(text);
                        if (obj instanceof java.util.Date) {
                            return (Date) obj;
                        }
                        return null;
                    }
                    Date value = formater.parse(text.trim());
                    return value;
                } catch (ParseException | NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            if (value instanceof Date) {
                // Time values are formatted through the model's formatString so that the text
                // shown can be parsed back by parseObject.
                if (EstimationPeriodModel.isMTIMEType(formater) || EstimationPeriodModel.isTIMEType(formater)) {
                    StringBuffer buffer = EstimationPeriodModel.formatString((Date) value, new StringBuffer(),
                        new FieldPosition(0), formater);
                    String str = "";
                    if (buffer != null) {
                        str = buffer.toString();
                    }
                    this.textField.setText(str);
                } else {
                    this.textField.setText(this.formater.format(value));
                }
            } else {
                this.textField.setText("");
            }
            return component;
        }

        // TIME value parser
        private Object parseObject(String source) throws ParseException {
            // For a TIME format, "1:30:15.5" passes through fixupTimeDelimiter unchanged, hours
            // becomes 1 and ":30:15.5" is left for the pattern; a NumberFormatException from a bad
            // leading number propagates to getCellEditorValue.
            source = fixupTimeDelimiter(source);
            // Three possibilities: "value", ":value", and "nonzero_value:value"
            int hours = 0;
            int minutes = 0;
            source = source.trim();
            int colonPos = source.indexOf(':');
            // The minus sign is taken from the formatter's locale symbols, so a leading minus is
            // detected in the same form the formatter prints it.
            String minus = "" + (((DecimalFormat) formater.getNumberFormat()).getDecimalFormatSymbols())
                .getMinusSign();
            boolean bNegative = source.startsWith(minus);
            if (colonPos > -1) {
                // there are hours (or minutes for MTIME) in the value
                if (!EstimationPeriodModel.isMTIMEType(formater)) {
                    String hourStr = source.substring(0, colonPos);
                    // The part before the first colon is read as hours for TIME and as minutes for
                    // MTIME; it may carry the minus sign, which is dropped later through Math.abs
                    // and reapplied as a whole.
                    hours = hourStr.length() > 0 ? Integer.valueOf(hourStr).intValue() : 0;
                    source = source.substring(colonPos);
                } else {
                    String minStr = source.substring(0, colonPos);
                    minutes = minStr.length() > 0 ? Integer.valueOf(minStr).intValue() : 0;
                    source = source.substring(colonPos);
                }
            }
            String patternStr = EstimationPeriodModel.getTimePattern(formater);
            SimpleDateFormat mtimeFormat = new SimpleDateFormat(patternStr);
            mtimeFormat.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
            // Parsing uses a GMT zone so the parsed instant counts elapsed time from the epoch
            // without a local offset.
            Object obj = mtimeFormat.parseObject(padMilliseconds(source));
            if (obj instanceof java.util.Date) {
                Date date = (java.util.Date) obj;
                long time = date.getTime();
                // Splitting into whole seconds plus a fraction: for time = 3723250, millis = 250
                // and the result is 3723 + 0.25 = 3723.25; for time = -500, millis = 500 and the
                // result is -1 + 0.5 = -0.5.
                double millis = (time + DATE_FACTOR * 1000) % 1000;
                double spssTime = ((time - millis) / 1000) + millis * .001;
                // The hours (times 3600) or minutes (times 60) read before the first colon are
                // added to the parsed remainder; with hours 1, 3723.25 becomes 7323.25 seconds.
                spssTime += !EstimationPeriodModel.isMTIMEType(formater) ? (double) (Math.abs(hours) * secondsPerHour) : Math
                    .abs(minutes) * 60;
                // The sign is applied to the whole total, so "-1:30" negates both the hours and
                // the rest.
                if (bNegative) {
                    spssTime = -spssTime;
                }
                Date date2 = new Date(EstimationPeriodModel.convertDateDoubleToLong(spssTime));
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT-00:00"), Locale.US);
                int offset = cal.getTimeZone().getOffset(date2.getTime());
                cal.setTime(date2);
                cal.add(Calendar.MINUTE, offset / 60000);
                obj = cal.getTime();
            }
            return obj;
        }

        private String fixupTimeDelimiter(String source) {
            String retVal = source.replace(".", ":");
            int count = 0;
            // Because every '.' is first turned into ':', the second colon for MTIME or the third
            // for TIME becomes the decimal point; "10.30.5" for MTIME becomes "10:30.5".
            int target = EstimationPeriodModel.isMTIMEType(formater) ? 2 : 3;
            // Time values may have delimiters converted to ':', so we need
            // to convert the last ':' to a '.'
            for (int i = 0; i < retVal.length(); i++) {
                if (retVal.charAt(i) == ':') {
                    count++;
                    if (count == target) {
                        retVal = retVal.substring(0, i) + "." + retVal.substring(i + 1);
                        break;
                    }
                }
            }
            return retVal;
        }

        private String padMilliseconds(String time) {
            if (time == null) {
                return time;
            }
            // Fractional seconds are right-padded to three digits: "5.25" becomes "5.250" and "5."
            // becomes "5.000", while four or more digits are left as they are.
            int lastPeriod = time.lastIndexOf(".");
            if (lastPeriod > -1) {
                int size = time.length() - lastPeriod - 1;
                int count = 3 - size;
                count = Math.max(0, Math.min(3, count));
                return time + "000".substring(0, count);
            } else if (((time.split(":")).length == 3 || (time.split(":")).length == 2)
                && Character.isDigit(time.charAt(time.length() - 1))) {
                return time + ".000";
            }
            return time;
        }
    }

    public class IntegerCellEditor extends DefaultCellEditor
    {
        private JTextField textField;

        public IntegerCellEditor(JTextField textField) {
            super(textField);
            this.textField = textField;
        }

        /**
         * Blank text is returned unchanged as a String, not null, while text that does not parse
         * as an int yields DEFAULT_PERIOD_VALUE.
         */
        public Object getCellEditorValue() {
            String text = this.textField.getText();
            if (text.trim().length() > 0) {
                Integer value;
                try {
                    value = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    value = EstimationPeriodModel.DEFAULT_PERIOD_VALUE;
                }
                return value;
            }
            return text;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
            int column) {
            Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
            // The same reference check as the renderer: the default object starts editing with an
            // empty field, so it never appears as a number.
            if (value instanceof Integer && value != EstimationPeriodModel.DEFAULT_PERIOD_VALUE) {
                this.textField.setText(value.toString());
            } else {
                this.textField.setText("");
            }
            return component;
        }

    }

    // public interfaces
    public void setDataModel(DataModel dataModel) {
        this.model.setDataModel(dataModel);
    }

    public boolean isControlEnabled() {
        return isEnabled();
    }

    public void setControlEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public Object getControlValue() {
        return this.model.getPropertyValue();
    }

    public String getEstimationTimeSyntax() {
        return this.model.getEstimationTimeSyntax(this.extensionObj);
    }

    public void setControlValue(Object property) {
        this.model.setPropertyValue(property);
    }

    public void setObservations(String dateTimeField, String pattern) {
        // A pattern is applied only when the model knows the field; a missing or empty pattern
        // falls back to the one the model derives from the extension object, and the observations
        // are switched in either case.
        Field field = this.model.getDateField(dateTimeField);
        if (field != null) {
            if (pattern == null ||pattern.length() == 0) {
                pattern =  this.model.getDataTimePattern(this.extensionObj, dateTimeField);
            }
            if (pattern != null && pattern.length() > 0) {
                this.setDateTimePattern(pattern );
            }
        }
        this.model.setObservations(dateTimeField);
    }

    public void setObservations(String periodField, Integer periodIncrement, Integer periodStart,
        List<DefaultStructure> cyclicPeriods) {
        this.model.setObservations(periodField, periodIncrement, periodStart, cyclicPeriods);
    }

    public void refresh() {
        this.model.fireTableStructureChanged();
    }

    public void setDataTimeFormat(String datetimeFormat) {

        this.model.setDateTimeFormat(datetimeFormat);
        // Rebuilding the editors makes the date cell editor pick up the formatter that matches the
        // new format.
        this.setColumnsEditer();
    }

    public void setDateTimePattern(String pattern) {
        // Rebuilding the editors here is what lets setObservations' pattern take effect in the
        // date cell editor.
        this.model.setDateTimePattern(pattern);
        this.setColumnsEditer();
    }
      
    
}
