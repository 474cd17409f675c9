/*
 * Runs the sign-in screen, which holds three stacked panels (login, registration, password reset)
 * and shows one at a time through swapToRequestedView. currentView records the visible panel so
 * back navigation can return to login before leaving. onCreate wires the views and listeners, then
 * applies an optional launchOption extra and sends any verifyToken extra for verification. Submit
 * buttons read the text fields and call ApiCommunicator, and registration must first pass local
 * checks. Replies arrive later in apiResponseReceived, which parses the JSON, turns known error
 * texts into German toasts, and on a successful login stores the user, sets RESULT_OK and
 * finishes.
 */
package android.russmedia.com.newsportalapps_v3.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.russmedia.com.newsportalapps_v3.R;
import android.russmedia.com.newsportalapps_v3.dataobjects.User;
import android.russmedia.com.newsportalapps_v3.dataobjects.UserObject;
import android.russmedia.com.newsportalapps_v3.helper.Utils;
import android.russmedia.com.newsportalapps_v3.intelligence.ApiCommunicator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.facebook.CallbackManager;
import com.facebook.login.widget.LoginButton;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings ("unused")
public class ActivityLogin extends RMActivity
{
	// Minimum password length; it is enforced only by the registration submit handler, not on
	// login.
	private static final int PASSWORDMINCHARACTERS = 6;
	private String TAG = "Login";
	private ActionBar actionBar;
	private View customActionBarView = null;
	// Holds "login", "register" or "reset" once swapToRequestedView has run, and null before that.
	String currentView;
	private EditText sso_pwd;
	private EditText sso_user;
	private EditText reset_password_email_edittext;
	private EditText register_email_edittext;
	private EditText register_password_edittext;
	private EditText register_name_edittext;
	private EditText login_email_edittext;
	private EditText login_password_edittext;
	private ConstraintLayout reset_password_constraint_view;
	private ConstraintLayout login_constraint_view;
	private ConstraintLayout register_constraint_view;
	private TextView login_checkbox_textview_with_drawable;
	private TextView login_password_reset_textview;
	private TextView login_warning_email_textview;
	private TextView login_warning_password_textview;
	private TextView register_dataproc_textview;
	private TextView register_offer_checkbox_textview;
	private TextView register_offer_terms_textview;
	private TextView register_warning_email_textview;
	private TextView register_warning_name_textview;
	private TextView register_warning_password_textview;
	private TextView reset_password_warning_email_textview;
	private ConstraintLayout login_submit_login_button_view;
	private ConstraintLayout reset_password_submit_button_cl;
	private ConstraintLayout register_submit_button_view;
	private Button login_go_to_register_button;
	private boolean sso_email_available = false;
	private LoginButton facebook_login_button;
	private LoginButton loginButton;
	private boolean quit_on_backpress = false;
	private boolean show_privacy_checkboxes = false;
	private String oauth_id = null;
	private String oauth_token = null;
	private String oauth_email = null;
	private String oauth_pw = null;
	private boolean oauth_connect_error = false;
	private boolean sso_user_available = false;
	// Both flags start false and are flipped by the image checkboxes in init_ui; both are sent
	// with the registration, and agb must be true before it is submitted.
	private boolean agb;
	private boolean newsletter;
	private ImageView register_offer_checkbox_imageview;
	private ImageView register_offer_terms_imageview;
	private HashMap<String, String> agb_params = new HashMap<>();
	private CallbackManager callbackManager;
	// Appended to by findCheckbox.
	private LinkedList<CheckBox> checkBoxesToEvaluate = new LinkedList<>();
	// Filled by sso_login with the trimmed password it submits.
	private String tempPasswordForAccountCreation;
	private ScrollView scrollView;
	private String permalink=null;
	
	@Override
	public String getTag ()
	{
		return TAG;
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		super.onCreate(savedInstanceState);
		permalink = getIntent().getStringExtra("permalink");
		setContentView(R.layout.activity_login);
		// init_ui fills the fields that init_click_events and swapToRequestedView use, so it must
		// run before them.
		init_actionbar();
		init_ui();
		init_click_events();
		
		try {
			// "register" and "reset" pick those panels, and any other string shows login;
			// exceptions from the swap are swallowed.
			String launchOption = getIntent().getStringExtra("launchOption");
			if(launchOption != null){
				swapToRequestedView(launchOption);
			}
		}catch (Exception e){

		}
		// The reply comes back as VERIFY_MAIL in apiResponseReceived, where only an error produces
		// a toast.
		String verifyToken = getIntent().getStringExtra("verifyToken");
		if(verifyToken != null){
			ApiCommunicator.verifyRegister(this, verifyToken);
		}
	}
	
	private void init_click_events(){
		login_go_to_register_button.setOnClickListener(m->{
			swapToRequestedView("register");
		});
		login_password_reset_textview.setOnClickListener(m->{
			swapToRequestedView("reset");
		});
	}
	
	private void init_privacy_checkboxes ()
	{
		// Requests the terms JSON from the URL in the string resource.
		ApiCommunicator.get_json(this, getString(R.string.url_api_com_terms));
	}
	
	public void init_ui ()
	{
		facebook_login_button = (LoginButton) findViewById(R.id.fb_login_button);
		callbackManager = CallbackManager.Factory.create();
		login_email_edittext = (EditText) findViewById(R.id.login_email_edittext);
		login_password_edittext = (EditText) findViewById(R.id.login_password_edittext);
		login_password_reset_textview = (TextView) findViewById(R.id.login_reset_password_textview);
		login_submit_login_button_view = (ConstraintLayout) findViewById(R.id.login_submit_button_cl);
		login_go_to_register_button = (Button) findViewById(R.id.login_register_goto_button);
		login_warning_email_textview = (TextView) findViewById(R.id.login_warning_email_textview);
		login_warning_password_textview = (TextView) findViewById(R.id.login_warning_password_textview);
		register_email_edittext = (EditText) findViewById(R.id.register_email_edittext);
		register_name_edittext = (EditText) findViewById(R.id.register_name_edittext);
		register_password_edittext = (EditText) findViewById(R.id.register_password_edittext);
		register_offer_checkbox_imageview = (ImageView) findViewById(R.id.register_offer_checkbox_imageview);
		register_offer_terms_imageview = (ImageView) findViewById(R.id.register_offer_terms_imageview);
		register_submit_button_view = (ConstraintLayout) findViewById(R.id.register_submit_button_cl);
		register_warning_email_textview = (TextView) findViewById(R.id.register_warning_email_textview);
		register_warning_name_textview = (TextView) findViewById(R.id.register_warning_name_textview);
		register_warning_password_textview = (TextView) findViewById(R.id.register_warning_password_textview);
		reset_password_email_edittext = (EditText) findViewById(R.id.reset_password_email_edittext);
		reset_password_submit_button_cl = (ConstraintLayout) findViewById(R.id.reset_password_submit_button_cl);
		reset_password_warning_email_textview = (TextView) findViewById(R.id.reset_password_warning_email_textview);
		scrollView = (ScrollView)findViewById(R.id.login_scrollView);

		/*switch views*/
		
		login_constraint_view = (ConstraintLayout) findViewById(R.id.login_swap_login_layout);
		register_constraint_view = (ConstraintLayout) findViewById(R.id.login_swap_register_layout);
		reset_password_constraint_view = (ConstraintLayout) findViewById(R.id.login_swap_reset_password_layout);
			
		
		register_dataproc_textview = (TextView) findViewById(R.id.register_dataproc_textview);
		register_offer_checkbox_textview = (TextView) findViewById(R.id.register_offer_checkbox_textview);
		register_offer_terms_textview = (TextView) findViewById(R.id.register_offer_terms_textview);
		
		// The drawable is chosen from the flag before it is inverted, so the first tap (flag
		// false) shows the checked image and sets newsletter to true.
		register_offer_checkbox_imageview.setOnClickListener(m->{
			ImageView iv = (ImageView)m;
			if(newsletter){
				iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bs_checkbox_unchecked,null));
			}else{
				iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bs_checkbox_checked,null));
			}
			newsletter = !newsletter;
		});
		
		register_offer_terms_imageview.setOnClickListener(m->{
			ImageView iv = (ImageView)m;
			if(agb){
				iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bs_checkbox_unchecked,null));
			}else{
				iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.bs_checkbox_checked,null));
			}
			agb = !agb;
		});

		
		// The checks run in order and stop at the first failure with a toast. For example, name
		// "abc" passes the character check but fails the length-4 check, and password "abc12"
		// fails because 5 < 6.
		register_submit_button_view.setOnClickListener(m->{
			String email = register_email_edittext.getText().toString();
			String name = register_name_edittext.getText().toString();
			String password = register_password_edittext.getText().toString();
			
			if(!isValidEmail(email)){
				Toast.makeText(this,"Die angegebene E-Mail-Adresse ist ung\u00fcltig",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(name.equals("")){
				Toast.makeText(this,"Es wurde kein Benutzername angegeben",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(containsForbiddenSpace(email)){
				Toast.makeText(this,"Die angegebene E-Mail-Adresse ist ung\u00fcltig",Toast.LENGTH_LONG).show();
				return;
			}
			
			// A name passes only if it is purely alphanumeric or shaped like an email.
			if(conatains_forbidden_chars(name)){
				Toast.makeText(this,"Benutzername darf keine Sonderzeichen enthalten",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(conatains_forbidden_chars(password)){
				Toast.makeText(this,"Passwort darf keine Sonderzeichen enthalten",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(password.length() < PASSWORDMINCHARACTERS){
				Toast.makeText(this,"Passwort zu kurz",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(name.length() < 4){
				Toast.makeText(this,"Benutzername zu kurz",Toast.LENGTH_LONG).show();
				return;
			}
			
			if(!agb){
				Toast.makeText(this,"Bitte stimme unseren allgemeinen Gesch\u00e4ftsbedingungen (AGB) zu",Toast.LENGTH_LONG).show();
				return;
			}
			
			ApiCommunicator.register(this,email,name,password,agb,newsletter);
			
		});
		
		// The login fields go to the server without local checks, so every login error comes from
		// the reply.
		login_submit_login_button_view.setOnClickListener(m->{
			String email = login_email_edittext.getText().toString();
			String password = login_password_edittext.getText().toString();
			ApiCommunicator.login(this,email,password);
		});

		reset_password_submit_button_cl.setOnClickListener(m->{
			String email = reset_password_email_edittext.getText().toString();
			ApiCommunicator.passwordforgotten(this,email);
		});
		

		// Characters 21 to 44 of this string resource become a tappable link to the privacy page.
		// The resource text must be at least 45 characters long, or setSpan throws.
		String dataproc = getResources().getString(R.string.bs_dataproc_text);
		SpannableString ss = new SpannableString(dataproc);
		ClickableSpan clickableSpan = new ClickableSpan(){
			@Override
			public void onClick (@NonNull View view)
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/datenschutzerklaerung"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// This limits the intent to one browser package, so startActivity finds no handler
				// if that browser is missing.
				intent.setPackage("com.android.chrome");
				startActivity(intent);
			}
		};
		ss.setSpan(clickableSpan, 21, 45, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		register_dataproc_textview.setText(ss);
		register_dataproc_textview.setMovementMethod(LinkMovementMethod.getInstance());
		
		String agbs = getResources().getString(R.string.bs_agb_notice);
		SpannableString ss1 = new SpannableString(agbs);
		ClickableSpan clickableSpan1 = new ClickableSpan(){
			@Override
			public void onClick (@NonNull View view)
			{
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.newsportal.example/agb"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setPackage("com.android.chrome");
				startActivity(intent);
			}
		};
		// Only characters 13 to 15 of the terms notice become the link.
		ss1.setSpan(clickableSpan1, 13, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		register_offer_terms_textview.setText(ss1);
		register_offer_terms_textview.setMovementMethod(LinkMovementMethod.getInstance());
		
	}
	
	
	public void init_actionbar ()
	{
		actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setElevation(0);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		customActionBarView = LayoutInflater.from(this).inflate(R.layout.bs_action_bar_default, null);
		customActionBarView.setElevation(0);
		TextView navbar_menu_text = (TextView) customActionBarView.findViewById(R.id.navbar_menu_text);
		ImageButton navbar_menu_icon = (ImageButton) customActionBarView.findViewById(R.id.navbar_menu_icon);
		// The bar's icon and text both go through onBackPressed, so they first return from
		// register or reset to login and only then leave.
		navbar_menu_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				onBackPressed();
			}
		});
		navbar_menu_text.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				onBackPressed();
			}
		});
		actionBar.setCustomView(customActionBarView);
		Utils.removeActionbarMargin(customActionBarView);
		actionBar.show();
		
	}
	
	private void add_sso_userexists_validation ()
	{
	}
	// Hides all three panels and swallows any exception, for instance when a panel has not been
	// looked up yet.
	private void hideAllView(){
		try{
			login_constraint_view.setVisibility(View.GONE);
			register_constraint_view.setVisibility(View.GONE);
			reset_password_constraint_view.setVisibility(View.GONE);
		} catch (Exception e){

		}
	}
	
	// The comparison is case-sensitive; any value other than "register" or "reset" falls back to
	// login, and the argument must not be null.
	private void swapToRequestedView(String requestedView){
		hideAllView();
		if(requestedView.equals("register")){
			register_constraint_view.setVisibility(View.VISIBLE);
			currentView = "register";
		}else if(requestedView.equals("reset")){
			reset_password_constraint_view.setVisibility(View.VISIBLE);
			currentView = "reset";
		}else{
			login_constraint_view.setVisibility(View.VISIBLE);
			currentView = "login";
		}
	}
	
	public void register_new (View view)
	{
	}
	
	public void reset_password (View view)
	{
	}
	
	public void switchViews (View view)
	{
	}
	
	private void show_register_new_form (boolean social)
	{
		
	}
	
	private boolean evaluate_checkboxes(){
		return true;
	}
	
	private void show_pw_forgot_form ()
	{
		
	}
	
	private void finishLogin (String value, boolean flag)
	{
		
	}
	
	private void handle_facebook_sso_connect_forms ()
	{
		
	}
	
	@Override
	public void navigateTo (String action, String data, String optionalData, int actionId)
	{
	
	}
	
	// Sends only when both trimmed fields are non-empty. If an earlier OAuth connect failed and
	// both an OAuth id and token are known, it links that id to the email account instead of doing
	// a plain login.
	public void sso_login (View view)
	{
		String email = sso_user.getText().toString().trim();
		String password = sso_pwd.getText().toString().trim();
		if (!email.equals("") && !password.equals(""))
		{
			showProgressDialog("Sie werden nun eingeloggt");
			tempPasswordForAccountCreation = password;
			logFirebaseLoginEvent("email");
			if (oauth_connect_error && oauth_id != null && oauth_token != null)
				ApiCommunicator.connectoauthid(this, oauth_id, email, password);
			else
				ApiCommunicator.login(this, email, password);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		// Passes the result to the Facebook callback manager so the SDK can finish its login flow,
		// then to the superclass.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void processExtraText ()
	{
		
		
	}
	
	@Deprecated
	private void add_sso_emailexists_validation ()
	{
		// When the email field loses focus with non-empty text, the server is asked whether that
		// address already exists.
		final RMActivity act = this;
		EditText sso_email_input = (EditText) findViewById(R.id.leserreporter_email);
		sso_email_input.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange (View v, boolean hasFocus)
			{
				if (!hasFocus)
				{
					String email = ((TextView) v).getText().toString();
					if (!email.equals(""))
					{
						ApiCommunicator.checkmailexists(act, email);
					}
				}
			}
		});
	}

	private Boolean isValidEmail(String target){
		return target.matches("^[\\w-_\\.+]*[\\w-_\\.]\\@([\\w]+\\.)+[\\w]+[\\w]$");
	}

	private boolean containsForbiddenSpace(String value){
		return value.contains(" ");
	}
	
	// Returns true when the value is neither purely alphanumeric nor email-shaped. "abc123" gives
	// false, "pass word" gives true, and "" gives true because the + needs at least one character.
	private boolean conatains_forbidden_chars(String value){
		return (!value.matches("([a-zA-Z0-9]+)") && !isValidEmail(value));
	}
	
	// Walks the view tree depth-first and appends every CheckBox it finds; calling it twice on the
	// same group adds each box again.
	public void findCheckbox(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				findCheckbox((ViewGroup) view);
			}else if(view instanceof CheckBox){
				checkBoxesToEvaluate.add((CheckBox) view);
			}
		}
	}
	
	@Override
	public void onBackPressed ()
	{
		// On the register or reset panel, back returns to login. Only login, or the null state
		// before any swap, closes the activity.
		if(currentView != null && !currentView.equals("login")){
			swapToRequestedView("login");
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	public void apiResponseReceived(String jsonData, int type) {
		// A null payload is ignored without feedback.
		if(jsonData == null){
			return;
		}
		// 5: login, 15: register, 34: verify, 17: password forgotten
		if(type==ApiCommunicator.LOGIN || type==ApiCommunicator.REGISTER || type==ApiCommunicator.VERIFY_MAIL){
			// Chooses the key that getUser reads the user object from for each reply type.
			String type_name = null;
			switch (type){
				case ApiCommunicator.LOGIN:
					type_name = "login";
					break;
				case ApiCommunicator.REGISTER:
					type_name = "registerUser";
					break;
				case ApiCommunicator.VERIFY_MAIL:
					type_name = "verifyUser";
					break;
			}
			try {
				JSONObject json = new JSONObject(jsonData);
				Log.d("registerResponse",json.toString());
				String errorMessage = ApiCommunicator.getError(json);
				// A null error means success. A successful verify reply matches neither branch
				// below, so nothing visible happens.
				if(errorMessage == null){
					UserObject user = ApiCommunicator.getUser(json,type_name);
					if(type==ApiCommunicator.REGISTER){
						if(user != null){
							Toast.makeText(this,"Bitte verifiziere deine E-Mail "+user.getEmail(),Toast.LENGTH_LONG).show();
						}
						swapToRequestedView("login");
					}else if(type == ApiCommunicator.LOGIN){
						// The user is stored before finishing, and RESULT_OK tells the caller that
						// the login succeeded.
						User.setUser(this,user);
						Toast.makeText(this,"Wilkommen zur\u00fcck "+user.getName(),Toast.LENGTH_LONG).show();
						this.setResult(RESULT_OK);
						finish();
					}
					
				}else{
					// The first two branches compare the whole server text, and the later ones
					// only look for a substring; any unmatched message is shown as is.
					if(errorMessage.equals("incorrect_password") || errorMessage.equals("empty_password")){
						Toast.makeText(this,"Passwort und Benutzernamen stimmen nicht \u00fcberein",Toast.LENGTH_LONG).show();
					}else if(errorMessage.equals("Invalid username") || errorMessage.equals("invalid_username") || errorMessage.equals("empty_username")){
						Toast.makeText(this,"Benutzername oder E-Mail-Adresse unbekannt",Toast.LENGTH_LONG).show();
					}else if(errorMessage.contains("This user has not been validated")){
						Toast.makeText(this,"Benutzer nicht verifiziert. Bitte pr\u00fcfe deine E-Mails",Toast.LENGTH_LONG).show();
					}else if(errorMessage.contains("Fehler: Dieser Benutzername ist bereits registriert")){
						Toast.makeText(this,"Benutzername bereits in Verwendung",Toast.LENGTH_LONG).show();
					}else if(errorMessage.contains("Fehler: Diese E-Mail-Adresse ist bereits registriert. Melde dich")){
						Toast.makeText(this,"E-Mail Adresse bereits in Verwendung",Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this,errorMessage,Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				// Malformed JSON shows the generic technical error text.
				Toast.makeText(this, getString(R.string.error_text_technical), Toast.LENGTH_LONG).show();
			}
		}else if(type == ApiCommunicator.PASSWORDFORGOTTEN){
			try {
				JSONObject json = new JSONObject(jsonData);
				String errorMessage = ApiCommunicator.getError(json);
				if(errorMessage == null){
					Toast.makeText(this, "Eine E-Mail zum Zur\u00fccksetzen des Passworts wurde versendet",Toast.LENGTH_LONG).show();
					// The reset panel is showing here, so this switches back to login instead of
					// closing the activity.
					this.onBackPressed();
				}else{
					Toast.makeText(this, errorMessage,Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, getString(R.string.error_text_technical), Toast.LENGTH_LONG).show();
			}
		}
	}
}
