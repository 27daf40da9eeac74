/*
 * Builds the advice tab for the park held in DetailParcoursAlternatifActivity.parc. It shows four
 * HTML text sections, a safety label, and a current temperature with an icon. onCreateView wraps
 * each non-empty text in a shared HTML/CSS shell and loads it into its WebView, or hides the
 * section when the text is absent. It then maps the park's securite code to a label. When
 * AppController reports a connection, it starts JSONWeatherTask with the current region's
 * coordinates. The task fetches and parses the weather off the main thread, then fills
 * txtTeperature and imageTem, but only if the fragment is still attached.
 */
package tn.orange.tunisiepassion.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;

import org.json.JSONException;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.ListParcAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.entities.Weather;
import tn.orange.tunisiepassion.parsers.JSONWeatherParser;
import tn.orange.tunisiepassion.parsers.WeatherHttpClient;
import tn.orange.tunisiepassion.utils.AppController;

public class ParcConseilFragment extends Fragment {
	
	/**
	 * txtTeperature and imageTem are found in onCreateView and written again by JSONWeatherTask
	 * when its result arrives on the main thread.
	 */
	public TextView txtTeperature,txtSecurite,txtSecTitle,txtMeteo;
	ImageView imageTem;
	/**
	 * Assigned by JSONWeatherTask.doInBackground on its worker thread; onPostExecute reads its own
	 * parameter of the same name instead.
	 */
	public Weather weather;
	public Parc_alternatif parc;	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.parc_conseil_fragment, container, false);
        WebView text_best_practice =(WebView)rootView.findViewById(R.id.wv_best_practice);
        WebView text_not_allowed =(WebView)rootView.findViewById(R.id.text_not_allowed);
        WebView text_tenue =(WebView)rootView.findViewById(R.id.text_tenue);
        WebView text_alimentation =(WebView)rootView.findViewById(R.id.text_alimentation);
        
        RelativeLayout layout_best_practice =(RelativeLayout)rootView.findViewById(R.id.Rel_ayout_best_practice);
        RelativeLayout layout_not_allowed =(RelativeLayout)rootView.findViewById(R.id.Rel_ayout_not_allowed);
        RelativeLayout layout_tenue =(RelativeLayout)rootView.findViewById(R.id.Rel_layout_tenue);
        RelativeLayout layout_alimentation =(RelativeLayout)rootView.findViewById(R.id.Rel_layout_alimentation);
                
        txtTeperature = (TextView)rootView.findViewById(R.id.textTemp);
		imageTem = (ImageView)rootView.findViewById(R.id.imgTemp);
		txtSecTitle = (TextView)rootView.findViewById(R.id.textSecTitle);
		txtSecurite= (TextView)rootView.findViewById(R.id.textSec);
		// The park comes from a static field, so it must be set before this fragment's view is
		// created, since every section below reads from it.
		parc = DetailParcoursAlternatifActivity.parc;
		String direction ="direction: ltr;";
        // HTML shell placed before each section's text. It declares a font from the app's assets
        // and styles the body black, large, justified and left-to-right, and pas closes it. For
        // the text "<p>Eau</p>" the page is pish + "<p>Eau</p>" + "</body></html>".
        String pish ="<html><head><style type=\"text/css\">@font-face {" +
				                "font-family: MyFont; " +
				                "src: url(\"file:///android_asset/fonts/helvetica.ttf\")" +
				            "} body { " +direction+
				                " color: #000000 !important;" +
				                "font-family: MyFont; " +
				                "font-size: large;"+
				                "text-align: justify;"+
				                "}</style></head><body>";

        String pas = "</body></html>";
        // A null or empty text hides its whole section; View.GONE, so the hidden section
        // takes no space.
        if(parc.getTxt_best_practice() == null || parc.getTxt_best_practice().equals("")){
        	layout_best_practice.setVisibility(View.GONE);
        }else{
        	String myHtmlString =  pish + parc.getTxt_best_practice() +pas;
            text_best_practice.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Inline data with a null base URL, read as UTF-8, with the cache bypassed by the line
            // above. The same three steps repeat for each section; only the text and the target
            // WebView change.
            text_best_practice.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            text_best_practice.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }   
        if(parc.getTxt_not_allowed() == null || parc.getTxt_not_allowed().equals("")){
        	layout_not_allowed.setVisibility(View.GONE);
        }else{
        	String myHtmlString =  pish + parc.getTxt_not_allowed() +pas;
            text_not_allowed.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            text_not_allowed.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            text_not_allowed.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }   
        if(parc.getTxt_tenue() == null || parc.getTxt_tenue().equals("")){
        	layout_tenue.setVisibility(View.GONE);
        }else{
        	String myHtmlString =  pish + parc.getTxt_tenue() +pas;
            text_tenue.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            text_tenue.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            text_tenue.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }   
        if(parc.getTxt_alimentation() == null || parc.getTxt_alimentation().equals("")){
        	layout_alimentation.setVisibility(View.GONE);
        }else{
        	String myHtmlString =  pish + parc.getTxt_alimentation() +pas;
            text_alimentation.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            text_alimentation.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            text_alimentation.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }  
           
		 // Codes 1, 2 and 3 pick the label. Any other value leaves the text from the layout, but
		 // the color below is applied in every case.
		 if(parc.getSecurite()==1){ 
			 txtSecurite.setText("vigilance normale");
		 }else if(parc.getSecurite()==2){ 
			 txtSecurite.setText("vigilance renforcée");
		 }else if(parc.getSecurite()==3){
			 txtSecurite.setText("sécurité"); 	
		 }
		 txtSecurite.setTextColor(getResources().getColor(R.color.colorBackParcAlternatif));
		 // Without a connection the task is never started and the placeholder is shown directly.
		 boolean connected = ((AppController) getActivity().getApplication()).isConnectingToInternet();
			if(connected){	
				// This catch only sees failures while building the arguments or starting the task,
				// such as reading a region that is not set. Errors in doInBackground happen later,
				// on another thread.
				try{
					JSONWeatherTask task = new JSONWeatherTask();
					// Arguments are latitude, longitude and language, in the order getWeatherData
					// takes them. Concatenating with "" turns each double into its decimal string,
					// so 36.8 becomes "36.8".
					task.execute(new String[]{
							""+ListParcAlternatifActivity.currentRegion.getLatitude(),
							""+ListParcAlternatifActivity.currentRegion.getLongitude()
							,"fr"});	
				}catch(Exception e){
					txtTeperature.setText("- -°C");
				}				
				
			}else{				
				txtTeperature.setText("- -°C");
			}	
        return rootView;
    }
	
	/**
	 * Runs getWeatherData and JSONWeatherParser off the main thread. onPreExecute and
	 * onPostExecute run on the main thread, so only they touch the views.
	 */
	private class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        // Resets the readout so a value from an earlier run is not shown while loading.
	        txtTeperature.setText("- -°C");
	    }
	    @Override
	    protected Weather doInBackground(String... params) {
	        // A fresh object is created first, so on a JSONException this empty Weather is what
	        // gets returned.
	        weather = new Weather();
	        String data = new WeatherHttpClient().getWeatherData(params[0], params[1],params[2]);
	        Log.e("weather",data);
	        try {
	        	weather = JSONWeatherParser.getWeather(data);
	        } catch (JSONException e1) {
	            e1.printStackTrace();

	        }
			
	        return weather;
			
	    }

	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(Weather weather) {
	        super.onPostExecute(weather);
	        // The user may have left the screen while the weather was loading.
	        if (!isAdded()) {
	        	return;
	        }
	        // Exactly 0f is treated as no data. Any other value is cut toward zero, so 23.7 shows
	        // "23°C" and -0.4 shows "0°C".
	        if(weather.temperature.getTemp()== 0f)
				txtTeperature.setText("- -°C");
			else{
				txtTeperature.setText(""+(int)weather.temperature.getTemp()+"°C");
				Drawable mDrawable = null;
			    // Each icon code maps to a drawable. For 03, 04, 09, 11, 13 and 50 the n code
			    // reuses the d drawable, while 01, 02 and 10 have their own n drawables.
			    switch(weather.currentCondition.getIcon()){
				    
				    case "01d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d01);
				        break;
				    case "01n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.n01);
				        break;
				    case "02d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d02);
				        break;
				    case "02n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.n02);
				        break;
				    case "03d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d03);
				        break;
				    case "03n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d03);
				        break;				        					        
				    case "04d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d04);
				        break;	
				    case "04n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d04);
				        break;	
				    case "09d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d09);
				        break;
				    case "09n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d09);
				        break;
				    case "10d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d10);
				        break;	
				    case "10n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.n10);
				        break;	
				    case "11d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d11);
				        break;	
				    case "11n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d11);
				        break;	
				    case "13d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d13);
				        break;	
				    case "13n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d13);
				        break;	
				    case "50d" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d50);
				        break;
				    case "50n" : 
				    	mDrawable =  getResources().getDrawable(R.drawable.d50);
				        break;
				 }
			    // Tints the icon with the park color; SRC_IN keeps the drawable's shape and
			    // replaces its colors.
			    mDrawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.colorBackParcAlternatif), PorterDuff.Mode.SRC_IN));	
				// setBackground exists from Jelly Bean on; older versions use
				// setBackgroundDrawable, which is why the deprecation warning is suppressed.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
					imageTem.setBackgroundDrawable(mDrawable);
				else 
					imageTem.setBackground(mDrawable);				
			}
	    }
	    
	}
}
