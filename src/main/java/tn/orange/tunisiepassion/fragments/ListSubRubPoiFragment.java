/*
 * Shows the points of interest of one sub-rubrique as a list that a web service feeds page by page
 * through Volley. onCreateView wires the views, reads the language from the preferences and
 * requests page 0. A scroll listener then asks for the next page whenever the last row becomes
 * visible, guarded by loading, stop and error flags that the response callbacks also write. Each
 * response is parsed into POI2 objects, which either replace the adapter (page 0) or are passed to
 * its update method; failures show a tappable problem view on page 0 or a message in the footer on
 * later pages. fragmentBecameVisible rebuilds the adapter and restores the saved scroll offset,
 * and onDestroyView cancels the pending request.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.adapters.POIAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.monParcours.FragmentInterface;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;

/**
 * The paging fields numPageSubCateg, flag_loading_subCateg, stop and errorSubRub are read by the
 * scroll listener and written by the response and error listeners, which Volley delivers on the
 * main thread.
 */
public class ListSubRubPoiFragment extends Fragment implements FragmentInterface {
    private ListView listview;
    
    
  //region et rubrique sub rubrique
	private int idSubRubrique;
    //pour la vue qui va contenir le probléme
    private LinearLayout llProblem;
    private TextView txtProblem;
    //id image de probleme notera que le id va changer d'une façon dynamique
    private ImageView imgProblem;
    /**
     * Each request URL is this base followed by sub-rubrique id, language id and page number, e.g.
     * id 12, language 1 and page 3 give the base plus "12/1/3".
     */
    public static String url_SubRub_POI = "http://poi-service.example/api/poi/subrub/";
    private POIAdapter adapter;
    /**
     * Holds the POIs of page 0 only; later pages are passed to the adapter's update, and
     * fragmentBecameVisible builds a new adapter from this list.
     */
    private  ArrayList<POI2> pois ;
    /**
     * True after the last request failed and false after one succeeded; while true, the scroll
     * listener asks again for the same page number instead of the next.
     */
    private boolean  errorSubRub;
    ActionBar actionBar;
  //chargement progressBar
    private  View  progressBar;
  //attribut qui va contien l'objet footerView
    private View footerView ;
    
  //objet Json req 
    private JsonArrayRequest jsonArrayReq;
    /**
     * Read from AppPreferences in onCreateView and sent as the second path segment of every
     * request.
     */
    private int idLangue;
   //attribut pour savoir si les élements sont bien chargé ou non
    private boolean flag_loading_subCateg = false;
    //save numero of page
    private int numPageSubCateg = 0;
    /**
     * Set when a later page comes back empty; from then on the scroll listener requests no more
     * pages until onCreateView resets it.
     */
    private boolean stop = false;
    //tag json 
    String tag_json_arry = "jarray_req";
	//la hauteur d'un item
    private int  itemHeight ;
    //l'ordonnée de scroll
    private int positionScroll = 0;
    
    
    /**
     * Leaves idSubRubrique at 0 until onCreateView reads it from the arguments, when there are
     * any.
     */
    public ListSubRubPoiFragment(){
    	
    }
    
	/**
	 * Only the sub-rubrique id is kept, in the arguments too, so that a framework recreation
	 * through the empty constructor keeps it; the region, rubrique, colour code and name arguments
	 * are accepted but not stored.
	 */
	public ListSubRubPoiFragment(int idRegion,
			int idRubrique, int idSubRubrique,
			String codeCouleur, String nom_rub
			) {
		this.idSubRubrique = idSubRubrique;
		Bundle args = new Bundle();
		args.putInt("id_sub_rubrique", idSubRubrique);
		setArguments(args);
	}
    
    public int getIdSubRubrique() {
		return idSubRubrique;
	}

	/**
	 * The value is not written to the arguments, so when arguments exist onCreateView overwrites
	 * it with the stored id.
	 */
	public void setIdSubRubrique(int idSubRubrique) {
		this.idSubRubrique = idSubRubrique;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root =  inflater.inflate(R.layout.activity_list_poi, container, false);
		if (getArguments() != null)
			idSubRubrique = getArguments().getInt("id_sub_rubrique");
		 listview   = (ListView) root.findViewById(R.id.listview_poi);
		 llProblem = (LinearLayout) root.findViewById(R.id.ll_poi_problem);
	        imgProblem = (ImageView) root.findViewById(R.id.view_poi_problem);
	        txtProblem = (TextView) root.findViewById(R.id.txt_poi_problem);
	        progressBar =  root.findViewById(R.id.progress_bar_loading);
	      //récuperation de l'objet loading more footer
	        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	                     .inflate(R.layout.load_more_footer, null);
					     
	        // On récupére la langue si elle existe dans les préférences de l'application
	        AppPreferences appPrefs = new AppPreferences(getActivity());
	        idLangue=appPrefs.getUser_lang();
	        // Tapping the problem view retries from page 0 and hides the message; after an empty
	        // first page the view is disabled, so the no-data message does not trigger a reload.
	        llProblem.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                readPoiOfSubRub(0);
	                hideProblem();

	            }
	        });
			
	        // These fields outlive the view, so they are reset here to start paging from page 0
	        // each time the view is created again.
	        flag_loading_subCateg = false;
	        numPageSubCateg = 0;
	        stop = false;
	        
	      //lire les POI 
			readPoiOfSubRub(numPageSubCateg);
			// implementer l'event listener
	        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

	            @Override
	            public void onScrollStateChanged(AbsListView view, int scrollState) {

	            }
				@Override
	            public void onScroll(AbsListView view, int firstVisibleItem,
	                             int visibleItemCount, int totalItemCount) {
					// getChildAt(0) is null while the list has no rows, and the empty catch then
					// keeps the previous offset. The offset is the first visible position times
					// the list's own height minus the first child's top, e.g. position 3, height
					// 800 and top -50 give 2450.
					try {
						// calculer la position du scroll
						itemHeight = view.getHeight();
						View v = listview.getChildAt(0);
						positionScroll = (listview.getFirstVisiblePosition()
								* itemHeight - v.getTop());
						
					} catch (Exception e) {
					}
	                // verifier si on est su la derniére rubrique
	                //we check if the last item is visible or not
	                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {

	                    // onScroll keeps firing while the last row stays visible, so this check
	                    // lets only one page load at a time and none once stop is set; without it
	                    // duplicate requests would be queued.
	                    if (stop == false && flag_loading_subCateg == false) {
	                    	
	                        // Tester si on est sous Android 4
	                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

	                            // The footer is reset to its spinner, which hides any error text a
	                            // failed page left in it, and is removed here; readPoiOfSubRub
	                            // adds it back for the new request.
	                            footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
	                            TextView text_LM = (TextView) footerView.findViewById(R.id.load_more_text);
	                            text_LM.setVisibility(View.GONE);
	                            listview.removeFooterView(footerView);

	                        }
	                        listview.removeFooterView(footerView);

	                        // Set before the request so that the following onScroll calls skip
	                        // loading; the response and error listeners clear it again.
	                        flag_loading_subCateg = true;

	                        // After a failure the page number is not advanced, so a failed page 2
	                        // is requested again as page 2 on the next scroll to the end.
	                        if (!errorSubRub)
	                            numPageSubCateg++;
	                        readPoiOfSubRub(numPageSubCateg);
	                    }
	                }
	            }
	        });
			return root;
	}
	private void readPoiOfSubRub(final int numPage){
		  // Page 0 shows the full-screen progress bar; later pages show the footer spinner
		  // instead, and only on KITKAT and above, where the footer is used at all.
		  if (numPage == 0)
	            progressBar.setVisibility(View.VISIBLE);
	        else {
	            // Tester si on est sous Android 4
	            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
	                listview.addFooterView(footerView);
	        }
		// request pour avoir la liste des POI
				jsonArrayReq = new JsonArrayRequest(url_SubRub_POI + idSubRubrique + "/" + idLangue+"/"+numPage,
						new Response.Listener<JSONArray>() {

							@Override
							public void onResponse(JSONArray response) {
								// Collects the POIs parsed from this page; an empty page 0 also
								// brings up the no-information view.
								ArrayList<POI2> poit = new ArrayList<POI2>();
								if (response.length() == 0 && numPage == 0) {

									showProblem(getString(R.string.no_information),R.drawable.img_no_data);
									llProblem.setEnabled(false);

								}
								// Each element is parsed in its own try, so a JSONException from a
								// missing or mistyped key, or from an empty description array,
								// drops only that POI while the others are still added.
								for (int i = 0; i < response.length(); i++) {
									POI2 poi = new POI2();
									Promotion promo = new Promotion();

									try {
										/* convertir les element JSON en Java */
										
										JSONObject obj = response.getJSONObject(i);
										int idPoi = obj.getInt("idpoi");
										int regionPoi_id = obj.getInt("region_id");
										int typePoi = obj.getInt("type");
										double longitudePoi = obj.getDouble("longitudepoi");
										double latitudePoi = obj.getDouble("latitudepoi");
										String siteWebPoi = obj.getString("sitepoi");
										String telPoi = obj.getString("telpoi");
										String adressePoi = obj.getString("adressepoi");
										String mailPoi = obj.getString("mailpoi");
										// The rating is read as a double and narrowed to float
										// through BigDecimal.
										float ratingPoi = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
										int nbrRate = obj.getInt("rating_total");
										int rubrique_id = obj.getInt("rubrique_id");
										int subRbrique_id = obj.getInt("subrubrique_id");
										//testing URl video
										
										if (!obj.isNull("video_url")) {
											// video_url and promotions are optional: an absent or
											// null key leaves the POI without a video or a
											// promotion.
											String urlVideo = obj.getString("video_url");
											poi.setUrlVideo(urlVideo);
										}
										if (!obj.isNull("promotions")) {
											JSONObject promoObj = obj.getJSONObject("promotions");

											String date_debut = promoObj.getString("datedebut");
									
											String date_fin = promoObj.getString("datefin");
											
									
											String code_promo = promoObj.getString("code");
											
											JSONArray descPromoArray = promoObj.getJSONArray("description");
											// Only the first description entry of the promotion is
											// used; if that entry is missing, the whole POI fails
											// to parse.
											JSONObject descPromoObj = descPromoArray .getJSONObject(0);
											
											String title_promo = descPromoObj.getString("title");
										
											String desc_promo = descPromoObj.getString("description");
										
											promo.setDateDebut(date_debut);
											promo.setDateFin(date_fin);
											promo.setCodePromo(code_promo);
											promo.setTitlePromo(title_promo);
											promo.setDescPromo(desc_promo);
											
											
											poi.setPromo(promo);

										}
								
										
										// The name and description likewise come from the first
										// entry of the POI's own description array.
										JSONArray descArray = obj
												.getJSONArray("description");
										JSONObject descObj = descArray
												.getJSONObject(0);
										String namePoi = descObj.getString("title");
										String descPoi = descObj
												.getString("description");
										List<Pictures> picName = new ArrayList<Pictures>();
										
										
										// verifier pour les Images
										if (!obj.isNull("pictures")) {
										// Pictures are optional; each picture needs id_poi, name
										// and primary_image, while ordre falls back to 0 when it
										// is missing or not an int.
										JSONArray jarr2 = obj.getJSONArray("pictures");
										
										for (int p = 0; p < jarr2.length(); p++) {
											JSONObject picJobj = jarr2
													.getJSONObject(p);
											
											Pictures image = new Pictures();
										
											int idPOIImg = picJobj.getInt("id_poi");
											
											String nameImg = picJobj.getString("name");
											Boolean primary = picJobj.getBoolean("primary_image");
											//ordre image
											int ordre=0;
											try {
												
											 ordre = picJobj.getInt("ordre");
											} catch (Exception e) {
												ordre=0;
											}
											image.setOrdreImg(ordre);
											
											image.setIdPoi(idPOIImg);

											image.setPramaryImg(primary);
											image.setImage(nameImg);
											
											picName.add(image);
											
										}
										}
										
										poi.setIdPoi(idPoi);

										poi.setRegionPoi(regionPoi_id);
										poi.setTypePoi(typePoi);
										poi.setLongitudePoi(longitudePoi);
										poi.setLatitudePoi(latitudePoi);
										poi.setSiteWebPoi(siteWebPoi);
										poi.setTelPoi(telPoi);
										poi.setAdressePoi(adressePoi);
										poi.setMailPoi(mailPoi);
										poi.setRatingPoi(ratingPoi);
										poi.setRatingTotal(nbrRate);
										poi.setRubrique_id(rubrique_id);
										poi.setSubRbrique_id(subRbrique_id);
										poi.setNamePoi(namePoi);
										poi.setDescPoi(descPoi);
										
										poi.setPictures(picName);

										poit.add(poi);

									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								// Hides the loader and clears the error flag after every
								// successful page, even an empty one.
								progressBar.setVisibility(View.GONE);
								 errorSubRub = false;
								listview.setVisibility(View.VISIBLE);
					            //test page number page 
								if (numPage == 0){
									// Page 0 replaces the list and sets a new adapter, so a retry
									// from the problem view starts from fresh data.
									pois =poit ;
									if(pois!=null){
										adapter = new POIAdapter(getActivity(), pois);
										listview.setAdapter(adapter);
										
									}
									
								}
								    
								else {
									
									// on enlévie le footer si on est sous Android
									// 4
									if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
										listview.removeFooterView(footerView);
									
									
									// Later pages are passed to the adapter's update, and an empty
									// later page sets stop so the scroll listener requests no
									// more.
									adapter.update(poit);
									//enlevie le flags
									flag_loading_subCateg = false;
									if (response.length() == 0)
										stop = true;
								
										
									}
								}
							
						},

						new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								    // Runs only while the fragment is attached, since getString
								    // and the views need the activity. Any error clears the
								    // loading flag and sets errorSubRub, so reaching the end of
								    // the list again retries the same page.
								    if (getActivity()!=null && isAdded()){
								   
										progressBar.setVisibility(View.GONE);
	                                 flag_loading_subCateg = false;
	                                errorSubRub = true;
	                          // A timeout or lost connection shows the problem view on page 0, or
	                          // on later pages turns the footer into a message without a spinner;
	                          // other VolleyError kinds only hide the progress bar.
	                          if( error instanceof TimeoutError){
	                         	 
	                        	  if (numPage  == 0)
										showProblem(getString(R.string.msg_poi_time_out),R.drawable.img_time_out);
										
										else {
										
											if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){

												footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
												TextView text_LM = (TextView) footerView.findViewById(R.id.load_more_text);
												text_LM.setVisibility(View.VISIBLE);
												text_LM.setText(getString(R.string.msg_poi_time_out));
												// readPoiOfSubRub attached the footer for this
												// page already.
												if (listview.getFooterViewsCount() == 0)
													listview.addFooterView(footerView);}
										}
	                         	 
	                         	  
	                          }
	                   if( error instanceof NoConnectionError){
	                         	 
	                        	  if (numPage  == 0)
										showProblem(getString(R.string.msg_poi_retry),R.drawable.img_no_connection);
										
										else {

	                        	 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT){

	                      footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
	                     TextView text_LM = (TextView) footerView.findViewById(R.id.load_more_text);
	                    text_LM.setVisibility(View.VISIBLE);
	                    text_LM.setText(getString(R.string.msg_poi_retry));
	                      if (listview.getFooterViewsCount() == 0)
	                          listview.addFooterView(footerView);}
										}
	                         	 
	                         	  
	                          }
							}}


                          
						});
				// Queued under tag_json_arry; jsonArrayReq holds the latest request, which is the
				// one onDestroyView cancels.
				AppController.getInstance().addToRequestQueue(jsonArrayReq,
						tag_json_arry);
	
	}
	 /**
	  * Replaces the list with the given image and message, e.g. the timeout drawable and text for
	  * a first page that timed out.
	  */
	 private void showProblem(String message, int res) {

	        imgProblem.setImageResource(res);
	        txtProblem.setText(message);
	        llProblem.setVisibility(View.VISIBLE);
	        listview.setVisibility(View.GONE);

	    }
	       /**
	        * Brings the list back only when showProblem had hidden it.
	        */
	       private void hideProblem() {

	        if (listview.getVisibility() == View.GONE) {
	            llProblem.setVisibility(View.GONE);
	            listview.setVisibility(View.VISIBLE);
	        }

	    }
		@Override
		public void fragmentBecameVisible() {
			// If itemHeight is still 0 (no scroll happened yet), the division throws
			// ArithmeticException. The catch swallows it, so the adapter is set but no position is
			// restored. Before the first page has arrived there is no list to show yet.
			if (pois == null)
				return;
			try {
				adapter = new POIAdapter(getActivity(), pois);
				listview.setAdapter(adapter);
				//positionner 
				int item = (int) Math.floor(positionScroll/itemHeight);
		        int scroll = itemHeight  * item-positionScroll;
		        listview.setSelectionFromTop(item,scroll);
			} catch (Exception e) {
			}
		}

	      @Override
		public void onDestroyView(){
	    	  super.onDestroyView();
				// Cancels the pending request, so its callbacks do not run once the view is gone;
				// a screen only stopped still gets its page. jsonArrayReq is first set by the
				// readPoiOfSubRub call in onCreateView.
				jsonArrayReq.cancel();
	    	  
	      }
}
