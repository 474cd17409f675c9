/*
 * Drives a horizontal media carousel with three category headers, a page indicator, left/right
 * arrows and a video button. processData parses JSON into MediaCenterItem entries, initialize
 * collects their distinct categories and labels the headers, and setItemPicker wraps a
 * MediaCenterAdapter in an InfiniteScrollAdapter. The view setters must have run before scrolling
 * starts, because the scroll callbacks touch the headers and the indicator. Carousel positions are
 * turned into real item indexes, then into a category index that picks the highlighted header and
 * offsets the indicator.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.graphics.Rect;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.misc.MediaCenterAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.rd.PageIndicatorView;
import com.yarolegovich.discretescrollview.DSVOrientation;
import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediacenterElement extends ListObject {
    /**
     * Parsed items in JSON order; categories holds their distinct categories in first-seen order,
     * so a category's index is also its header index.
     */
    ArrayList<MediaCenterItem> items = new ArrayList<MediaCenterItem>();
    ArrayList<String> categories = new ArrayList<String>();
    String videoURL = null;
    TextView e1_textView , e2_textView,e3_textView;
    ConstraintLayout e1_outerLayout,e2_outerLayout,e3_outerLayout;
    ConstraintLayout picker_goleft, picker_goright;
    ImageView logo_background;

    WeakReference<Context> contextRef;
    RMActivity act;
    Button showVideos;
    MediaCenterAdapter mca = null;
    private DiscreteScrollView itemPicker;
    private InfiniteScrollAdapter infiniteAdapter;
    PageIndicatorView piv;
    /**
     * Last settled carousel position and the category index of the item under the carousel, both
     * written by the scroll callbacks.
     */
    int current_position, cat_pos;
    Boolean user_interacted = false;

    public MediacenterElement(Context context) {
        super();
        this.contextRef = new WeakReference<Context>(context);
        // The context must be an RMActivity, otherwise this cast throws ClassCastException; act is
        // used to open the video link.
        this.act = ((RMActivity)context);
    }

    public void setTextViews(TextView t1, TextView t2, TextView t3) {
        e1_textView=t1;
        e2_textView=t2;
        e3_textView=t3;
    }

    public void setVideoButton(Button showVideos) {
        this.showVideos=showVideos;
        showVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until processData has stored the link from config.url.
                if (videoURL != null)
                    act.openInappBrowser(videoURL, 0, false);
            }
        });
    }

    public void setIndicator(PageIndicatorView piv) {
        this.piv=piv;
    }

    public void setPickerNavElements(ConstraintLayout goLeft, ConstraintLayout goRight, ImageView logo_background) {
        this.picker_goleft=goLeft;
        this.picker_goright=goRight;
        this.logo_background=logo_background;

        goLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                if (itemPicker != null) {
                    itemPicker.setItemTransitionTimeMillis(120);;
                    // Steps one real item back and wraps from the first to the last; with 9 items,
                    // pressing left at item 0 scrolls to item 8. getClosestPosition turns the real
                    // index into a position of the looping adapter.
                    if (infiniteAdapter.getRealCurrentPosition() != 0)
                        itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition( (infiniteAdapter.getRealCurrentPosition() - 1) ));
                    else
                        itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition( (infiniteAdapter.getRealItemCount() -1) ));
                }
            }
        });

        goRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemPicker != null) {
                    itemPicker.setItemTransitionTimeMillis(120);;
                    // Steps one real item forward and wraps from the last to the first; with 9
                    // items, pressing right at item 8 scrolls to item 0.
                    if (infiniteAdapter.getRealCurrentPosition() != (infiniteAdapter.getRealItemCount() -1))
                        itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition( (infiniteAdapter.getRealCurrentPosition() + 1) ));
                    else
                        itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition(0));
                }

            }
        });
    }

    public void setConstraintLayouts(ConstraintLayout e1_outerLayout, ConstraintLayout e2_outerLayout, ConstraintLayout e3_outerLayout) {
        this.e1_outerLayout=e1_outerLayout;
        this.e2_outerLayout=e2_outerLayout;
        this.e3_outerLayout=e3_outerLayout;

        // Header clicks use itemPicker and infiniteAdapter unchecked, so setItemPicker must have
        // run. The first, second and third header jump to real items 0, 3 and 6 and highlight
        // themselves at once instead of waiting for processFocus.
        e1_outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPicker.setItemTransitionTimeMillis(100);
                setFocus(e1_textView,e2_textView,e3_textView);
                itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition(0));
            }
        });

        e2_outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPicker.setItemTransitionTimeMillis(100);
                setFocus(e2_textView,e1_textView,e3_textView);
                itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition(3));
            }
        });

        e3_outerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemPicker.setItemTransitionTimeMillis(100);
                setFocus(e3_textView,e2_textView,e1_textView);
                itemPicker.smoothScrollToPosition(infiniteAdapter.getClosestPosition(6));
            }
        });
    }

    /**
     * The first argument gets the active tab color, the other two the inactive one; the order of
     * normal1 and normal2 makes no difference.
     */
    public void setFocus(TextView focus, TextView normal1, TextView normal2) {
        focus.setTextColor(contextRef.get().getResources().getColor(R.color.most_everything_tab_active));
        normal1.setTextColor(contextRef.get().getResources().getColor(R.color.most_everything_tab_inactive));
        normal2.setTextColor(contextRef.get().getResources().getColor(R.color.most_everything_tab_inactive));
    }

    /**
     * Maps an adapter position to its real item and looks up that item's category in categories.
     * Indexes 0 to 2 highlight the matching header; any other result, such as -1 for an unknown
     * category, leaves the colors as they were but is still stored in cat_pos for setSelector.
     */
    public void processFocus(int current_position) {
        int cat_pos = categories.indexOf(items.get(infiniteAdapter.getRealPosition(current_position)).getCategory());
        this.cat_pos=cat_pos;

        switch (cat_pos) {
            case 0:
                setFocus(e1_textView,e2_textView,e3_textView);
                break;
            case 1:
                setFocus(e2_textView,e1_textView,e3_textView);
                break;
            case 2:
                setFocus(e3_textView,e2_textView,e1_textView);
                break;
        }
    }

    /**
     * Appends each category not yet listed, keeping first-seen order and skipping duplicates;
     * entries from earlier calls stay, so a later call only adds new ones.
     */
    public void getCategories(ArrayList<MediaCenterItem> mi) {
        for (int i=0;i<mi.size();i++) {
            String cat = mi.get(i).getCategory(); Boolean contains = false;

            try {
                contains = categories.contains(cat);
            } catch(Exception e){}

            if (contains == false)
                categories.add(cat);
        }
    }

    /**
     * Delegates to the adapter; before createAdapter has built one, the result is false.
     */
    public boolean setFullscreen(Boolean flag) {
        if (mca != null)
            return mca.setFullscreen(flag);
        else
            return false;
    }

    /**
     * The adapter is built from items as the list stands at this call.
     */
    public void setItemPicker(DiscreteScrollView itemPicker) {
        this.itemPicker=itemPicker;
        createAdapter();
    }

    /**
     * Switches all three headers and their outer layouts together; while they are disabled, their
     * click listeners do not fire, so onScroll turns them off and onScrollEnd turns them back on.
     */
    public void enableTitles(Boolean show_titles) {
        e1_textView.setEnabled(show_titles);
        e1_outerLayout.setEnabled(show_titles);
        e2_textView.setEnabled(show_titles);
        e2_outerLayout.setEnabled(show_titles);
        e3_textView.setEnabled(show_titles);
        e3_outerLayout.setEnabled(show_titles);
    }

    public void createAdapter() {
        if (itemPicker != null && items != null) {
            itemPicker.setOrientation(DSVOrientation.HORIZONTAL);
            // A fling moves at most one item instead of sliding across several.
            itemPicker.setSlideOnFling(false);

            itemPicker.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>() {
                @Override
                public void onScrollEnd(@NonNull RecyclerView.ViewHolder currentItemHolder, int current_position) {
                    enableTitles(true);
                    processFocus(current_position);
                    setSelector(current_position);
                    MediacenterElement.this.current_position = current_position;
                }

                @Override
                public void onScroll(float v, int toPosition, int current_position, @Nullable RecyclerView.ViewHolder current, @Nullable RecyclerView.ViewHolder next) {
                    // During a drag the headers stay disabled and the highlighted header follows
                    // current_position on every callback; the indicator moves only once the offset
                    // v passes a quarter in either direction, so at 0.3 or -0.3 but not at 0.2.
                    enableTitles(false); processFocus(current_position);
                    logScroll();
                    if (v>0.25 || v< -0.25) {
                        enableTitles(false);
                        processFocus(current_position);
                        setSelector(current_position);
                    }
                }

                @Override
                public void onScrollStart(@NonNull RecyclerView.ViewHolder currentItemHolder, int current_position) {}

            });

            // The InfiniteScrollAdapter wrapper makes the list loop, so every carousel position
            // must go through getRealPosition before it indexes items.
            mca = new MediaCenterAdapter(items,contextRef.get());
            infiniteAdapter = InfiniteScrollAdapter.wrap( mca );
            itemPicker.setAdapter(infiniteAdapter);

            itemPicker.addItemDecoration( new RecyclerItemDecorator() );
            // Side items shrink to 90% around their bottom center, while the centered item stays
            // at full size.
            itemPicker.setItemTransformer(
                    new ScaleTransformer.Builder()
                            .setMaxScale(1f)
                            .setMinScale(0.9f)
                            .setPivotX(Pivot.X.CENTER)
                            .setPivotY(Pivot.Y.BOTTOM)
                            .build());
        }
    }

    /**
     * Gives every item a negative left and right offset of 3 dp in pixels, so neighbours are drawn
     * closer together; at density 2.0 each side is -6 px, and at 1.5 the cast truncates -4.5 to
     * -4.
     */
    public class RecyclerItemDecorator extends RecyclerView.ItemDecoration{
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.left = (int) (3f*-1f*view.getResources().getDisplayMetrics().density);;
            outRect.right = (int) (3f*-1f*view.getResources().getDisplayMetrics().density);;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }

    /**
     * Called from onScroll; the first call sets user_interacted, and later calls leave it true.
     */
    public void logScroll() {
        if(user_interacted==false) {
            user_interacted = true;
        }
    }

    /**
     * Moves the indicator to the item's index within its category by subtracting three per earlier
     * category: real item 4 with cat_pos 1 selects 4 - 3 = 1. piv and cat_pos are read here, so
     * setIndicator and processFocus must have run.
     */
    public void setSelector(int current_position) {
        piv.setSelection(infiniteAdapter.getRealPosition(current_position)-(3 * cat_pos));
    }

    /**
     * Reads the video link from config.url, then turns each entry of every element's video array
     * into a MediaCenterItem tagged with that element's category. A JSONException stops parsing at
     * the failing entry; videoURL and the items added before it are kept. Items are appended, so
     * parsing twice doubles the list.
     */
    public void processData(JSONObject jo) {
        JSONArray elements = null;
        String category = "";

        try {
            videoURL = jo.getJSONObject("config").getString("url");
            elements = jo.getJSONArray("elements");

            for (int i=0; i < elements.length(); i++) {
                JSONObject c = elements.getJSONObject(i);
                category = c.getString(" ");
                JSONArray videos = c.getJSONArray("video");

                for (int k = 0; k < videos.length(); k++) {
                    JSONObject video = videos.getJSONObject(k);

                    String src = video.getJSONObject("image").getJSONObject("imagedetails").getString("src");
                    MediaCenterItem i_obj = new MediaCenterItem(category,
                            video.getString("title"),
                            video.getString("duration"),
                            src,
                            video.getJSONObject("video").getString("src"));
                    items.add(i_obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getListType() {
        // Reports the fixed media-center list type instead of a value passed in.
        return List_Type_Mediacenter;
    }

    public void initialize() {
        getCategories(items);
        // the three headers name the first three categories
        TextView[] titles = {e1_textView, e2_textView, e3_textView};
        // With fewer than three categories the remaining headers keep their text; categories past
        // the third get no header.
        for (int i = 0; i < titles.length && i < categories.size(); i++) titles[i].setText(categories.get(i));
    }

}
