// Stand-in for the GWT visualization library (not served; its charts need a script from the
// internet): the options common to the plain HTML charts.
package com.google.gwt.visualization.client;

/**
 * Size and title of a chart
 */
public abstract class AbstractDrawOptions {
    private int width;
    private int height;
    private String title;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A flat HTML chart has no depth, so the flag is accepted and ignored.
     */
    public void set3D(boolean threeD) {
    }
}
