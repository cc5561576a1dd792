/*
 * One branch of a choice, labelled "When" plus its expression suffix on each getText call.
 */
package org.fusesource.web.console.client.camel.route;

public class WhenNode extends ExpressionNode {

    public WhenNode() {
        setQtipTitle("Message Filter");
        setImageUrl("images/eip/MessageFilterIcon.png");
    }

    public String getText() {
        return "When" + getExpressionText();
    }
}
