/*
 * Robolectric tests of the wizard's choice screen, each on a fresh wizard with an emptied
 * catalogue. They check that opening one category closes the open one, that a tapped button
 * becomes its category's shown choice and recolours the buttons, that choices that don't fit
 * together are refused with a toast or switched automatically, that the wound images link opens
 * its dialog, and that the logo opens a browser. Colours are read as the top-left pixel of a
 * background through ProductSearchActivityTest.colourOf.
 */
package com.alsaro.android;

import static com.alsaro.android.ProductSearchActivityTest.colourOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WizardOneActivityTest {

    /**
     * The toast text shown when a colour or depth is refused while the default stage 2 stands.
     */
    private static final String STAGE_2_REFUSAL = "Please check your input, partial thickness (stage 2) wounds do not"
            + " typically present as deep, yellow, brown, or black.";

    private WizardOneActivity wizard;

    @Before
    public void startWizard() {
        Products.getInstance().clear();
        wizard = Robolectric.buildActivity(WizardOneActivity.class).setup().get();
    }

    private void tap(int id) {
        wizard.findViewById(id).performClick();
    }

    private String shown(int id) {
        return ((TextView) wizard.findViewById(id)).getText().toString();
    }

    @Test
    public void aCategoryOpensAloneAndAButtonSelectsItsChoice() {
        View depthButtons = wizard.findViewById(R.id.depth_sublayout);
        View statusButtons = wizard.findViewById(R.id.status_sublayout);
        // A closed category's selector starts in this colour, changes when its buttons open, and
        // takes a third colour once another category opens and closes it.
        assertEquals(0xFF9E9E9E, colourOf(wizard.findViewById(R.id.depth_selector)));

        tap(R.id.depth_container);
        assertEquals(View.VISIBLE, depthButtons.getVisibility());
        assertEquals(0xFF424242, colourOf(wizard.findViewById(R.id.depth_selector)));
        tap(R.id.status_container);
        assertEquals(View.GONE, depthButtons.getVisibility());
        assertEquals(0xFF1E88E5, colourOf(wizard.findViewById(R.id.depth_selector)));
        assertEquals(View.VISIBLE, statusButtons.getVisibility());

        // Selecting Fragile recolours it and puts Improving, the default, back to the unselected
        // background and black text.
        tap(R.id.fragile);
        assertEquals("Fragile", shown(R.id.status_selection));
        assertEquals(0xFF37474F, colourOf(wizard.findViewById(R.id.fragile)));
        assertEquals(0xFFE0E0E0, colourOf(wizard.findViewById(R.id.improving)));
        assertEquals(wizard.getResources().getColor(R.color.black), ((TextView) wizard.findViewById(R.id.improving)).getCurrentTextColor());

        tap(R.id.red);
        assertEquals("Red", shown(R.id.color_selection));
        assertEquals(0xFFE53935, colourOf(wizard.findViewById(R.id.red)));
        assertEquals(0xFFF8BBD0, colourOf(wizard.findViewById(R.id.pink)));

        // The stages container shows only for the pressure ulcer category: choosing Skin Tear
        // hides it and choosing Pressure Ulcer again shows it.
        View stages = wizard.findViewById(R.id.pressure_ulcer_container);
        tap(R.id.skinTear);
        assertEquals("Skin Tear", shown(R.id.wizard_category_selection));
        assertEquals(View.GONE, stages.getVisibility());
        tap(R.id.pressureUlcer);
        assertEquals(View.VISIBLE, stages.getVisibility());
    }

    @Test
    public void stageTwoAndPartialThicknessRefuseYellowBlackBrownAndDeep() {
        // Yellow and deep are refused under the default stage 2: a toast explains, and the shown
        // colour and depth keep their defaults.
        tap(R.id.yellow);
        assertEquals(STAGE_2_REFUSAL, ShadowToast.getTextOfLatestToast());
        assertEquals("Pink", shown(R.id.color_selection));
        tap(R.id.deep);
        assertEquals("Shallow", shown(R.id.depth_selection));

        tap(R.id.partialThickness);
        assertEquals("Partial Thickness", shown(R.id.wizard_category_selection));
        // Partial thickness refuses brown and deep the same way, so colour and depth keep their
        // defaults.
        tap(R.id.brown);
        tap(R.id.deep);
        assertEquals("Pink", shown(R.id.color_selection));
        assertEquals("Shallow", shown(R.id.depth_selection));

        // Full thickness accepts deep; switching back to partial thickness is then refused with a
        // message that leaves out brown, and the category stays Full Thickness.
        tap(R.id.fullThickness);
        tap(R.id.deep);
        assertEquals("Deep", shown(R.id.depth_selection));
        // Clearing earlier toasts makes the next check read only the toast from this tap.
        ShadowToast.reset();
        tap(R.id.partialThickness);
        assertEquals("Please check your input, partial thickness (stage 2) wounds do not typically present as deep,"
                + " yellow, or black.", ShadowToast.getTextOfLatestToast());
        assertEquals("Full Thickness", shown(R.id.wizard_category_selection));
    }

    @Test
    public void pressureUlcerMovesYellowToStageThreeAndUnstageableMovesPinkToBlack() {
        // Yellow is accepted under full thickness; choosing pressure ulcer then moves the stage
        // from the default 2 to 3 with a toast, and a later tap on stage 2 leaves Stage 3 shown.
        tap(R.id.fullThickness);
        tap(R.id.yellow);
        tap(R.id.pressureUlcer);
        assertEquals("Stage 3", shown(R.id.ulcer_selection));
        assertEquals("Automatically swtiched to Stage 3 pressure ulcer.", ShadowToast.getTextOfLatestToast());
        tap(R.id.stage2);
        assertEquals("Stage 3", shown(R.id.ulcer_selection));

        // Unstageable with pink changes the colour to black with a toast, and a later tap on red
        // is refused.
        tap(R.id.pink);
        tap(R.id.unstageable);
        assertEquals("Unstageable cannot be pink or red.", ShadowToast.getTextOfLatestToast());
        assertEquals("Black", shown(R.id.color_selection));
        assertEquals(0xFF000000, colourOf(wizard.findViewById(R.id.black)));
        tap(R.id.red);
        assertEquals("Please check your input, Unstageable wounds are not typically pink or red.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("Black", shown(R.id.color_selection));
    }

    @Test
    public void woundImagesLinkShowsTheExamplesPicture() {
        tap(R.id.wound_images_link);
        shadowOf(Looper.getMainLooper()).idle();
        // The images dialog is found by the tag "Test"; idling first lets its fragment transaction
        // commit.
        DialogFragment images = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("Test");
        assertTrue(images.getDialog().isShowing());
        ImageView picture = (ImageView) images.getView().findViewById(R.id.wound_image);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void logoOpensTheVendorInABrowser() {
        tap(R.id.logo);
        // The wizard's logo opens an address of its own, distinct from those of the browse and
        // results logos.
        Intent browser = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://vendor.example/", browser.getDataString());
    }
}
