/* Stand-in for the chart library's TimeSeries (stubs/): x,y points in order. */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class TimeSeries {
    private final List<double[]> points = new ArrayList<double[]>();

    public TimeSeries(String title) {
    }

    public void add(double x, double y) {
        // Points are appended in call order; AChartEngine's series keys its points by x.
        points.add(new double[]{x, y});
    }

    public void remove(int index) {
        points.remove(index);
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
