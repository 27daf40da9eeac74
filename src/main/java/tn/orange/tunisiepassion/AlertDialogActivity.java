/*
 * Shows a yes/no dialog over an activity that sets no content view of its own. The dialog cannot
 * be cancelled, and its message is the msg_nouvelle_region string. The int extra "idNewRegion" is
 * read once. Choosing yes forwards that value to WelcomeActivity as "new_region", and both buttons
 * end the activity. The dialog's views are looked up in its own layout, restyled in code and then
 * shown as the last step of onCreate.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AlertDialogActivity extends Activity{

	public TextView message;
	public TextView title;
	public Button Button_yes;
	public Button Button_no;
	public Configurations externaConfig;
	int idNewRegion;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with Calligraphy lets the font library apply its fonts to
		// views this activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Falls back to 0 when the extra is missing. The value is passed on unchanged when the
		// user says yes.
		idNewRegion = getIntent().getIntExtra("idNewRegion", 0);
		dialogAjout = new Dialog(AlertDialogActivity.this);
		dialogAjout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogAjout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogAjout.setContentView(R.layout.dialog_ajout_region);
		// With cancel disabled, the back key and touches outside the dialog do not dismiss it, so
		// only the two buttons end this screen.
		dialogAjout.setCancelable(false);
		// Views are looked up on the dialog, not the activity, because they live in the dialog's
		// layout.
		title = (TextView) dialogAjout.findViewById(R.id.texte_title_popup);
		message = (TextView) dialogAjout.findViewById(R.id.message_popup);
		Button_yes = (Button) dialogAjout.findViewById(R.id.btn_ok);
		Button_no = (Button) dialogAjout.findViewById(R.id.btn_no);

		//change fonts
		Utils.changeFontBold(getAssets(), title);
		Utils.changeFont(getAssets(), message);
		Utils.changeFont(getAssets(), Button_yes);
		Utils.changeFont(getAssets(), Button_no);

		title.setText(getResources().getString(R.string.app_name));
		title.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
		title.setPadding(20,20,20,20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		message.setText(getString(R.string.msg_nouvelle_region));
		message.setTextSize(18);
		message.setGravity(Gravity.CENTER);
		message.setTextColor(Color.BLACK);

		Button_yes.setText(getResources().getString(R.string.txt_oui));
		Button_no.setText(getResources().getString(R.string.txt_non));



		Button_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(AlertDialogActivity.this, WelcomeActivity.class);
				intent.putExtra("new_region", idNewRegion);
				startActivity(intent);
				// Finishing after the start removes this screen from the back stack, so returning
				// from WelcomeActivity does not show the question again.
				finish();
			}
		});

		Button_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		dialogAjout.show();



	}

	Dialog dialogAjout;
}
