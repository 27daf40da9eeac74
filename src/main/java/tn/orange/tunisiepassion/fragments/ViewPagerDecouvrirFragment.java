/*
 * One page of the discovery view pager. newInstance copies a Decouv's first description title and
 * a chosen picture name into the fragment arguments, and onCreateView reads them back to load the
 * image, show the title and wire a button. The button stores the title in the shared AppController
 * and opens DecouvrirDetailActivity.
 */
package tn.orange.tunisiepassion.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import tn.orange.tunisiepassion.DecouvrirDetailActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.utils.AppController;

/**
 * Fragment affichant une page du viewpager « Découvrir »
 */
public class ViewPagerDecouvrirFragment extends Fragment {

    private static final String ARG_DECOUVRIR_NAME = "decouvrir_name";
    private static final String ARG_PATH_IMAGE = "path_image";
    private static final  String ARG_DECOU ="decou";


    AppController appController;
    public ViewPagerDecouvrirFragment() {
        // Required empty public constructor
    }

    /**
     * The title comes from the first description entry, so the Decouv needs at least one.
     */
    public static ViewPagerDecouvrirFragment newInstance(Decouv decouv) {
        ViewPagerDecouvrirFragment fragment = new ViewPagerDecouvrirFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DECOUVRIR_NAME, decouv.getDescription().get(0).getTitle());
        // Each primary picture overwrites the image name, and while none has been seen the first
        // picture's name is written. For pictures [a, b(primary), c] the result is b; with no
        // primary it stays a; with no pictures the key is never set.
        int pos =-1;
        for (int x=0;x<decouv.getPictures().size();x++){
            if (decouv.getPictures().get(x).getPrimaryImage()){
                args.putString(ARG_PATH_IMAGE, decouv.getPictures().get(x).getName());
                pos =x;
            }
            if (pos==-1)
                args.putString(ARG_PATH_IMAGE, decouv.getPictures().get(0).getName());
        }

        args.putSerializable(ARG_DECOU,decouv);
        fragment.setArguments(args);


        return fragment;
    }

    DisplayImageOptions options ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Loading, empty-URI and failure cases all show the same placeholder; images are cached in
        // memory and on disc, and EXIF orientation is applied.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();
        final View rootView = inflater.inflate(R.layout.fragment_view_pager_decouvrir, container, false);
        ImageView imageVP = (ImageView) rootView.findViewById(R.id.imageDVP);
        TextView textVP = (TextView) rootView.findViewById(R.id.textViewPager);
        TextView buttonVP = (TextView) rootView.findViewById(R.id.btnViewPager);
        // The stored picture name is appended to the upload folder URL.
        ImageLoader.getInstance().displayImage("http://api.example/uploads/imagesbackup/"+getArguments().getString(ARG_PATH_IMAGE),imageVP, options, null);
        textVP.setText(getArguments().getString(ARG_DECOUVRIR_NAME));
        // An opaque black shadow with radius 5 and offset 3,3 keeps the 30-unit title readable
        // over the picture.
        textVP.setShadowLayer(5,3,3, 0xff000000);

        textVP.setTextSize(30);


        buttonVP.setText(getActivity().getResources().getString(R.string.txt_welcome_cparti));
        buttonVP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(rootView.getContext(),DecouvrirDetailActivity.class);
                intent.putExtra("who","viewPager");
                // The title string, not a numeric id, goes into the application-wide idPoi field
                // before DecouvrirDetailActivity starts with who=viewPager.
                appController =(AppController)getActivity().getApplication();
                appController.idPoi=getArguments().getString(ARG_DECOUVRIR_NAME);
                startActivity(intent);
            }
        });
        return rootView;
    }


}
