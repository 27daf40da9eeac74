/*
 * A lazily created singleton that shows one full-screen progress dialog at a time. Each
 * showProgressDialog call builds a new dialog and replaces the stored reference.
 * hideProgressDialog dismisses only the most recent dialog, and it must not run before any show,
 * because the field is null until then.
 */
package tn.orange.tunisiepassion.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import tn.orange.tunisiepassion.R;

public class DialogGenerator {

    private static DialogGenerator INSTANCE = null;

    private android.app.Dialog progressDialog;


    private DialogGenerator(){}

    public static DialogGenerator getInstance(){
        if(INSTANCE==null)INSTANCE = new DialogGenerator();
        return INSTANCE;
    }

    public void showProgressDialog(final Activity activity,int color){
        progressDialog = new android.app.Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.dialog_progress);
        Button btnCancel = (Button) progressDialog.findViewById(R.id.btn_cancel);
        btnCancel.setBackgroundColor(color);
        // With cancel disabled, Back cannot close the dialog; only the cancel button can, and it
        // also finishes the activity.
        progressDialog.setCancelable(false);

        Utils.changeFont(activity.getAssets(),btnCancel);

        progressDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                progressDialog.dismiss();
            }
        });

        progressDialog.show();
    }

    public void hideProgressDialog(){
        if(progressDialog.isShowing())progressDialog.dismiss();
    }
}
