/*
 * Builds an editing view for one camel node, titled with the node's qtip title. The view is a
 * vertical split, with the node's edit form above and a frame loading the node's pattern URL
 * below.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.Frame;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.VerticalSplitPanel;
import com.google.gwt.user.client.ui.Widget;

import org.fusesource.web.console.client.ConsolePanel;
import org.fusesource.web.console.client.camel.route.CamelNode;

public class EIPConsole extends ConsolePanel {

    /**
     * The camel node whose edit content will be used
     */
    private CamelNode camelNode;

    public EIPConsole(CamelNode camelNode) {
        // The node is dereferenced in the super call, so it must be non-null.
        super(camelNode.getQtipTitle());
        this.camelNode = camelNode;
    }

    @Override
    protected Widget createWidget() {
        VerticalSplitPanel answer = new VerticalSplitPanel();
        // Gives the top pane, which holds the edit form, 30% of the height.
        answer.setSplitPosition("30%");

        String url = camelNode.getPatternUrl();
        Frame frame = new Frame(url);
        frame.setSize("100%", "100%");
        answer.setBottomWidget(frame);

        Panel form = camelNode.createEditForm(camelNode.getId());
        // When createEditForm returns null, the top pane stays empty and only the pattern frame is
        // shown.
        if (form != null) {
            answer.setTopWidget(form);
        }

        return answer;
    }
}
