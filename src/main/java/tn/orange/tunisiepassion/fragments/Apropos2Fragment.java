/*
 * Builds an about page whose text reports how many languages the configuration holds and whose
 * grid shows each language's name and image. The configuration is read from master.json in the
 * app's internal files when that file exists, and otherwise from the copy bundled in assets; both
 * are parsed the same way. The parsed language list feeds LangueAdapter, which loads each
 * language's picture from an app-private file named by the configuration.
 */
package tn.orange.tunisiepassion.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.utils.StaticGridView;
import tn.orange.tunisiepassion.utils.Utils;

public class Apropos2Fragment extends Fragment{
	
	private Configurations config ;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        View rootView = inflater.inflate(R.layout.apropos1_fragment, container, false);
        
        TextView text = (TextView)rootView.findViewById(R.id.text);
		text.setText(this.getResources().getString(R.string.text_apropos_page_3));
		
		File file = new File(getActivity().getFilesDir(), "master.json");
		
		// The internal copy takes precedence; the bundled asset is only the fallback when no such
		// file exists yet.
		if(!file.exists()){
			String configAssets = Utils.readJsonFileAssestsConfig(getActivity().getAssets(), "master.json");
			config = Utils.parseJsonFileLocalConfig(configAssets);
		} else {
			String localConfiguration = Utils.readJsonConfig(file);
			config = Utils.parseJsonFileLocalConfig(localConfiguration);
		}
		
		ArrayList<Langue_nv> langues = config.getLangues();
		
		// Example: with 3 languages the text becomes the page text, then " 3 ", then the second
		// string.
		text.append(" "+langues.size()+" "+this.getResources().getString(R.string.text_apropos_page_3_1));
		
        
        LangueAdapter aa = new LangueAdapter(getActivity(),langues);
        
    	StaticGridView gv= (StaticGridView) rootView.findViewById(R.id.gv);
    	// The grid is disabled and not focusable, and the scroll view stays disabled until the
    	// adapter has been set and notified, then it is re-enabled.
    	gv.setEnabled(false);
    	gv.setAdapter(aa);
    	
    	
    	ScrollView scrollview= (ScrollView) rootView.findViewById(R.id.sv);
        scrollview.setEnabled(false);
    	gv.setFocusable(false);
    	
    	
    	aa.notifyDataSetChanged();
        scrollview.setEnabled(true);
	    
    	
    	
        return rootView;
    }
    
    
    static class LangueAdapter extends ArrayAdapter<Langue_nv> {

		private LayoutInflater inflater;
		private Context c;
		

		public LangueAdapter(Context context, List<Langue_nv> langues) {
			// Resource id 0 is passed because getView below inflates its own row layout.
			super(context, 0, langues);

			inflater = LayoutInflater.from(context);
			c=context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are recycled: a new view is inflated and its children cached in a ViewHolder
			// tag only when convertView is null; otherwise the cached children are reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.apropos_adapter, null);
				holder = new ViewHolder();
				holder.nameTxVw  = (TextView)convertView.findViewById(R.id.title);
				holder.imgTxVw  = (ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			Langue_nv langue = getItem(position);
			holder.nameTxVw.setText(langue.getNamelng());
			Bitmap bitmap = null; 
			// If the file is missing or reading fails, the error is printed and bitmap stays null,
			// so a recycled row shows no image rather than the previous row's picture.
			try {
				FileInputStream fis = c.openFileInput(langue.getImglng());
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
		
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			holder.imgTxVw.setImageBitmap(bitmap);
			return convertView;
		}

		static class ViewHolder {
			TextView nameTxVw;
			ImageView imgTxVw;
			
		}
	}
}
