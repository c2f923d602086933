/*
 * Robolectric test that checks two things: the app's launcher entry resolves to LoginActivity, and
 * that activity, when built with the same launch intent, shows phone and password fields and a
 * login button with the expected label.
 */
package isz.io.horse;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import isz.io.horse.activity.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTest {

    @Test
    public void launcherOpensOnTheLoginScreen() throws Exception {
        // Restricting the intent to the app's own package means only this app's launcher activity
        // can answer the query.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertEquals(LoginActivity.class.getName(), launcher.activityInfo.name);

        // setup() drives create, start and resume, so the views looked up below are already
        // inflated.
        Activity login = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        assertTrue(login.findViewById(R.id.edit_phone) instanceof EditText);
        assertTrue(login.findViewById(R.id.edit_password) instanceof EditText);
        assertEquals("登录", ((Button) login.findViewById(R.id.btn_login)).getText().toString());
    }
}
