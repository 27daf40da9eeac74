/*
 * Pager adapter that shows one card per saved favorite, with its title, address and a thumbnail,
 * plus a button that opens the detail screen. instantiateItem inflates each card and picks the
 * favorite's primary picture. If that thumbnail is already in the image loader's disc cache it is
 * shown from the file; otherwise the loader fetches it. The button rebuilds every favorite as a
 * POI2, reading pictures and promotion from the local database, and passes the whole list together
 * with the tapped position.
 */
package tn.orange.tunisiepassion.monParcours;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.POIItemActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.utils.Utils;

public class PoiParcoursMapAdapter extends PagerAdapter {


    Context context;
    LayoutInflater inflater;
    int[] flag;
    /**
     * Backing list; its order defines the page positions and the position sent to the detail
     * screen.
     */
    List<Favoris> pois;

    public static ImageLoader imageLoader;
    DisplayImageOptions options;

    private String imagePrincipal;
    public static final String PREFS_NAME = "MyApp_Settings";

    float xCurrentPos, yCurrentPos;


    /**
     * instantiateItem rebuilds options with the same placeholders whenever it has to fetch an
     * image.
     */
    public PoiParcoursMapAdapter(Context context, List<Favoris> pois) {
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img) // resource or drawable INSTEAD OF Null
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        this.pois = pois;
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the inflated card itself; the cast relies on the
        // card's root being a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    public Favoris getItemAt(int pos) {
        return pois.get(pos);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        final Favoris poi = pois.get(position);


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.item_carte_poi, container,
                false);

        // Locate the TextViews in item_carte_poi.xml
        TextView tvTitle = (TextView) itemView.findViewById(R.id.txt_map_poi_title);
        TextView tvAdresse = (TextView) itemView.findViewById(R.id.txt_map_poi_adresse);

// Locate the ImageView in item_carte_poi.xml
        ImageView image = (ImageView) itemView.findViewById(R.id.img_map_poi);

        Utils.changeFont(context.getAssets(), tvTitle);
        Utils.changeFont(context.getAssets(), tvAdresse);
// Capture position and set to the TextViews

        if (poi.getAdresseFav().equals("null")) {
            tvAdresse.setText("");
        } else {
            tvAdresse.setText(poi.getAdresseFav());
        }

        tvTitle.setText(poi.getNamePoiFav());

        List<Pictures> pics = Pictures.getPic(poi.getIdPOI());

        // use the primary picture, or the first one if none is marked primary
        int f;
        // imagePrincipal is a field, so it is cleared for each card: a favorite with no pictures
        // gets no image name rather than the previous card's.
        imagePrincipal = null;
        // Example: with pictures [a, b] and only b primary, the loop breaks at f = 1 and uses b.
        // With none primary, the loop ends at f = 2, equal to the size, so a is used.
        if(pics.size()!=0) {
            for (f = 0; f < pics.size(); f++) {
                if (pics.get(f).isPramaryImg()) {
                    imagePrincipal = pics.get(f).getImage();
                    break;
                }
            }
            if (f == pics.size()) {
                imagePrincipal = pics.get(0).getImage();
            }
        }

        String url = "http://poi-guide.example/uploads/thumbnails/" + imagePrincipal;

        ImageLoader imageLoader = ImageLoader.getInstance();
        // A cached thumbnail is shown straight from its file. Otherwise the loader downloads it,
        // caches it in memory and on disc, and shows the loading drawable meanwhile and on
        // failure.
        File imageFile = imageLoader.getDiscCache().get(url);

        if(!imageFile.exists()) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading_img) // resource or drawable INSTEAD OF Null
                    .showImageForEmptyUri(R.drawable.img_loading_img)
                    .showImageOnFail(R.drawable.img_loading_img)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage(url, image, options);
        } else {
            image.setImageURI(Uri.parse(imageFile.getAbsolutePath()));
        }

        Button btnShowPOI = (Button) itemView.findViewById(R.id.btn_map_show_poi);
        btnShowPOI.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, POIItemActivity.class);
                // position indexes the list built below, which follows the same order as pois.
                intent.putExtra("position_poi", position);
                intent.putExtra("type_poi", poi.getRubrique_id());
                intent.putExtra("code_couleur", poi.getColorPoiFav());
                ArrayList<POI2> list = new ArrayList<POI2>();
                // The intent carries every favorite, not just the tapped one, each converted to a
                // POI2 with its pictures.
                for (int i = 0; i < pois.size(); i++) {

                    List<Pictures> pics = Pictures.getPic(pois.get(i).getIdPOI());

                    Promotion promo = null;
                    // A failed lookup leaves promo null, and the POI is still added.
                    try {

                        promo = new Select()
                                .all()
                                .from(Promotion.class)
                                .where("id like ?", pois.get(i).getIdPromo())
                                .executeSingle();

                    } catch (Exception e) {
                    }

                    POI2 p = new POI2(
                            pois.get(i).getIdPOI(),
                            pois.get(i).getNamePoiFav(),
                            pois.get(i).getRegionPoiFav(),
                            pois.get(i).getTypePoiFav(),
                            pois.get(i).getLongitudePoiFav(),
                            pois.get(i).getLatitudePoiFav(),
                            pois.get(i).getSiteWebPoi(),
                            pois.get(i).getTelPoi(),
                            pois.get(i).getAdresseFav(),
                            pois.get(i).getMailPoi(),
                            pois.get(i).getDescPoi(),
                            pois.get(i).getRubrique_id(),
                            pois.get(i).getSubRbrique_id(),
                            pics,
                            pois.get(i).getRatingPoi(),
                            pois.get(i).getRatingTotal()
                    );
                    p.setPromo(promo);

                    p.setColor(pois.get(i).getColorPoiFav());

                    list.add(p);
                }

                intent.putExtra("list_poi", list);

                // Needed when context is not an Activity, because starting an activity from any
                // other context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(intent);
            }
        });

        // Add item_carte_poi.xml to ViewPager
        ((ViewPager) container).addView(itemView);
        return itemView;
    }

    /**
     * Removes the card view that instantiateItem returned; the cast assumes the same
     * RelativeLayout root.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove item_carte_poi.xml from ViewPager
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
