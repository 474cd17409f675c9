package android.russmedia.com.newsportalapps_v3.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.russmedia.com.newsportalapps_v3.R;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityLoginTest {

    @Test
    public void loginScreenInflatesItsLayoutsAndSwapsToRegistration() {
        ActivityLogin activity = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        View login = activity.findViewById(R.id.login_swap_login_layout);
        View register = activity.findViewById(R.id.login_swap_register_layout);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.GONE, register.getVisibility());
        assertTrue(activity.getSupportActionBar().getCustomView().findViewById(R.id.navbar_menu_icon) instanceof ImageButton);

        activity.findViewById(R.id.login_register_goto_button).performClick();
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, register.getVisibility());
    }
}
