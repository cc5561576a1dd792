/*
 * A GWT RPC serializable value that pairs a language name with an expression text. The language
 * defaults to XQuery when the no-argument constructor is used, and the xquery factory sets it
 * explicitly. The public constants name the supported languages.
 */
package org.fusesource.web.console.client.camel.language;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * Represents an expression in some Domain Specific Language
 */
public class ExpressionDefinition implements IsSerializable {
    /**
     * The initializer gives XQuery to instances built with no arguments; the two-argument
     * constructor overwrites it.
     */
    private String language = XQUERY;
    private String text;

    /**
     * These strings match the entries of ExpressionForm's default language list.
     */
    public static final String BEAN_SHELL = "BeanShell";
    public static final String EL = "EL";
    public static final String GROOVY = "Groovy";
    public static final String JAVA_SCRIPT = "JavaScript";
    public static final String OGNL = "OGNL";
    public static final String PHP = "PHP";
    public static final String PYTHON = "Python";
    public static final String RUBY = "Ruby";
    public static final String SIMPLE = "Simple";
    public static final String SQL = "SQL";
    public static final String XPATH = "XPath";
    public static final String XQUERY = "XQuery";


    /**
     * For example, xquery("/foo/bar = 'a'") gives language "XQuery" with that text.
     */
    public static ExpressionDefinition xquery(String text) {
        return new ExpressionDefinition(XQUERY, text);
    }

    /**
     * GWT RPC needs a no-argument constructor to deserialize an IsSerializable type.
     */
    public ExpressionDefinition() {
    }

    /**
     * Stores both values as given without checks, so a null language replaces the XQuery default.
     */
    public ExpressionDefinition(String language, String text) {
        this.language = language;
        this.text = text;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
