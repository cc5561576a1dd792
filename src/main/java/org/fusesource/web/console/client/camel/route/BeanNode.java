/*
 * Output node for a bean call; the constructor fixes its label, styles, tooltip and icon, and
 * beanRef is a plain settable reference string.
 */
package org.fusesource.web.console.client.camel.route;

public class BeanNode extends OutputNode {
    private String beanRef;

    public BeanNode() {
        setText("Bean");
        setCls("bean-node");
        setIconCls("bean-node");
        setQtipTitle("Bean");
        setQtipText("Invokes a Java Bean as a Message Translator");
        setImageUrl("images/eip/MessageTranslatorIcon.png");
    }

    public String getBeanRef() {
        return beanRef;
    }

    public void setBeanRef(String beanRef) {
        this.beanRef = beanRef;
    }

}
