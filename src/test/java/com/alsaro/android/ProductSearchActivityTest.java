/*
 * Robolectric tests of the product browse screen: reaching it from the wizard's drawer, opening
 * and closing category groups, the search that swaps in a flat filtered list, the product dialog
 * from either list and across a recreate, the logos, and how records are grouped. Each test starts
 * from an emptied Products singleton, and the last one seeds its own three records before building
 * the screen. The static helpers rowTexts, shownDialog, text and colourOf are imported by the
 * wizard test classes too.
 */
package com.alsaro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

    @Before
    public void reloadCatalogue() {
        // Empties the shared singleton so no records carry over from another test, and the
        // catalogue is read again for the screens each test builds.
        Products.getInstance().clear();
    }

    /** Opens the browse screen as a user does: the wizard's drawer, then its browse entry. */
    private ProductSearchActivity browseFromDrawer() {
        // setup() takes the wizard through create, start and resume, so its views and click
        // listeners exist before the taps.
        WizardOneActivity wizard = Robolectric.buildActivity(WizardOneActivity.class).setup().get();
        wizard.findViewById(R.id.hamburgerButton).performClick();
        // The drawer slides on draw passes, which Robolectric doesn't make: let the slide's time pass and take one.
        DrawerLayout drawer = (DrawerLayout) wizard.findViewById(R.id.drawer_layout);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        wizard.findViewById(R.id.nav_browse).performClick();
        // getNextStartedActivity takes the intent the wizard's click queued, and the browse screen
        // is then built from that same intent.
        Intent next = shadowOf(wizard).getNextStartedActivity();
        assertEquals(ProductSearchActivity.class.getName(), next.getComponent().getClassName());
        ProductSearchActivity browse = Robolectric.buildActivity(ProductSearchActivity.class, next).setup().get();
        // The drawer entry of the current screen is expected marked selected, as initDrawerActions
        // does for BROWSE.
        assertTrue(browse.findViewById(R.id.nav_browse).isSelected());
        return browse;
    }

    /** The text of each row of a list, laid out whole: a group's title, a product's name or a header. */
    static List<String> rowTexts(RecyclerView list) {
        // Idling first runs posted work, such as list updates from an earlier click, before the
        // list is laid out again.
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1000 by 20000 pixel layout gives room for every row of these lists, so
        // findViewHolderForAdapterPosition returns a holder for each position rather than null for
        // a row off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each id is tried in turn: a row that is already a TextView is kept, otherwise it is
            // replaced by its child with that id if there is one, so a group title wins over a
            // product name and a product name over a header.
            for (int id : new int[]{R.id.list_item_parent_name, R.id.list_item_product_name, R.id.id}) {
                row = row instanceof TextView ? row : row.findViewById(id) != null ? row.findViewById(id) : row;
            }
            // A row in which none of the ids is found stays a layout, and this cast then fails the
            // test.
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }

    @Test
    public void browseListsCategoriesAndOpensAndClosesAGroup() {
        ProductSearchActivity activity = browseFromDrawer();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_list);
        // Collapsed, the list holds only the five category titles, in alphabetical order.
        assertEquals(Arrays.asList("ALGINATE", "CONTACT LAYER", "FILM AND SKIN CARE", "FOAM", "HYDROCOLLOID"),
                rowTexts(list));

        // Position 2 is FILM AND SKIN CARE; tapping it inserts its two products right after it, so
        // FOAM moves from position 3 to 5.
        View film = list.findViewHolderForAdapterPosition(2).itemView;
        film.performClick();
        List<String> rows = rowTexts(list);
        // The gauze of this category is an X record, left out.
        assertEquals(Arrays.asList("FILM AND SKIN CARE", "Adhesive Tape Remover Pads", "Clear Film Dressing", "FOAM"),
                rows.subList(2, 6));
        // The separator shows under the group's first product and is gone under its second, the
        // last row before FOAM.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.seperator).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.seperator).getVisibility());
        assertEquals(0xFF0D47A1, selectorColour(list, 2));

        // A second tap on the same title closes the group: the list is back to its five titles and
        // the selector takes another colour.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(5, rowTexts(list).size());
        assertEquals(0xFF42A5F5, selectorColour(list, 2));
    }

    @Test
    public void searchSwapsInAFlatListFilteredIgnoringCaseAndCloseBringsBackTheGroups() {
        ProductSearchActivity activity = browseFromDrawer();
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.product_list);
        RecyclerView flat = (RecyclerView) activity.findViewById(R.id.sorted_recycler_view);
        SearchView search = (SearchView) activity.findViewById(R.id.search_bar);
        // Tapping the search button expands the SearchView; setQuery without submitting then
        // reports each text change to the screen.
        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();

        // The mixed-case query still matches the three products with foam in their names, listed
        // sorted, while the grouped list is hidden.
        search.setQuery("FoAm", false);
        assertEquals(View.GONE, groups.getVisibility());
        assertEquals(View.VISIBLE, flat.getVisibility());
        assertEquals(Arrays.asList("Absorbent Foam Pad", "Antimicrobial Foam with silver", "Foam Border with silicone"),
                rowTexts(flat));

        // An empty query leaves 11 rows in the flat list, one fewer than the 12 records StartTest
        // counts after loading.
        search.setQuery("", false);
        assertEquals(11, rowTexts(flat).size());

        search.findViewById(android.support.v7.appcompat.R.id.search_close_btn).performClick();
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, flat.getVisibility());
    }

    @Test
    public void aProductTappedInEitherListOpensItsDialog() {
        ProductSearchActivity activity = browseFromDrawer();
        RecyclerView groups = (RecyclerView) activity.findViewById(R.id.product_list);
        // Position 3 is FOAM; opening it puts its three products, in the order the search showed
        // them, at positions 4 to 6.
        groups.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Laying out again binds the new rows, so position 6, Foam Border with silicone, has a
        // holder.
        rowTexts(groups);
        groups.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.list_item_product_name).performClick();
        // The dialog fragment is found by a tag equal to the product's name.
        View dialog = shownDialog(activity, "Foam Border with silicone");
        assertEquals("Foam Border with silicone", text(dialog, R.id.product_name_text_view));
        // Availability is shown after a fixed label and a line break, with the sizes joined by a
        // comma and a space.
        assertEquals("Available in: \n7.5 x 7.5 cm, 12.5 x 12.5 cm", text(dialog, R.id.prod_Ava));
        assertEquals("A soft foam pad with a silicone adhesive border.", text(dialog, R.id.product_description_text_view));
        ImageView picture = (ImageView) dialog.findViewById(R.id.prod_imageView);
        assertEquals(View.VISIBLE, picture.getVisibility());
        assertNotNull(picture.getDrawable());

        SearchView search = (SearchView) activity.findViewById(R.id.search_bar);
        // The same search reaches the flat list; its first row, Alginate Pad, opens a dialog whose
        // picture is invisible rather than gone.
        search.setQuery("alginate pad", false);
        RecyclerView flat = (RecyclerView) activity.findViewById(R.id.sorted_recycler_view);
        rowTexts(flat);
        flat.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog = shownDialog(activity, "Alginate Pad");
        assertEquals("Available in: \n5 x 5 cm, 10 x 10 cm", text(dialog, R.id.prod_Ava));
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.prod_imageView).getVisibility());
    }

    @Test
    public void anOpenDialogKeepsItsProductWhenTheScreenTurns() {
        // Built straight, without the drawer; setup() leaves the activity resumed so the query and
        // the tap reach it.
        ActivityController<ProductSearchActivity> controller = Robolectric.buildActivity(ProductSearchActivity.class).setup();
        ((SearchView) controller.get().findViewById(R.id.search_bar)).setQuery("foam border", false);
        RecyclerView flat = (RecyclerView) controller.get().findViewById(R.id.sorted_recycler_view);
        rowTexts(flat);
        flat.findViewHolderForAdapterPosition(0).itemView.performClick();
        shownDialog(controller.get(), "Foam Border with silicone");

        // recreate() destroys the activity and builds a new one from its saved state; the dialog
        // must come back under the same tag with the same product and its picture.
        controller.recreate();
        View dialog = shownDialog(controller.get(), "Foam Border with silicone");
        assertEquals("Foam Border with silicone", text(dialog, R.id.product_name_text_view));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.prod_imageView).getVisibility());
    }

    /**
     * Idles the main looper first so a dialog fragment shown by a click has been committed; a tag
     * with no fragment leaves fragment null and fails the test.
     */
    static View shownDialog(android.support.v4.app.FragmentActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        ShowProductFragment fragment = (ShowProductFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(fragment.getDialog().isShowing());
        // A DialogFragment's view is the content of its dialog, so callers read the product fields
        // from it.
        return fragment.getView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void bothLogosOpenTheShopInABrowserAndTheDrawerStillLeads() {
        ProductSearchActivity activity = browseFromDrawer();
        // Both logos must open the same address; getNextStartedActivity removes each intent as it
        // reads it, so the second pass sees only the second click's intent.
        for (int logo : new int[]{R.id.logoBrowse, R.id.logo}) {
            activity.findViewById(logo).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://shop.example/", browser.getDataString());
        }
        // The wizard entry of the browse screen's drawer still starts the wizard.
        activity.findViewById(R.id.nav_wizard).performClick();
        assertEquals(WizardOneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a record from alternating keys and values; an odd count of arguments throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static HashMap<String, String> record(String... keysAndValues) {
        HashMap<String, String> record = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            record.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return record;
    }

    @Test
    public void groupsMatchCategoriesExactlyAndLeaveOutXRecords() {
        // Three records seeded before the screen is built take the place of the catalogue.
        Products.getInstance().add(record("Name", "Beta", "Category", "FOAM", "Stage", "b"));
        Products.getInstance().add(record("Name", "Gamma", "Category", "FOAM", "Stage", "c X"));
        Products.getInstance().add(record("Name", "Alpha", "Category", "Foam", "Stage", "a"));
        ProductSearchActivity activity = Robolectric.buildActivity(ProductSearchActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.product_list);
        rowTexts(list);
        // Categories are matched exactly, so FOAM and Foam make two groups; opening FOAM at
        // position 0 shows Beta only, since Gamma's Stage value is "c X", and Alpha stays under
        // Foam.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(Arrays.asList("FOAM", "Beta", "Foam"),
                rowTexts(list));
        // The singleton still holds just the three seeded records, so building the screen added
        // none.
        assertEquals(3, Products.getInstance().size());
    }

    private static int selectorColour(RecyclerView list, int position) {
        View selector = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card_view_selector);
        return colourOf(selector);
    }

    /** The colour of a view's one-colour placeholder background. */
    static int colourOf(View view) {
        // Reads the top-left pixel of the background bitmap; a background that isn't a
        // BitmapDrawable fails the cast.
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }
}
