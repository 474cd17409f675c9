/*
 * Shows a two-tab "most read" / "most commented" article list and turns the page JSON into its
 * rows. Set up in this order: construct with a context, call setViews for the row container,
 * setTabElements for the tab views, setAct for navigation, then processData and showData.
 * processData fills two item lists. showMostRead and showMostCommented recolour the tabs, rebuild
 * the rows from one list and record it in lastState, so showData can restore the last tab. Tapping
 * a tab or a row also calls processInteraction.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.misc.DateUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MostEverythingElement extends ListObject{
    /**
     * Passed to navigateTo on every row click; nothing in this class changes it from 0.
     */
    private int design = 0;
    public RMActivity act;
    public View convertView;
    private LinearLayout holder;
    public LinearLayout list;
    public TextView mostRead;
    public TextView mostCommented;
    public ConstraintLayout mostRead_layout;
    public ConstraintLayout mostCommented_layout;
    public View leftSelector;
    public View rightSelector;
    public View mostBottomGreyLine;
    /**
     * 0 means the most-read tab was shown last and 1 means most commented; showData reads it to
     * restore that tab.
     */
    private int lastState = 0;
    private LayoutInflater inflater;
    private ArrayList<MostReadItem> items_mostRead = new ArrayList<MostReadItem>(0);
    private ArrayList<MostReadItem> items_mostCommented = new ArrayList<MostReadItem>(0);
    /**
     * Held weakly, so setViews and setFocus only work while the context is still alive.
     */
    private WeakReference<Context> contextRef;
    /**
     * Starts false and is set true once, by processInteraction, after an activity has been set.
     */
    private Boolean loggedInteraction = false;



    public MostEverythingElement(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Must run before fillUi or any show method, because it creates the inflater and finds the
     * container that the rows are added to.
     */
    public void setViews(View convertView, LinearLayout ll){
        this.convertView = convertView;
        this.list = ll;
        inflater = LayoutInflater.from(contextRef.get());
        holder = this.convertView.findViewById(R.id.mostread_everything_list);

    }

    public void setAct(RMActivity act){
        this.act = act;
    }

    /**
     * Clears the container and inflates one row per item, so calling it again replaces the rows
     * instead of adding more.
     */
    public void fillUi(ArrayList<MostReadItem> items){
        holder.removeAllViews();
        DateUtil dateUtil = new DateUtil();
        for (int i = 0; i <items.size(); i++) {
            MostReadItem item = items.get(i);
            View newTempView = inflater.inflate(R.layout.aufmacher_most_everything_item, null);
            TextView itemTitle = newTempView.findViewById(R.id.item_title);
            itemTitle.setText(item.getTitle());
            ImageView comment_icon = newTempView.findViewById(R.id.a_media_comment);
            TextView comment_count_text = newTempView.findViewById(R.id.a_media_comment_count);
            TextView date = newTempView.findViewById(R.id.a_media_date_textview);
            TextView numberView = newTempView.findViewById(R.id.mostReadArticleIdentifierTextView);
            // Rank shown is the position plus one: with three items the rows read 1, 2 and 3.
            numberView.setText(Integer.toString(i+1));
            String itemDate = item.getDate();

            // With no date, the date view keeps whatever visibility the row layout gives it.
            if(item.getDate() != null) {
                date.setText(dateUtil.formatApiDate(itemDate));
                date.setVisibility(View.VISIBLE);
            }
            // Most-read items are built with null comments, so their rows hide the count and the
            // icon.
            if (item.getComments() != null) {
                comment_count_text.setText(item.getComments());
                comment_icon.setVisibility(View.VISIBLE);
            }else{
                comment_count_text.setVisibility(View.GONE);
                comment_icon.setVisibility(View.GONE);
            }
            // Only the last row hides its bottom divider. With three items, only the row at index
            // 2 does.
            if(i == (items.size()-1))
            {
                View grey_bottom_line = newTempView.findViewById(R.id.mostBottomGreyLine);
                grey_bottom_line.setVisibility(View.INVISIBLE);
            }
            newTempView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    processInteraction();
                    // The article URL is the string resource for native articles with the item id
                    // appended, and act must be set before a row is clicked.
                    String url = act.getString(R.string.url_native_article)+item.getId();
                    act.navigateTo(url, null, null, design);
                }
            });
            holder.addView(newTempView);
        }
    }

    /**
     * Makes both the text and the surrounding layout of each tab clickable, and stores the views
     * that setFocus recolours and toggles.
     */
    public void setTabElements(TextView tv1, TextView tv2, ConstraintLayout cl1, ConstraintLayout cl2, View vw1, View vw2){
        this.mostRead = tv1;
        this.mostCommented = tv2;
        this.mostRead_layout = cl1;
        this.mostCommented_layout = cl2;
        this.leftSelector = vw1;
        this.rightSelector = vw2;
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMostRead();
            processInteraction();}
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMostCommented();
            processInteraction();}
        });
        cl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMostRead();
            processInteraction();}
        });
        cl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMostCommented();
            processInteraction();}
        });
    }

    public void showData(){
        showLastState(lastState);
    }

    /**
     * Needs setTabElements and setViews to have run, since setFocus uses the tab views and fillUi
     * uses the container.
     */
    public void showMostRead(){
        setFocus(this.mostRead, this.mostCommented,
                this.leftSelector, this.rightSelector);
        fillUi(items_mostRead);
        lastState = 0;
    }

    public void showMostCommented(){
        // Passing rightSelector as the "left" argument makes setFocus show the right marker and
        // hide the left one.
        setFocus(this.mostCommented, this.mostRead,
                this.rightSelector, this.leftSelector);
        fillUi(items_mostCommented);
        lastState = 1;
    }

    /**
     * Indexes other than 0 and 1 change nothing.
     */
    public void showLastState(int index){
        switch(index){
            case 0:
                showMostRead();
                break;
            case 1:
                showMostCommented();
                break;
        }
    }

    /**
     * Reads each entry of the "elements" array and keeps only the types mostviewedarticles2 and
     * mostcommentedarticles. Their child articles are appended to the matching list, so calling it
     * twice adds every article twice. A JSONException stops parsing, and any items already added
     * are kept.
     */
    public void processData(JSONObject datas){
        try {
            JSONArray elements = datas.getJSONArray("elements");
            for(int i = 0; i < elements.length();i++){
                JSONObject elements_object = elements.getJSONObject(i);
                if(elements_object.getString("type").equals("mostviewedarticles2")) {
                    JSONObject mostViewedArticles2Config = elements_object.getJSONObject("config");
                    String title_temp = mostViewedArticles2Config.getString("title");
                    JSONArray mostViewedArticles = elements_object.getJSONArray("elements");
                    for(int a = 0; a<mostViewedArticles.length();a++){
                        JSONObject a_object = mostViewedArticles.getJSONObject(a);
                        String id_temp = a_object.getString("id");
                        // Titles are HTML-unescaped, so an entity such as &amp; is shown as the
                        // character it stands for.
                        String title = StringEscapeUtils.unescapeHtml4(a_object.getString("title"));
                        String date = a_object.getString("date");
                        MostReadItem mostReadItem = new MostReadItem(id_temp,title,null,date);
                        items_mostRead.add(mostReadItem);
                    }
                }
                if(elements_object.getString("type").equals("mostcommentedarticles")) {
                    JSONObject mostViewedCommentedConfig = elements_object.getJSONObject("config");
                    String title_temp = mostViewedCommentedConfig.getString("title");
                    JSONArray mostViewedArticles = elements_object.getJSONArray("elements");
                    for(int a = 0; a<mostViewedArticles.length();a++){
                        JSONObject a_object = mostViewedArticles.getJSONObject(a);
                        // Only the commented type reads the count from each article's "meta"
                        // object, and that count is shown as the row's comment number.
                        String commentCount = a_object.getJSONObject("meta").getString("comment-count");
                        String id_temp = a_object.getString("id");
                        String title = StringEscapeUtils.unescapeHtml4(a_object.getString("title"));
                        String date = a_object.getString("date");
                        MostReadItem mostReadItem = new MostReadItem(id_temp,title,commentCount,date);
                        items_mostCommented.add(mostReadItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void processInteraction(){
        if(!loggedInteraction) {
            if (act != null) {
                loggedInteraction = true;
            }
        }
    }

    /**
     * Colours the focused tab purple and the other grey, then shows the first view and hides the
     * second, whatever their names. Callers swap the selector arguments to pick a side.
     */
    public void setFocus(TextView focus, TextView off, View leftSelector, View rightSelector){
        focus.setTextColor(contextRef.get().getResources().getColor(R.color.bs_primary_dark_purple));
        off.setTextColor(contextRef.get().getResources().getColor(R.color.bs_neutral_grey_f));
        leftSelector.setVisibility(View.VISIBLE);
        rightSelector.setVisibility(View.INVISIBLE);
    }

    @Override
    public int getListType() {
        return List_Type_MostEverything;
    }
}
