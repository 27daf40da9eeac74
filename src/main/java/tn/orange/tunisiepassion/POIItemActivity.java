/*
 * Pages through POI details. readList supplies the POIs and can be overridden. The list is
 * published in the static listAdapter, because each POIDetailFragment gets only a position and a
 * colour and looks the POI up there. onResume puts this screen's list back, since another instance
 * can overwrite the static. Facebook sharing goes login, then share on success. onResume refreshes
 * the SimpleFacebook instance bound to this activity, and onActivityResult forwards results to it
 * so a login can finish.
 */
package tn.orange.tunisiepassion;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.List;

import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.fragments.POIDetailFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Pager of POI detail pages over the "list_poi" extra, opened at "position_poi".
 */
public class POIItemActivity extends FragmentActivity {

    /**
     * Read by POIDetailFragment; filled before the pages are built.
     */
    public static List<POI2> listAdapter;
    /** This screen's own list: put back into listAdapter when it comes to the front again. */
    List<POI2> list;
    /**
     * Shows one POIDetailFragment per list entry.
     */
    ViewPager mViewPager;
    /**
     * Passed to every page, taken from the "code_couleur" extra.
     */
    String codeCouleur;
    private static SimpleFacebook mSimpleFacebook;
    Permission[] permissions;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_poi_item);
        codeCouleur = getIntent().getStringExtra("code_couleur");
        // Must come before setAdapter, because the pages read listAdapter by position.
        listAdapter = list = readList();

        // Only the publish permission is requested.
        permissions = new Permission[] {
                Permission.PUBLISH_ACTION
        };
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("TunisiePassion").setPermissions(permissions).build();

        // Runs in onCreate, so the configuration is set before onResume calls
        // SimpleFacebook.getInstance.
        SimpleFacebook.setConfiguration(configuration);

        mViewPager = (ViewPager) findViewById(R.id.pager_poi);
        mViewPager.setAdapter(new POIPagerAdapter(getSupportFragmentManager()));
        // Defaults to page 0; ViewPager clamps an index past the end to the last page.
        mViewPager.setCurrentItem(getIntent().getIntExtra("position_poi", 0));
    }

    @SuppressWarnings("unchecked")
    protected List<POI2> readList() {
        // Returns null when the extra is missing.
        return (List<POI2>) getIntent().getSerializableExtra("list_poi");
    }

    /**
     * Rebuilds the same configuration as onCreate, then logs in. Only a successful login leads to
     * share. A refused permission shows a toast; the other failure callbacks do nothing.
     */
    public void login(final POIItemActivity ctx, final String text, final String name, final String pictureUrl, final String link) {
        final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("TunisiePassion")
                .setPermissions(permissions)
                .build();

        SimpleFacebook.setConfiguration(configuration);
        mSimpleFacebook.login(new OnLoginListener() {
            @Override
            public void onFail(String reason) {
            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Toast.makeText(ctx, ctx.getString(R.string.txt_permission_non_acc), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLogin() {
                // The arguments are mapped as text to description, name to title, and pictureUrl
                // to image.
                share(text, name, pictureUrl, link);
            }
        });
    }

    /**
     * The title fills both the feed name and its caption. Publish outcomes are not acted on.
     */
    public void share(String message, String title, String imageurl, String link) {
        Feed feed = new Feed.Builder()
                .setDescription(message)
                .setName(title)
                .setCaption(title)
                .setPicture(imageurl)
                .setLink(link)
                .build();
        SimpleFacebook.getInstance().publish(feed, true, new OnPublishListener() {
            @Override
            public void onException(Throwable throwable) {

            }
            @Override
            public void onThinking() {
            }
            @Override
            public void onFail(String reason) {

            }
            @Override
            public void onComplete(String response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Forwarded before super so the login flow started by login can complete.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        super.onResume();
        // Restores this screen's list for its pages after another POI screen may have replaced it.
        listAdapter = list;
        // Binds the instance used by login and onActivityResult to this activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    private class POIPagerAdapter extends FragmentStatePagerAdapter {

        public POIPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets only its index and the colour, and resolves its POI from listAdapter.
            POIDetailFragment fragment = new POIDetailFragment();
            Bundle args = new Bundle();
            args.putInt("position_poi", position);
            args.putString("code_couleur", codeCouleur);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Counts the instance's own list, not the shared static one.
            return list.size();
        }
    }
}
