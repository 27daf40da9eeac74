/*
 * Shows the equipment text of the park held in DetailParcoursAlternatifActivity.parc in one
 * WebView, wrapped in an HTML/CSS shell, or hides that WebView when the text is null or empty.
 */
package tn.orange.tunisiepassion.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Parc_alternatif;

public class ParcEquipementFragment extends Fragment {
	public Parc_alternatif parc;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View rootView = inflater.inflate(
                R.layout.parc_equipement_fragment, container, false);
        WebView text_equipement =(WebView)rootView.findViewById(R.id.text_equipement);
        // The static park must be set before this view is created, since the check below reads
        // from it.
        parc = DetailParcoursAlternatifActivity.parc;
        // A null or empty text hides the WebView; the rest of the layout stays.
        if(parc.getTxt_equipement() == null || parc.getTxt_equipement().equals("")){
        	text_equipement.setVisibility(View.GONE);
        }else{
	        String direction ="direction: ltr;";
	        // The shell declares a font from the app's assets and styles the body, and pas closes
	        // the page after the text. The text "abc" yields pish + "abc" + "</body></html>".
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
	        String myHtmlString =  pish + parc.getTxt_equipement() +pas;
	        text_equipement.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        // Inline data with a null base URL, read as UTF-8; the cache is bypassed by the line
	        // above.
	        text_equipement.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
	        text_equipement.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
		return rootView;           
	}
}
