/* Stand-in for the chart library's series renderer (stubs/): a line's colour and width. */
package org.achartengine.renderer;

public class XYSeriesRenderer {
    int color;
    float lineWidth = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** The chart draws no legend. */
    public void setShowLegendItem(boolean showLegendItem) {
    }
}
