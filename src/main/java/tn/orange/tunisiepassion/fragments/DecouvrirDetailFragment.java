/*
 * Builds one detail page from a Decouv passed in the fragment arguments. newInstance stores the
 * Decouv, and onCreateView reads it back, colours the header and share bar, sorts the pictures by
 * ordre, shows one picture large above a thumbnail strip, and renders the first description's HTML
 * in a WebView. The position field links the images: thumbnail taps change it, and a tap on the
 * main image opens the full-screen dialog at that index. Sharing passes plain text, the name, an
 * image URL and a site link to the hosting activity's login method.
 */
package tn.orange.tunisiepassion.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;

import org.jsoup.Jsoup;

import tn.orange.tunisiepassion.DecouvrirDetailActivity;
import tn.orange.tunisiepassion.ImageDialogDecouvrir;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.Utils;

/**
 * One page of DecouvrirDetailActivity: title, photos (full screen in ImageDialogDecouvrir), HTML
 * text and share.
 */
public class DecouvrirDetailFragment extends Fragment {

    /**
     * newInstance and onCreateView both use this key, so they must agree on it.
     */
    private static final String ARG_DECOU = "decou";
    private Decouv decou;
    private ImageView imgDetail;
    /**
     * Set only when there is at least one picture. With no pictures it stays null, and the shared
     * image URL is then null.
     */
    private String imagePrincipal;
    DisplayImageOptions options;
    /**
     * Index, in the sorted picture list, of the image shown in imgDetail. It is sent to the dialog
     * as "index".
     */
    int position;

    public DecouvrirDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Build the fragment through this method rather than the constructor, because the Decouv goes
     * into the arguments, which the framework keeps when it recreates the fragment.
     */
    public static Fragment newInstance(Decouv decouv) {
        DecouvrirDetailFragment fragment = new DecouvrirDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DECOU, decouv);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_decouvrir_detail, container, false);
        // This works only when the fragment was built by newInstance, since that is what put the
        // Decouv under ARG_DECOU.
        decou = (Decouv) getArguments().getSerializable(ARG_DECOU);
        // This colour string is passed to Color.parseColor twice below, so it must be in a form
        // that parseColor accepts, such as "#RRGGBB".
        String codeCouleur = AppController.getInstance().colorCode;

        // The main image and the thumbnails share these options. The loading drawable is shown
        // while an image loads, for an empty URL and on failure. Images are cached in memory and
        // on disk, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .build();

        RelativeLayout rlHeader = (RelativeLayout) rootView.findViewById(R.id.rl_Header);
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_action_bar_back);
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txt_decouvrir_title);
        imgDetail = (ImageView) rootView.findViewById(R.id.img_detail_decouvrir);
        HorizontalScrollView scrollImages = (HorizontalScrollView) rootView.findViewById(R.id.scroll_images_decouvrir);
        LinearLayout linearImages = (LinearLayout) rootView.findViewById(R.id.linear_decouvrir);
        WebView txtDesc = (WebView) rootView.findViewById(R.id.txt_detail_decouvrir);
        TextView txtShare = (TextView) rootView.findViewById(R.id.txt_share_decouvrir);

        rlHeader.setBackgroundColor(Color.parseColor(codeCouleur));
        txtShare.setBackgroundColor(Color.parseColor(codeCouleur));
        Utils.changeFont(getActivity().getAssets(), txtTitle);
        // Only the first description entry is used, here for the title and below for the HTML
        // text.
        txtTitle.setText(decou.getDescription().get(0).getTitle());

        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Pictures in "ordre", the order ImageDialogDecouvrir pages through.
        Collections.sort(decou.getPictures(), new Comparator<Picture>() {
            @Override
            public int compare(Picture pic1, Picture pic2) {
                // Sorts ascending by ordre; Collections.sort is stable, so equal ordre values keep
                // their relative order. For example, ordre values 3, 1, 2 become 1, 2, 3.
                Integer intpic1 = new Integer(pic1.getOrdre());
                Integer intpic2 = new Integer(pic2.getOrdre());
                return intpic1.compareTo(intpic2);
            }
        });

        // With no pictures, the main image is hidden, and the test for more than one picture below
        // also hides the thumbnail strip.
        if (decou.getPictures().size() != 0) {
            // the primary picture, or the first one, is shown first
            position = 0;
            // For example, among three sorted pictures where only index 2 is primary, position
            // becomes 2. The break keeps the first primary picture when several are flagged.
            for (int x = 0; x < decou.getPictures().size(); x++) {
                if (decou.getPictures().get(x).getPrimaryImage()) {
                    position = x;
                    break;
                }
            }
            // Kept in a field because the share listener reads it later.
            imagePrincipal = decou.getPictures().get(position).getName();
            ImageLoader.getInstance().displayImage(DecouvrirDetailActivity.URL_IMG + imagePrincipal, imgDetail, options, null);
            // The listener reads position when the tap happens, so a thumbnail chosen earlier
            // decides which index the dialog opens on.
            imgDetail.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ImageDialogDecouvrir.class);
                    intent.putExtra("decou", decou);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            });
        } else {
            imgDetail.setVisibility(View.GONE);
        }

        // The strip appears only with two or more pictures; a single picture shows just the main
        // image.
        if (decou.getPictures().size() > 1) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Margins are 2 dp and 4 dp, and thumbnails are 150 × 100 dp, all converted to pixels.
            // At density 2.0 the margins are 4 px and 8 px and each thumbnail is 300 × 200 px.
            int left = (int) (2 * dm.density);
            int top = (int) (4 * dm.density);
            int larg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, dm);
            int longueur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
            // Every picture gets a thumbnail, including the one already shown large. They follow
            // the sorted order, so thumbnail x matches list index x.
            for (int x = 0; x < decou.getPictures().size(); x++) {
                ImageView image = new ImageView(getActivity());
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(larg, longueur);
                parms.setMargins(left, top, left, top);
                image.setLayoutParams(parms);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(DecouvrirDetailActivity.URL_IMG + decou.getPictures().get(x).getName(), image, options, null);
                // The listener cannot capture the changing loop variable, so it captures this
                // final copy.
                final int index = x;
                image.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Swaps the main image and records the index, so the next tap on the main
                        // image opens the dialog on this picture.
                        ImageLoader.getInstance().displayImage(DecouvrirDetailActivity.URL_IMG + decou.getPictures().get(index).getName(), imgDetail, options, null);
                        position = index;
                    }
                });
                linearImages.addView(image);
            }
        } else {
            scrollImages.setVisibility(View.GONE);
        }

        // Final because the share listener captures it.
        final String description = decou.getDescription().get(0).getDescription();
        // A null or empty text hides the WebView instead of loading an empty page.
        if (description != null && !description.equals("")) {
            // The wrapper loads the bundled font from the app's assets and uses !important to
            // force grey, large, justified, left-to-right text on every element, overriding any
            // styles inside the description.
            String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} *{margin: 0;padding: 0;color: #5e5f5f !important;font-size:large !important;direction: ltr;font-family: MyFont !important; text-align: justify;} </style></head><body>";
            String pas = "</body></html>";
            // LOAD_NO_CACHE makes the WebView load resources afresh rather than from its cache.
            txtDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The description is placed between the wrapper parts and loaded as UTF-8 HTML with no
            // base URL.
            txtDesc.loadDataWithBaseURL(null, pish + description + pas, "text/html", "utf-8", null);
        } else {
            txtDesc.setVisibility(View.GONE);
        }

        txtShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs connectivity; without it, only a long toast is shown.
                if (Utils.checkConnectivity(getActivity())) {
                    // Jsoup strips the tags so the shared text is plain. A null description shares
                    // an empty string.
                    String text = description != null ? Jsoup.parse(description).text() : "";
                    String imageUrl = imagePrincipal != null ? DecouvrirDetailActivity.URL_IMG + imagePrincipal : null;
                    // A site URL that is null, empty or the literal string "null" counts as
                    // missing, and a fixed default site URL is shared instead. Either branch casts
                    // the host to DecouvrirDetailActivity to call login.
                    if (decou.getSiteUrl() != null && !decou.getSiteUrl().equals("") && !decou.getSiteUrl().equals("null")) {
                        ((DecouvrirDetailActivity) getActivity()).login(getActivity(), text, decou.getNamepoi(), imageUrl, decou.getSiteUrl());
                    } else
                        ((DecouvrirDetailActivity) getActivity()).login(getActivity(), text, decou.getNamepoi(), imageUrl, "http://www.app-site.example/");
                } else
                    Toast.makeText(getActivity(), getResources().getString(R.string.msg_connexion_impossible), Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }
}
