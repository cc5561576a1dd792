/*
 * Content based router node with when branches and at most one otherwise branch added through
 * addOtherwise, each recorded both in a typed field and as an ordinary child via addOutput.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.TreeItem;

import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.camel.RouteManager;
import org.fusesource.web.console.client.camel.language.ExpressionDefinition;

public class ChoiceNode extends CamelNode {
    private List whenList = new ArrayList();
    private OtherwiseNode otherwise;

    public ChoiceNode() {
        setText("Choice");
        setQtipText("Choice");
        setQtipTitle("Content Based Router");
        setImageUrl("images/eip/ContentBasedRouterIcon.png");
    }

    public void addContextMenu(final RouteManager routePanel, final Menu menu, TreeItem node, EventObject e) {
        super.addContextMenu(routePanel, menu, node, e);
    }

    public WhenNode addWhen() {
        return addWhen(new WhenNode());
    }

    /**
     * The expression is set before the child is attached so the tree label built in addOutput
     * includes it.
     */
    public WhenNode addWhen(ExpressionDefinition expression) {
        final WhenNode node = new WhenNode();
        node.setExpression(expression);
        return addWhen(node);
    }

    public WhenNode addWhen(WhenNode node) {
        // Each when node sits in both whenList and the inherited outputs list.
        whenList.add(node);
        addOutput(node);
        return node;
    }

    public OtherwiseNode addOtherwise() {
        // A second call returns null and leaves the existing otherwise branch in place.
        if (otherwise != null) {
            return null;
        }
        setOtherwise(new OtherwiseNode());
        return getOtherwise();
    }

    public OtherwiseNode getOtherwise() {
        return otherwise;
    }

    public void setOtherwise(OtherwiseNode node) {
        addOutput(node);
        this.otherwise = node;
    }

    public List getWhenList() {
        return whenList;
    }

    public void setWhenList(List whenList) {
        this.whenList = whenList;
    }
}
