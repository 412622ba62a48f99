/*
 * Robolectric tests of the wizard's results screen. Each test clears the catalogue and builds a
 * fresh wizard; choose taps option views and then the fab, results takes the intent the fab
 * started and builds WizardListActivity from it, and resultRows reads that screen's rows through
 * rowTexts. They cover the extras sent for the default choices, the warning dialogs that come
 * before some results, how matches split under headers, the wide layout with a detail pane, and
 * the logo.
 */
package com.alsaro.android;

import static com.alsaro.android.ProductSearchActivityTest.rowTexts;
import static com.alsaro.android.ProductSearchActivityTest.shownDialog;
import static com.alsaro.android.ProductSearchActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WizardListActivityTest {

    private WizardOneActivity wizard;

    @Before
    public void startWizard() {
        // Emptied before the wizard is built, so no records carry over from another test.
        Products.getInstance().clear();
        wizard = Robolectric.buildActivity(WizardOneActivity.class).setup().get();
    }

    /** Taps the given choices, then the fab. */
    private void choose(int... ids) {
        for (int id : ids) {
            wizard.findViewById(id).performClick();
        }
        // The fab is tapped last, so every choice is in place when the wizard acts on them.
        wizard.findViewById(R.id.fab).performClick();
    }

    private WizardListActivity results() {
        // Takes and removes the next started intent, so each call reads the screen of the latest
        // fab tap; if nothing was started, next is null and the test fails.
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(WizardListActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(WizardListActivity.class, next).setup().get();
    }

    private List<String> resultRows() {
        return rowTexts((RecyclerView) results().findViewById(R.id.product_list));
    }

    @Test
    public void fabListsTheMatchesAndATapShowsTheProduct() {
        choose();
        // peek leaves the intent queued, so results() can still take it.
        Intent next = shadowOf(wizard).peekNextStartedActivity();
        // With no choice tapped, the wizard's defaults send these three values.
        assertEquals("b", next.getStringExtra("arg_stage_priority"));
        assertEquals("i", next.getStringExtra("arg_status_priority"));
        assertEquals("P", next.getStringExtra("arg_color"));
        WizardListActivity list = results();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.product_list);
        // The tape remover pads match too, and are always removed.
        assertEquals(Arrays.asList("Best Matches", "Clear Film Dressing", "Collagen Contact Sheet",
                "Hydrocolloid Border Dressing", "Thin Hydrocolloid Heel Pad", "Wound Contact Layer"), rowTexts(rows));

        // Position 2 is Collagen Contact Sheet, below the header and Clear Film Dressing.
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Available in: \n5 x 5 cm", text(shownDialog(list, "Collagen Contact Sheet"), R.id.prod_Ava));
    }

    @Test
    public void venousLegUlcerAndBlackWoundsWarnFirst() {
        choose(R.id.lowerExtrem);
        // The lower-extremity choice starts nothing at first: a dialog comes up, and only its
        // positive button lets the results open.
        assertNull(shadowOf(wizard).getNextStartedActivity());
        AlertDialog venous = (AlertDialog) ShadowDialog.getLatestDialog();
        venous.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the dialog's button before the results intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The heel pad is the one match for stage l, and a Heel product is left out for it.
        assertEquals(Arrays.asList("Best Matches"), resultRows());

        // These choices bring up a second dialog, and again nothing starts until its positive
        // button is pressed.
        choose(R.id.fullThickness, R.id.deep, R.id.heavy, R.id.black);
        AlertDialog eschar = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(wizard).getNextStartedActivity());
        eschar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Best Matches", "Absorbent Foam Pad", "Calcium Alginate Rope"), resultRows());
    }

    @Test
    public void hydrocolloidsGoForInfectionRiskAndFragile() {
        choose(R.id.bioburden);
        // Under bioburden the list is headed Wizard Results and has no hydrocolloid, though the
        // default list has two.
        assertEquals(Arrays.asList("Wizard Results", "Clear Film Dressing", "Collagen Contact Sheet",
                "Wound Contact Layer"), resultRows());
        choose(R.id.fragile);
        // Fragile splits the results into Best Matches and Others, again without a hydrocolloid.
        assertEquals(Arrays.asList("Best Matches", "Clear Film Dressing", "Wound Contact Layer",
                "Others", "Collagen Contact Sheet"), resultRows());
    }

    @Test
    public void bestMatchesFollowStatusAndStageAndImprovingMovesSilverToOthers() {
        // Delayed healing leaves Film products out.
        choose(R.id.stalled);
        // Stalled splits the results into Best Matches and Others, and Clear Film Dressing from
        // the default list is gone.
        assertEquals(Arrays.asList("Best Matches", "Collagen Contact Sheet", "Hydrocolloid Border Dressing",
                "Others", "Thin Hydrocolloid Heel Pad", "Wound Contact Layer"), resultRows());
        choose(R.id.stage3, R.id.red, R.id.moderate, R.id.improving);
        // With an improving status, the silver foam falls under Others while the other three stay
        // best matches.
        assertEquals(Arrays.asList("Best Matches", "Alginate Pad", "Foam Border with silicone", "Wound Contact Layer",
                "Others", "Antimicrobial Foam with silver"), resultRows());
    }

    /**
     * The w960dp-h600dp qualifier gives the wide screen on which the results screen has a
     * product_detail_container beside the list.
     */
    @Test
    @Config(qualifiers = "w960dp-h600dp")
    public void wideLayoutShowsATappedResultBesideTheList() {
        choose();
        WizardListActivity list = results();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.product_list);
        rowTexts(rows);
        // Position 1 is the first result, Clear Film Dressing; idling commits the fragment
        // transaction the tap makes.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WizardDetailFragment detail = (WizardDetailFragment)
                list.getSupportFragmentManager().findFragmentById(R.id.product_detail_container);
        assertEquals(String.valueOf(2), detail.getArguments().getString(WizardDetailFragment.ARG_ITEM_ID));
        assertEquals("Clear Film Dressing", text(detail.getView(), R.id.product_name));
        assertEquals("FILM AND SKIN CARE", text(detail.getView(), R.id.product_category));
        assertNotNull(((ImageView) list.findViewById(R.id.detail_image)).getDrawable());
    }

    @Test
    public void logoOpensTheCompanyInABrowser() {
        choose();
        WizardListActivity list = results();
        // The results screen's logo opens an address that differs from those of the browse and
        // wizard logos.
        list.findViewById(R.id.logo).performClick();
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://company.example/", browser.getDataString());
    }
}
