/*
 * Builds the "Routes" branch of the console tree. The branch's root item carries an HtmlWidgetNode
 * for "eip.html" as its user object. addNodes attaches that root under the given global root, then
 * adds the tree item of a sample RoutesNode. The sample has two routes. The first goes from
 * activemq:foo.A to activemq:foo.B. The second goes from foo.A through a choice: bar = 'a'
 * aggregates on /foo/whanot and sends to activemq:foo.C, and bar = 'b' writes to file:/foo/bar.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.TreeItem;

import org.fusesource.web.console.client.FuseConsole;
import org.fusesource.web.console.client.HtmlWidgetNode;
import org.fusesource.web.console.client.camel.language.ExpressionDefinition;
import org.fusesource.web.console.client.camel.route.CamelNode;
import org.fusesource.web.console.client.camel.route.ChoiceNode;
import org.fusesource.web.console.client.camel.route.RouteNode;
import org.fusesource.web.console.client.camel.route.RoutesNode;
import org.fusesource.web.console.client.camel.route.Uri;
import org.fusesource.web.console.client.camel.route.WhenNode;

/**
 * A data model to manage the routes in the console
 *
 */
public class RouteManager {
    private FuseConsole console;

    /**
     * fromString escapes the text, so the label is shown literally rather than parsed as HTML.
     */
    private TreeItem root = new TreeItem(SafeHtmlUtils.fromString("Routes"));

    public RouteManager() {
        root.setUserObject(new HtmlWidgetNode("eip.html"));
    }

    public void addCamelNode(CamelNode camelNode) {
    }

    public void setConsole(FuseConsole console) {
        this.console = console;
    }

    /**
     * Each call builds a new example RoutesNode and appends its tree item under the same root.
     */
    public void addNodes(TreeItem globalRoot) {
        globalRoot.addItem(root);

        // lets add an initial route
        RoutesNode routesNode = createExampleRoute();
        root.addItem(routesNode.getTreeItem());
    }

    protected RoutesNode createExampleRoute() {
        RoutesNode answer = new RoutesNode();
        RouteNode route = answer.addRoute();
        route.addFrom("activemq:foo.A");
        route.addTo("activemq:foo.B");

        // lets make another route
        route = answer.addRoute();
        // Uses the Uri overload of addFrom, unlike the first route, which passes a plain string.
        route.addFrom(new Uri("activemq:foo.A"));
        ChoiceNode choice = route.addChoice();
        WhenNode when = choice.addWhen(ExpressionDefinition.xquery("/foo/bar = 'a'"));
        // addTo is called on the aggregator returned by addAggregator, so foo.C is the
        // aggregator's output, not a direct output of the when.
        when.addAggregator(ExpressionDefinition.xquery("/foo/whanot")).addTo("activemq:foo.C");

        // The second when sends straight to the file endpoint, with no aggregator.
        choice.addWhen(ExpressionDefinition.xquery("/foo/bar = 'b'")).addTo("file:/foo/bar");

        return answer;
    }

}
