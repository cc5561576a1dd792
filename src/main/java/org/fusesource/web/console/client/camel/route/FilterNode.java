/*
 * Message filter node whose label is "Filter" followed by the expression suffix, recomputed on
 * each getText call.
 */
package org.fusesource.web.console.client.camel.route;

public class FilterNode extends ExpressionNode {

    public FilterNode() {
        setQtipTitle("Message Filter");
        setImageUrl("images/eip/MessageFilterIcon.png");
    }

    public String getText() {
        return "Filter" + getExpressionText();
    }

}
