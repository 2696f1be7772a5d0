/*
 * Shows one badge passed in as a parcelable extra, with its icon, title and text chosen by whether
 * it has been achieved, and offers a share dialog from the toolbar. onCreate finishes at once
 * without extras; otherwise it binds views, sets up the toolbar and fills in the badge. The share
 * dialog posts to Facebook, tweets through TweetTask or sends email. When the user is not signed
 * in, it overlays SettingsFragment in the share container. The shareContainerShown flag links that
 * overlay to onBackPressed. The first back press hides the overlay, and a later one reopens
 * BadgesListFragmentActivity with isDetail set so it reloads its lists.
 */
package com.evtabex.redhawk.flows.card;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.CallbackManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.evtabex.redhawk.R;
import com.evtabex.redhawk.application.MyApp;
import com.evtabex.redhawk.common.ImageFadeListener;
import com.evtabex.redhawk.common.TweetTask;
import com.evtabex.redhawk.flows.casino.adapters.ShareAlertAdapter;
import com.evtabex.redhawk.flows.settings.SettingsFragment;
import com.evtabex.redhawk.persistence.models.BadgesVo;
import com.evtabex.redhawk.utils.AppUtils;

public class BadgesDetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Root view used as the parent for every cached lookup in bindViews, so it must be assigned
     * before bindViews runs.
     */
    private View mainContainer = null;
    private ActionBar actionBar;
    private Toolbar toolbar;
    private TextView actionAccountView, eventTitleView;
    private ImageView badgeIconView;
    private TextView badgeTitleView;
    private TextView badgeDetailView;
    private FrameLayout shareContainer;
    /**
     * True between onResume and onStop; the tweet error callback can arrive after the activity has
     * stopped, and a fragment commit after the state is saved throws IllegalStateException, so
     * that callback checks this first.
     */
    private boolean resumed;
    /**
     * Read once in onCreate and used by populateBadge and by every share option.
     */
    private BadgesVo badge;
    /**
     * Set when SettingsFragment is placed in the share container; onBackPressed reads it to choose
     * between hiding that container and leaving the screen.
     */
    private boolean shareContainerShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rh_badges_detail_activity);
        mainContainer = findViewById(R.id.main_container_layout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tinter = new SystemBarTintManager(this);
            tinter.setStatusBarTintEnabled(true);
            tinter.setStatusBarTintColor(0xFFB41622); //this sets the color of the whole Status Bar
        }

        Intent intent = getIntent();
        // Without extras there is no badge to show, so the activity closes and the view setup
        // below is skipped entirely.
        if (intent == null || intent.getExtras() == null) {
            finish();
        } else {
            badge = intent.getParcelableExtra("badge");
            boolean launchNew = intent.getBooleanExtra("launchNew", false);

            // bindViews must run before populateBadge, which writes into the views it assigns.
            bindViews();
            setupToolbar();
            populateBadge();
        }
    }

    private void bindViews() {
        badgeIconView = (ImageView) AppUtils.findCachedView(mainContainer, R.id.badge_icon_image_view);
        badgeTitleView = (TextView) AppUtils.findCachedView(mainContainer, R.id.badge_title_txt_view);
        badgeDetailView = (TextView) AppUtils.findCachedView(mainContainer, R.id.badge_detail_txt_view);
        shareContainer = (FrameLayout) AppUtils.findCachedView(mainContainer, R.id.shareContainer);
    }

    /**
     * Everything here, including the only path to the share dialog, is skipped when the layout has
     * no toolbar.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            actionBar = getSupportActionBar();
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.show();

            actionAccountView = (TextView) findViewById(R.id.action_account);
            eventTitleView = (TextView) findViewById(R.id.event_title);

            actionAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShareDialog();
                }
            });
        }
    }

    private void showShareDialog() {
        // Item order fixes the `which` index used by the switch below: 0 is Facebook, 1 is
        // Twitter, 2 is email.
        ShareAlertAdapter.ShareItem[] listItems = { new ShareAlertAdapter.ShareItem("FACEBOOK", R.drawable.logo_fb), new ShareAlertAdapter.ShareItem("TWITTER", R.drawable.logo_twitter), new ShareAlertAdapter.ShareItem("EMAIL", R.drawable.logo_mail) };
        final ShareAlertAdapter adapter = new ShareAlertAdapter(BadgesDetailActivity.this, android.R.layout.select_dialog_item, android.R.id.text1,  listItems);
        // Only read for "userSignedIn" (default false), which is passed to
        // SettingsFragment.newInstance when the settings overlay is shown.
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getAppContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(BadgesDetailActivity.this);
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case 0:
                                // With a current access token the badge name, icon URL and
                                // generated message are shared directly; otherwise the user is
                                // told to sign in and the settings overlay opens.
                                if (com.facebook.AccessToken.getCurrentAccessToken() != null) {
                                    AppUtils.shareOnFacebookWithDetails(BadgesDetailActivity.class, badge.getAchievementName(), badge.getAchievementIcon(), AppUtils.getShareMessage(BadgesDetailActivity.this, badge.getAchievementName()));
                                } else{
                                    Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to Facebook.", Toast.LENGTH_SHORT).show();

                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    // The fragment is added into shareContainer on the back stack,
                                    // and the container is made visible with the flag set so the
                                    // next back press hides it.
                                    transaction.add(R.id.shareContainer, SettingsFragment.newInstance(preferences.getBoolean("userSignedIn", false)));
                                    transaction.addToBackStack(null);
                                    transaction.commit();
                                    shareContainer.setVisibility(View.VISIBLE);
                                    shareContainerShown = true;
                                }
                                break;
                            case 1:
                                String messageText = AppUtils.getShareMessage(BadgesDetailActivity.this, badge.getAchievementName());
                                // A null or empty message skips the tweet entirely, with no toast
                                // or other feedback.
                                if(messageText != null && !messageText.isEmpty()){
                                    new TweetTask(BadgesDetailActivity.this, new TweetTask.TweetCallback() {
                                        @Override
                                        public void onSuccess() {
                                            Toast.makeText(MyApp.getAppContext(), "Tweet sent properly", Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                            // Error code 187 gets the duplicate-tweet message;
                                            // every other error code is treated as not being
                                            // signed in.
                                            if(errorCode == 187) Toast.makeText(MyApp.getAppContext(), "Duplicate Tweet can't be shared", Toast.LENGTH_SHORT).show();
                                            else {
                                                Toast.makeText(MyApp.getAppContext(), "You're not logged in, go to Settings and sign in to twitter", Toast.LENGTH_SHORT).show();

                                                // The overlay is only opened while the activity is
                                                // resumed; otherwise the toast is the only response.
                                                if(resumed) {
                                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                                    transaction.add(R.id.shareContainer, SettingsFragment.newInstance(preferences.getBoolean("userSignedIn", false)));
                                                    transaction.addToBackStack(null);
                                                    transaction.commit();
                                                    shareContainer.setVisibility(View.VISIBLE);
                                                    shareContainerShown = true;
                                                }
                                            }
                                        }
                                    }).execute(new String[]{messageText});
                                }
                                break;
                            case 2:
                                // Email sends the same generated message that the other two
                                // options use.
                                AppUtils.shareEmailText(BadgesDetailActivity.this, AppUtils.getShareMessage(BadgesDetailActivity.this, badge.getAchievementName()));
                                break;
                        }
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * An achieved badge gets its remote icon and its content text; an unachieved one gets the
     * badge_locked drawable and its how-obtained text instead.
     */
    private void populateBadge() {
        if (badge.isAchieved()) {
            DisplayImageOptions.Builder imageBuilder = new DisplayImageOptions.Builder();
            imageBuilder.cacheInMemory(true);
            imageBuilder.resetViewBeforeLoading(true);
            imageBuilder.imageScaleType(ImageScaleType.EXACTLY);
            // Memory and disk caching are both on, so reopening the same badge can reuse the icon
            // without downloading it again.
            imageBuilder.cacheOnDisk(true);
            DisplayImageOptions options = imageBuilder.build();

            // The ImageLoader singleton must be initialised before displayImage; this uses the
            // library's default configuration built from this activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
            ImageLoader.getInstance().displayImage(badge.getAchievementIcon(),  badgeIconView, options, new ImageFadeListener());
        } else {
            badgeIconView.setImageResource(R.drawable.badge_locked);
        }
        badgeTitleView.setText(badge.getAchievementName());
        if(badge.isAchieved()) badgeDetailView.setText(badge.getAchievementContent());
        else badgeDetailView.setText(badge.getAchievementHowObtained());
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook sign-in started from the settings overlay returns its result to this activity,
        // so it is forwarded to the callback manager that SettingsFragment holds statically, when
        // one exists.
        CallbackManager callbackManager = SettingsFragment.facebookCallbackManager;
        if (callbackManager != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While the overlay is shown, back only hides the container and clears the flag; the next
        // back press leaves the screen.
        if(shareContainerShown){
            shareContainer.setVisibility(View.GONE);
            shareContainerShown = false;
        }else {
            // The list is reopened with isDetail true so it queries SyncHelper instead of
            // expecting lists in its extras; this activity is then finished so it is not kept on
            // the stack.
            Intent intent = new Intent(BadgesDetailActivity.this, BadgesListFragmentActivity.class);
            intent.putExtra("isDetail", true);
            startActivity(intent);
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button always leaves for the list, whether or not the overlay is shown.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(BadgesDetailActivity.this, BadgesListFragmentActivity.class);
            intent.putExtra("isDetail", true);
            startActivity(intent);
            overridePendingTransition(R.anim.transition_to_enter, R.anim.transition_to_exit);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Cleared in onStop, so the flag covers the span in which fragment transactions are
        // committed here.
        resumed = true;
    }

    @Override
    protected void onStop(){
        super.onStop();
        resumed = false;
    }
}
