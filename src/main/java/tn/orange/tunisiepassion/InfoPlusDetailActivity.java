/*
 * Shows one Autres entry passed under the "infos" extra: its title, an image loaded from URL_IMG
 * plus the entry's image name, and its description rendered as HTML in a WebView. The text
 * direction follows the user's language. A share button posts the entry to Facebook through
 * SimpleFacebook. The click checks connectivity, login() configures the library and starts a
 * login, and on success share() publishes a feed built from the description, title, image URL and
 * site link. The static mSimpleFacebook is taken in onResume and used by both login() and
 * onActivityResult, which hands login results back to the library.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import tn.orange.tunisiepassion.entities.Autres;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InfoPlusDetailActivity extends Activity {
    ActionBar actionBar;
    /**
     * Prefix for image file names. The full URL is this plus infos.getImage(), used both for
     * display and as the shared picture.
     */
    public static String URL_IMG = "http://api.travelguide.example/uploads/info/";
    private Autres infos;
    Boolean more = false;
    private ImageView imagePrincipal;
    private TextView txtTitlePrincipal;
    private WebView txtDesc;
    private DisplayImageOptions options;
    private ImageButton btn_back;
    private TextView txtShare;
    /**
     * Static and assigned only in onResume, so login() and onActivityResult rely on onResume
     * having run at least once.
     */
    private static SimpleFacebook mSimpleFacebook;
    Permission[] permissions;
    String textTitleAtout, textDescAtout, urlInfo, imgLinkAtout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_info_detail);
        // PUBLISH_ACTION is the only permission requested; the publish call in share needs it.
        permissions = new Permission[]{
                Permission.PUBLISH_ACTION};
        // The same configuration is set here and again at the start of every login.
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("YOUR_FACEBOOK_NAMESPACE")
                .setPermissions(permissions)
                .build();

        SimpleFacebook.setConfiguration(configuration);
        // The same placeholder is used while loading, for an empty URI and on failure. Images are
        // cached in memory and on disc, and EXIF data is considered so orientation can be applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                .cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
                .considerExifParams(true).build();
        // The activity must be started with an Autres under "infos"; every view filled below reads
        // from it.
        infos = (Autres) getIntent().getSerializableExtra("infos");
        Log.e("autre", infos.toString());
        imagePrincipal = (ImageView) findViewById(R.id.img_principal_info);
        txtTitlePrincipal = (TextView) findViewById(R.id.txt_title_info);
        txtDesc = (WebView) findViewById(R.id.txt_desc_info);
        btn_back = (ImageButton) findViewById(R.id.btn_action_bar_back_info);
        txtTitlePrincipal.setText(infos.getDescription().getTitle());




        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageLoader.getInstance().displayImage(URL_IMG + infos.getImage(),
                imagePrincipal, options, null);
        TextView iconFb = (TextView) findViewById(R.id.iconFb);
        Drawable fbDrawable = getResources().getDrawable(R.drawable.parciconfb);
        // SRC_IN keeps the icon's shape but replaces its colour with the orange used across the
        // screen.
        fbDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff6600"), PorterDuff.Mode.SRC_IN));
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            iconFb.setBackgroundDrawable(fbDrawable);
        } else {
            iconFb.setBackground(fbDrawable);
        }

        LinearLayout layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        // The cast requires the share layout's background to be a GradientDrawable shape; it gets
        // a 3-pixel orange border.
        GradientDrawable drawable = (GradientDrawable) layoutShare.getBackground();
        drawable.setStroke(3, Color.parseColor("#ff6600"));


        layoutShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no connectivity only a toast is shown and no login is attempted.
                if (Utils.checkConnectivity(InfoPlusDetailActivity.this)) {
                    login(InfoPlusDetailActivity.this, infos.getDescription().getDescription(), infos.getTitre(), URL_IMG + infos.getImage(), "http://www.travelguide.example/");
                } else
                    Toast.makeText(
                            InfoPlusDetailActivity.this,
                            getResources().getString(
                                    R.string.msg_connexion_impossible),
                            Toast.LENGTH_LONG).show();
            }
        });

        String direction;
        // Right-to-left for "ar" and "zh", left-to-right otherwise. The value is inserted into the
        // universal CSS rule below.
        if ((Utils.getUserLanguage(this).equals("ar")) || (Utils.getUserLanguage(this).equals("zh"))) {
            direction = "direction: rtl;";
        } else
            direction = "direction: ltr;";
        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} *{margin: 0;padding: 0;color: #000000 !important;font-size:large !important;" + direction + "font-family: MyFont !important; text-align: justify;} </style></head><body>";
        String pas = "</body></html>";

        String myHtmlString = pish + infos.getDescription().getDescription() + pas;
        // Caching is turned off, and the HTML string is loaded as a UTF-8 document with a null
        // base URL.
        txtDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txtDesc.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
    }

    /**
     * The activity argument is used only to show the permission toast. A successful login calls
     * share with the same values, while failure, exception and progress callbacks do nothing.
     */
    public void login(final Activity activity, final String message, final String title, final String imageurl, final String link) {

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("YOUR_FACEBOOK_NAMESPACE")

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

                              }

        );
    }

    public void share(String message, String title, String imageurl, String link) {
        // The title serves as both the feed's name and its caption.
        Feed feed = new Feed.Builder()
                .setDescription(message)
                .setName(title)
                .setCaption(title)
                .setPicture(imageurl)
                .setLink(link)
                .build();

        // All publish callbacks are empty, so the user sees no result of the post.
        SimpleFacebook.getInstance().publish(feed, true, new OnPublishListener() {
            @Override
            public void onException(Throwable throwable) {
            }

            @Override
            public void onFail(String reason) {
            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onComplete(String response) {
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets SimpleFacebook finish the login it started, which is what
        // triggers onLogin and then share.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Taken again on every resume, bound to this activity.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }

}
