/*
 * Hosts a two-page pager of saved pictures and saved designs and keeps its tabs and pages in step.
 * On a first run with an empty quote table it seeds a default set of quotes and text styles into
 * QuotesDatabase. It also moves old image files referenced by the database into the app's own
 * pictures folder. onCreate registers the permission launcher and finds the views, then init()
 * measures the screen, wires the buttons, seeds data, attaches the adapter and finally calls
 * checkMigration(). MigrateTask calls migrateEntry() for each database row, which calls
 * migrateFile() and copyFile(), and any failure leads to a report dialog. Public static fields
 * expose the pager, this instance, the screen size and the two page fragments, while the ad banner
 * is paused, resumed or removed with the lifecycle and premium state.
 */
package com.dorvinia.textopro;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fb.up;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.dorvinia.textopro.constants.TextoConstant;

import ads.AdBanner;
import callbacks.NavigationCallback;
import callbacks.PageNavigator;
import hooks.ActivityHook;
import app.model.CrashReporter;
import app.model.CrashlyticsLogger;
import app.model.ItemEntry;
import app.model.SavedTemplatesFragment;
import app.storage.Quote;
import app.storage.QuotesDatabase;
import app.storage.SelectText;
import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;
import utils.DeviceInfo;
import utils.ImageSaver;
import utils.PermissionHelper;

import it.neokree.materialtabs.MaterialTabHost;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Map;

public class TextTabActivity extends AppCompatActivity implements MaterialTabListener, PageNavigator, NavigationCallback {
    /**
     * Used by onTabSelected and showFirstPage; it is assigned in onCreate before init() so the
     * page listener and the adapter can attach to it.
     */
    public static ViewPager pager;
    /**
     * Points at the most recently created instance; it is assigned in onCreate and never cleared
     * in this class.
     */
    public static TextTabActivity instance;
    /**
     * Set true in onCreate and again in every onResume; nothing in this class sets it back to
     * false.
     */
    public static boolean activityReady = false;
    /**
     * Raised in every onResume and by insertDefaultTemplates when the quote table already held
     * rows; this class never lowers it.
     */
    public static boolean needsRefresh;
    /**
     * Filled by init() from the default display size in pixels; init() can run again after a
     * return from settings and then overwrites these values.
     */
    public static int screenWidth, screenHeight;
    /**
     * Width divided by height as floats, e.g. a 1080 by 1920 display gives 0.5625.
     */
    public static float screenRatio;
    /**
     * Set by TabPagerAdapter when a page is created or restored; refreshPictures and
     * refreshDesigns finish the activity while the matching field is still null.
     */
    public static Fragment firstFragment = null, secondFragment = null;
    /**
     * False until the first permission result arrives; it is passed to
     * PermissionHelper.showPermissionDialog so the dialog can tell a first prompt from a repeat.
     */
    private boolean permissionRequested = false;
    private TabPagerAdapter pagerAdapter;
    private MaterialTabHost tabHost;
    private TextView premiumText, versionText, loadText;
    private Typeface headerTypeface;
    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton templateButton, styleButton;
    private RelativeLayout mainLayout;
    /**
     * Registered in onCreate and used by both onPermissionsResult and checkMigration to ask for
     * the IMAGE permission set; each answer comes back to onPermissionsResult.
     */
    private ActivityResultLauncher permissionLauncher;

    /**
     * Null when no MainApplication is available or after the banner is removed for a premium user;
     * every lifecycle call checks for null before touching it.
     */
    private AdBanner adController = null;

    /**
     * Stays null if the application object is not a MainApplication, and then all ad and premium
     * handling in this class is skipped.
     */
    private MainApplication app = null;

    /**
     * Callback for permissionLauncher. The result map is not read; the grant is checked again
     * through PermissionHelper so the decision rests on the current permission state.
     */
    private void onPermissionsResult(Map<String, Boolean> permissions) {
        boolean all = PermissionHelper.hasPermissions(TextTabActivity.this, PermissionHelper.PermissionType.IMAGE);
        if (all) {
            // With access granted, migration starts at once; MigrateTask hides the main layout
            // until it finishes.
            MigrateTask migrateTask = new MigrateTask();
            migrateTask.execute();
        } else {
            // While access is still denied, the dialog is shown again and can relaunch the request
            // through permissionLauncher.
            PermissionHelper.showPermissionDialog(
                    TextTabActivity.this,
                    TextTabActivity.this.getResources().getString(R.string.app_name),
                    permissionRequested,
                    PermissionHelper.PermissionType.IMAGE,
                    permissionLauncher);
        }

        // Set after the branch, so the dialog call above sees false on the very first result and
        // true on every later one.
        permissionRequested = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles results from two launches: the system settings screen opened for permissions,
        // and the premium screen started with code 1111 from premiumText.
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to ImageSaver first, whatever its request code.
        ImageSaver.onActivityResult(requestCode, resultCode, data, new CrashlyticsLogger());
        // A return from settings with the permission now granted re-runs init(), which seeds only
        // an empty table, sets a fresh adapter and calls checkMigration() again, so migration can
        // start from here.
        if (requestCode == PermissionHelper.SETTINGS_REQUEST && PermissionHelper.hasPermissions(this, PermissionHelper.PermissionType.IMAGE)) {
            init();
        }

        // 1111 is the code used when premiumText starts PremiumActivity.
        if (requestCode == 1111) {
            if (app != null && app.isPremium()) {
                // The ad manager learns the new premium state, and the banner is removed and
                // dropped so onPause, onResume and onDestroy skip it.
                app.adManager.setPremium(app.isPremium());
                if (adController != null) {
                    adController.remove();
                    adController = null;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        up.process(this);
        ActivityHook.attach(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, since every view field is
        // looked up in it.
        setContentView(R.layout.activity_text);

        // The cast is guarded, so the activity still runs with a different Application class; app
        // then stays null.
        if (getApplication() instanceof MainApplication) {
            app = (MainApplication) getApplication();
        }

        //init ads
        if (app != null) {
            // The premium state is pushed before initialize and showBanner so both see it.
            // initialize runs only for non-premium users, while showBanner is called either way
            // and its result is kept as adController.
            app.adManager.setPremium(app.isPremium());
            if (!app.isPremium()) app.adManager.initialize(TextTabActivity.this);
            adController = app.adManager.showBanner(findViewById(R.id.ad_container));
        }

        // registerForActivityResult has to be called before the activity reaches STARTED. It also
        // has to run before init(), because checkMigration() may launch the request at once.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                this::onPermissionsResult);

        activityReady = true;
        instance = this;
        tabHost = findViewById(R.id.tabHost);
        pager = findViewById(R.id.pager);
        

        // One typeface loaded from assets is shared by the header, the version and premium labels,
        // the floating button labels, the privacy link and the exit dialog.
        headerTypeface = Typeface.createFromAsset(getAssets(), "ufontscom_book_antiqua_bold_italic.ttf");
        TextView headerTextView = findViewById(R.id.txt_header);
        headerTextView.setTypeface(headerTypeface);

        mainLayout = findViewById(R.id.main_rel);
        premiumText = findViewById(R.id.premium_txt);
        loadText = findViewById(R.id.txt_load);

        versionText = findViewById(R.id.version_name_tv);
        versionText.setTypeface(headerTypeface);

        premiumText.setTypeface(headerTypeface);

        // The version label is built from a fixed string and reads "V2.7".
        versionText.setText(String.format("V%s", "2.7"));
        actionsMenu = findViewById(R.id.multiple_actions);
        // Each floating button's label view is read from its tag under R.id.fab_label so its
        // typeface can be set.
        templateButton = findViewById(R.id.btn_template);
        ((TextView) templateButton.getTag(R.id.fab_label)).setTypeface(headerTypeface);
        styleButton = findViewById(R.id.btn_style);
        ((TextView) styleButton.getTag(R.id.fab_label)).setTypeface(headerTypeface);

        // Tabs are added in the same order as the pager pages. Tab 0 is saved pictures and tab 1
        // is saved designs, matching TabPagerAdapter and getPageTitle.
        tabHost.addTab(tabHost.newTab().setText(getResources().getString(R.string.txt_savePicture)).setTabListener(this));
        tabHost.addTab(tabHost.newTab().setText(getResources().getString(R.string.txt_saveDesign)).setTabListener(this));
        tabHost.setPrimaryColor(Color.BLACK);

        // init() also runs again from onActivityResult, so setup that must happen only once stays
        // in onCreate above this call.
        init();

        // PremiumActivity is started for a result with code 1111, so onActivityResult can drop the
        // banner if the user became premium there.
        premiumText.setOnClickListener(v -> {
            Intent intent = new Intent(TextTabActivity.this, PremiumActivity.class);
            intent.putExtra("showRewardVideoDialog", false);
            startActivityForResult(intent, 1111);
        });
    }

    /**
     * Repeatable setup: it measures the screen, wires the listeners, seeds the database, attaches
     * a new adapter and checks for migration. A later run replaces the listeners and the adapter
     * set by an earlier one.
     */
    private void init() {
        //grab width and screen ratio
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Display.getSize reports the usable display area in pixels.
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        screenRatio = (float) screenWidth / (float) screenHeight;
        // Swiping the pager highlights the matching tab; onTabSelected handles the other
        // direction.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabHost.setSelectedNavigationItem(position);
            }
        });
        // Both floating buttons collapse the menu first, then open MainActivity with the extra
        // "positn": "main" for templates and "main2" for styles.
        templateButton.setOnClickListener(view -> {
            actionsMenu.collapse();
            Intent intent = new Intent(TextTabActivity.this, MainActivity.class);
            intent.putExtra("positn", "main");
            startActivity(intent);
        });
        styleButton.setOnClickListener(view -> {
            actionsMenu.collapse();
            Intent intent = new Intent(TextTabActivity.this, MainActivity.class);
            intent.putExtra("positn", "main2");
            startActivity(intent);
        });


        // The label and the click action make the same isPrivacyOptionsRequired check, so the text
        // shown always matches what a tap does.
        TextView txtPrivacy = findViewById(R.id.txt_privacy);

        // Show appropriate text based on privacy options requirement
        if (app != null && app.adManager.isPrivacyOptionsRequired()) {
            txtPrivacy.setText(getResources().getString(R.string.txt_privacy_settings));
        } else {
            txtPrivacy.setText(getResources().getString(R.string.txt_privacy));
        }

        txtPrivacy.setTypeface(headerTypeface);
        txtPrivacy.setOnClickListener((View v) -> {
            // Check if privacy options required
            if (app != null && app.adManager.isPrivacyOptionsRequired()) {

                // When the ad manager needs privacy options, its own form is shown instead of the
                // policy page.
                app.adManager.showPrivacyOptionsForm(TextTabActivity.this);
            } else {
                // Open privacy policy page
                String url = getResources().getString(R.string.privacy_policy_link);
                // Otherwise the privacy_policy_link string opens in whatever app handles
                // ACTION_VIEW for that URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        // Seeding runs before the adapter is set, so the pages the adapter creates are made after
        // the default rows exist.
        insertDefaultTemplates();

        //setting tab adapter
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // A new adapter is set on each call, so re-running init() rebuilds both pages.
        pager.setAdapter(pagerAdapter);

        // Runs last because it may hide mainLayout and start MigrateTask, which needs the database
        // already seeded and all views already found.
        checkMigration();
    }

    /**
     * Seeds defaults only when the quote table has no rows: 26 Quote rows with ids "t1" to "t26"
     * and 26 SelectText rows numbered 1 to 26, all sharing the tab_write text. Positions, box
     * sizes and text sizes pass through TextoConstant's converters so they follow the current
     * device, and each box size is stored as the converted width and height joined by a hyphen.
     */
    private void insertDefaultTemplates() {
        QuotesDatabase quotesDatabase = QuotesDatabase.getInstance(TextTabActivity.this);

        // The empty check keeps the seeding to one run; later launches and repeat calls of init()
        // insert nothing.
        if (quotesDatabase.getQuoteCount() == 0) {
            // All 26 quotes get the same starting text from the tab_write resource.
            String sampleText = getResources().getString(R.string.tab_write);

            // Every Quote field except the second and third is a string, so converted numbers are
            // turned into text with an empty-string prefix or String.valueOf.
            quotesDatabase.insertQuote(new Quote("t1", 1, 53, "" + TextoConstant.getNewX(344), "" + TextoConstant.getNewY(-20), "0", String.valueOf(TextoConstant.getNewWidth(710)) + "-" + String.valueOf(TextoConstant.getNewHeight(896)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), 41), "-16514044", "windsong.ttf", "3", "3", "3", "-12303292", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t2", 2, 49, "" + TextoConstant.getNewX(247), "" + TextoConstant.getNewY(15), "0", String.valueOf(TextoConstant.getNewWidth(630)) + "-" + String.valueOf(TextoConstant.getNewHeight(1000)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (40)), "-10081008", "Walkway_Bold.ttf", "1", "1", "1", "-1", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t3", 3, 49, "" + TextoConstant.getNewX(365), "" + TextoConstant.getNewY(-45), "0", String.valueOf(TextoConstant.getNewWidth(628)) + "-" + String.valueOf(TextoConstant.getNewHeight(786)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (24)), "-15064270", "Sofia-Regular.otf", "1", "1", "1", "-1", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t4", 4, 49, "" + TextoConstant.getNewX(219), "" + TextoConstant.getNewY(63), "0", String.valueOf(TextoConstant.getNewWidth(559)) + "-" + String.valueOf(TextoConstant.getNewHeight(833)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (36)), "-13824", "Walkway_Bold.ttf", "4.5", "4.5", "4.5", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t5", 5, 49, "" + TextoConstant.getNewX(106), "" + TextoConstant.getNewY(18), "0", String.valueOf(TextoConstant.getNewWidth(933)) + "-" + String.valueOf(TextoConstant.getNewHeight(534)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (22)), "-1", "Beyond Wonderland.ttf", "3", "3", "3", "-12303292", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t6", 6, 49, "" + TextoConstant.getNewX(83), "" + TextoConstant.getNewY(286), "0", String.valueOf(TextoConstant.getNewWidth(929)) + "-" + String.valueOf(TextoConstant.getNewHeight(516)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-3546350", "lesser concern.ttf", "3", "3", "3", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t7", 7, 49, "" + TextoConstant.getNewX(331), "" + TextoConstant.getNewY(197), "0", String.valueOf(TextoConstant.getNewWidth(770)) + "-" + String.valueOf(TextoConstant.getNewHeight(774)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (37)), "-12574976", "windsong.ttf", "1", "1", "1", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t8", 8, 49, "" + TextoConstant.getNewX(111), "" + TextoConstant.getNewY(451), "0", String.valueOf(TextoConstant.getNewWidth(890)) + "-" + String.valueOf(TextoConstant.getNewHeight(504)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (24)), "-2228371", "Advertising Script Bold Trial.ttf", "3.5", "3.5", "3.5", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t9", 9, 49, "" + TextoConstant.getNewX(116), "" + TextoConstant.getNewY(-13), "0", String.valueOf(TextoConstant.getNewWidth(816)) + "-" + String.valueOf(TextoConstant.getNewHeight(736)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (34)), "-1", "ROD.TTF", "5.5", "5.5", "5.5", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t10", 10, 49, "" + TextoConstant.getNewX(134), "" + TextoConstant.getNewY(-6), "0", String.valueOf(TextoConstant.getNewWidth(859)) + "-" + String.valueOf(TextoConstant.getNewHeight(491)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (26)), "-69405", "CalliGravity.ttf", "2.5", "2.5", "2.5", "-15647417", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t11", 11, 49, "" + TextoConstant.getNewX(55), "" + TextoConstant.getNewY(47), "0", String.valueOf(TextoConstant.getNewWidth(947)) + "-" + String.valueOf(TextoConstant.getNewHeight(427)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (26)), "-16750266", "Walkway_Bold.ttf", "0", "0", "0", "0", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t12", 12, 49, "" + TextoConstant.getNewX(131), "" + TextoConstant.getNewY(-23), "0", String.valueOf(TextoConstant.getNewWidth(836)) + "-" + String.valueOf(TextoConstant.getNewHeight(548)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (28)), "-2381", "Beyond Wonderland.ttf", "3", "3", "3", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t13", 13, 49, "" + TextoConstant.getNewX(15), "" + TextoConstant.getNewY(17), "0", String.valueOf(TextoConstant.getNewWidth(1040)) + "-" + String.valueOf(TextoConstant.getNewHeight(565)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (27)), "-5934779", "Cosmic Love.ttf", "1.5", "1.5", "1.5", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t14", 14, 49, "" + TextoConstant.getNewX(89), "" + TextoConstant.getNewY(-24), "0", String.valueOf(TextoConstant.getNewWidth(934)) + "-" + String.valueOf(TextoConstant.getNewHeight(499)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (36)), "-836536", "ARDECODE.ttf", "2", "2", "2", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t15", 15, 49, "" + TextoConstant.getNewX(94), "" + TextoConstant.getNewY(270), "0", String.valueOf(TextoConstant.getNewWidth(919)) + "-" + String.valueOf(TextoConstant.getNewHeight(513)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (19)), "-1974091", "DejaVuSans_Bold.ttf", "3", "3", "3", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t16", 16, 49, "" + TextoConstant.getNewX(20), "" + TextoConstant.getNewY(88), "0", String.valueOf(TextoConstant.getNewWidth(405)) + "-" + String.valueOf(TextoConstant.getNewHeight(892)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-261", "Advertising Script Monoline Trial.ttf", "2", "2", "2", "-1", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t17", 17, 49, "" + TextoConstant.getNewX(362), "" + TextoConstant.getNewY(-25), "0", String.valueOf(TextoConstant.getNewWidth(460)) + "-" + String.valueOf(TextoConstant.getNewHeight(843)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-1", "squealer.ttf", "2", "2", "2", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t18", 18, 53, "" + TextoConstant.getNewX(350), "" + TextoConstant.getNewY(145), "0", String.valueOf(TextoConstant.getNewWidth(702)) + "-" + String.valueOf(TextoConstant.getNewHeight(852)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (25)), "-2816", "segoe.ttf", "3", "3", "3", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t19", 19, 53, "" + TextoConstant.getNewX(505), "" + TextoConstant.getNewY(17), "0", String.valueOf(TextoConstant.getNewWidth(552)) + "-" + String.valueOf(TextoConstant.getNewHeight(748)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (33)), "-917886", "Aladin_Regular.ttf", "2.0", "2.0", "2.0", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t20", 20, 49, "" + TextoConstant.getNewX(316), "" + TextoConstant.getNewY(91), "0", String.valueOf(TextoConstant.getNewWidth(486)) + "-" + String.valueOf(TextoConstant.getNewHeight(850)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (32)), "-2720513", "lesser concern.ttf", "3", "3", "3", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t21", 21, 49, "" + TextoConstant.getNewX(134), "" + TextoConstant.getNewY(406), "0", String.valueOf(TextoConstant.getNewWidth(902)) + "-" + String.valueOf(TextoConstant.getNewHeight(569)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (27)), "-7914994", "Advertising Script Monoline Trial.ttf", "0.0", "0.0", "0.0", "0", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t22", 22, 53, "" + TextoConstant.getNewX(333), "" + TextoConstant.getNewY(53), "0", String.valueOf(TextoConstant.getNewWidth(652)) + "-" + String.valueOf(TextoConstant.getNewHeight(748)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (29)), "-256", "ROD.TTF", "2.5", "2.5", "2.5", "-10813440", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t23", 23, 49, "" + TextoConstant.getNewX(479), "" + TextoConstant.getNewY(-13), "0", String.valueOf(TextoConstant.getNewWidth(584)) + "-" + String.valueOf(TextoConstant.getNewHeight(760)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (34)), "-146432", "ARDECODE.ttf", "2", "2", "2", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t24", 24, 53, "" + TextoConstant.getNewX(617), "" + TextoConstant.getNewY(192), "0", String.valueOf(TextoConstant.getNewWidth(445)) + "-" + String.valueOf(TextoConstant.getNewHeight(707)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (30)), "-1860755", "Walkway_Bold.ttf", "2.5", "2.5", "2.5", "-16777216", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t25", 25, 49, "" + TextoConstant.getNewX(333), "" + TextoConstant.getNewY(106), "0", String.valueOf(TextoConstant.getNewWidth(442)) + "-" + String.valueOf(TextoConstant.getNewHeight(741)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (32)), "-8895187", "QUIGLEYW.TTF", "0", "0", "0", "06", "null", "no", "no", "no", "no", "", ""));

            quotesDatabase.insertQuote(new Quote("t26", 26, 49, "" + TextoConstant.getNewX(51), "" + TextoConstant.getNewY(147), "0", String.valueOf(TextoConstant.getNewWidth(1007)) + "-" + String.valueOf(TextoConstant.getNewHeight(446)), sampleText, "" + TextoConstant.getNewSize(getApplicationContext(), (23)), "-14143143", "Walkway_Bold.ttf", "2", "2", "2", "-16777216", "null", "no", "no", "no", "no", "", ""));

            //insert select text
            quotesDatabase.insertSelectText(new SelectText(1, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (41)), "-7590912", "windsong.ttf", "2.0", "2.0", "2.0", "-9359358", "null", "false", "false", "false", "false"));

            // SelectText rows take only a converted text size; their third and fourth arguments
            // are the literals "15" and "24" in all 26 rows and pass through no converter.
            quotesDatabase.insertSelectText(new SelectText(2, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (41)), "-11330816", "Capture_it.ttf", "3.0", "3.0", "3.0", "-1", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(3, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (25)), "-1", "Sofia-Regular.otf", "3.0", "3.0", "3.0", "-12303292", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(4, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (36)), "-1", "Beyond Wonderland.ttf", "4.5", "4.5", "4.5", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(5, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (23)), "-256", "ufonts_com_ck_scratchy_box.ttf", "3.0", "3.0", "3.0", "-12303292", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(6, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (38)), "-1", "lesser concern.ttf", "1.0", "1.0", "1.0", "-16777216", "null", "true", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(7, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (37)), "-12574976", "windsong.ttf", "1.0", "1.0", "1.0", "-16777216", "null", "false", "false", "true", "false"));

            quotesDatabase.insertSelectText(new SelectText(8, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (24)), "-2608", "Advertising Script Bold Trial.ttf", "3.0", "3.0", "3.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(9, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (35)), "-1628", "Capture_it.ttf", "5.5", "5.5", "5.5", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(10, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (34)), "-256", "CalliGravity.ttf", "2.5", "2.5", "2.5", "-15647417", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(11, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (26)), "-16777216", "Aspergit.otf", "0.0", "0.0", "0.0", "0", "null", "true", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(12, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (28)), "-1", "ufonts_com_ck_scratchy_box.ttf", "3.0", "3.0", "3.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(13, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (41)), "-5934779", "lesser concern shadow.ttf", "1.5", "1.5", "1.5", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(14, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (37)), "-9239546", "Adobe Caslon Pro Italic.ttf", "2.0", "2.0", "2.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(15, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (50)), "-8114411", "majalla.ttf", "2.5", "2.5", "2.5", "-1", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(16, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-1850263", "Advertising Script Bold Trial.ttf", "0.0", "0.0", "0.0", "0", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(17, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-16316665", "squealer.ttf", "5.0", "5.0", "5.0", "-1", "null", "true", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(18, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (31)), "-16711727", "Constantia Italic.ttf", "3.0", "3.0", "3.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(19, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (30)), "-10223667", "Capture_it.ttf", "2.0", "2.0", "2.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(20, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (32)), "-1", "lesser concern shadow.ttf", "3.0", "3.0", "3.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(21, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (39)), "-11587554", "ARDECODE.ttf", "0.0", "0.0", "0.0", "0", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(22, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (30)), "-16777216", "Capture_it.ttf", "0.0", "0.0", "0.0", "0", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(23, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (34)), "-8109049", "aparaji.ttf", "2.0", "2.0", "2.0", "-16777216", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(24, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (30)), "-16777216", "Walkway_Bold.ttf", "2.5", "2.5", "2.5", "-16777216", "null", "false", "false", "false", "true"));

            quotesDatabase.insertSelectText(new SelectText(25, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (23)), "-14744825", "squealer.ttf", "0.0", "0.0", "0.0", "0", "null", "false", "false", "false", "false"));

            quotesDatabase.insertSelectText(new SelectText(26, 1, "15", "24", "" + TextoConstant.getNewSize(getApplicationContext(), (23)), "-15703697", "DejaVuSans_Bold.ttf", "0.0", "0.0", "0.0", "0", "null", "false", "false", "false", "false"));

        } else {
            // A non-empty table means an earlier run already seeded it, so only the refresh flag
            // is raised.
            needsRefresh = true;

        }

    }

    /**
     * Decides at startup whether old image paths need moving. It checks that the database file
     * exists, asks the database for user image and logo image rows, and then starts MigrateTask,
     * asks for the IMAGE permission, or shows the main layout when there is nothing to move.
     */
    private void checkMigration() {
        String dbPath;

        QuotesDatabase quotesDatabase = QuotesDatabase.getInstance(TextTabActivity.this);
        // The name returned by getDatabaseName() is used as the path for the existence check.
        dbPath = quotesDatabase.getDatabaseName();

        File dbFilePath = new File(dbPath);
        if (dbFilePath.exists()) {
            ArrayList<MigrateItem> userImagePathArrayList = quotesDatabase.getUserImageTemplates();
            ArrayList<MigrateItem> logoImgPathArrayList = quotesDatabase.getLogoImageTemplates();
            // Example: 3 user image rows and 0 logo rows sum to 3, so migration goes ahead; 0 and
            // 0 go to the else branch and show the main layout.
            if (userImagePathArrayList.size() + logoImgPathArrayList.size() > 0) {
                if (PermissionHelper.hasPermissions(TextTabActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                    MigrateTask migrateTask = new MigrateTask();
                    migrateTask.execute();
                } else {
                    // When the system says an explanation should be shown, the custom dialog comes
                    // first; otherwise the permission prompt is launched directly. Either way the
                    // answer arrives in onPermissionsResult.
                    if (PermissionHelper.shouldShowRationale(TextTabActivity.this, PermissionHelper.PermissionType.IMAGE)) {
                        PermissionHelper.showPermissionDialog(
                                this,
                                TextTabActivity.this.getResources().getString(R.string.app_name),
                                permissionRequested,
                                PermissionHelper.PermissionType.IMAGE,
                                permissionLauncher);
                    } else {
                        PermissionHelper.requestPermissions(
                                permissionLauncher,
                                PermissionHelper.PermissionType.IMAGE);
                    }

                }
            } else {
                // Nothing to migrate: the loading text gives way to the main content here, because
                // MigrateTask's onPostExecute won't run to do it.
                mainLayout.setVisibility(View.VISIBLE);
                loadText.setVisibility(View.GONE);
            }

        } else {
            // The same switch happens when the database file does not exist yet.
            mainLayout.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.GONE);
        }

    }

    /**
     * Deletes one file and asks the media scanner to rescan its URI so media listings drop it. It
     * returns true only when the file existed and File.delete() succeeded; a missing file or any
     * exception gives false.
     */
    private boolean deleteFileAndScan(String filepath) {
        boolean deletedSuccess = false;
        try {
            File deleteFile = new File(filepath);
            if (deleteFile.exists()) {
                deletedSuccess = deleteFile.delete();
                // The broadcast goes out whenever the file existed, even if the delete itself
                // failed.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileContentUri = Uri.fromFile(deleteFile);
                mediaScanIntent.setData(fileContentUri);
                sendBroadcast(mediaScanIntent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return deletedSuccess;
    }

    /**
     * Moves one existing, readable file into the app's external pictures folder and points its
     * database row at the new copy. The subfolder depends on the type: "Background" for
     * TEMPLATE_INFO_TEMP_PATH, "Thumbnail" for TEMPLATE_INFO_THUMB, and the pictures folder itself
     * for any other type. The entry's success flag is the database update result, or false when
     * the transfer fails or anything throws.
     */
    private ItemEntry migrateFile(File oldImgFile, MigrateItem migrateItem) {
        String folderName;
        if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH) {
            folderName = "Background";
        } else if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_THUMB) {
            folderName = "Thumbnail";
        } else {
            folderName = "";
        }
        try {
            // getExternalFilesDir gives app-specific storage, which the app can write without a
            // storage permission.
            File picturesDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File targetDir = new File(picturesDir, folderName);
            // mkdirs is tried only when the folder is missing; if it fails, the exception is
            // caught below and its create_dir_err text becomes the entry message.
            if (!targetDir.exists() && !targetDir.mkdirs()) {
                throw new RuntimeException(getResources().getString(R.string.create_dir_err));
            }
            String newFilePath;
            boolean transferred;
            // The test runs on the full absolute path, so ".ser" anywhere in it selects the bitmap
            // route.
            if (oldImgFile.getAbsolutePath().contains(".ser")) {
                // .ser files hold a serialized bitmap which is saved again as PNG
                String newFileName = oldImgFile.getName().replace(".ser", ".png");
                // The name was rewritten just above, e.g. a file bg1.ser is saved as bg1.png; the
                // bitmap itself is read back through TextoConstant.
                Bitmap bitmap = TextoConstant.getBitmapDataObject(oldImgFile.getAbsolutePath());
                // When the bitmap can't be read, no file is written. The row is still updated, and
                // the entry's success flag is that update's result, with the bitmap error text
                // appended to the message.
                if (bitmap == null) {
                    QuotesDatabase dbHelper = QuotesDatabase.getInstance(this);
                    boolean updateSuccess;
                    if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH) {
                        updateSuccess = dbHelper.updateUserImage("", migrateItem.getId());
                    } else if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_THUMB) {
                        updateSuccess = dbHelper.updateLogoImage("t1", migrateItem.getId());
                    } else {
                        updateSuccess = false;
                    }
                    // The helper is closed on every path that opened it before the entry is
                    // returned.
                    dbHelper.close();
                    String successVal = updateSuccess ? getResources().getString(R.string.file_update_db)
                            : getResources().getString(R.string.file_update_db_error);
                    return new ItemEntry(oldImgFile.getAbsolutePath(), updateSuccess,
                            successVal + " " + getResources().getString(R.string.file_bitmap_error),
                            migrateItem.getType().name());
                }
                // ImageSaver writes the PNG into folderName; a null path means the save failed and
                // counts as no transfer.
                newFilePath = ImageSaver.saveBitmap(this, bitmap, newFileName, folderName, new CrashlyticsLogger());
                transferred = newFilePath != null;
            } else {
                // Any other file keeps its name and is copied byte for byte into targetDir.
                File newFile = new File(targetDir.getPath() + File.separator + oldImgFile.getName());
                // An existing target is reused and overwritten by copyFile; only a failed create
                // returns early with the output path in the message.
                if (!newFile.exists() && !newFile.createNewFile()) {
                    return new ItemEntry(oldImgFile.getAbsolutePath(), false,
                            getResources().getString(R.string.output_file_error) + " " + newFile.getAbsolutePath(),
                            migrateItem.getType().name());
                }
                transferred = copyFile(oldImgFile, newFile);
                newFilePath = newFile.getAbsolutePath();
            }
            // Only a finished transfer touches the database, and the row for the item's type gets
            // the new absolute path.
            if (transferred) {
                QuotesDatabase dbHelper = QuotesDatabase.getInstance(this);
                boolean updateSuccess;
                if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_THUMB) {
                    updateSuccess = dbHelper.updateLogoImage(newFilePath, migrateItem.getId());
                } else if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH) {
                    updateSuccess = dbHelper.updateUserImage(newFilePath, migrateItem.getId());
                } else {
                    updateSuccess = false;
                }
                dbHelper.close();
                String successVal = updateSuccess ? getResources().getString(R.string.file_update_db)
                        : getResources().getString(R.string.file_update_db_error) + " " + newFilePath;
                return new ItemEntry(oldImgFile.getAbsolutePath(), updateSuccess, successVal,
                        migrateItem.getType().name());
            }
            // Transfer failed: the message puts the transfer error, the input path and the
            // intended output path each on its own line.
            return new ItemEntry(oldImgFile.getAbsolutePath(), false,
                    getResources().getString(R.string.transfer_error) + "\n"
                    + getResources().getString(R.string.input_file) + " " + oldImgFile.getAbsolutePath() + "\n"
                    + getResources().getString(R.string.output_file) + " " + newFilePath,
                    migrateItem.getType().name());
        } catch (Exception | Error error) {
            // Error is caught as well as Exception, so an OutOfMemoryError while decoding a large
            // bitmap becomes a failed entry instead of ending the task.
            error.printStackTrace();
            return new ItemEntry(oldImgFile.getAbsolutePath(), false, error.getMessage(), migrateItem.getType().name());
        }
    }

    /**
     * Copies source into target with a 1 KB buffer and replaces any earlier target content. It
     * returns false if either stream can't be opened, a read or write throws, or closing a stream
     * throws, and true otherwise.
     */
    public static boolean copyFile(File source, File target) {
        try (InputStream in = new FileInputStream(source)) {
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            // Reached only after the output stream has closed without error.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Routes one database path to migration by its form. Paths containing "/." are handled first:
     * a missing file gets its row cleared to "" and counts as success, an unreadable one gets its
     * row rewritten with "/." replaced by "/1" and counts as failure, and a readable one is
     * migrated. Paths containing "/1" are migrated only when the file is present and readable, and
     * any other path gives a failure entry.
     */
    public ItemEntry migrateEntry(MigrateItem migrateItem) {
        ItemEntry itemEntry = null;
        String filePathTmp = migrateItem.getPath();
        File file = new File(filePathTmp);
        // Example: ".../Template/.data/a.png" contains "/." and enters this block.
        if (filePathTmp.contains("/.")) {
            // A missing file counts as successful, so MigrateTask's all-success check can still
            // let the other originals be deleted.
            if (!file.exists()) {
                QuotesDatabase dbHelper = QuotesDatabase.getInstance(TextTabActivity.this);
                boolean updateSuccess = false;
                if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH) {
                    updateSuccess = dbHelper.updateUserImage("", migrateItem.getId());
                } else if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_THUMB) {
                    updateSuccess = dbHelper.updateLogoImage("", migrateItem.getId());
                }
                dbHelper.close();
                String successVal = (updateSuccess ?
                        getResources().getString(R.string.file_update_db) : getResources().getString(R.string.file_update_db_error))
                        + " " + getResources().getString(R.string.file_exists_error);
                return new ItemEntry(file.getAbsolutePath(), true, successVal, migrateItem.getType().name());
            }

            if (!file.canRead()) {
                // Example: ".../Template/.data/a.png" is stored as ".../Template/1data/a.png".
                // Only the database row changes; no file is moved here.
                String newFilePath = filePathTmp.replace("/.", "/1");
                QuotesDatabase dbHelper = QuotesDatabase.getInstance(TextTabActivity.this);
                boolean updateSuccess = false;
                if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH) {
                    updateSuccess = dbHelper.updateUserImage(newFilePath, migrateItem.getId());
                } else if (migrateItem.getType() == MigrateItem.MigrateType.TEMPLATE_INFO_THUMB) {
                    updateSuccess = dbHelper.updateLogoImage(newFilePath, migrateItem.getId());
                }
                dbHelper.close();
                String successVal = (updateSuccess ?
                        getResources().getString(R.string.file_update_db) : getResources().getString(R.string.file_update_db_error))
                        + " " + getResources().getString(R.string.path) + " " + newFilePath;
                // The entry is marked failed whatever the update result, and its message ends with
                // the file access error and the original path.
                return new ItemEntry(migrateItem.getPath(), false,
                        successVal + " " + getResources().getString(R.string.file_access_error) + " " + file.getAbsolutePath(),
                        migrateItem.getType().name());
            }
            itemEntry = migrateFile(file, migrateItem);

        }

        // Paths in this form are not rewritten in the database unless migrateFile succeeds.
        if (filePathTmp.contains("/1")) {
            if (!file.exists()) {
                return new ItemEntry(file.getAbsolutePath(), false,
                        getResources().getString(R.string.file_exists_error) + " " + file.getAbsolutePath(),
                        migrateItem.getType().name());
            }

            if (!file.canRead()) {
                return new ItemEntry(file.getAbsolutePath(), false,
                        getResources().getString(R.string.file_access_error) + " " + file.getAbsolutePath(),
                        migrateItem.getType().name());
            }
            itemEntry = migrateFile(file, migrateItem);
        }
        // Still null means the path matched neither form, so nothing was attempted.
        if (itemEntry == null) {
            itemEntry = new ItemEntry(file.getAbsolutePath(), false,
                    getResources().getString(R.string.file_found_error) + " " + file.getAbsolutePath(),
                    migrateItem.getType().name());
        }
        return itemEntry;
    }

    /**
     * The button with id yes only dismisses the dialog. The button with id no opens an email draft
     * whose body is mailMessage, then mailReport, then device details.
     */
    private void showReportDialog(String title, String msg, String mailMessage, String mailReport) {

        // Uses the same exitalert_dialog layout as showExitDialog, with new labels and its own
        // click handling.
        final Dialog dialog = new Dialog(TextTabActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.exitalert_dialog);


        TextView header = dialog.findViewById(R.id.header_text);

        header.setText(title);

        TextView contentTxt = dialog.findViewById(R.id.msg);
        contentTxt.setText(msg);

        Button yesBtn = dialog.findViewById(R.id.yes);
        // The yes button is relabelled with the no1 string and the no button with report, so each
        // label matches the handler below it.
        yesBtn.setText(getResources().getString(R.string.no1));
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });


        final Button noBtn = dialog.findViewById(R.id.no);
        noBtn.setText(getResources().getString(R.string.report));
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // ACTION_SENDTO with a bare "mailto:" URI offers only apps that handle email; the
                // recipient comes from the dev_email string.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{TextTabActivity.this.getResources().getString(R.string.dev_email)});
                // The subject is the app name followed by a fixed version label.
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name) + " V2.7 19");
                // The body joins the passed message, the failure report, the do_not_edit_info
                // notice and the DeviceInfo output, with blank lines between the first three
                // blocks.
                intent.putExtra(Intent.EXTRA_TEXT, mailMessage + "\n\n" + mailReport + "\n\n" + TextTabActivity.this.getResources().getString(R.string.do_not_edit_info) + "\n" + DeviceInfo.getDeviceInfo(TextTabActivity.this));
                // With no email app installed, ActivityNotFoundException is caught and the tap
                // does nothing more.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {

                }
            }
        });

        dialog.show();


    }

    /**
     * Builds a text summary of the DCIM entries whose path contains "Template", for the failure
     * email. For a folder, a ".data" subfolder is counted when present and the folder itself
     * otherwise; where listing fails or the entry is a plain file, its readability is reported
     * instead. Example line: "/storage/emulated/0/DCIM/MyTemplate/.data No. of Items 12".
     */
    private String buildStorageReport() {
        StringBuilder stringBuilder = new StringBuilder();
        try {
                File dcimFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                // listFiles returns null when the folder can't be listed, and the report then
                // stays empty.
                File[] dcimFiles = dcimFolder.listFiles();
                if (dcimFiles != null) {
                    for (File file : dcimFiles) {
                        // Every DCIM entry is logged, not only the ones that match.
                        Log.i("file1", "" + file.getAbsolutePath());
                        String folderName = file.getAbsolutePath();
                        if (folderName.contains("Template")) {
                            File templateEntry = new File(folderName);
                            if (templateEntry.isDirectory()) {

                                File dotFolder = new File(folderName + File.separator + ".data");
                                if (dotFolder.exists() && dotFolder.isDirectory()) {
                                    File[] folderFiles = dotFolder.listFiles();
                                    if (folderFiles != null) {
                                        int noOfFiles = folderFiles.length;
                                        stringBuilder.append(dotFolder.getAbsolutePath()).append(" No. of Items ").append(noOfFiles).append("\n");
                                    } else {
                                        stringBuilder.append(dotFolder.getAbsolutePath()).append(" File Readable ").append(dotFolder.canRead()).append("\n");
                                    }

                                } else {
                                    File[] folderFiles = templateEntry.listFiles();
                                    if (folderFiles != null) {
                                        int noOfFiles = folderFiles.length;
                                        stringBuilder.append(folderName).append(" No. of Items ").append(noOfFiles).append("\n");
                                    } else {
                                        stringBuilder.append(folderName).append(" File Readable ").append(templateEntry.canRead()).append("\n");
                                    }
                                }

                            } else {
                                stringBuilder.append(folderName).append(" File Readable ").append(templateEntry.canRead()).append("\n");
                            }
                        }
                    }
                }

        } catch (Exception | Error error) {
            // Any throwable ends the scan; lines gathered so far are kept and the error text is
            // appended.
            error.printStackTrace();
            stringBuilder.append(" Error ").append(error.getMessage());
        }

        return stringBuilder.toString();
    }

    @Override
    public void onTabUnselected(MaterialTab tab) {
    }

    @Override
    public void onTabSelected(MaterialTab tab) {
        // A null pager means onCreate has not found it yet, and the tap is then ignored.
        ViewPager viewPager = TextTabActivity.pager;
        if (viewPager != null) {
            // Tapping a tab moves the pager to that page, and the page listener set in init() then
            // selects the same tab again.
            viewPager.setCurrentItem(tab.getPosition());
        }
    }

    @Override
    public void onTabReselected(MaterialTab tab) {
    }

    @Override
    public void showFirstPage(int position) {
        try {
            // The position argument is not used; the first page is always shown.
            pager.setCurrentItem(0);
        } catch (Exception e) {
            CrashReporter.recordError(e, "Exception");
            e.printStackTrace();
        }

    }

    @Override
    public void refreshDesigns(int position) {
        // The refresh goes to the saved designs page with argument 2, whatever value was passed
        // in. When no designs page has been created yet, the activity finishes instead.
        if (secondFragment == null) {
            finish();
        } else {
            ((NavigationCallback) secondFragment).refreshDesigns(2);
        }

    }

    @Override
    public void refreshPictures(int position) {
        // The same pattern for the saved pictures page: argument 2 is always passed, and a missing
        // page finishes the activity.
        if (firstFragment == null) {
            finish();
        } else {
            ((PageNavigator) firstFragment).refreshPictures(2);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner is destroyed together with the activity while it is still held.
        if (adController != null) {
            adController.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner pauses with the activity and is resumed in onResume unless the user has
        // become premium.
        if (adController != null) {
            adController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are raised on every return to the foreground.
        activityReady = true;
        needsRefresh = true;
        // Premium users see the manage_premium label and lose the banner for good; others see
        // go_premium_txt and get a resumed banner.
        if (app != null && app.isPremium()) {
            premiumText.setText(getResources().getString(R.string.manage_premium));
        } else {
            premiumText.setText(getResources().getString(R.string.go_premium_txt));
        }
        if (app != null && app.isPremium()) {
            if (adController != null) {
                adController.remove();
                adController = null;
            }
        } else {
            if (adController != null) {
                adController.resume();
            }
        }
    }

    /**
     * Exit confirmation: the yes button ends the process and the no button only closes the dialog.
     * Non-premium users also get a native ad inside the dialog.
     */
    public void showExitDialog() {

        final Dialog dialog = new Dialog(TextTabActivity.this, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.exitalert_dialog);
        dialog.setCancelable(true);

        // The ad call is wrapped so that an ad failure is sent to CrashReporter and the dialog is
        // still shown.
        try {
            if (app != null && !app.isPremium()) {
                if (app != null) app.adManager.showNativeAd(dialog.findViewById(R.id.native_ad_container), true);
            }
        } catch (Exception exception) {
            CrashReporter.recordError(exception, "Exception");
            exception.printStackTrace();
        }

        TextView header = dialog.findViewById(R.id.header_text);
        header.setTypeface(headerTypeface);
        TextView contentTxt = dialog.findViewById(R.id.msg);
        contentTxt.setTypeface(headerTypeface);
        Button yesBtn = dialog.findViewById(R.id.yes);
        yesBtn.setTypeface(headerTypeface);
        Button noBtn = dialog.findViewById(R.id.no);
        noBtn.setTypeface(headerTypeface);
        dialog.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) stops the whole process at this point.
                System.exit(0);
                TextTabActivity.this.finish();
                dialog.dismiss();
            }
        });
        // Canceled.
        dialog.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog; the activity stays as it was.
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back always shows the exit dialog instead of the default finish.
        showExitDialog();
    }

    /**
     * Two fixed pages: saved pictures at 0 and saved designs at 1. Each getItem or
     * instantiateItem call overwrites the matching static field, so refreshDesigns() and refreshPictures()
     * always reach the fragment the pager shows.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // getCount is 2, so only indices 0 and 1 are requested; any other index would return
            // null.
            Fragment fragment = null;
            if (i == 0) {
                fragment = new SavedPicturesFragment();
                firstFragment = fragment;
            } else if (i == 1) {
                fragment = new SavedTemplatesFragment();
                secondFragment = fragment;
            }

            return fragment;
        }

        // A recreated activity gets its fragments back from the saved state, without getItem.
        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            // The superclass returns either a new page from getItem or one restored by the
            // fragment manager, and both are recorded here.
            Fragment fragment = (Fragment) super.instantiateItem(container, i);
            // Any index other than 0 is stored as the designs page.
            if (i == 0) firstFragment = fragment; else secondFragment = fragment;
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles use the same strings as the tabs added in onCreate.
            if (position == 0) {
                return getResources().getString(R.string.txt_savePicture);
            }
            return getResources().getString(R.string.txt_saveDesign);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Background migration of old image paths. onPreExecute swaps the main layout for the loading
     * text, and doInBackground migrates every user image row and then every logo row while
     * reporting progress as a percentage. onPostExecute counts the results, shows a report dialog
     * when any entry failed, and restores the main layout.
     */
    public class MigrateTask extends AsyncTask<String, Void, ArrayList<ItemEntry>> {

        @Override
        protected void onPreExecute() {

            // The main content stays hidden until onPostExecute shows it again.
            mainLayout.setVisibility(View.GONE);
            loadText.setVisibility(View.VISIBLE);

        }

        @Override
        protected ArrayList<ItemEntry> doInBackground(String... params) {

            ArrayList<ItemEntry> resultList = new ArrayList<>();

            try {
                QuotesDatabase dbHelper = QuotesDatabase.getInstance(TextTabActivity.this);
                ArrayList<MigrateItem> userImagePathArrayList = dbHelper.getUserImageTemplates();
                ArrayList<MigrateItem> logoImgPathArrayList = dbHelper.getLogoImageTemplates();
                int maxItems = userImagePathArrayList.size() + logoImgPathArrayList.size();
                float itemSize = 100.0f;
                // Each item's share of 100: e.g. 8 rows give 12.5, so after the third item the
                // label shows (int) 37.5 = 37 percent.
                if (maxItems > 0) itemSize = 100.0f / maxItems;
                // With no rows, a single successful entry is returned, so onPostExecute finds no
                // failure and shows no dialog.
                if (maxItems == 0) {
                    ItemEntry itemEntry = new ItemEntry("", true, getString(R.string.no_transfer_found), "");
                    resultList.add(itemEntry);
                    return resultList;
                }

                // creating bulk list
                ArrayList<MigrateItem> userLogoImagePathArrayList = new ArrayList<>(userImagePathArrayList);
                // User image rows come first, then logo rows, and progress counts across both.
                userLogoImagePathArrayList.addAll(logoImgPathArrayList);
                int migrateProgress = 0;
                int pathMigratesSuccessful = 0;
                for (MigrateItem migrateItem : userLogoImagePathArrayList) {

                    ItemEntry itemEntry = migrateEntry(migrateItem);
                    migrateProgress += 1;
                    int progress = (int) (migrateProgress * itemSize);

                    // Views may only be changed on the UI thread, so the label update is posted
                    // there; progress is a fresh effectively final local in each pass.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The percentage is spliced into the format string, and "%%" prints a
                            // literal percent sign, giving e.g. "<migrate_complete>.. 37%".
                            loadText.setText(String.format("%s.. " + progress + "%%", getResources().getString(R.string.migrate_complete)));
                        }
                    });


                    if (itemEntry.successful) {
                        pathMigratesSuccessful += 1;
                    }

                    resultList.add(itemEntry);
                }

                // delete those files which are migrated
                if (pathMigratesSuccessful == userLogoImagePathArrayList.size()) {
                    for (MigrateItem migrateItem : userLogoImagePathArrayList) {
                        deleteFileAndScan(migrateItem.getPath());
                    }
                }
                // The helper is closed only on the normal path.
                dbHelper.close();
                return resultList;
            } catch (Error | Exception e) {
                // An exception ends the loop before the deletion step, so no original is deleted.
                // The entries gathered so far are returned along with one failure entry.
                e.printStackTrace();
                ItemEntry itemEntry = new ItemEntry("", false, e.getMessage(), "");
                resultList.add(itemEntry);
            }
            return resultList;

        }

        @Override
        protected void onPostExecute(ArrayList<ItemEntry> resultList) {

            // Collects a detail line for at most one failed entry of each known type.
            StringBuilder failureReason = new StringBuilder();
            int migratesSuccessful = 0;
            int migratesUnSuccessful = 0;
            // One flag per type, so only the first failure of each type is described; later ones
            // of that type are only counted.
            boolean master_thumb = false;
            boolean info_thumb = false;
            boolean temp_path = false;
            boolean sticker_path = false;
            for (ItemEntry item : resultList) {
                if (item.successful) {
                    migratesSuccessful += 1;
                } else {
                    migratesUnSuccessful += 1;

                    // Each branch appends the data path, the success flag, the message and the
                    // type on a new line.
                    if (item.type.equals(MigrateItem.MigrateType.TEMPLATE_MASTER_THUMB.name()) && !master_thumb) {
                        failureReason.append("\n").append(" DataPath ").append(item.dataPath).append(" MigrateSuccessful ").append(item.successful).append(" Message ").append(item.message).append(" Type ").append(item.type);
                        master_thumb = true;
                    } else if (item.type.equals(MigrateItem.MigrateType.TEMPLATE_INFO_THUMB.name()) && !info_thumb) {
                        failureReason.append("\n").append(" DataPath ").append(item.dataPath).append(" MigrateSuccessful ").append(item.successful).append(" Message ").append(item.message).append(" Type ").append(item.type);
                        info_thumb = true;
                    } else if (item.type.equals(MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH.name()) && !temp_path) {
                        failureReason.append("\n").append(" DataPath ").append(item.dataPath).append(" MigrateSuccessful ").append(item.successful).append(" Message ").append(item.message).append(" Type ").append(item.type);
                        temp_path = true;
                    } else if (item.type.equals(MigrateItem.MigrateType.COMPONENT_INFO_STICKER_PATH.name()) && !sticker_path) {
                        failureReason.append("\n").append(" DataPath ").append(item.dataPath).append(" MigrateSuccessful ").append(item.successful).append(" Message ").append(item.message).append(" Type ").append(item.type);
                        sticker_path = true;
                    }

                }
            }
            // send report
            if (migratesUnSuccessful > 0) {
                // Any failure triggers the report, including the single entry from a caught
                // exception, whose type "" matches no branch above and so adds no detail line.
                String storageReport = buildStorageReport();
                // The report text gives the two counts, then the per-type details, a blank line,
                // and then the DCIM summary.
                String failureReport = "Files Migrating Successful =  " + migratesSuccessful + " Files Migrating UnSuccessful " + migratesUnSuccessful + failureReason.toString() + "\n\n" + storageReport;
                // migrate_message is both the dialog title and the email's leading text;
                // failureReport becomes the report part of the email body.
                showReportDialog(getResources().getString(R.string.migrate_message), getResources().getString(R.string.report_issue_file), getResources().getString(R.string.migrate_message), failureReport);
            }

            // Runs whether or not the dialog was shown, undoing what onPreExecute hid.
            mainLayout.setVisibility(View.VISIBLE);
            loadText.setVisibility(View.GONE);

        }
    }

}
