/*
 * Shows the saved favourites (Favoris rows whose type is "fav") in a list, or a placeholder image
 * and message when there are none. onCreateView binds the views, runs the query and installs the
 * adapter. fragmentBecameVisible reruns the same query and rebuilds the adapter each time the
 * fragment is shown again. A scroll listener records an offset in positionScroll, which
 * fragmentBecameVisible uses to put the list back where it was. Tapping a row rebuilds a POI2 from
 * the stored favourite, its pictures and its promotion, and opens POIItemActivity2 with it.
 */
package tn.orange.tunisiepassion.monParcours;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.POIItemActivity2;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;

public class favorisFragment extends Fragment implements FragmentInterface{

    private FavorisAdapter adapter;
    ListView favoris_list;
    /**
     * Reassigned on every reload; the click listener reads this field at click time, so it uses
     * the latest query result.
     */
    List<Favoris> favoris;
    Select select;
    private ImageView imgProblem;
    private TextView txtProblem;
    private LinearLayout llProblem;
    /**
     * Set in onScroll to the list view's whole height, not a row's height; stays 0 until the first
     * scroll callback.
     */
    private int itemHeight ;
    /**
     * Pixel offset: first visible position times itemHeight, minus the first child's top.
     */
    private int positionScroll = 0 ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_favoris, container, false);

        this.favoris_list = (ListView) view.findViewById(R.id.list);
        this.llProblem = (LinearLayout) view.findViewById(R.id.ll_event_problem);
        this.imgProblem = (ImageView) view.findViewById(R.id.view_actu_problem);
        this.txtProblem = (TextView) view.findViewById(R.id.txt_actu_problem);
        select = new Select();
        favoris = new ArrayList<Favoris>();
        // Only rows whose type column equals "fav" are listed.
        favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();
        // With no favourites no adapter is set and the placeholder panel replaces the list.
        if(favoris.size() == 0){
            showProblem(getString(R.string.no_favoris), R.drawable.pasdefavoris);
        }
        else{
            hideProblem();
            adapter = new FavorisAdapter(this, favoris);
            favoris_list.setAdapter(adapter);
        }

        favoris_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the favoris field, which matches the adapter built from the
                // same list.
                Favoris rr = favoris.get(position);
                POI2 poi ;
                List<Pictures> pics = Pictures.getPic(rr.getIdPOI());
                Promotion promo = null;
                try {
                    // Any failure of this lookup is swallowed and leaves promo null, so the POI
                    // opens without a promotion.
                    promo = new Select().all().from(Promotion.class).where("id like ?", rr.getIdPromo()).executeSingle();
                }
                catch (Exception ex){

                }
                // Built only from the fields stored on the favourite plus the pictures looked up
                // by its POI id.
                poi = new POI2(rr.getIdPOI(), rr.getNamePoiFav(), rr.getRegionPoiFav(), rr.getTypePoiFav(), rr.getLongitudePoiFav(), rr.getLatitudePoiFav(), rr.getSiteWebPoi(), rr.getTelPoi(), rr.getAdresseFav(), rr.getMailPoi(), rr.getDescPoi(), rr.getRubrique_id(), rr.getSubRbrique_id(), pics, rr.getRatingPoi(), rr.getRatingTotal());
                poi.setPromo(promo);
                Intent intent = new Intent(getActivity(), POIItemActivity2.class);
                intent.putExtra("poi", poi);
                // The colour goes as a separate extra next to the POI.
                intent.putExtra("code_couleur", rr.getColorPoiFav());
                startActivity(intent);
            }
        });
        favoris_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                try{
                    itemHeight = absListView.getHeight();
                    // getChildAt(0) is null when no row is laid out; the exception that follows is
                    // swallowed and the previous offset is kept.
                    View v = favoris_list.getChildAt(0);
                    // Example: first visible position 2, height 800, first child top -30 gives
                    // 2*800 - (-30) = 1630.
                    positionScroll =  (favoris_list.getFirstVisiblePosition() * itemHeight ) -  v.getTop() ;
                }
                catch (Exception e){
                }
            }
        });
        return view;
    }
    /**
     * Always refreshes the image and text, even when the panel is already showing.
     */
    private void showProblem(String error, int idImg){
        imgProblem.setImageResource(idImg);
        txtProblem.setText(error);
        // Visibility is swapped only when the panel is hidden, so repeated calls do not flicker.
        if(llProblem.getVisibility() == View.GONE){
            llProblem.setVisibility(View.VISIBLE);
            favoris_list.setVisibility(View.GONE);
        }
    }
    private void hideProblem(){
        // Acts only when the list is hidden, so calling it while the list shows changes nothing.
        if(favoris_list.getVisibility() == View.GONE){
            llProblem.setVisibility(View.GONE);
            favoris_list.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentBecameVisible() {
        // Reuses the Select built in onCreateView, so onCreateView must have run first.
        favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();

        if(favoris.size() == 0){
            showProblem(getString(R.string.no_favoris), R.drawable.pasdefavoris);
        }
        else{
            hideProblem();
            adapter = new FavorisAdapter(this, favoris);
            favoris_list.setAdapter(adapter);
            try{
                // With the traced offset 1630 and height 800, item = 2 and scroll = 1600 - 1630 =
                // -30, giving setSelectionFromTop(2, -30). If no scroll has happened yet,
                // itemHeight is 0 and the integer division throws; the empty catch then skips
                // restoring.
                int item =  (int) Math.floor(positionScroll / itemHeight ) ;
                int scroll = itemHeight * item  - positionScroll ;

                favoris_list.setSelectionFromTop(item, scroll);
            }
            catch (Exception e){
            }
        }
    }
}
