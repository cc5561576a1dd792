/*
 * Base model for each node of a Camel route tree, pairing route data with a lazily built GWT
 * TreeItem that mirrors the parent–child links. Each node takes an id from a static counter when
 * constructed. addOutput links a child through the outputs list, its parent pointer and the tree
 * at once, and setters in subclasses notify one NodeChangedListener through onChange.
 */
package org.fusesource.web.console.client.camel.route;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TreeItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fusesource.web.console.client.ConsolePanels;
import org.fusesource.web.console.client.WidgetHandler;
import org.fusesource.web.console.client.WidgetNode;
import org.fusesource.web.console.client.camel.DiagramConsole;
import org.fusesource.web.console.client.camel.EIPConsole;
import org.fusesource.web.console.client.camel.RouteManager;

public class CamelNode implements Serializable, WidgetNode {
    /**
     * Shared by all instances and touched only by createId.
     */
    private transient static int counter;

    /**
     * Assigned at construction, so the first node built gets "node:1", the next "node:2", and so
     * on.
     */
    private String id = createId();
    private CamelNode parent;
    private String text;
    private String cls = "feed";
    private String iconCls = "feed-icon";
    private boolean leaf;
    private boolean inactive;
    private boolean preventAnim;
    private String patternUrl;
    private String qtipText;
    private String qtipTitle;
    private String imageUrl;
    private List<CamelNode> outputs = new ArrayList<CamelNode>();
    private transient NodeChangedListener nodeChangedListener;
    /**
     * Cached once built; later changes to text or tooltip fields do not reach an existing tree
     * item.
     */
    private transient TreeItem treeItem;

    public CamelNode() {
    }

    public void addContextMenu(RouteManager routePanel, Menu menu, TreeItem node, EventObject e) {
    }

    public Panel createEditForm(String formId) {
        return null;
    }

    // Implementation methods
    //-------------------------------------------------------------------------
    public TreeItem getTreeItem() {
        // Built on first access, so the label is taken from getText at that moment.
        if (treeItem == null) {
            treeItem = createTreeItem();
        }
        return treeItem;
    }

    public TreeItem createTreeItem() {
        // getText is virtual, so subclasses that compute their label from a URI or expression get
        // that label here, and its markup is rendered rather than escaped.
        final TreeItem treeItem = new TreeItem(SafeHtmlUtils.fromTrustedString(getText()));
        treeItem.setUserObject(this);
        // Reads the fields directly, so the lazy defaults of getQtipText and getQtipTitle are not
        // used; when both are set, the title ends as qtipTitle.
        if (qtipText != null || qtipTitle != null) {
            if (qtipText != null) {
                treeItem.setTitle(qtipText);
            }
            if (qtipTitle != null) {
                treeItem.setTitle(qtipTitle);
            }
        }
        return treeItem;
    }


    // Properties
    //-------------------------------------------------------------------------
    public String getId() {
        return id;
    }

    public boolean isInactive() {
        return inactive;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isPreventAnim() {
        return preventAnim;
    }

    public void setPreventAnim(boolean preventAnim) {
        this.preventAnim = preventAnim;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCls() {
        return cls;
    }

    public void setCls(String cls) {
        this.cls = cls;
    }

    public String getIconCls() {
        return iconCls;
    }

    public void setIconCls(String iconCls) {
        this.iconCls = iconCls;
    }

    public boolean isLeaf() {
        return leaf;
    }

    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
    }

    public CamelNode getParent() {
        return parent;
    }

    public String getPatternUrl() {
        return patternUrl;
    }

    public void setPatternUrl(String patternUrl) {
        this.patternUrl = patternUrl;
    }

    public String getQtipText() {
        // Computes the subclass tooltip once and stores it, so a later change to the expression or
        // URI leaves the stored text as it was.
        if (qtipText == null) {
            qtipText = createQtipText();
        }
        return qtipText;
    }

    public void setQtipText(String qtipText) {
        this.qtipText = qtipText;
    }

    public String getQtipTitle() {
        // Falls back to the label without storing it, so it follows later label changes.
        if (qtipTitle == null) {
            return getText();
        }
        return qtipTitle;
    }

    public void setQtipTitle(String qtipTitle) {
        this.qtipTitle = qtipTitle;
    }

    public NodeChangedListener getNodeChangedListener() {
        return nodeChangedListener;
    }

    public void setNodeChangedListener(NodeChangedListener nodeChangedListener) {
        this.nodeChangedListener = nodeChangedListener;
    }

    public List getOutputs() {
        return outputs;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    // Implementation methods
    //-------------------------------------------------------------------------
    protected void setParent(CamelNode parent) {
        this.parent = parent;
    }

    protected static String createId() {
        return "node:" + (++counter);
    }

    public Panel createContentPanel(String id) {
        SimplePanel simplePanel = new SimplePanel();
        simplePanel.setWidget(new HTML("TODO!"));
        return simplePanel;
    }

    /**
     * Returns a text representation of the URI
     */
    protected String getUriText(Uri uri) {
        // Null gives an empty suffix, so a node with no URI reads just "From" or "To".
        if (uri == null) {
            return "";
        }
        return uri.getText();
    }

    protected void onChange() {
        // With no listener this is a no-op, which is the case for setters called before a listener
        // is attached.
        if (nodeChangedListener != null) {
            nodeChangedListener.onChange(this);
        }
    }

    protected CamelNode addOutput(final CamelNode child) {
        // Order matters for the tree: getTreeItem builds both items here if needed, so any label
        // data on the child must be set before this call.
        outputs.add(child);
        child.setParent(this);
        getTreeItem().addItem(child.getTreeItem());
        return child;
    }

    protected String createQtipText() {
        return "";
    }

    protected void setOutputs(List outputs) {
        this.outputs = outputs;
    }

  @Override
  public void createWidget(TreeItem item, WidgetHandler widgetHandler) {
    System.out.println("Creating widget for Camel route!");

    // Two console views, EIP and diagram, are registered for this node and then built into the
    // given tree item.
    ConsolePanels panels = new ConsolePanels();

    panels.addConsolePanel(new EIPConsole(this));
    panels.addConsolePanel(new DiagramConsole(this));

    panels.createWidget(item, widgetHandler);
  }
}
