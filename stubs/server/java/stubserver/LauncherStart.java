// The README's start command (not a test): opens the launcher activity under Robolectric and prints the screen.
package stubserver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrovel.videolibrary.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The README's start command, not a test: opens the launcher activity under Robolectric as a tap on the
 * app's icon does (the video service replacement is started by ServerListener), follows the screen it
 * hands on to, and prints which screen came up and what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (shown.isFinishing() && next != null) {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(cls, next).setup().get();
        }
        StringBuilder sb = new StringBuilder();
        describe(shown.getWindow().getDecorView(), sb);
        System.out.println("Screen: " + shown.getClass().getSimpleName() + "\nShows:" + sb);
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString()
                    : (v instanceof EditText && t.getHint() != null ? "[" + t.getHint() + "]" : "");
            if (!text.isEmpty()) sb.append("\n  ").append(v.getClass().getSimpleName()).append(": ").append(text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) describe(((ViewGroup) v).getChildAt(i), sb);
        }
    }
}
