/*
 * Base for nodes driven by an expression: holds an ExpressionDefinition, edits it through an
 * ExpressionForm, and derives the tooltip and a label suffix from its language and text.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.user.client.ui.Panel;

import org.fusesource.web.console.client.camel.ExpressionForm;
import org.fusesource.web.console.client.camel.language.ExpressionDefinition;

public class ExpressionNode extends OutputNode {
    /**
     * Starts non-null, but setExpression accepts null, which the helpers below turn into empty
     * strings.
     */
    private ExpressionDefinition expression = new ExpressionDefinition();

    public ExpressionNode() {
    }

    public Panel createEditForm(String formId) {
        final ExpressionForm form = new ExpressionForm("Edit the expresion", this);
        return form.createContentPanel(formId);
    }

    public ExpressionDefinition getExpression() {
        return expression;
    }

    public void setExpression(ExpressionDefinition expression) {
        this.expression = expression;
        onChange();
    }

    protected String createQtipText() {
        final ExpressionDefinition definition = getExpression();
        String answer;
        if (definition == null) {
        	answer = "";
        } else {
           // Two-row HTML table of language and text, built once per node since getQtipText stores
           // it.
           answer =  "<table>" +
                    "<tr><td>Language</td><td><b>" + definition.getLanguage() + "</b></tr>" +
                    "<tr><td>Expression</td><td><b>" + definition.getText() + "</b></td></tr>" +
                    "</table>"; 
        }
        return answer;
    }

    protected String getExpressionText() {
        final ExpressionDefinition definition = getExpression();
        if (definition == null) {
            return "";
        }
        // Example: expression text abc gives the suffix ": <b>abc</b>", which the Filter and When
        // labels append.
        return ": <b>" + definition.getText() + "</b>";
    }

}
