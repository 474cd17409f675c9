/*
 * Builds a scrollable hourly weather line chart on a given chart view for one of four measures:
 * temperature, rain amount, sunshine or wind speed. The constructor picks the JSON field for the
 * chosen type and has prepare_data turn the JSON rows into chart entries, hour labels, day
 * captions, weather conditions and wind directions. set_chart_props then sets the axes and bounds
 * from the collected minimum and maximum. After that the constructor installs custom line, x-axis
 * and y-axis renderers and builds per-point icons: weather symbols for temperature and a rotated
 * wind icon for wind speed. Finally it sets the data and fixes the visible window. diagram_type
 * and property must be set before prepare_data and set_chart_props run, because both read them.
 */
package android.russmedia.com.newsportalapps_v3.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.WeatherConfig;
import android.russmedia.com.newsportalapps_v3.helper.graphrenderer.CustomIntegerValueFormatter;
import android.russmedia.com.newsportalapps_v3.helper.graphrenderer.LineChartCustomRenderer;
import android.russmedia.com.newsportalapps_v3.helper.graphrenderer.XAxisCustomRenderer;
import android.russmedia.com.newsportalapps_v3.helper.graphrenderer.YAxisCustomRenderer;
import android.util.SparseArray;

import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RMWeatherCustomLineChart {

    // const
    public static final int CHART_TEMPERATURE=0;
    public static final int CHART_DEPRESSION=1;
    public static final int CHART_SUNSHINE=2;
    public static final int CHART_WINDSPEED=3;

    // props
    private boolean small_diagram=false;
    /**
     * Stays -1 until the constructor stores the chart type; property stays null for a type that
     * matches none of the CHART_ constants.
     */
    private int diagram_type=-1;
    private String property=null;

    // refs
    private Date sunrise;
    private Date sunset;

    // formatters
    private DecimalFormat doubleDigitDecimalFormat = new DecimalFormat("00");

    /**
     * type should be one of the CHART_ constants; any other value leaves property null and applies
     * no type-specific colour or icons. sunrise and sunset are read only for temperature charts,
     * and only their hour part is used.
     */
    public RMWeatherCustomLineChart(LineChart chart, ArrayList<JSONObject> input_data, int type, Date sunrise, Date sunset){

        if(type == CHART_TEMPERATURE){
            property = "temperature_int";
        }else if(type == CHART_DEPRESSION){
            property = "rain_amount";
        }else if(type == CHART_SUNSHINE){
            property = "sun_time";
        }else if(type == CHART_WINDSPEED){
            property = "wind_speed";
        }

        this.diagram_type = type;

        // data
        ArrayList<Entry> valsComp1 = new ArrayList<Entry>();
        ArrayList<String> val_x_axis = new ArrayList<String>();

        ArrayList<String> weather_conditions = new ArrayList<String>();
        ArrayList<Integer> wind_directions = new ArrayList<Integer>();
        ArrayList<Bitmap> icon_list = new ArrayList<Bitmap>();
        SparseArray<String> side_text_list = new SparseArray<String>();

        // min and max values
        float[] data_min_max = {Float.MAX_VALUE, -Float.MAX_VALUE};

        // Index of the first point that gets an icon and of the first point that gets an x label,
        // with both drawn at every second point; prepare_data shifts both by one when the first
        // shown hour is odd. Example: a first hour of 14 keeps {1, 0}, a first hour of 13 gives
        // {2, -1}.
        int[] drawingOffset = {1, 0};

        // prepare the data
        prepare_data(valsComp1, val_x_axis, side_text_list, weather_conditions, wind_directions, input_data, data_min_max, drawingOffset);

        // chart settings
        set_chart_props(chart, data_min_max);

        // data stuff
        LineDataSet set1;
        set1 = new LineDataSet(valsComp1, null);
        set1.setDrawValues(false);
        set1.setDrawCubic(true);
        set1.setDrawCircles(false);

        // weather icon object
        WeatherConfig weatherConfig = new WeatherConfig(chart.getContext());

        // render icons
        LineChartCustomRenderer lcr = new LineChartCustomRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        lcr.setIconList(icon_list);
        lcr.setDrawEveryXIcon(2);
        lcr.setStartWithIconX(drawingOffset[0]);
        chart.setRenderer(lcr);

        // render custom x-axis labels
        XAxisCustomRenderer xAxisCustomRenderer = new XAxisCustomRenderer(chart.getViewPortHandler(), chart.getXAxis(), chart.getTransformer(YAxis.AxisDependency.LEFT));
        xAxisCustomRenderer.setxValsExtra(side_text_list);
        xAxisCustomRenderer.setShowEveryXLabel(2);
        xAxisCustomRenderer.setStartWithLabelX(drawingOffset[1]);
        chart.setXAxisRenderer(xAxisCustomRenderer);

        // render custom y-axis labels
        YAxisCustomRenderer yAxisCustomRenderer = new YAxisCustomRenderer(chart.getViewPortHandler(), chart.getAxisLeft(), chart.getTransformer(YAxis.AxisDependency.LEFT));

        // extra padding
        chart.setExtraTopOffset(60);
        chart.setExtraLeftOffset(10);

        // animate
        chart.animateY(2000, Easing.EasingOption.Linear);

        // type specific settings
        if(type == CHART_TEMPERATURE){
            set1.setColor(Color.parseColor("#FF009ADC"));

            // prepare_data adds to both lists in step, so the bound normally equals the entry
            // count.
            for(int i = 0; i < Math.min(weather_conditions.size(), val_x_axis.size()); i++)
            {
                String str_cond = weather_conditions.get(i);
                // hours past 23 belong to the next days
                Integer hour = Integer.valueOf(val_x_axis.get(i)) % 24;

                if(!str_cond.isEmpty()){
                    String ws = str_cond.toLowerCase();

                    // add night suffix if night
                    if(hour < sunrise.getHours() || hour >= sunset.getHours()){
                        ws += "_m";
                    }

                    // The lower-cased condition, plus the night suffix where it applies, is the
                    // key WeatherConfig maps to a drawable resource id.
                    int resId = weatherConfig.get_weather_icon(ws);
                    icon_list.add(BitmapFactory.decodeResource(chart.getContext().getResources(), resId));
                }else{
                    // A null placeholder keeps each icon_list position equal to its entry index.
                    icon_list.add(null);
                }
            }

        }else if(type == CHART_DEPRESSION){
            set1.setColor(Color.parseColor("#FF009ADC"));
            set1.setDrawFilled(true);
        }else if(type == CHART_SUNSHINE){
            set1.setColor(Color.parseColor("#F4D62D"));
            set1.setDrawFilled(true);
        }else if(type == CHART_WINDSPEED){

            set1.setColor(Color.parseColor("#153345"));

            for(Integer winddir : wind_directions){
                // -1 marks a row without a wind direction, which gets a null placeholder instead
                // of an icon.
                if(winddir != -1){
                    // prepare wind icon
                    Drawable d = ResourcesCompat.getDrawable(chart.getContext().getResources(), R.drawable.windicon, null);

                    // A fresh wind drawable is fetched for each entry, rotated by the direction
                    // value and turned into a bitmap.
                    icon_list.add(Utils.drawableToBitmap(Utils.rotateDrawable(d, winddir)));
                }else{
                    icon_list.add(null);
                }
            }
        }

        // The fill uses the line colour at alpha 90 of 255; it shows only on the rain and sunshine
        // charts, which turn filling on.
        set1.setFillColor(set1.getColor());
        set1.setFillAlpha(90);

        // set y axis renderer
        chart.setRendererLeftYAxis(yAxisCustomRenderer);

        // data
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1);

        // The x labels are the raw hour strings, one per entry, so entry index i and label i
        // describe the same hour.
        LineData data = new LineData(val_x_axis, dataSets);
        chart.setData(data);

        // zoom
        float vis_range = (int)(Utils.get_screenwidth_dp() / 35f);

        chart.setVisibleXRangeMaximum(vis_range);
        chart.setVisibleXRangeMinimum(vis_range);

        // repaint
        chart.invalidate();
    }



    // prepare data
    private void prepare_data(ArrayList<Entry> valsComp1, ArrayList<String> val_x_axis, SparseArray<String> side_text_list,  ArrayList<String> weather_conditions, ArrayList<Integer> wind_directions, ArrayList<JSONObject> input_data, float[] data_min_max, int[] drawingOffset){

        // prepare missing values
        ArrayList<JSONObject> filteredValues = Utils.handleMissingValues(input_data);
        // Fills every output list and array in place. It skips rows until the first hour at or
        // after the current hour. For each later row it adds one entry, hour label, condition and
        // wind direction at the same index, updates the value range and places day captions and
        // break markers.
        int itemsize = filteredValues.size();
        int startFrom = 0;
        int index = 0;
        // lastHour starts at 0, so a first shown hour above 6 already counts as a jump and puts a
        // break marker at index 0; timer counts down once per entry and blocks breaks and day
        // captions while it is positive.
        int lastHour = 0;
        int timer = 0;

        int current_hour = Utils.get_actual_hour();

        if(itemsize > 0){

            // go through each preserved value
            for(int i = 0;i<itemsize;i++) {
                JSONObject current_object = null;
                try {
                    current_object = filteredValues.get(i);

                    // check if first hour after now is reached
                    if (startFrom == 0 && current_object.has("hour")) {
                        int _hour = current_object.getInt("hour");
                        // The row hour is taken modulo 24 before comparing. Example: with current
                        // hour 14 and rows for 12, 13 and 14, the chart starts at the row for 14.
                        if (current_hour <= (_hour % 24)) {
                            startFrom = 1;
                            // An odd first hour shifts icons and labels by one point so their
                            // every-second pattern keeps the same even or odd hours.
                            if((_hour % 2) != 0){
                                drawingOffset[0]++;
                                drawingOffset[1]--;
                            }
                        }
                    }

                    // add entry to chart
                    if(startFrom != 0){

                        // values depending on type of chart
                        double yVal = current_object.getDouble(property);

                        // sunshine comes as percent of the hour, convert it to minutes
                        if(diagram_type == RMWeatherCustomLineChart.CHART_SUNSHINE){
                            // Example: 50 percent becomes 30 minutes, within the 60-minute cap set
                            // on the sunshine axis.
                            yVal = (yVal / 100.0f) * 60.0;
                        }

                        float val1 = (float) yVal;
                        int hour = current_object.getInt("hour");
                        int wind_direction = current_object.getInt("wind_direction");
                        String weekday = current_object.getString("dayofweek");
                        String weather_state = current_object.getString("weather_state");
                        int day = current_object.getInt("day");
                        int month = current_object.getInt("month");

                        if(weather_state != null){
                            weather_state = weather_state.toLowerCase();
                        }

                        if(val1 < data_min_max[0]){
                            // The bounds are kept as whole numbers: the minimum is cut by the int
                            // cast and the maximum is one above the cast. Example: 3.7 gives a
                            // minimum of 3 and 21.4 gives a maximum of 22.
                            data_min_max[0] = (int)val1;
                        }

                        if(val1 > data_min_max[1]){
                            data_min_max[1] = (int)val1 + 1;
                        }

                        weather_conditions.add(weather_state);
                        wind_directions.add(wind_direction);

                        String str_hour = Integer.toString(hour);

                        // add valid entries
                        valsComp1.add(new Entry(val1, index));
                        val_x_axis.add(str_hour);

                        // if current side text is empty and time is somewhere between 2:00-20:00 => set today
                        if(side_text_list.size() == 0 && hour < 20 && hour > 2){
                            // The caption goes to fixed index 2, not the current entry's index,
                            // and only while no other caption or marker exists.
                            side_text_list.put(2, "Heute " + doubleDigitDecimalFormat.format(day) + "." + doubleDigitDecimalFormat.format(month) + ".");
                        }

                        // if hours difference is > 6 and timer <= 0 => mark a break
                        // timer is needed to fill the gap between last day hours and first new day hours
                        int td = Math.abs( hour - lastHour);
                        // Example: lastHour 23 and hour 2 give td 21, above 6, so a break is
                        // marked.
                        if(td > 6 && timer <= 0){
                            side_text_list.put(index, "break");
                        }

                        // if hour is 2:00, there has be no day specification || timer is needed to fix overlays
                        if(hour == 2 && timer <= 0){

                            // nothing exists yet, overwrite
                            if(side_text_list.get(index) == null){
                                side_text_list.put(index, weekday + " " + doubleDigitDecimalFormat.format(day) + "." + doubleDigitDecimalFormat.format(month) + ".");
                                timer = 6;
                            }else if(index + 1 < itemsize){
                                side_text_list.put((index + 1), weekday + " " + doubleDigitDecimalFormat.format(day) + "." + doubleDigitDecimalFormat.format(month) + ".");
                                timer = 6;
                            }

                        }

                        // set index
                        index++;
                        timer--;
                        lastHour = hour;
                    }

                } catch (JSONException e) {
                    // Stops at the first row that lacks a field or has a wrongly typed one;
                    // entries added before it still reach the chart.
                    e.printStackTrace();
                    break;
                }
            }

        }

        int entryCount = valsComp1.size();
    }


    // set chart props
    private void set_chart_props(LineChart chart, float[] data_min_max){
        // common settings
        chart.setDescription("");
        // Reads data_min_max and diagram_type, so it must run after prepare_data; later steps
        // override earlier bounds for specific chart types.
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        // Only horizontal dragging and scaling are allowed; the vertical scale stays fixed, and
        // taps and drags highlight no point.
        chart.setScaleYEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);

        // hide right axis
        chart.getAxisRight().setEnabled(false);

        // get axis and position upper
        XAxis xAxis = chart.getXAxis();
        YAxis yAxis = chart.getAxisLeft();

        // enable axis helper lines
        xAxis.setDrawGridLines(true);
        yAxis.setDrawGridLines(true);
        xAxis.setPosition((XAxis.XAxisPosition.TOP));

        // axis settings
        xAxis.setTextColor(Color.WHITE);
        yAxis.setTextColor(Color.BLACK);
        // The font asset path comes from a string resource and is shared by both axes.
        Typeface custom_font = Typeface.createFromAsset(chart.getContext().getAssets(), chart.getContext().getString(R.string.custom_font_semibold));
        xAxis.setTypeface(custom_font);
        xAxis.setTextSize(15f);
        yAxis.setTypeface(custom_font);
        yAxis.setTextSize(15f);

        // Zero skipped labels leaves every label available; thinning to every second label is set
        // on the custom x renderer in the constructor.
        xAxis.setLabelsToSkip(0);

        // set custom value formatter
        CustomIntegerValueFormatter customIntegerValueFormatter = new CustomIntegerValueFormatter();
        customIntegerValueFormatter.setmFormat(doubleDigitDecimalFormat);
        customIntegerValueFormatter.setUnit(":00");
        // The x formatter gets the two-digit format and the ":00" unit for the hour labels.
        xAxis.setValueFormatter(customIntegerValueFormatter);

        // check for enough padding
        float data_diff = (data_min_max[1] - data_min_max[0]);

        // Pads the range by 40 percent on both sides. Example: a minimum of 5 and a maximum of 15
        // give padding 4 and an axis from 1 to 19. A range under 1, such as the untouched starting
        // bounds, sets no bounds here.
        if(data_diff >= 1){
            float padding = data_diff * 0.4f;

            yAxis.setAxisMinValue(data_min_max[0] - padding);
            yAxis.setAxisMaxValue(data_min_max[1] + padding);
        }

        if(small_diagram){
            xAxis.setTextSize(8f);
            yAxis.setTextSize(8f);
        }

        // Runs after the padding step, so the sunshine axis tops out at 60 minutes.
        if(diagram_type == CHART_SUNSHINE){
            yAxis.setAxisMaxValue(60f);
        }

        // Axes for measures other than temperature start at 0, replacing any padded minimum.
        // Temperature keeps its padded minimum, gets a degree formatter and a red limit line at 0.
        if(diagram_type != CHART_TEMPERATURE) {
            yAxis.setAxisMinValue(0f);
        }else {
            // format current diagram with degrees
            CustomIntegerValueFormatter ft = new CustomIntegerValueFormatter();
            ft.setUnit("°");

            yAxis.setValueFormatter(ft);

            // add zero line
            LimitLine zeroLimit = new LimitLine(0f);
            zeroLimit.setLineColor(Color.RED);

            yAxis.addLimitLine(zeroLimit);
        }

        // hide legend text
        chart.getLegend().setEnabled(false);
    }


}
