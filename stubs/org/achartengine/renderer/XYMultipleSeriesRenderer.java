/* Stand-in for the chart library's chart renderer (stubs/): the chart's
 * settings, and the drawing of a time chart with them. */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
    private int axesColor, gridColor, marginsColor, backgroundColor, yLabelsColor, xLabels = 5, yLabels = 5;
    private int[] margins = {20, 30, 10, 20};
    private boolean applyBackgroundColor, showGrid, showLabels = true;
    /**
     * Unset bounds stay 0 here and are never taken from the data, whereas AChartEngine computes a
     * bound from the series when it is left unset.
     */
    private double xMin, xMax, yMin, yMax;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float labelsTextSize = 10;

    public void setAxesColor(int color) { axesColor = color; }
    public void setGridColor(int color) { gridColor = color; }
    /** Margins in the order top, left, bottom, right. */
    public void setMargins(int[] margins) { this.margins = margins; }
    public void setApplyBackgroundColor(boolean apply) { applyBackgroundColor = apply; }
    public void setMarginsColor(int color) { marginsColor = color; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setShowGrid(boolean show) { showGrid = show; }
    /** This chart draws no legend, and neither zooms nor pans. */
    public void setShowLegend(boolean show) { }
    public void setZoomEnabled(boolean x, boolean y) { }
    public void setPanEnabled(boolean x, boolean y) { }
    public void setShowLabels(boolean show) { showLabels = show; }
    public void setXAxisMin(double min) { xMin = min; }
    public double getXAxisMin() { return xMin; }
    public void setXAxisMax(double max) { xMax = max; }
    public double getXAxisMax() { return xMax; }
    public void setYAxisMin(double min) { yMin = min; }
    public void setYAxisMax(double max) { yMax = max; }
    public void setXLabels(int count) { xLabels = count; }
    public void setYLabels(int count) { yLabels = count; }
    /**
     * The scale argument is ignored and one colour serves all y labels; AChartEngine keeps a label
     * colour per scale.
     */
    public void setYLabelsColor(int scale, int color) { yLabelsColor = color; }
    public void setYLabelsAlign(Paint.Align align) { yLabelsAlign = align; }
    public void setLabelsTextSize(float size) { labelsTextSize = size; }

    public void addSeriesRenderer(XYSeriesRenderer renderer) { seriesRenderers.add(renderer); }

    /** Draws the dataset as a time chart: x in milliseconds, labelled as m:ss. */
    public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        // AChartEngine's renderer only holds settings and its chart classes do the drawing; this
        // stub's renderer draws the chart itself.
        float top = margins[0], left = margins[1], bottom = height - margins[2], right = width - margins[3];
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (applyBackgroundColor) {
            paint.setColor(marginsColor);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        paint.setTextSize(labelsTextSize);
        float lastLabel = -width;
        for (int i = 0; i <= xLabels; i++) {
            float x = left + (right - left) * i / xLabels;
            paint.setColor(gridColor);
            if (showGrid) canvas.drawLine(x, top, x, bottom, paint);
            long seconds = (long) (xMin + (xMax - xMin) * i / xLabels) / 1000;
            String label = seconds / 60 + ":" + String.format("%02d", seconds % 60);
            paint.setColor(axesColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // labels that would overlap the one before are left out
            if (showLabels && x - lastLabel > paint.measureText(label) * 1.5f) {
                canvas.drawText(label, x, bottom + labelsTextSize, paint);
                lastLabel = x;
            }
        }
        for (int i = 0; i <= yLabels; i++) {
            float y = bottom - (bottom - top) * i / yLabels;
            paint.setColor(gridColor);
            if (showGrid) canvas.drawLine(left, y, right, y, paint);
            paint.setColor(yLabelsColor);
            paint.setTextAlign(yLabelsAlign);
            if (showLabels) canvas.drawText(String.valueOf(Math.round(yMin + (yMax - yMin) * i / yLabels)), left - 2, y, paint);
        }
        paint.setColor(axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < seriesRenderers.size() && s < dataset.getSeries().size(); s++) {
            TimeSeries series = dataset.getSeries().get(s);
            paint.setColor(seriesRenderers.get(s).color);
            paint.setStrokeWidth(seriesRenderers.get(s).lineWidth);
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (right - left) * (series.getX(i) - xMin) / (xMax - xMin));
                float y = (float) (bottom - (bottom - top) * (series.getY(i) - yMin) / (yMax - yMin));
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            canvas.drawPath(path, paint);
        }
        canvas.restore();
    }
}
