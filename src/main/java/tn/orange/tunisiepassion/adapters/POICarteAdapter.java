/*
 * Supplies ViewPager pages for a list of POI2 points of interest. Each page is inflated from
 * item_carte_poi and shows the POI's name, its address and a thumbnail, with a button that opens
 * POIItemActivity. instantiateItem builds a page, attaches it to the pager and returns its root
 * view as the page key; destroyItem removes that same view, and isViewFromObject matches the two
 * by identity. Thumbnails go through the shared ImageLoader using one set of options built in the
 * constructor. The colour given to the constructor is passed on to the detail screen when a POI
 * has no colour of its own.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tn.orange.tunisiepassion.POIItemActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.Utils;

public class POICarteAdapter extends PagerAdapter {
    Context context;
    int[] flag;
    LayoutInflater inflater;
    /**
     * Backs both the page count and the detail screen: the whole list goes to POIItemActivity
     * along with the tapped position.
     */
    ArrayList<POI2> pois;
    /**
     * Built once in the constructor and reused for every page: a placeholder while loading, for an
     * empty URI and on failure, with memory and disc caching on.
     */
    DisplayImageOptions options;
    /**
     * Holds the picture name chosen for the page being built; it is shared by all pages and
     * overwritten on each instantiateItem.
     */
    private String imagePrincipal;
    public static final String PREFS_NAME = "MyApp_Settings";
    /**
     * One listener instance, shared by every page's thumbnail load.
     */
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    public static ImageLoader imageLoader;

    float xCurrentPos, yCurrentPos;
    /**
     * couleur is the fallback colour code sent to POIItemActivity when the POI's own colour is
     * null or empty.
     */
    int from; String couleur;


    public POICarteAdapter(Context context, ArrayList<POI2> pois, int from, String couleur) {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        // The given list itself is kept, not a copy.
        this.pois=pois;

        this.from=from;
        this.couleur=couleur;
    }

    @Override
    public int getCount() {
        return (pois.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the root view returned from instantiateItem, so an identity check
        // pairs a page with its view; the cast expects item_carte_poi's root to be a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    /**
     * Returns the POI shown at a pager position; it throws IndexOutOfBoundsException outside 0 to
     * getCount()-1.
     */
    public POI2 getItemAt(int position){
        return pois.get(position);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final POI2 poi =pois.get(position);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_carte_poi, container, false);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.txt_map_poi_title);
        TextView tvAdresse = (TextView) itemView.findViewById(R.id.txt_map_poi_adresse);

        ImageView image = (ImageView) itemView.findViewById(R.id.img_map_poi);
        Utils.changeFont(context.getAssets(), tvTitle);
        Utils.changeFont(context.getAssets(), tvAdresse);
        // An address equal to the literal text "null" is shown as empty rather than printed.
        if (poi.getAdressePoi().equals("null")){
            tvAdresse.setText("");

        }else{
            tvAdresse.setText(poi.getAdressePoi());

        }




        tvTitle.setText(poi.getNamePoi());
        imageLoader=ImageLoader.getInstance();
        // With no primary picture the page shows the POI's first picture.
        if(poi.getPictures().size()!=0) {
            imagePrincipal=poi.getPictures().get(0).getImage();
            // Scans in list order and stops at the first picture flagged primary; for example,
            // flags [false, true, true] pick index 1.
            for(int f=0;f<poi.getPictures().size();f++){
                if(poi.getPictures().get(f).isPramaryImg()){
                    imagePrincipal=poi.getPictures().get(f).getImage();
                    break;
                }
            }
            // Loads the chosen picture's thumbnail from the media server into this page's image
            // view, using the shared options and listener.
            ImageLoader.getInstance().displayImage("http://media-server.example/uploads/thumbnails/" + imagePrincipal, image, options, animateFirstListener);

        }

        Button btnShowPOI = (Button) itemView.findViewById(R.id.btn_map_show_poi);


        // The listener reads pois when tapped, so it sees the list as it is at click time rather
        // than when the page was built.
        btnShowPOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent POI = new Intent(context, POIItemActivity.class);
                POI.putExtra("position_poi", position);
                POI.putExtra("type_poi", pois.get(position).getRubrique_id());
                POI.putExtra("type_poi",  pois.get(position).getRubrique_id());

                // The POI's own colour is used if it is non-null and non-empty; otherwise couleur
                // is used. For example, a POI colour of "" sends couleur.
                if(pois.get(position).getColor()!=null && !pois.get(position).getColor().equals("")){
                POI.putExtra("code_couleur",  pois.get(position).getColor());}
                else {
                    POI.putExtra("code_couleur", couleur);
                }
                // The list travels as a Serializable extra, so every POI2 and everything it holds
                // must serialize when the intent is sent.
                POI.putExtra("list_poi", pois);

                // The transition override after this call casts the context to Activity, so the
                // adapter must be built with an Activity.
                context.startActivity(POI);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);



            }
        });

        ((ViewPager) container).addView(itemView);
        // The page is added to the container before it is returned; destroyItem later removes this
        // same view.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }



    /**
     * Records each image URI the first time it loads with a bitmap. The list is static, so it
     * outlives any one adapter and grows by one entry per distinct URI.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        AnimateFirstDisplayListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap is not recorded, and a URI already in the list is not added again.
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
