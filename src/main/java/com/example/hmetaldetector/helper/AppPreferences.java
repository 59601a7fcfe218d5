package com.example.hmetaldetector.helper;

/**
 * Fixed settings of the detector: the field range in µT shown by the gauge and the chart, and the
 * chart's label margins and size in pixels.
 */
public class AppPreferences {
    public static final int T_MIN = 0;
    /**
     * The gauge shows reading / T_MAX, so 150 µT is half scale and 300 µT or more is full.
     */
    public static final int T_MAX = 300;
    public static final int LABEL_GRAPH_MARGIN_LEFT = 40;
    public static final int LABEL_GRAPH_MARGIN_BOTTOM = 20;
    public static final int LABEL_GRAPH_SIZE = 12;
}
