import android.content.Context;
import android.content.Intent;

import com.alvaria.shenyu.MainUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: the launcher intent of the package starts MainUnityActivity, and
 * Android creates GameApplication from the manifest first. Prints the app's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest, so the test starts the activity the app declares.
        // It is null if none is declared.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(MainUnityActivity.class, launch).setup();
        // ShadowLog collects android.util.Log output during the test. Printing it shows the
        // start-up log.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
