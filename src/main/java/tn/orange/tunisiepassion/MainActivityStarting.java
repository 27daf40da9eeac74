/*
 * Runs a settings screen that is shown with a Configurations object passed in the launching
 * intent. Two switches store the geofencing and notification choices in AppPreferences, and a
 * language row opens a dialog of the configured languages. The current language's flag image is
 * read from the app's private files. The geofencing switch and onBackPressed build the same
 * geofenceService PendingIntent, with the same request code and intent, so turning the switch off
 * cancels the alarm that the exit path armed. Leaving the screen, by back or by the go button,
 * schedules the periodic update service, re-arms geofencing if enabled, may open the demo choice
 * screen, and finishes the activity.
 */
package tn.orange.tunisiepassion;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tn.orange.tunisiepassion.demo.choiceActivityDemo;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.geofence.geofenceService;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;
import tn.orange.tunisiepassion.utils.serviceUpdateMaster;
import tn.orange.tunisiepassion.views.SwitchButton;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivityStarting extends Activity {
	ActionBar actionBar;
	Button btnActionSave;
	RelativeLayout rl_langue;
	ImageView btnGO, imgLang;
	private SwitchButton btnSwitcher;
	private SwitchButton btnSwitcherNotif;
	private TextView txtPropos;
	Configurations config ;
	ArrayList<Langue_nv> langues ;
	static DisplayImageOptions options;
	AppPreferences appPrefs;
	ImageView  img_flag_langue;
	String lang;
	/**
	 * Row layout that LangueAdapter inflates for each language shown in the dialog.
	 */
	private static final int RESOURCE = R.layout.langue_row;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its custom fonts to the views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main_starting);
		// The "config" extra is required: it is dereferenced right away, so starting this screen
		// without it throws a NullPointerException.
		config = (Configurations)getIntent().getSerializableExtra("config");
		Log.e("configgggggg main starting : ",config.getDate());
		langues = config.getLangues() ;
		appPrefs = new AppPreferences(this);
		
		
		
		// intialisation des vues
		txtPropos = (TextView) findViewById(R.id.text_titre_presenation);
		btnGO = (ImageView) findViewById(R.id.btn_go_settings);
		btnSwitcher = (SwitchButton) findViewById(R.id.switcher_geo);
		
		// Geofencing is stored as on each time the screen is created, so the switch always starts
		// checked whatever value was stored before; notifications below are handled the same way.
		appPrefs.setUser_geofencing(true);
		btnSwitcher.setChecked(appPrefs.getUser_geofencing());
		btnSwitcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				appPrefs.setUser_geofencing(isChecked);
				Intent intent = new Intent(getApplicationContext(), geofenceService.class);
				// FLAG_UPDATE_CURRENT with request code 123456789 yields the same PendingIntent
				// that onBackPressed builds, so cancelling here also stops the alarm armed there.
				PendingIntent pi = PendingIntent.getService(getApplicationContext(), 123456789, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarm_manager= (AlarmManager) getSystemService(ALARM_SERVICE);
							
				// When checked, the service fires now and then every 15*60*1000 = 900000 ms (15
				// minutes) on RTC wall-clock time, which does not wake the device; when unchecked,
				// both the PendingIntent and its alarm are cancelled.
				if(isChecked)
					alarm_manager.setRepeating(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis(), 15*60*1000, pi);
				
				else{
					pi.cancel();
					alarm_manager.cancel(pi);
				}
			}
		     
		     
		});
		
		btnSwitcherNotif = (SwitchButton) findViewById(R.id.switcher_notif);
		appPrefs.setUser_notif(true);
		btnSwitcherNotif.setChecked(appPrefs.getUser_notif());
		btnSwitcherNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Only the preference is stored; nothing else on this screen reacts to this
				// switch.
				appPrefs.setUser_notif(isChecked);
			}		     
		     
		});
		
		
		// listerner manage actionbar buttons
		btnGO.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The go button reuses the back path, so both share the service scheduling, the
				// demo check and finish().
				onBackPressed();

			}

		});

		
		Utils.changeFontBold(getAssets(), txtPropos);
		

		
		rl_langue = (RelativeLayout)findViewById( R.id.r_layout_lang);
		img_flag_langue = (ImageView)findViewById(R.id. img_lang);
		
		options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.img_loading_img)
        .showImageForEmptyUri(R.drawable.img_loading_img)
        .showImageOnFail(R.drawable.img_loading_img)
        .cacheInMemory(true)
        .considerExifParams(true)
        .cacheOnDisc(true)
        .considerExifParams(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .build();

		rl_langue.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        

		        handlePush();


		    }});	
	
		

		// This local lang hides the field. The device language is used until the user picks one in
		// the dialog; after that, the stored code wins.
		String lang;
		if(!appPrefs.isLanguageChanged())
			lang = Locale.getDefault().getLanguage();
		else 
			lang=appPrefs.getUser_code_lang();
		
		String langueFlag = "";	 
		boolean existe = false;
		
		// The first language whose code equals lang supplies the flag file name. For example, with
		// lang "fr" and a configured language coded "fr", that language's image name is used. With
		// "de" and no matching entry, existe stays false and the fallback name below is stored.
		for(int i=0; i<langues.size(); i++){
			
			if(lang.equals(langues.get(i).getCodelng())){
				existe=true;
				langueFlag=langues.get(i).getImglng();
				break;
			}
			
		}
	if(existe==false)
		langueFlag="Anglais.png";
	
	// Stored so that the flag load below and later screens read the same file name.
	appPrefs.setFlag_lang(langueFlag);
	

	Bitmap bitmap = null;	
	FileInputStream fis;
	// The flag is read from the app's private files directory. If the file is missing or
	// unreadable, the exception is only printed, bitmap stays null, and the flag view is cleared.
	try {
		fis = openFileInput(appPrefs.getFlag_lang());
		bitmap = BitmapFactory.decodeStream(fis);
		fis.close();
	} catch (FileNotFoundException e2) {
		e2.printStackTrace();
	} catch (IOException e2) {
		e2.printStackTrace();
	}
	
	img_flag_langue.setImageBitmap(bitmap);
		
	}
	
	/**
	 * Shows the languages in a single-choice dialog with no row preselected (-1). Picking a row
	 * stores its id, code and flag name, and marks the language as user-chosen so onCreate prefers
	 * the stored code next time. It then switches the resources' locale to the lower-cased code,
	 * reloads the flag, shows a confirmation toast and closes the dialog.
	 */
	public void handlePush() {
	    
	     
	     final ListAdapter adapter = new LangueAdapter(this, langues);

	   //the alert dialog with the adapter
	     AlertDialog.Builder ad = new AlertDialog.Builder(this);
	     ad.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			// after choosing the language we change the configuration
	    		appPrefs.setLanguageChanged();

			// which indexes langues directly; this holds because the adapter is built on the same
			// list, in the same order.
			int selectedVal = langues.get(which).getIdlng();
			appPrefs.setUser_lang(selectedVal);
			   Resources res = getResources();
	       DisplayMetrics dm = res.getDisplayMetrics();
	       Configuration conf = res.getConfiguration();
	       String selectedcode = langues.get(which).getCodelng();
		   appPrefs.setUser_code_lang(selectedcode);
		   appPrefs.setFlag_lang(langues.get(which).getImglng());
		   // updateConfiguration applies the new locale to this Resources object, so strings
		   // loaded afterwards, such as the toast message below, come from the chosen language.
		   conf.locale = new Locale(selectedcode.toLowerCase()); 
	       res.updateConfiguration(conf, dm);
	       
	       Bitmap bitmap = null;	
	       	FileInputStream fis;
       		try {
       			fis = openFileInput(appPrefs.getFlag_lang());
       			bitmap = BitmapFactory.decodeStream(fis);
       			fis.close();
       		} catch (FileNotFoundException e) {
       			e.printStackTrace();
       		} catch (IOException e) {
       			e.printStackTrace();
       		}
       		img_flag_langue.setImageBitmap(bitmap);
	       Toast.makeText(MainActivityStarting.this, getResources().getString(R.string.msg_changement), Toast.LENGTH_LONG).show();
	       
	       dialog.dismiss();
	   }
	   
	   });
	    ad.show();
	}
	
	/**
	 * Does not call super; finish() at the end closes the screen once the services are scheduled.
	 */
	@Override
	public void onBackPressed() {
		//this code start both services
		Intent intent = new Intent(getApplicationContext(), serviceUpdateMaster.class);
		PendingIntent ServiceManagementIntent = PendingIntent.getService(getApplicationContext(), 1111111, intent, 0);
		AlarmManager alarm_manager= (AlarmManager) getSystemService(ALARM_SERVICE);
		// The update service repeats every 60*60*1000*12 = 43200000 ms (12 hours), starting now.
		// The same request code and intent give the same PendingIntent, and setRepeating replaces
		// any alarm already set for it, so repeated exits keep one schedule.
		alarm_manager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 60*60*1000*12, ServiceManagementIntent);
		
		// Re-arms geofencing with the same PendingIntent as the switch, so an alarm set there is
		// replaced rather than duplicated.
		if(appPrefs.getUser_geofencing()){
			Intent intent2 = new Intent(getApplicationContext(), geofenceService.class);
			PendingIntent pi2 = PendingIntent.getService(getApplicationContext(), 123456789, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarm_manager2 = (AlarmManager) getSystemService(ALARM_SERVICE);
			alarm_manager2.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 15 * 60 * 1000, pi2);	
		}
		
		
		
		//shared preference  to check wether the user doesn't want to see the demo page 
		SharedPreferences sp = this.getSharedPreferences("first_demo", this.MODE_PRIVATE);
		// A missing key counts as true, so the demo choice screen opens until firstLoadWDemo is
		// stored as false.
		if (sp.getBoolean("firstLoadWDemo", true)) {
 
		        Intent intentWelcome = new Intent(this, choiceActivityDemo.class);
		        startActivity(intentWelcome);

		} 
		finish();
		
	}
	
	///////// Listview(dialog) item langue
		/**
		 * Holds child views for one row.
		 */
		static class ViewHolder {
			ImageView imgTxVw;
			TextView nameTxVw;
		}

		/**
		 * Custom adapter for displaying a list of Langue_nv objects.
		 */
		class LangueAdapter extends ArrayAdapter<Langue_nv> {
			private LayoutInflater inflater;
			
			public LangueAdapter(Context context, List<Langue_nv> langues) {
				super(context, RESOURCE, langues);
				inflater = LayoutInflater.from(context);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder; // to reference the child views for later
									// actions

				
				// inflate a new view and setup the view holder for future use
				
				if (convertView == null) {
					// Rows are inflated only when no recycled view is offered; the holder kept in
					// the view's tag saves the findViewById lookups when a row is reused.
					convertView = inflater.inflate(RESOURCE, null);

					holder = new ViewHolder();
					holder.nameTxVw = (TextView) convertView
							.findViewById(R.id.txt_lang_list);
				 	holder.imgTxVw = (ImageView) convertView
						.findViewById(R.id.img_lang_list);

					convertView.setTag(holder);
					
				}
			    else {
					// view already defined, retrieve view holder
					holder = (ViewHolder) convertView.getTag();
				}

				// get the Langue_nv object whose fields are used to populate the
				// view
				Langue_nv langue = getItem(position); 

				if (langue == null) {
					Log.e("Langue TP", "Invalid category for position: "
							+ position);
				}
				
			
				// setup the view according to values in langue
				holder.nameTxVw.setText(langue.getNamelng());	
				///////
				Bitmap bitmap = null;	
	       		FileInputStream fis;
       			try {
       				// The flag file is decoded synchronously on every getView call, including for
       				// recycled rows; a missing file leaves that row's image empty.
       				fis = openFileInput(langue.getImglng());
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

}

	
}
