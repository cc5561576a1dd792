/*
 * Holds the editing state for the expression of an ExpressionNode, or for no node when
 * ExpressionWindow is opened with only a listener. The language and text getters read through the
 * node and return null without one. The dialog is created lazily and reused, and onCancel hides it
 * before calling reset. createContentPanel returns an empty SimplePanel.
 */
package org.fusesource.web.console.client.camel;

import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import org.fusesource.web.console.client.camel.language.ExpressionDefinition;
import org.fusesource.web.console.client.camel.route.ExpressionNode;

public class ExpressionForm {

    /** The expression node that we are editing */
    private ExpressionNode expressionNode;
    private ListBox languageListBox;
    private ListBox expressionListBox;
    private ValidExpressionListener validListener;
    private DialogBox window;

    /**
     * One language name per row, spelled the same as the ExpressionDefinition language constants.
     */
    private static String[][] defaultLanguages =
            new String[][]{{"BeanShell"},
            {"EL"},
            {"Groovy"},
            {"JavaScript"},
            {"OGNL"},
            {"PHP"},
            {"Python"},
            {"Ruby"},
            {"Simple"},
            {"SQL"},
            {"XPath"},
            {"XQuery"}};

    private static String[][] defaultExpressions = {};

    private FormPanel form;
    private final String title;

    /**
     * Fallback for reset when the node gives no language, so with no node reset resolves to
     * XQuery.
     */
    private String defaultLanguage = ExpressionDefinition.XQUERY;

    public ExpressionForm(String title, ExpressionNode expressionNode) {
        this.title = title;
        this.expressionNode = expressionNode;
    }

    /**
     * Takes the node's language, and uses defaultLanguage when it is null or empty.
     */
    protected void reset() {
        String language = getLanguageText();
        if (language == null || language.length() == 0) {
            language = defaultLanguage;
        }
    }

    /**
     * Reads the language through the node's current expression on each call, so it reflects any
     * later change to that expression.
     */
    protected String getLanguageText() {
        if (expressionNode != null) {
            return expressionNode.getExpression().getLanguage();
        }
        return null;
    }

    protected String getExpressionText() {
        if (expressionNode != null) {
            return expressionNode.getExpression().getText();
        }
        return null;
    }

    /**
     * Builds the DialogBox on the first call only, so later calls and onCancel act on the same
     * instance. Unlike UriForm, no title is set on it.
     */
    public PopupPanel createDialogWindow() {
        if (window == null) {
            window = new DialogBox();
        }
        return window;
    }

    /**
     * Holds a single listener, and each call replaces the previous one.
     */
    public void addValidListener(ValidExpressionListener validListener) {
        this.validListener = validListener;
    }

    public FormPanel getForm() {
        return form;
    }

    /**
     * Returns the main content panel for the form
     */
    public Panel createContentPanel(String id) {
        return new SimplePanel();
    }

    /**
     * The null check covers a cancel before createDialogWindow has run. reset runs in either case.
     */
    protected void onCancel() {
        if (window != null) {
            window.hide();
        }
        reset();
    }


    /**
     * Validates the expression; currently always fails.
     */
    private boolean validate() {
        return false;
    }

}
