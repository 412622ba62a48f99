/*
 * Starts the app as the launcher does: asks the package manager for the package's launch intent,
 * builds the activity that intent names, and checks that it is the wizard, that each category
 * shows its default choice and that 12 product records are loaded.
 */
package com.alsaro.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher activity that the manifest names, run under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheWizardWithItsDefaultsAndTheCatalogueLoaded() throws Exception {
        // Returns null if the manifest declares no launcher activity, and the next line then
        // fails.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alsaro.android");
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals(WizardOneActivity.class, launcher);
        assertEquals("Pressure Ulcer", text(activity, R.id.wizard_category_selection));
        assertEquals("Stage 2", text(activity, R.id.ulcer_selection));
        assertEquals("None", text(activity, R.id.exudate_selection));
        assertEquals("Pink", text(activity, R.id.color_selection));
        assertEquals("Improving", text(activity, R.id.status_selection));
        assertEquals("Shallow", text(activity, R.id.depth_selection));
        // The singleton isn't cleared here, so the count covers what it holds after the wizard's
        // creation.
        assertEquals(12, Products.getInstance().size());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
