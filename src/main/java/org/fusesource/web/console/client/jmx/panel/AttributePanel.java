/*
 * Shows one MBean's attributes in a two-column table of name and value, fetched from the agent
 * service by canonical name. load sends the request asynchronously and passes this panel to the
 * handler when the callback runs, on success and on failure alike. refresh reloads through
 * NullWidgetHandler's shared instance. Each row carries the description and the type as span
 * tooltips, and all of this text is escaped first.
 */
package org.fusesource.web.console.client.jmx.panel;

import com.google.gwt.user.client.rpc.AsyncCallback;

import org.fusesource.web.console.client.AgentServiceHelper;
import org.fusesource.web.console.client.NullWidgetHandler;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.common.MBeanAttribute;
import org.fusesource.web.console.client.common.MBeanName;
import org.fusesource.web.console.client.util.FlexTableSupport;
import org.fusesource.web.console.client.widget.Refreshable;

/**
 * Displays the attributes of an object inside a FlexTable.
 */
public class AttributePanel extends FlexTableSupport implements Refreshable {
	private MBeanName mbeanName;

	public AttributePanel(MBeanName mbeanName) {
		this.mbeanName = mbeanName;
	}

    @Override
	public void refresh() {
		load(NullWidgetHandler.getInstance());
	}

	public void load(final WidgetHandler handler) {
		AgentServiceHelper.getAgentService().getAttributes(mbeanName.getCanonicalName(), new AsyncCallback() {
            @Override
			public void onFailure(Throwable caught) {
				showFailureMessage("Failed to load attributes", caught);
				handler.onWidget(AttributePanel.this);
			}

            @Override
			public void onSuccess(Object result) {
				MBeanAttribute[] attributes = (MBeanAttribute[]) result;
				onGridResults(attributes);
				handler.onWidget(AttributePanel.this);
			}
		});
	}
	
	protected void onGridResults(MBeanAttribute[] attributes) {
		int size = attributes.length;
		setHTML(0, 0, "Name");
		getFlexCellFormatter().setStyleName(0, 0, "header");
		setHTML(0, 1, "Value");
		getFlexCellFormatter().setStyleName(0, 1, "header");
		// Attribute i goes to row i + 1, because row 0 holds the headers.
		for (int i = 0; i < size; i++) {
			MBeanAttribute attribute = attributes[i];
			int row = i + 1;
			setHTML(row, 0, "<span title='" + escapeHtml(attribute.getDescription()) + "'>" + escapeHtml(attribute.getName()) + "</span>");
			setHTML(row, 1, "<span title='" + escapeHtml(attribute.getType()) + "'>" + escapeHtml(attribute.getValueText()) + "</span>" );
		}
		// the header row comes on top of the attribute rows
		while (getRowCount() > size + 1) {
			// Trims rows left over from a longer earlier load: going from 5 attributes (6 rows) to
			// 3 removes the last two rows and leaves 4.
			removeRow(getRowCount() - 1);
		}
	}

	/**
	 * Escapes text so it can be placed inside HTML markup and attributes
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again. A null text stays null and shows as "null" once concatenated.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("'", "&#39;").replace("\"", "&quot;");
	}
}
