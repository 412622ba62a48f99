/*
 * Runs a wound assessment screen with six collapsible cards: wound type, pressure-ulcer stage,
 * exudate, colour, status and depth. Each card shows its current choice in a label TextView, and
 * those label texts are the state the whole class shares. Click handlers write the labels, the
 * rule methods read them to refuse or adjust a tap, and runFilter and startWizardListActivity read
 * them again to pick products. Most choices call buttonSelected to highlight the tapped button and
 * then updateWizardButtonState to clear the rest of its group; colour buttons swap to their own
 * selected drawables instead. The floating button first shows any warning dialog, then fills the
 * shared product list and opens WizardListActivity with one-letter codes from the symbols map.
 */
package com.alsaro.android;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds on NavViewActivity, whose onCreateDrawer, initDrawerActions and openDrawer connect the
 * side drawer to the hamburger button.
 */
public class WizardOneActivity extends NavViewActivity {

    private ImageButton hamburgerButton;
    private ImageButton woundSelector;
    private ImageButton pressureUlcerSelector;
    private ImageButton exudateSelector;
    private ImageButton colorSelector;
    private ImageButton statusSelector;
    private ImageButton depthSelector;

    private RelativeLayout woundLayout;
    private RelativeLayout pressureUlcerLayout;
    private RelativeLayout exudateLayout;
    private RelativeLayout colorLayout;
    private RelativeLayout statusLayout;
    private RelativeLayout depthLayout;

    private RelativeLayout woundSublayout;
    private RelativeLayout pressureUlcerSublayout;
    private RelativeLayout exudateSublayout;
    private RelativeLayout colorSublayout;
    private RelativeLayout statusSublayout;
    private RelativeLayout depthSublayout;

    private Button pressureUlcer;
    private Button partialThickness;
    private Button fullThickness;
    private Button skinTear;
    private Button lowerExtremity;

    private TextView wizardSelection;

    private Button stage1;
    private Button stage2;
    private Button stage3;
    private Button stage4;
    private Button unstagable;
    private Button sDTI;

    private TextView pressureUlcerSelection;

    private Button none;
    private Button light;
    private Button moderate;
    private Button heavy;

    private TextView exudateSelection;

    private Button pink;
    private Button red;
    private Button yellow;
    private Button black;
    private Button green;
    private Button brown;

    private TextView colorSelection;

    private Button improving;
    private Button stalled;
    private Button bioburden;
    private Button fragile;

    private TextView statusSelection;

    private Button shallow;
    private Button depthModerate;
    private Button deep;

    private TextView depthSelection;

    /**
     * Parallel lists in card order: wound, pressure ulcer, exudate, colour, status, depth. Index i
     * of each list belongs to the same card, and layoutSelected relies on that when it closes the
     * other cards.
     */
    private ArrayList<RelativeLayout> containerHolder;
    private ArrayList<RelativeLayout> sublayoutHolder;
    private ArrayList<ImageButton> selectorHolder;

    /**
     * One list per button group. updateWizardButtonState walks the list for a category and resets
     * every button except the one just chosen.
     */
    private ArrayList<Button> woundTypeButtons;
    private ArrayList<Button> pressureUlcerButtons;
    private ArrayList<Button> exudateButtons;
    private ArrayList<Button> coloredButtons;
    private ArrayList<Button> statusButtons;
    private ArrayList<Button> depthButtons;

    /**
     * Selector icons are loaded once in onCreate. The down arrow is the starting state, minus
     * marks an open card, and check marks a card that was closed again. Any icon that fails to
     * load stays null, and the selectors then get no background.
     */
    private Drawable downGrayImageAsset = null;
    private Drawable checkBlue = null;
    private Drawable minusGray = null;

    /**
     * Card heights in pixels, read from dimension resources and truncated to int. A card gets the
     * expanded height when its sublayout opens and the collapsed height otherwise.
     */
    private int expanded;
    private int collapsed;

    private Button fab;
    private Button woundImagesLink;

    /**
     * Maps each label text the handlers write to a one-letter code. runFilter matches these codes
     * against product fields, and startWizardListActivity sends some of them as extras. Codes are
     * shared: Stage 3, Stage 4 and Full Thickness all give c, and Moderate is put twice with the
     * same m, so exudate Moderate and depth Moderate give one code. Pressure Ulcer has no key
     * because the lookups replace it with the stage label. Every other label text this activity
     * writes has a key.
     */
    private final HashMap<String, String> symbols = new HashMap<>(); // Pair: Name, Symbol
    {
        symbols.put("Stage 1", "a");
        symbols.put("Stage 2", "b");
        symbols.put("Stage 3", "c");
        symbols.put("Stage 4", "c");
        symbols.put("Full Thickness","c");
        symbols.put("Unstageable", "u");
        symbols.put("Partial Thickness", "h");
        symbols.put("Surgical", "g");
        symbols.put("Skin Tear", "t");
        symbols.put("Venous Leg Ulcer", "l");
        symbols.put("sDTI", "s");
        symbols.put("Pink", "P");
        symbols.put("Red", "R");
        symbols.put("Yellow", "Y");
        symbols.put("Black", "B");
        symbols.put("Brown", "G");
        symbols.put("Shallow", "s");
        symbols.put("Moderate", "m");
        symbols.put("Deep", "d");
        symbols.put("None", "n");
        symbols.put("Light", "l");
        symbols.put("Moderate", "m");
        symbols.put("Heavy", "h");
        symbols.put("Very Heavy", "v");
        symbols.put("Delayed Healing", "s");
        symbols.put("Infection Risk", "b");
        symbols.put("Fragile", "f");
        symbols.put("Improving", "i");
    }

    /**
     * Order matters here. The layout must be set before any findViewById. Every field must be
     * looked up before initHolders stores the references. collapsed must be read before
     * hideSubviews sizes the cards. setDefaultSelections calls no listener, so the starting state
     * skips the rule checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard_one);
        super.onCreateDrawer();
        super.initDrawerActions(NavViewActivity.CLASS_STATE.WIZARD);

        // Tapping the logo opens an external page through an ACTION_VIEW intent marked browsable.
        ImageView logo = (ImageView) findViewById(R.id.logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse("http://vendor.example/"));
                startActivity(browserIntent);
            }
        });

        // The hamburger opens the navigation drawer from the parent class.
        hamburgerButton = (ImageButton)findViewById(R.id.hamburgerButton);
        hamburgerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WizardOneActivity.super.openDrawer();
            }
        });

        collapsed = (int) getResources().getDimension(R.dimen.wizard_category_height_small);
        expanded = (int) getResources().getDimension(R.dimen.wizard_category_height_tall);

        containerHolder = new ArrayList<>();
        sublayoutHolder = new ArrayList<>();
        selectorHolder = new ArrayList<>();
        coloredButtons = new ArrayList<>();
        woundTypeButtons = new ArrayList<>();
        pressureUlcerButtons = new ArrayList<>();
        statusButtons = new ArrayList<>();
        exudateButtons = new ArrayList<>();
        depthButtons = new ArrayList<>();

        fab = (Button) findViewById(R.id.fab);
        woundImagesLink = (Button) findViewById(R.id.wound_images_link);

        pressureUlcer = (Button) findViewById(R.id.pressureUlcer);
        partialThickness = (Button) findViewById(R.id.partialThickness);
        fullThickness = (Button) findViewById(R.id.fullThickness);
        skinTear = (Button) findViewById(R.id.skinTear);
        lowerExtremity = (Button) findViewById(R.id.lowerExtrem);

        stage1 = (Button) findViewById(R.id.stage1);
        stage2 = (Button) findViewById(R.id.stage2);
        stage3 = (Button) findViewById(R.id.stage3);
        stage4 = (Button) findViewById(R.id.stage4);
        unstagable = (Button) findViewById(R.id.unstageable);
        sDTI = (Button) findViewById(R.id.sdti);

        none = (Button) findViewById(R.id.none);
        light = (Button) findViewById(R.id.light);
        moderate = (Button) findViewById(R.id.moderate);
        heavy = (Button) findViewById(R.id.heavy);

        pink = (Button) findViewById(R.id.pink);
        red = (Button) findViewById(R.id.red);
        yellow = (Button) findViewById(R.id.yellow);
        black = (Button) findViewById(R.id.black);
        brown = (Button) findViewById(R.id.brown);

        // Colour buttons use their own coloured drawables, not the rounded button style.
        // updateWizardButtonState restores these same drawables when another colour is chosen.
        pink.setBackgroundResource(R.drawable.pink_btn);
        red.setBackgroundResource(R.drawable.red_btn);
        yellow.setBackgroundResource(R.drawable.yellow_btn);
        black.setBackgroundResource(R.drawable.black_btn);

        brown.setBackgroundResource(R.drawable.brown_btn);

        improving = (Button) findViewById(R.id.improving);
        stalled = (Button) findViewById(R.id.stalled);
        bioburden = (Button) findViewById(R.id.bioburden);
        fragile = (Button) findViewById(R.id.fragile);

        shallow = (Button) findViewById(R.id.shallow);
        depthModerate = (Button) findViewById(R.id.moderate1);
        deep = (Button) findViewById(R.id.deep);

        woundSelector = (ImageButton) findViewById(R.id.wizard_category_selector);
        pressureUlcerSelector = (ImageButton) findViewById(R.id.pressure_ulcer_selector);
        exudateSelector = (ImageButton) findViewById(R.id.exudate_selector);
        colorSelector = (ImageButton) findViewById(R.id.color_selector);
        statusSelector = (ImageButton) findViewById(R.id.status_selector);
        depthSelector = (ImageButton) findViewById(R.id.depth_selector);

        woundLayout = (RelativeLayout) findViewById(R.id.wizard_container);
        pressureUlcerLayout = (RelativeLayout) findViewById(R.id.pressure_ulcer_container);
        exudateLayout = (RelativeLayout) findViewById(R.id.exudate_container);
        colorLayout = (RelativeLayout) findViewById(R.id.color_container);
        statusLayout = (RelativeLayout) findViewById(R.id.status_container);
        depthLayout = (RelativeLayout) findViewById(R.id.depth_container);

        woundSublayout = (RelativeLayout) findViewById(R.id.wizard_sublayout);
        pressureUlcerSublayout = (RelativeLayout) findViewById(R.id.pressure_ulcer_sublayout);
        exudateSublayout = (RelativeLayout) findViewById(R.id.exudate_sublayout);
        colorSublayout = (RelativeLayout) findViewById(R.id.color_sublayout);
        statusSublayout = (RelativeLayout) findViewById(R.id.status_sublayout);
        depthSublayout = (RelativeLayout) findViewById(R.id.depth_sublayout);

        wizardSelection = (TextView) findViewById(R.id.wizard_category_selection);
        pressureUlcerSelection = (TextView) findViewById(R.id.ulcer_selection);
        exudateSelection = (TextView) findViewById(R.id.exudate_selection);
        colorSelection = (TextView) findViewById(R.id.color_selection);
        statusSelection = (TextView) findViewById(R.id.status_selection);
        depthSelection = (TextView) findViewById(R.id.depth_selection);

        // initHolders stores the field references themselves, so every card, sublayout, selector
        // and option button must already be assigned above.
        initHolders();
        // Every card starts closed, at the collapsed height and with the plain card background.
        hideSubviews();

        // initialize assets for selectors and leave them initialized once
        try {
            // assetDrawable is declared to throw IOException. A failure leaves that drawable, and
            // the ones after it in this block, null.
            downGrayImageAsset = assetDrawable("DOWN_GRAY/down3x.png");
            checkBlue = assetDrawable("CHECK_BLUE/check3x.png");
            minusGray = assetDrawable("MINUS_GRAY/minus3x.png");
        } catch (IOException e) {
            // Don't load the images
        }

        // All six selectors start with the down arrow. layoutSelected later switches each one to
        // minus or check.
        woundSelector.setBackground(downGrayImageAsset);
        pressureUlcerSelector.setBackground(downGrayImageAsset);
        exudateSelector.setBackground(downGrayImageAsset);
        colorSelector.setBackground(downGrayImageAsset);
        statusSelector.setBackground(downGrayImageAsset);
        depthSelector.setBackground(downGrayImageAsset);

        setOnClicks();
        setDefaultSelections();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Sets the starting label text and highlight for each group: Pressure Ulcer, Stage 2, None,
     * Pink, Improving and Shallow. Only the chosen buttons are touched, because
     * updateWizardButtonState is not called here. The other buttons keep whatever the layout gave
     * them. This starting combination is one that the rule methods would accept.
     */
    private void setDefaultSelections() {
        wizardSelection.setText("Pressure Ulcer");
        buttonSelected(pressureUlcer);

        pressureUlcerSelection.setText("Stage 2");
        buttonSelected(stage2);

        exudateSelection.setText("None");
        buttonSelected(none);

        colorSelection.setText("Pink");
        // Pink has no buttonSelected call because colour buttons show selection with their own
        // selected drawable.
        pink.setBackgroundResource(R.drawable.pink_btn_selected);

        statusSelection.setText("Improving");
        buttonSelected(improving);

        depthSelection.setText("Shallow");
        buttonSelected(shallow);
    }

    /**
     * Attaches every listener. Option handlers that have a rule first call the rule method. When
     * it returns true, the handler returns at once, and only a toast has been shown. Otherwise the
     * handler highlights the button, writes the label and clears the rest of its group.
     */
    private void setOnClicks() {
        // Opens WoundImagesFragment as a dialog through the support fragment manager.
        woundImagesLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragMgr = getSupportFragmentManager();
                WoundImagesFragment woundImagesFrag = WoundImagesFragment.newInstance();
                woundImagesFrag.show(fragMgr, "Test");

            }
        });

        // Each card header toggles its own sublayout, and layoutSelected also closes whichever
        // other card was open.
        woundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, woundSublayout, woundSelector);
            }
        });
        pressureUlcerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, pressureUlcerSublayout, pressureUlcerSelector);
            }
        });
        exudateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, exudateSublayout, exudateSelector);
            }
        });
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, colorSublayout, colorSelector);
            }
        });
        statusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, statusSublayout, statusSelector);
            }
        });
        depthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSelected(v, depthSublayout, depthSelector);
            }
        });

        // Pressure Ulcer has no rule check and is the only wound type that shows the stage card
        // again. The other types hide that card with GONE, which also turns off the Stage 2 test
        // for Deep in yellow_black_deepWound_rules.
        pressureUlcer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected(pressureUlcer);
                wizardSelection.setText("Pressure Ulcer");
                pressureUlcerLayout.setVisibility(View.VISIBLE);
                updateWizardButtonState((Button)v,"WOUND");

                //if the user clicked pressure ulcer with color yellow
                //Warn the user that the wound is stage 2 and put that in user facing view
                //Change stage2 to stage 3 by default
                String color = colorSelection.getText().toString();
                // The colour test reads as Yellow OR (Black AND Deep), since && binds tighter than
                // ||. Yellow with Shallow depth therefore moves Stage 2 to Stage 3, but Black
                // with Shallow leaves the current stage alone, as does any stage but Stage 2.
                if((color.equalsIgnoreCase("Yellow") || color.equalsIgnoreCase("Black") && depthSelection.getText().toString().equalsIgnoreCase("Deep"))
                        && pressureUlcerSelection.getText().toString().equalsIgnoreCase("Stage 2")){
                    // This runs after the wound type has already switched to Pressure Ulcer.
                    // Passing stage3 to updateWizardButtonState below clears the Stage 2 highlight.
                    buttonSelected(stage3);
                    pressureUlcerSelection.setText("Stage 3");
                    updateWizardButtonState(stage3,"ULCER");
                    Toast.makeText(WizardOneActivity.this, "Automatically swtiched to Stage 3 pressure ulcer.",Toast.LENGTH_LONG).show();
                }
            }
        });
        // Partial thickness is refused while the colour is Yellow or Black or the depth is Deep.
        // For example, from the defaults (Pink, Shallow) it is accepted and the stage card is
        // hidden.
        partialThickness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( yellow_black_deepWound_rules(partialThickness) ) return;
                buttonSelected((Button)v);
                wizardSelection.setText("Partial Thickness");
                // Hiding the stage card keeps its label text. runFilter and the extras ignore that
                // text while the wound type is not Pressure Ulcer.
                pressureUlcerLayout.setVisibility(View.GONE);
                updateWizardButtonState((Button)v,"WOUND");
            }
        });
        fullThickness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                wizardSelection.setText("Full Thickness");
                pressureUlcerLayout.setVisibility(View.GONE);
                updateWizardButtonState((Button)v,"WOUND");
            }
        });
        skinTear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                wizardSelection.setText("Skin Tear");
                pressureUlcerLayout.setVisibility(View.GONE);
                updateWizardButtonState((Button)v,"WOUND");
            }
        });
        lowerExtremity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                wizardSelection.setText("Venous Leg Ulcer");
                pressureUlcerLayout.setVisibility(View.GONE);
                updateWizardButtonState((Button)v,"WOUND");
            }
        });

        // Stage handlers change only the stage label and the stage highlights; the wound type
        // label is left as it is.
        stage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("Stage 1");
                updateWizardButtonState((Button)v,"ULCER");
            }
        });
        stage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stage 2 gets the same test as partial thickness: it is refused while the colour
                // is Yellow or Black or the depth is Deep.
                if( yellow_black_deepWound_rules(stage2) ) return;
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("Stage 2");
                updateWizardButtonState((Button)v,"ULCER");
            }
        });
        stage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("Stage 3");
                updateWizardButtonState((Button)v,"ULCER");
            }
        });
        stage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("Stage 4");
                updateWizardButtonState((Button)v,"ULCER");
            }
        });
        // Choosing Unstageable is never refused. Instead, a Pink or Red colour is replaced by
        // Black. unstageable_pink_red_rule covers the reverse order and blocks Pink and Red once
        // Unstageable is set.
        unstagable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("Unstageable");
                updateWizardButtonState((Button)v,"ULCER");

                if(colorSelection.getText().toString().equalsIgnoreCase("Pink") || colorSelection.getText().toString().equalsIgnoreCase("Red")){
                    Toast.makeText(WizardOneActivity.this, "Unstageable cannot be pink or red.",Toast.LENGTH_LONG).show();
                    // Black gets its selected drawable directly, without going through
                    // yellow_black_deepWound_rules. The COLOR reset then returns the old Pink or
                    // Red to its plain drawable.
                    black.setBackgroundResource(R.drawable.black_btn_selected);
                    colorSelection.setText("Black");
                    updateWizardButtonState(black,"COLOR");
                }
            }
        });
        sDTI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                pressureUlcerSelection.setText("sDTI");
                updateWizardButtonState((Button)v,"ULCER");
            }
        });

        // Exudate choices have no rule checks. They only update the highlight and the label that
        // runFilter maps to a code.
        none.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                exudateSelection.setText("None");
                updateWizardButtonState((Button)v,"EXUDATE");
            }
        });
        light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                exudateSelection.setText("Light");
                updateWizardButtonState((Button)v,"EXUDATE");
            }
        });
        moderate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                exudateSelection.setText("Moderate");
                updateWizardButtonState((Button)v,"EXUDATE");
            }
        });
        heavy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                exudateSelection.setText("Heavy");
                updateWizardButtonState((Button)v,"EXUDATE");
            }
        });

        // Colour handlers set their own selected drawable instead of calling buttonSelected. The
        // COLOR branch of updateWizardButtonState then restores the plain drawable of every other
        // colour.
        pink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refused only while the wound is a Pressure Ulcer staged as Unstageable.
                if ( unstageable_pink_red_rule(pink) )  return;
                pink.setBackgroundResource(R.drawable.pink_btn_selected);
                colorSelection.setText("Pink");
                updateWizardButtonState((Button)v,"COLOR");
            }
        });
        red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( unstageable_pink_red_rule(red) ) return;
                red.setBackgroundResource(R.drawable.red_btn_selected);
                colorSelection.setText("Red");
                updateWizardButtonState((Button)v,"COLOR");
            }
        });
        yellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yellow is refused for Partial Thickness, and for a Pressure Ulcer at Stage 2;
                // other wound types accept it.
                if( yellow_black_deepWound_rules(yellow) ) return;
                yellow.setBackgroundResource(R.drawable.yellow_btn_selected);
                colorSelection.setText("Yellow");
                updateWizardButtonState((Button)v,"COLOR");
            }
        });
        black.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if the wound, pressure ulcer, or deep button is pressed color cannot be yellow or black
                if( yellow_black_deepWound_rules(black) )  return;
                black.setBackgroundResource(R.drawable.black_btn_selected);
                colorSelection.setText("Black");
                updateWizardButtonState((Button)v,"COLOR");
            }
        });
        brown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //if the wound, pressure ulcer, or deep button is pressed color cannot be yellow or black
                if( yellow_black_deepWound_rules(brown) )  return;
                brown.setBackgroundResource(R.drawable.brown_btn_selected);
                colorSelection.setText("Brown");
                updateWizardButtonState((Button)v,"COLOR");
            }
        });

        improving.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                statusSelection.setText("Improving");
                updateWizardButtonState((Button)v,"STATUS");
            }
        });
        // symbols looks up the label written here, not the button name, so this choice maps to s.
        stalled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                statusSelection.setText("Delayed Healing");
                updateWizardButtonState((Button)v,"STATUS");
            }
        });
        // Infection Risk maps to b. That code makes runFilter drop hydrocolloid products, and so
        // does Fragile with f.
        bioburden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                statusSelection.setText("Infection Risk");
                updateWizardButtonState(bioburden,"STATUS");
            }
        });
        fragile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                statusSelection.setText("Fragile");
                updateWizardButtonState((Button)v,"STATUS");
            }
        });

        // Shallow and Moderate have no checks. This Moderate writes the same label text as exudate
        // Moderate, so both map to m.
        shallow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                depthSelection.setText("Shallow");
                updateWizardButtonState((Button)v,"DEPTH");
            }
        });
        depthModerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonSelected((Button)v);
                depthSelection.setText("Moderate");
                updateWizardButtonState((Button)v,"DEPTH");
            }
        });
        deep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deep is refused for Partial Thickness. It is also refused for Stage 2 while the
                // stage card has not been hidden by choosing another wound type.
                if( yellow_black_deepWound_rules(deep) )  return;
                buttonSelected((Button)v);
                depthSelection.setText("Deep");
                updateWizardButtonState((Button)v,"DEPTH");
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // le_rule returns true after it shows a warning dialog. The list then opens only
                // from the dialog's button, so this early return stops it from opening twice.
                if (le_rule()) return;

                startWizardListActivity();
            }
        });
    }


    /**
     * Filtering has to finish before the intent starts. The intent carries only three codes, and
     * the filtered products stay in the static Products.wizProducts.
     */
    private void startWizardListActivity(){

        //run the filter and create the resulting list
        runFilter();

        //get the extras to send to the wizard list activity
        Intent wizardListIntent = new Intent(this, WizardListActivity.class);


        // For a Pressure Ulcer the stage label picks the code; otherwise the wound type label
        // does. For example, Pressure Ulcer with Stage 2 gives b, Skin Tear gives t, and Venous
        // Leg Ulcer gives l.
        String stagePriority = wizardSelection.getText().toString().equals("Pressure Ulcer") ?
                symbols.get(pressureUlcerSelection.getText().toString()) : symbols.get(wizardSelection.getText().toString());
        // From the defaults, status Improving gives i and colour Pink gives P. The depth and
        // exudate codes are used in runFilter but are not passed on.
        String statusPriority = symbols.get(statusSelection.getText().toString());
        String colorPriority = symbols.get(colorSelection.getText().toString());
        wizardListIntent.putExtra("arg_stage_priority",stagePriority);
        wizardListIntent.putExtra("arg_status_priority",statusPriority);
        wizardListIntent.putExtra("arg_color", colorPriority);
        startActivity(wizardListIntent);
    }

    /**
     * Shows a warning for venous leg ulcers or black wounds; the list opens after confirmation.
     */
    private boolean le_rule() {
        // The venous check comes first, so a Venous Leg Ulcer with a Black colour shows only this
        // dialog, not the Black warning.
        if (wizardSelection.getText().toString().equalsIgnoreCase("Venous Leg Ulcer")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Check vascular status before compression or debridement.\n\n" +
                    "Should not be used on patients with an Ankle Brachial Index (ABI) less than 0.8 .  Compression bandaging systems should be used as directed by and supervised by a qualified health professional. \n\n" +
                    "Confirm stable eschar treatment protocol.")
                    .setTitle("Warning");

            // Confirming calls startWizardListActivity directly and skips le_rule, so the warning
            // is not shown again. Closing the dialog any other way opens nothing.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startWizardListActivity();
                }
            });

            builder.create();
            builder.show();
            // True means the list opens, if at all, from the dialog button.
            return true;
        }
        // Reached only for wound types other than Venous Leg Ulcer. Any Black colour shows this
        // warning, including the Black forced by choosing Unstageable.
        if (colorSelection.getText().toString().equalsIgnoreCase("Black")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Stable Eschar (dry, adherent, intact without erythema or fluctuance) on an ischemic limb or heel should NOT be softened or removed\n\n Press OK to accept before proceeding.")
                    .setTitle("Warning");

            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startWizardListActivity();
                }
            });

            builder.create();
            builder.show();
            return true;
        }
        // No warning applies, so the caller opens the list itself.
        return false;
    }

    /**
     * called when color is green
     */
    private boolean color_bioburden_rule() {
        //color selection is green
        if (colorSelection.getText().toString().equalsIgnoreCase("green")) {
            // The toast and true are given only for a green label, compared ignoring case. Any
            // other colour returns false with no side effect.
            Toast.makeText(WizardOneActivity.this, "Green color indicates Bioburden.", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * called when either red or pink is selected
     */
    private boolean unstageable_pink_red_rule(Button button) {
        // All three conditions must hold: the tapped button is red or pink, the wound type is
        // Pressure Ulcer, and the stage is Unstageable. An Unstageable text left in the hidden
        // stage label does not block pink or red once another wound type is chosen.
        if ( (button == red || button == pink) &&
                wizardSelection.getText().toString().equalsIgnoreCase("Pressure Ulcer") &&
                pressureUlcerSelection.getText().toString().equalsIgnoreCase("Unstageable") ){
            Toast.makeText(WizardOneActivity.this, "Please check your input, Unstageable wounds are not typically pink or red.",Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * called when either deep or yellow or black
     */
    private boolean yellow_black_deepWound_rules(Button button) {
        // Returns true after a warning toast when the tap clashes with the current labels; the
        // caller then returns without changing anything. Callers here pass only yellow, black,
        // brown, deep, partialThickness or stage2, and each branch below handles one kind of tap.
        if ( button == yellow || button == black || button == brown ) {
            // Yellow, black or brown with Partial Thickness. For example, tapping yellow on a
            // Partial Thickness wound shows the toast and the colour stays as it was.
            if( wizardSelection.getText().toString().equalsIgnoreCase("Partial Thickness") ){
                Toast.makeText(WizardOneActivity.this, "Please check your input, partial thickness (stage 2) wounds do not typically present as deep, yellow, brown, or black.",Toast.LENGTH_LONG).show();
                return true;
            }
            else if (wizardSelection.getText().toString().equalsIgnoreCase("Pressure Ulcer") && pressureUlcerSelection.getText().toString().equalsIgnoreCase("Stage 2")){
                // Same result for a Pressure Ulcer at Stage 2. That is the starting state, so
                // tapping yellow right after launch is refused.
                Toast.makeText(WizardOneActivity.this, "Please check your input, partial thickness (stage 2) wounds do not typically present as deep, yellow, brown, or black.",Toast.LENGTH_LONG).show();
                return true;
            }
        }
        else if ( button == deep ){
            // The Deep test checks whether the stage card is visible rather than reading the wound
            // type label. A Stage 2 text left from earlier therefore blocks Deep only while that
            // card is shown.
            if( wizardSelection.getText().toString().equalsIgnoreCase("Partial Thickness") || ( pressureUlcerLayout.getVisibility() != View.GONE &&  pressureUlcerSelection.getText().toString().equalsIgnoreCase("Stage 2")) ){
                Toast.makeText(WizardOneActivity.this, "Please check your input, partial thickness (stage 2) wounds do not typically present as deep, yellow, brown, or black.",Toast.LENGTH_LONG).show();
                return true;
            }
        }
        else if ( button == partialThickness || button == stage2 ||
                pressureUlcerSelection.getText().toString().equalsIgnoreCase("Stage 2") ){
            // For partialThickness and stage2 the test runs the other way, against the colour and
            // depth already chosen, and checks only Yellow, Black and Deep.
            if( colorSelection.getText().toString().equalsIgnoreCase("Yellow") || colorSelection.getText().toString().equalsIgnoreCase("Black")  || depthSelection.getText().toString().equalsIgnoreCase("Deep") ) {
                Toast.makeText(WizardOneActivity.this, "Please check your input, partial thickness (stage 2) wounds do not typically present as deep, yellow, or black.", Toast.LENGTH_LONG).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the three card holders in the same index order, which the index loop in layoutSelected
     * depends on. Then it fills each button group that updateWizardButtonState resets.
     */
    private void initHolders() {
        containerHolder.add(woundLayout);
        containerHolder.add(pressureUlcerLayout);
        containerHolder.add(exudateLayout);
        containerHolder.add(colorLayout);
        containerHolder.add(statusLayout);
        containerHolder.add(depthLayout);

        sublayoutHolder.add(woundSublayout);
        sublayoutHolder.add(pressureUlcerSublayout);
        sublayoutHolder.add(exudateSublayout);
        sublayoutHolder.add(colorSublayout);
        sublayoutHolder.add(statusSublayout);
        sublayoutHolder.add(depthSublayout);

        selectorHolder.add(woundSelector);
        selectorHolder.add(pressureUlcerSelector);
        selectorHolder.add(exudateSelector);
        selectorHolder.add(colorSelector);
        selectorHolder.add(statusSelector);
        selectorHolder.add(depthSelector);

        woundTypeButtons.add(pressureUlcer);
        woundTypeButtons.add(partialThickness);
        woundTypeButtons.add(fullThickness);
        woundTypeButtons.add(skinTear);
        woundTypeButtons.add(lowerExtremity);

        pressureUlcerButtons.add(stage1);
        pressureUlcerButtons.add(stage2);
        pressureUlcerButtons.add(stage3);
        pressureUlcerButtons.add(stage4);
        pressureUlcerButtons.add(unstagable);
        pressureUlcerButtons.add(sDTI);

        exudateButtons.add(none);
        exudateButtons.add(light);
        exudateButtons.add(moderate);
        exudateButtons.add(heavy);

        coloredButtons.add(pink);
        coloredButtons.add(red);
        coloredButtons.add(yellow);
        coloredButtons.add(black);
        coloredButtons.add(green);
        coloredButtons.add(brown);

        statusButtons.add(improving);
        statusButtons.add(stalled);
        statusButtons.add(bioburden);
        statusButtons.add(fragile);

        depthButtons.add(shallow);
        depthButtons.add(depthModerate);
        depthButtons.add(deep);
    }

    // Gives the button the selected background and accent text color.
    private void buttonSelected(Button button)
    {
        // Only marks this button; clearing the old choice is left to updateWizardButtonState, so
        // handlers call the two together.
        button.setBackgroundResource(R.drawable.rounded_button_selected);
        button.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    //The values passed in are used to reset categories.
    // For example: 'wound' is pressed, so PressureUlcer, PartialThickness ... etc buttons need to be reset.
    private void updateWizardButtonState(Button button, String category) {
        // Callers here pass one of the six category names below, and the comparison ignores case.
        ArrayList<Button> collectionList = null;

        if (category.equalsIgnoreCase("WOUND")) {
            collectionList = woundTypeButtons;
        } else if (category.equalsIgnoreCase("ULCER")) {
            collectionList = pressureUlcerButtons;
        } else if (category.equalsIgnoreCase("EXUDATE")) {
            collectionList = exudateButtons;
        } else if (category.equalsIgnoreCase("COLOR")) {
            // color is a treated specially since after selecting a new color you need to change
            // the background graphic and remove the selected graphic for the old color.
            coloredButtons.remove(button);

            //remove other background tints when another color is selected
            for (Button btn : coloredButtons) {
                // Each colour button except the chosen one goes back to its plain drawable. The
                // chosen one was taken out of the list, so its selected drawable survives the
                // loop.
                if (btn == pink) {
                    btn.setBackgroundResource(R.drawable.pink_btn);
                } else if (btn == red) {
                    btn.setBackgroundResource(R.drawable.red_btn);
                } else if (btn == yellow) {
                    btn.setBackgroundResource(R.drawable.yellow_btn);
                } else if (btn == black) {
                    btn.setBackgroundResource(R.drawable.black_btn);
                } else if (btn == brown) {
                    btn.setBackgroundResource(R.drawable.brown_btn);
                }
            }

            coloredButtons.add(button); // ensure that the button that was remove was not a permanent removal.

            // Removing and re-adding moves the chosen button to the end of coloredButtons, and
            // nothing here depends on that order. COLOR returns before the shared loop because
            // colour buttons have no rounded style or text colour to reset.
            return;
        } else if (category.equalsIgnoreCase("STATUS")) {
            collectionList = statusButtons;
        } else if (category.equalsIgnoreCase("DEPTH")) {
            collectionList = depthButtons;
        }

        // When it is not COLOR, we remove the selected graphic from all other btns.
        for (Button btn : collectionList) {
            // Compares by reference. The chosen button keeps the highlight from buttonSelected,
            // and every other button in the group gets the plain rounded background and black
            // text.
            if (btn != button) {
                //others are rounded_button
                btn.setBackgroundResource(R.drawable.rounded_button);
                btn.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * Toggles one card and closes every other open card, so at most one sublayout is visible after
     * any header tap. For example, with exudate open, tapping the colour header opens colour at
     * the expanded height with the minus icon. The loop then closes exudate to the collapsed
     * height with the check icon.
     */
    private void layoutSelected(View container, RelativeLayout sublayout, ImageButton selector) {
        // The width from woundLayout's params is reused for every card. Each card gets new
        // LayoutParams built from that width and the expanded or collapsed height.
        ViewGroup.LayoutParams prevParams = woundLayout.getLayoutParams();
        // GONE is the closed state; a card whose sublayout is VISIBLE counts as open.
        if(sublayout.getVisibility() == View.GONE) {
            sublayout.setVisibility(View.VISIBLE);
            selector.setBackground(minusGray);
            // Only opening swaps in the selected card background; closing keeps it. hideSubviews
            // is the only place that sets the plain background.
            updateBackgroundResourceWithRetainedPadding(container, R.drawable.rounded_corners_selected_layout);
            container.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, expanded));
        } else {
            sublayout.setVisibility(View.GONE);
            // A card closed again gets the check icon, not the starting down arrow.
            selector.setBackground(checkBlue);
            container.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        }
        // Six is the size of each holder list. The reference comparison skips the card that was
        // just toggled.
        for(int i = 0; i < 6; i++){
            if(container != containerHolder.get(i) && sublayoutHolder.get(i).getVisibility() == View.VISIBLE){
                sublayoutHolder.get(i).setVisibility(View.GONE);
                selectorHolder.get(i).setBackground(checkBlue);
                containerHolder.get(i).setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
            }
        }
    }

    /**
     * setBackgroundResource can replace a view's padding with the new drawable's padding. Saving
     * all four sides first and restoring them afterwards keeps the layout spacing unchanged.
     */
    public static void updateBackgroundResourceWithRetainedPadding(View v, int bkgResourceId) {
        //Retain padding values
        int paddingBottom = v.getPaddingBottom();
        int paddingTop = v.getPaddingTop();
        int paddingRight = v.getPaddingRight();
        int paddingLeft = v.getPaddingLeft();
        v.setBackgroundResource(bkgResourceId);
        v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Closes all six cards: every sublayout becomes GONE, and every card gets the collapsed height
     * and the plain background. Unlike layoutSelected, it leaves the selector icons alone;
     * onCreate sets them right afterwards.
     */
    private void hideSubviews() {
        woundSublayout.setVisibility(View.GONE);
        pressureUlcerSublayout.setVisibility(View.GONE);
        exudateSublayout.setVisibility(View.GONE);
        colorSublayout.setVisibility(View.GONE);
        statusSublayout.setVisibility(View.GONE);
        depthSublayout.setVisibility(View.GONE);
        // Every card takes woundLayout's width so that all cards stay the same width.
        ViewGroup.LayoutParams prevParams = woundLayout.getLayoutParams();
        woundLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        pressureUlcerLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        exudateLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        colorLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        statusLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        depthLayout.setLayoutParams(new RelativeLayout.LayoutParams(prevParams.width, collapsed));
        updateBackgroundResourceWithRetainedPadding(woundLayout, R.drawable.rounded_corners_layout);
        updateBackgroundResourceWithRetainedPadding(pressureUlcerLayout, R.drawable.rounded_corners_layout);
        updateBackgroundResourceWithRetainedPadding(exudateLayout, R.drawable.rounded_corners_layout);
        updateBackgroundResourceWithRetainedPadding(colorLayout, R.drawable.rounded_corners_layout);
        updateBackgroundResourceWithRetainedPadding(statusLayout, R.drawable.rounded_corners_layout);
        updateBackgroundResourceWithRetainedPadding(depthLayout, R.drawable.rounded_corners_layout);
    }


    /* ---------- Wound Images Dialog ---------- */
    protected void showWoundExamples() {
        // Builds a title-less dialog with a transparent window that shows the wound examples
        // drawable filling the dialog.
        final Dialog nagDialog = new Dialog(this);
        // The window feature has to be requested before any content is added, so this comes first.
        nagDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        nagDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nagDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface arg0) {

            }
        });

        ImageView ivPreview = new ImageView(this);
        ivPreview.setImageDrawable(getResources().getDrawable(R.drawable.woundexamples));

        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        nagDialog.addContentView(ivPreview, rllp);
        nagDialog.show();
    }

    /**
     * Rebuilds the shared static list Products.wizProducts from the Products singleton. A product
     * is added when its Stage, Depth, Exudate and Color strings each contain the code for the
     * matching label. After that, hydrocolloid products are removed for certain statuses, and a
     * fixed set of named products is always removed.
     */
    public void runFilter() {
        Products prods = Products.getInstance();

        // An existing list is cleared in place, so anything holding the same reference sees the
        // new result.
        if (Products.wizProducts != null) {
            Products.wizProducts.clear();
        } else {
            Products.wizProducts = new ArrayList<HashMap<String, String>>();
        }

        // Same stage choice as in startWizardListActivity. Matching is substring containment of a
        // one-letter code: for example, Stage 2 gives b, and a product whose Stage field holds abc
        // matches.
        String selectedWound = wizardSelection.getText().toString().equals("Pressure Ulcer") ?
                                symbols.get(pressureUlcerSelection.getText().toString()) : symbols.get(wizardSelection.getText().toString());
        // Every status label this activity writes has a symbols key, so status is not null when
        // equalsIgnoreCase is called on it below.
        String depth = symbols.get(depthSelection.getText().toString());
        String exudate = symbols.get(exudateSelection.getText().toString());
        String color = symbols.get(colorSelection.getText().toString());
        String status = symbols.get(statusSelection.getText().toString());

        //go through each product
        for (HashMap<String, String> product : prods) {

            //wound
            if(product.get("Name").equalsIgnoreCase("DermaFilm Heel/Elbow (hydrocolloid)")){
                System.out.println(product);
            }
            // The checks are nested, so a product is added only when all four codes match.
            if (product.get("Stage").contains(selectedWound)) {
                //depth
                if (product.get("Depth").contains(depth)) {
                    //exudate
                    if (product.get("Exudate").contains(exudate)) {
                        //color
                        if (product.get("Color").contains(color)) {
                            //add product to list
                            Products.wizProducts.add(product);
                        }
                    }
                }
            }

            // This runs for every product, whether it was added or not; removing one that was
            // never added leaves the list unchanged. Status b (Infection Risk) or f (Fragile)
            // removes any product whose Category contains HYDROCOLLOID.
            if (product.get("Category").contains("HYDROCOLLOID")) {
                if (status.equalsIgnoreCase("b") || status.equalsIgnoreCase("f")) {
                    //remove product from list
                    Products.wizProducts.remove(product);
                }
            }

            // Products with these names are removed whatever the selections are, so they never
            // reach the list.
            switch(product.get("Name"))
            {
                case "ComfiTape (silicone)":
                    Products.wizProducts.remove(product);
                    break;
                case "RiteFix Retention Tape":
                    Products.wizProducts.remove(product);
                    break;
                case "StayStrips":
                    Products.wizProducts.remove(product);
                    break;
                case "DermaPrep Skin Prep Pads":
                    Products.wizProducts.remove(product);
                    break;
                case "Adhesive Tape Remover Pads":
                    Products.wizProducts.remove(product);
                    break;
                case "Stingfree (skin prep)":
                    Products.wizProducts.remove(product);
                    break;
                case "Stingfree Pads (skin prep)":
                    Products.wizProducts.remove(product);
                    break;
                case "DermaKlenz (wound cleanser)":
                    Products.wizProducts.remove(product);
                    break;
                case "Safewash (sterile saline wound wash)":
                    Products.wizProducts.remove(product);
                    break;
            }

        }

    }
}
