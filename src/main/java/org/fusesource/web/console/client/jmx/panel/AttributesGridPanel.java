/*
 * Lists one MBean's attributes in a three-column fixed-width grid of name, value and type. The
 * shared grid support supplies the column headers, the scroll table and the asynchronous callback.
 * load asks for the attributes by canonical name, and onGridResults writes the returned array into
 * the data table.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.widgetideas.table.client.FixedWidthGrid;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.util.GridPanelSupport;

/**
 * Displays the attributes of an object inside a FixedWidthGrid
 */
public class AttributesGridPanel extends GridPanelSupport {
	private MBeanName mbeanName;

	public AttributesGridPanel(MBeanName mbeanName) {
		super("Name", "Value", "Type");
		this.mbeanName = mbeanName;
	}

	@Override
	public Widget getWidget() {
		return scrollTable;
	}

	@Override
	public void load(WidgetHandler handler) {
		// The failure text goes to the shared callback helper together with the handler.
		AsyncCallback callback = createAsyncCallback(handler, "Failed to load attribute values");
		AgentServiceHelper.getAgentService().getAttributes(mbeanName.getCanonicalName(), callback);
	}

	@Override
	protected int onGridResults(FixedWidthGrid dataTable, Object gridResults) {
		MBeanAttribute[] attributes = (MBeanAttribute[]) gridResults;
		int size = attributes.length;
		for (int i = 0; i < size; i++) {
			MBeanAttribute attribute = attributes[i];
			dataTable.setHTML(i, 0, "<span title='" + escapeHtml(attribute.getDescription()) + "'>" + escapeHtml(attribute.getName()) + "</span>");
			dataTable.setText(i, 1, attribute.getValueText());
			dataTable.setText(i, 2, attribute.getType());
		}
		return size;
	}

	/**
	 * Escapes text so it can be placed inside HTML markup and attributes
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}
	
}
