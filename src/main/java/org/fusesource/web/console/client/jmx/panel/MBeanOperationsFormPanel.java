/*
 * Lists the operations of one MBean as a form and lets the user invoke them. refresh fetches the
 * operations from the agent service by canonical name. setFormContents lays out one grid row per
 * operation, with an invoke button, a text box per parameter and the short return type name. A
 * button click collects that row's text boxes as string arguments, pairs them with the parameters'
 * full type names and calls invoke on the agent service. On success it reloads the JMX view and
 * shows the result in an alert.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.View;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.common.MBeanOperation;
import org.fusesource.web.console.client.common.MBeanParameter;
import org.fusesource.web.console.client.common.util.Predicate;
import org.fusesource.web.console.client.util.AsyncCallbackAdapter;
import org.fusesource.web.console.client.util.MessageHelper;
import org.fusesource.web.console.client.util.WidgetHelper;

/**
 * A panel which can display an inputable form for invoking operations on MBeans
 */
public class MBeanOperationsFormPanel implements View {
    private MBeanName mbeanName;
    private FlexTable grid = new FlexTable();
    private FormPanel formPanel = new FormPanel();

    /**
     * With a null name, getWidget and refresh make no request and the form stays empty.
     */
    public MBeanOperationsFormPanel(MBeanName mbeanName) {
        this.mbeanName = mbeanName;
        formPanel.add(grid);

        grid.setCellSpacing(4);
        grid.setCellPadding(4);
    }

    public Widget getWidget() {
        if (mbeanName != null) {
            refresh();
        }
        return formPanel;
    }


    public void refresh() {
        if (mbeanName != null) {
            AgentServiceHelper.getAgentService().getOperations(mbeanName.getCanonicalName(), new AsyncCallbackAdapter() {
                public void onSuccess(Object result) {
                    MBeanOperation[] operations = (MBeanOperation[]) result;
                    setFormContents(operations);
                }
            });
        }


    }

    /**
     * Row 0 is the header; operation i goes in row i+1, with the button in column 0, parameters in
     * column 1 and return type in column 2. A null or empty array replaces the grid with a
     * message.
     */
    protected void setFormContents(MBeanOperation[] operations) {

        if (operations == null || operations.length == 0) {
            WidgetHelper.setGridHtmlContents(grid, "<b>No operations available for this bean</b>");
        } else {

            // add the table header
            grid.setWidget(0, 0, new HTML("<b>Operation</b>"));
            grid.setWidget(0, 1, new HTML("<b>Parameters</b>"));
            grid.setWidget(0, 2, new HTML("<b>Return Type</b>"));


            int row = 0;
            final int methodCount = operations.length;
            for (int i = 0; i < methodCount; i++) {
                final List paramTypes = operations[i].getMBeanParameters();
                // The click handler needs a final copy of i to find its own operation when
                // clicked.
                final int counter = i;
                row = i + 1;
                grid.setWidget(row, 2, new HTML(formatType(operations[i].getReturnType())));

                final FormPanel operationFormPanel = new FormPanel();
                final FlexTable operationParameterGrid = new FlexTable();

                Button btn = new Button();
                btn.setText(operations[counter].getName());
                btn.addClickListener(new ClickListener() {
                    public void onClick(Widget widget) {
                        // Each button is bound to its own parameter grid and list, so only that
                        // operation's boxes are read.
                        invoke(mbeanName, operations[counter].getName(), operationParameterGrid, paramTypes);
                    }
                });
                grid.setWidget(row, 0, btn);
                grid.getRowFormatter().setVerticalAlign(row, HasVerticalAlignment.ALIGN_MIDDLE);

                // A null parameter list leaves column 1 empty; an empty list adds an empty form.
                if (paramTypes != null) {
                    operationFormPanel.add(operationParameterGrid);
                    int paramCount = paramTypes.size();
                    for (int x = 0; x < paramCount; x++) {
                        MBeanParameter param = (MBeanParameter) paramTypes.get(x);
                        final TextBox field = new TextBox();
                        field.setMaxLength(300);
                        // The field name is the operation name followed by the parameter name,
                        // e.g. setSize and size give "setSizesize".
                        field.setName(operations[i].getName() + param.getName());
                        final Label label = new Label(param.getName());
                        // The short type name appears as the label's tooltip.
                        label.setTitle(formatType(param.getType()));
                        operationParameterGrid.setWidget(x, 0, label);
                        operationParameterGrid.setWidget(x, 1, field);
                    }
                    if (paramCount > 0) {
                        operationParameterGrid.getColumnFormatter().setWidth(1, "100%");
                    }

                    grid.setWidget(row, 1, operationFormPanel);
                }
            }
            // After the loop, row equals the operation count; ++row gives the header plus one row
            // per operation, e.g. 3 operations keep 4 rows.
            WidgetHelper.removeExtraRows(grid, ++row);
        }
    }


    /**
     * True only for text longer than 70 characters; null never counts as too big.
     */
    protected boolean isTextTooBig(String attributeText) {
        return isTextTooBig(attributeText, 70);
    }

    protected boolean isTextTooBig(String attributeText, int size) {
        return attributeText != null && attributeText.length() > size;
    }

    @SuppressWarnings("unchecked")
    private void invoke(MBeanName mbean, String operation, HTMLTable formGrid, final List paramTypes) {

        String[] signatures = null;

        String[] parameters = null;
        // Boxes are taken in grid order, one per parameter row, so parameters[i] lines up with
        // signatures[i].
        List<Widget> textBoxes = WidgetHelper.getWidgets(formGrid, new Predicate<Widget>() {
            public boolean evaluate(Widget widget) {
                return widget instanceof TextBox;
            }
        });
        // With no text boxes, both parameters and signatures stay null.
        if (!textBoxes.isEmpty()) {
            parameters = new String[textBoxes.size()];
            int size = textBoxes.size();
            for (int i = 0; i < size; i++) {
                TextBox textBox = (TextBox) textBoxes.get(i);
                parameters[i] = textBox.getText();
            }
            signatures = new String[paramTypes.size()];
            for(int x = 0; x < paramTypes.size(); x++) {
                MBeanParameter param = (MBeanParameter) paramTypes.get(x);
                // Signatures use the full type name, not the shortened form shown in the grid.
                signatures[x] = param.getType();
            }
        }

        System.out.println("mbean.getCanonicalName() " + mbean.getCanonicalName());
        // This catch sees only exceptions thrown while sending; failures reported later go to the
        // callback adapter.
        try {
            AgentServiceHelper.getAgentService().invoke(mbean.getCanonicalName(), operation, parameters, signatures, new AsyncCallbackAdapter() {
                public void onSuccess(Object result) {
                    String invocationResult = (String) result;
                    FuseConsole.reloadJmx();
                    // A null result shows a generic "Operation invoked!" message; otherwise the
                    // returned text is shown.
                    Window.alert(invocationResult == null ? "Operation invoked!" : "return value : " + invocationResult);
                }
            });
        }
        catch (Exception e) {
            MessageHelper.failed(e);
        }
    }

    /**
     * Keeps the part after the last dot: "java.lang.String" gives "String", and "int" is returned
     * unchanged.
     */
    private String formatType(String type) {
        int index = type.lastIndexOf('.');
        if (index < 0) {
            return type;
        } else {
            return type.substring(index + 1);
        }
    }
}
