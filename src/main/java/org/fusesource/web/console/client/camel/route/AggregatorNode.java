/*
 * Aggregator route node: an expression node whose constructor only sets its label, CSS classes,
 * tooltip, pattern page and icon, while the expression and edit form come from ExpressionNode.
 */
package org.fusesource.web.console.client.camel.route;

public class AggregatorNode extends ExpressionNode {

    public AggregatorNode() {
        setText("Aggregator");
        setCls("aggregator-node");
        setIconCls("aggregator-node");
        setQtipTitle("Aggregator");
        setPatternUrl("http://activemq.apache.org/camel/aggregator.html");
        setQtipText("<a href='http://activemq.apache.org/camel/aggregator.html'>Aggregates</a> multiple message exchanges together into a single message exchange.");
        setImageUrl("images/eip/AggregatorIcon.png");
    }

}
