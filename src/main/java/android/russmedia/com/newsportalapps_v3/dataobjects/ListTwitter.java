/*
 * Renders a JSON array of tweets into a list row. set_view stores the row view and its Context
 * and, when tweets exist, display_tweets inflates one pl_twitter layout per tweet and appends it
 * to twitter_wrapper. Each tweet shows its text with listed URLs stripped and the first URL as a
 * separate link, and taps on the content or the user header either start a RedirectTask or open
 * the user's profile page. display_tweets and both click handlers rely on convertView and ctx, so
 * set_view must run first.
 */
package android.russmedia.com.newsportalapps_v3.dataobjects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.activities.RMActivity;
import android.russmedia.com.newsportalapps_v3.asynctasks.RedirectTask;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListTwitter extends ListObject {
	
	private JSONArray tweets_list;
	private View convertView = null;
	private Context ctx = null;
	
	public ListTwitter(JSONArray tweets) {
		this.tweets_list = tweets;
	}
	
	public void set_view(View v) {
		convertView = v;
		ctx = convertView.getContext();
		if(this.tweets_list != null) {
			display_tweets();
		}
	}
	
	public void display_tweets() {
		LinearLayout list_wrapper = (LinearLayout) this.convertView.findViewById(R.id.twitter_wrapper);
		LayoutInflater inflater = LayoutInflater.from(this.convertView.getContext());
		
		int tweet_count = tweets_list.length();
		// A JSONException aborts only the current tweet: addView comes last, so a half-filled row
		// is dropped and the loop moves on.
		for(int i=0;i<tweet_count;i++) {
			try {
				JSONObject tweet = tweets_list.getJSONObject(i);
				
				RelativeLayout tweet_view = (RelativeLayout) inflater.inflate(R.layout.pl_twitter, null);
				
				TextView user = (TextView) tweet_view.findViewById(R.id.twitter_user);
				TextView post_info = (TextView) tweet_view.findViewById(R.id.twitter_post_info);
				TextView post_text = (TextView) tweet_view.findViewById(R.id.twitter_post_txt);
				TextView post_link = (TextView) tweet_view.findViewById(R.id.twitter_post_link);
				LinearLayout content_wrapper = (LinearLayout) tweet_view.findViewById(R.id.twitter_content_wrapper);
				RelativeLayout top_wrapper = (RelativeLayout) tweet_view.findViewById(R.id.twitter_top_wrapper);
				
				if(tweet.has("text")) {
					JSONArray urls_arr = null;
					String url_str = null;
					if(tweet.has("entities")) {
						JSONObject entities = tweet.getJSONObject("entities");
						if(entities.has("urls")) {
							urls_arr = entities.getJSONArray("urls");
							int len = urls_arr.length();
							// Only the first URL entity becomes the visible link, though
							// remove_links strips every listed URL from the text.
							if(len > 0) {
								JSONObject urls = urls_arr.getJSONObject(0);
								if(urls.has("url")) {
									url_str = urls.getString("url");
								}
							}
						}
					}
					String tweet_text = tweet.getString("text");
					// Example: text "Read this X" with one url entity "X" gives post text "Read
					// this " and link "X"; the content click listener is attached only in this
					// branch.
					if(url_str != null && urls_arr != null) {
						post_text.setText(remove_links(tweet_text, urls_arr));
						post_link.setText(url_str);
						
						content_wrapper.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								process_content_click(v);
							}
						});
					} else {
						post_text.setText(tweet_text);
					}
				}
				
				if(tweet.has("user")) {
					JSONObject u = tweet.getJSONObject("user");
					
					// created_at_str starts empty so a tweet without created_at still shows "@name
					// • " with no time part.
					String user_name = null, user_screen_name = null, created_at_str = "";
					if(u.has("name")) {
						user_name = u.getString("name");
					}
					if(u.has("screen_name")) {
						user_screen_name = u.getString("screen_name");
					}
					//set time from created_at as well
					if(tweet.has("created_at")) {
						created_at_str = tweet.getString("created_at");
						// Locale.ENGLISH lets day and month names parse on any device locale;
						// "+0000" is matched as literal text, not as a zone pattern.
						SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd kk:mm:ss +0000 y", Locale.ENGLISH);
						created_at_str = Utils.get_time_diff_string(
                                created_at_str, sdf, 2
						);
					}
					
					String post_info_str = "@"+user_screen_name+" \u2022 "+created_at_str;
					
					user.setText(user_name);
					post_info.setText(post_info_str);
					
					final String screen_name_fin = user_screen_name;
					top_wrapper.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							process_user_click(screen_name_fin);
						}
					});
				}
				
				list_wrapper.addView(tweet_view);
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void process_content_click(View v) {
		// v is content_wrapper, so this finds the link only if twitter_post_link lies inside it in
		// pl_twitter; otherwise nothing happens.
		TextView post_link = (TextView) v.findViewById(R.id.twitter_post_link);
		if(post_link != null) {
			String href = post_link.getText().toString();
			// The view's Context must be an RMActivity, or this cast throws ClassCastException.
			RMActivity rma = (RMActivity) this.ctx;
			// THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting
			// in the default serial queue.
			new RedirectTask(rma).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, href);
		}
	}
	
	private void process_user_click(String username) {
		if(username != null) {
			Uri href = Uri.parse("https://twitter.com/"+username);
			Intent intent = new Intent(Intent.ACTION_VIEW, href);
			ctx.startActivity(intent);
		}
	}
	
	private String remove_links(String text, JSONArray urls) {
		int len = urls.length();
		for(int i=0;i<len;i++) {
			try {
				JSONObject url = urls.getJSONObject(i);
				if(url.has("url")) {
					String url_val = url.getString("url");
					text = text.replace(url_val, "");
				}
			}catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return text;
	}

	@Override
	public int getListType() {
		return ListObject.List_Type_Twitter;
	}

}
