/*
 * Shows a swipeable detail pager over entries held by the AppController application object, and
 * lets the user share an entry to Facebook. onCreate takes the entry list either from the intent,
 * which also overwrites the list, color and position stored on AppController, or from
 * AppController's pager list. It then opens the pager on the chosen index. Sharing runs login,
 * which calls share on success to publish a feed post. The static SimpleFacebook handle is only
 * set in onResume, so login and onActivityResult depend on onResume having run first.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.adapters.DecouvrirDetailAdapter;
import tn.orange.tunisiepassion.utils.AppController;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DecouvrirDetailActivity extends BaseSampleActivity {
    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections.
     */

    private DecouvrirDetailAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    ViewPager viewPager;
    AppController appController;
    int pos;
    String who;
    private static SimpleFacebook mSimpleFacebook;
    public static String URL_IMG = "http://media.example/uploads/imagesbackup/";
    Permission[] permissions;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so the inflated text views get its font
        // handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_decouvrir_detail);
        // Only the publish permission is requested; login reuses this same array when it rebuilds
        // the configuration.
        permissions = new Permission[] {
                Permission.PUBLISH_ACTION

        };
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("TunisiePassion").setPermissions(permissions).build();

        // Installs the library's global configuration before onResume obtains the SimpleFacebook
        // instance.
        SimpleFacebook.setConfiguration(configuration);
        viewPager= (ViewPager) findViewById(R.id.view_pager_detail_decouvrir);
        appController= (AppController) getApplication();
        Intent i= getIntent();
        // The "who" extra selects which list feeds the pager; a missing value falls back to
        // "list".
        who= i.getStringExtra("who");
        if(who==null)
        {
            who="list";
        }
        i.getIntExtra("position",pos);
        Log.e("pos",String.valueOf(pos));
        Log.e("who",String.valueOf(who)+"ééééé");

        // A list in the intent replaces listDecouv, colorCode and positionList on AppController. A
        // later launch with who "list" but no extras reuses these stored values.
        if (i.hasExtra("list")){
            Log.e("zzzz","has list");
            appController.listDecouv = new ArrayList<>();
            appController.listDecouv= (List) getIntent().getSerializableExtra("list");
            appController.colorCode= getIntent().getStringExtra("color");
            appController.positionList=getIntent().getIntExtra("pos",0);
        }
        // For "list" the start page is the stored positionList. For any who other than "list" or
        // "viewPager", no adapter is built and the pager is given null.
        if (who.equals("list"))
        {
            mSectionsPagerAdapter = new DecouvrirDetailAdapter(getSupportFragmentManager(),appController.listDecouv);
            pos=appController.positionList;
        }else if (who.equals("viewPager")) {
            mSectionsPagerAdapter = new DecouvrirDetailAdapter(getSupportFragmentManager(),appController.viewPagerDecouv);
            // Scans each entry's description items for a title equal to idPoi. There is no break,
            // so the last match wins: matches in entries 1 and 3 give pos 3. With no match, pos
            // keeps its earlier value.
            for (int j=0;j<appController.viewPagerDecouv.size();j++){
                for (int t=0;t<appController.viewPagerDecouv.get(j).getDescription().size();t++){
                    if (appController.viewPagerDecouv.get(j).getDescription().get(t).getTitle().equals(appController.idPoi)){
                        pos=j;
                    }
                }
            }
        }
        Log.e("positionViewPager",String.valueOf(appController.positionViewPager));

        viewPager.setAdapter(mSectionsPagerAdapter);
        viewPager.setCurrentItem(pos);
    }
    /**
     * Rebuilds and installs the configuration, then starts a login on the handle set in onResume.
     * Only onLogin continues, passing the four strings to share. A refused permission shows a long
     * toast, and failures and exceptions are dropped without any message.
     */
    public void login( final Activity activity, final String message,final String title,final String imageurl,final String link) {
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
                Toast.makeText(activity, activity.getString(R.string.txt_permission_non_acc), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLogin() {
                share(message, title, imageurl, link);
            }
        });
    }
    /**
     * Maps the arguments onto a feed post: message becomes the description, title fills both name
     * and caption, and imageurl becomes the picture. It publishes through
     * SimpleFacebook.getInstance() rather than the stored handle, and every result callback is
     * empty.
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
        // The result goes to SimpleFacebook before super so the login started in login can
        // complete; this dereferences the static handle that onResume sets.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void onResume() {
        super.onResume();
        // Refreshes the static handle with this activity on every resume, since login and
        // onActivityResult use it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }


}
