/*
 * Node that can hold further steps: factory methods build a filter, aggregator, choice, bean or to
 * node, attach it through addOutput and return it so callers can add further steps to it.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.camel.language.ExpressionDefinition;

public class OutputNode extends CamelNode {

    public void addContextMenu(final RouteManager routePanel, final Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }

    public FilterNode addFilter(ExpressionDefinition expression) {
        final FilterNode node = new FilterNode();
        addExpression(node, expression);
        return node;
    }

    public AggregatorNode addAggregator(ExpressionDefinition expression) {
        final AggregatorNode node = new AggregatorNode();
        addExpression(node, expression);
        return node;
    }

    public ChoiceNode addChoice() {
        final ChoiceNode node = new ChoiceNode();
        addOutput(node);
        return node;
    }

    public BeanNode addBean() {
        final BeanNode node = new BeanNode();
        addOutput(node);
        return node;
    }

    protected CamelNode addExpression(ExpressionNode node, ExpressionDefinition expression) {
        // Set before attaching so the child tree item label, built inside addOutput, already shows
        // the expression.
        node.setExpression(expression);
        return addOutput(node);
    }

    public ToNode addTo(String uri) {
        return addTo(new Uri(uri));
    }

    public ToNode addTo(Uri uri) {
        final ToNode node = new ToNode();
        // Same ordering reason: the URI must be in place before addOutput builds the labelled tree
        // item.
        node.setUri(uri);
        addOutput(node);
        return node;
    }

}
