package org.fusesource.web.console.client.camel;

import org.fusesource.web.console.client.camel.language.ExpressionDefinition;

/**
 * Listener for a valid expression entered onto an ExpressionWindow
 */
public interface ValidExpressionListener {
    /**
     * Receives the expression once it has been entered and accepted.
     */
    void onValidExpression(ExpressionDefinition expressionDefinition);
}
