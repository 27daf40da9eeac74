/*
 * Lists the saved routes from the local database and opens one in the editor when it is tapped.
 * onCreate sets up the views and the tap handler once. onStart reloads the rows each time the
 * screen becomes visible, so changes made in the editor show up on return. The loaded list is
 * handed to ParcoursAdapter by reference, and that adapter removes entries from it on delete, so
 * tap positions stay aligned with the rows. When no route exists, a message panel replaces the
 * list.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ParcoursActivity extends Activity{
	private ParcoursAdapter adapter;
	private ListView list_mes_parc;
	private ImageView imgProblem;
	private TextView txtProblem;
	private LinearLayout llProblem;
	/**
	 * Rows currently shown, newest first; the same list object is given to the adapter, so
	 * deletions made there are seen here too.
	 */
	List<parcours> parc;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parcours);
		initActionBar();
		llProblem=(LinearLayout) findViewById(R.id.ll_event_problem);
		 imgProblem=(ImageView) findViewById(R.id.view_actu_problem);
		 txtProblem=(TextView) findViewById(R.id.txt_actu_problem);
		list_mes_parc=(ListView) findViewById(R.id.list_mes_par);
		parc=new ArrayList<parcours>();
		  list_mes_parc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	              
	             // The field is read at tap time, so the list loaded by the latest onStart is
	             // used.
	             parcours p=parc.get(position);
	                  Intent i = new Intent(ParcoursActivity.this,
	                		  CreateParcoursActivity.class);
	                  // The editor receives the database id of the tapped route under the key
	                  // "id".
	                  i.putExtra("id", p.getId());
	                  startActivity(i);

	            }
	        });
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Sorting by id descending puts the most recently inserted route at the top.
		parc =  new Select().all().from(parcours.class).orderBy("id DESC").execute();
		if(parc.size()==0)
		{
			showProblem(getString(R.string.no_parc), R.drawable.pasdeparcours);
		}
		else
		{
			hideProblem();	
	  adapter = new ParcoursAdapter(this,
			   parc);

        list_mes_parc.setAdapter(adapter);
		}
}


	
	private void initActionBar()
	{
		ActionBar actionBar=getActionBar();
		// The default icon and title are hidden so that only the inflated custom view fills the
		// bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		// Set Action bar
		View mCustomView = LayoutInflater.from(ParcoursActivity.this).inflate(R.layout.custom_action_bar_no_option, null);		
		TextView mTitleActionBar = (TextView) mCustomView.findViewById(R.id.title_action_bar);
		Utils.changeFont(this.getAssets(),mTitleActionBar);
        mTitleActionBar.setText(getResources().getString(R.string.parcours));		      
        RelativeLayout layout=(RelativeLayout) mCustomView.findViewById(R.id.layout_action_bar);
        layout.setBackgroundResource(R.color.colorTextFav);
        ImageButton btnActionBack = (ImageButton) mCustomView.findViewById(R.id.btn_action_bar_back);
        btnActionBack.setOnClickListener(new View.OnClickListener() {			                   
            @Override
            public void onClick(View v) {		              		               
            	// The back arrow behaves like the system back key.
            	onBackPressed();
            }           
            });	 
        actionBar.setCustomView(mCustomView);
	    actionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets the Calligraphy library apply custom fonts to the views
		// this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	private void showProblem(String text, int drawable){
			
		
		imgProblem.setImageResource(drawable);
    		txtProblem.setText(text);
    	
    	// The image and text are updated on every call, but the views are only swapped when the
    	// panel is hidden, so repeated calls just refresh the message.
    	if(llProblem.getVisibility()==View.GONE){
    		llProblem.setVisibility(View.VISIBLE);							
    		list_mes_parc.setVisibility(View.GONE);
    	}
    }
    
    private void hideProblem(){
    	// Mirrors showProblem: the views are only swapped back when the list is hidden.
    	if(list_mes_parc.getVisibility()==View.GONE){
    		llProblem.setVisibility(View.GONE);
    		list_mes_parc.setVisibility(View.VISIBLE);
    	}
    }
	
}
