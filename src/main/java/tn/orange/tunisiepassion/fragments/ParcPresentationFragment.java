/*
 * Builds the presentation tab of an alternative route screen from the route object held statically
 * by DetailParcoursAlternatifActivity. The tab shows an HTML description in a WebView that
 * collapses behind a more/less bar when tall, along with distance, duration, travel mode, a
 * picture gallery, a YouTube preview strip, and share and rate actions. onCreateView does all the
 * setup and wires every click listener. Rating runs from showalertRate, which creates the dialog
 * and its progress bar, to setRate, which posts the score with Volley. On reply, setRate stores
 * the average and count in shared preferences and refreshes the activity's static rating views; a
 * timeout instead opens showalertEchec's failure dialog.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.ImagePOIDialog;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.YoutubeActivity;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.Utils;

public class ParcPresentationFragment extends Fragment {

	private Parc_alternatif parc;
	/**
	 * True while the description is expanded to its full height; flipped only by the more/less
	 * bar.
	 */
	private boolean more;
	public int webviewContentHeight;
	ScrollView SV1;
	boolean loadingFinished = true;
	boolean redirect = false;
	/**
	 * Index of the last gallery thumbnail tapped, 0 until one is tapped; handed to the picture
	 * viewer when the main image is clicked.
	 */
	protected int position_image;
	public DetailParcoursAlternatifActivity activity;
	/**
	 * Image file name used when sharing: the picture flagged as primary, else the first picture.
	 */
	private String imgPrincipale;
	/**
	 * dialogRate and progressBarRate are created by showalertRate and used later by setRate and
	 * its response listener, so setRate must only run after the dialog exists.
	 */
	private Dialog dialogRate;
	private ProgressBar progressBarRate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.parc_prensentation_fragment, container, false);
		LinearLayout layout_rate = (LinearLayout) rootView.findViewById(R.id.layout_rate);
		LinearLayout layout_share = (LinearLayout) rootView.findViewById(R.id.layout_share);
		final WebView wvDescription = (WebView) rootView.findViewById(R.id.txt_detail);
		final LinearLayout linearMoreLess = (LinearLayout) rootView.findViewById(R.id.bar_MoreLess_parc);
		final TextView text_more = (TextView) rootView.findViewById(R.id.text_more);
		final ImageView image_more = (ImageView) rootView.findViewById(R.id.image_more);
		TextView distance = (TextView) rootView.findViewById(R.id.distance);
		TextView duree = (TextView) rootView.findViewById(R.id.duree);
		SV1 = (ScrollView) rootView.findViewById(R.id.scrollViewId);
		RelativeLayout layout_gallery = (RelativeLayout) rootView.findViewById(R.id.layout_image);
		RelativeLayout layout_video = (RelativeLayout) rootView.findViewById(R.id.layout_video_parc);
		RelativeLayout layout_all_video = (RelativeLayout) rootView.findViewById(R.id.layout_all_video);
		LinearLayout linear_video = (LinearLayout) rootView.findViewById(R.id.linear_video);
		// The route comes from a static field on the activity, so that field must be set before
		// this view is created.
		parc = DetailParcoursAlternatifActivity.parc;
		activity = (DetailParcoursAlternatifActivity) getActivity();
		Resources resources = getResources();
		final DisplayMetrics metrics = resources.getDisplayMetrics();
		// Collapsed height threshold: 1500 divided by the density factor, for example 1500 / (320
		// / 160) = 750 at 320 dpi. The same number is later passed as the pixel height of the
		// collapsed WebView.
		final float dp = 1500 / (metrics.densityDpi / 160f);
		String direction = "direction: ltr;";
		// The CSS wraps the route description so every element uses the bundled Helvetica asset,
		// black justified large text, with no margins or padding.
		String pish = "<html><head>" + "<style type=\"text/css\">@font-face "
				+ "{font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} "
				+ "*{margin: 0;padding: 0;color: #000000 !important;font-size:large !important;"
				+ direction
				+ "font-family: MyFont !important; text-align: justify;} "
				+ "</style></head><body>";
		String pas = "</body></html>";

		final String myHtmlString = pish + parc.getDescription() + pas;
		// With caching off, each load renders from the string just built.
		wvDescription.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvDescription.setBackgroundColor(Color.parseColor("#FFFFFF"));
		wvDescription.setSaveEnabled(true);
		wvDescription.loadData(myHtmlString, "text/html", "utf-8");
		wvDescription.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, final String url) {
				// The rendered height is converted back to dp with the same formula so it can be
				// compared with dp. For example, 2000 px at 320 dpi is 1000 dp, which is above
				// 750, so the text collapses and the toggle bar shows.
				int height = wvDescription.getHeight();
				final float dpheight = (float) height
						/ (metrics.densityDpi / 160f);
				// Above the threshold the WebView is clamped to the collapsed height and the
				// toggle bar appears; otherwise it wraps its content and the bar is hidden.
				if (dpheight > dp) {
					wvDescription.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, (int) dp));
					linearMoreLess.setVisibility(View.VISIBLE);
				} else {
					linearMoreLess.setVisibility(View.GONE);
					wvDescription.setLayoutParams(new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT));
				}

				// page not laid out yet: load the content again
				if (dpheight == 0) {
					wvDescription.loadDataWithBaseURL(null, myHtmlString, "text/html", "utf-8", null);
				}

			}
		});
		// This second load comes after the client is attached, so onPageFinished runs for it and
		// can measure the rendered height.
		wvDescription.loadDataWithBaseURL(null, myHtmlString, "text/html","utf-8", null);
		linearMoreLess.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tap expands to WRAP_CONTENT and switches the label to "fermer"; the
				// next collapses back to the threshold height.
				if (!more) {
					wvDescription
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.WRAP_CONTENT));
					text_more.setText("fermer");
					image_more.setImageResource(R.drawable.arrowhaut1);
					more = true;

				} else if (more == true) {
					wvDescription
							.setLayoutParams(new LinearLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, (int) dp));
					// After collapsing, the scroll view jumps back to its top so the shortened
					// text stays in view.
					SV1.scrollTo(0, SV1.getTop());
					text_more.setText("lire la suite");
					// The font is re-applied only on collapse, after the label text changes.
					Utils.changeFont(getActivity().getAssets(),
							text_more);
					image_more.setImageResource(R.drawable.arrow1);
					more = false;
				}
			}
		});

		distance.setText(parc.getDistance() + getResources().getString(R.string.km));
		duree.setText(parc.getDuree() + "H");
		TextView nature = (TextView) rootView.findViewById(R.id.naturetxt);
		String nature1 = parc.getNature();
		// Maps the route's nature code to a French travel-mode label, with any unknown code shown
		// as "à pied". The nature must not be null, since a switch on a null String throws
		// NullPointerException.
		switch (nature1) {
		case "hiking":
			nature.setText("à pied");
			break;
		case "horseriding":
			nature.setText("à cheval");
			break;
		case "quad":
			nature.setText("en quad");
			break;
		case "camel":
			nature.setText("sur chameau");
			break;
		default:
			nature.setText("à pied");
			break;
		}

		// Every image shown by the universal loader here uses one placeholder for loading, empty
		// URI and failure. Loads start after a one-second delay, are cached on disk, and are
		// decoded as RGB_565 at two bytes per pixel instead of four.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_img)
				.showImageForEmptyUri(R.drawable.img_loading_img)
				.showImageOnFail(R.drawable.img_loading_img)
				.resetViewBeforeLoading(false).delayBeforeLoading(1000)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		new ImageLoaderConfiguration.Builder(
				getActivity())
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG,
						75, null).threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory().discCacheSize(50 * 1024 * 1024)
				.writeDebugLogs().build();

		// image principale du parc alternatif avec universal loader
		imgPrincipale = null;
		// The gallery is built only for two or more pictures; with zero or one the whole gallery
		// layout is hidden.
		if (parc.getPictures().size() > 1) {
			final ImageView img_principale = (ImageView) rootView.findViewById(R.id.img_detail_poi);
			LinearLayout linearLayout1 = (LinearLayout) rootView.findViewById(R.id.linear_img);
			ImageLoader.getInstance().handleSlowNetwork(true);
			File file = ImageLoader.getInstance().getDiscCache().get("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(0).getImage());
			// A picture already in the loader's disk cache is set straight from its file;
			// otherwise the loader downloads and displays it asynchronously.
			if (!file.exists()) {
				ImageLoader.getInstance().displayImage("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(0).getImage(), img_principale,options, null);
			} else {
				img_principale.setImageURI(Uri.parse(file.getAbsolutePath()));
			}

			int pading_width = 2;
			int pading_height = 4;
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// Thumbnail margins are 2 dp sideways and 4 dp vertically, converted with the screen
			// density: at density 2.0 that is 4 px and 8 px.
			int left = (int) (pading_width * density);
			int top = (int) (pading_height * density);
			for (int x = 0; x < parc.getPictures().size(); x++) {
				// If several pictures are flagged primary, the last one flagged wins.
				if (parc.getPictures().get(x).isPramaryImg()) {
					imgPrincipale = parc.getPictures().get(x).getImage();
				}

				ImageView image = new ImageView(getActivity());
				// Each thumbnail is 150 by 100 dp, for example 300 by 200 px at density 2.0, and
				// CENTER_CROP fills that box.
				int larg = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
								.getDisplayMetrics());
				int longueur = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
								.getDisplayMetrics());
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
						larg, longueur);
				parms.setMargins(left, top, left, top);
				image.setLayoutParams(parms);
				image.setScaleType(ScaleType.CENTER_CROP);
				// A final copy of the loop index is needed so each thumbnail's listener remembers
				// its own picture.
				final int index = x;
				File fileIMG = ImageLoader.getInstance().getDiscCache().get("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(x).getImage());
				if (!fileIMG.exists()) {
					ImageLoader.getInstance().displayImage("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(x).getImage(), image, options, null);
				} else {
					image.setImageURI(Uri.parse(fileIMG.getAbsolutePath()));
				}
				// Tapping a thumbnail shows that picture in the main image, using the same
				// cache-or-download rule, and records its index for the viewer.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						File fileIMG = ImageLoader.getInstance().getDiscCache().get("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(index).getImage());
						if (!fileIMG.exists()) {
							ImageLoader.getInstance().displayImage("http://tp-media.example/uploads/parcours/" + parc.getPictures().get(index).getImage(),img_principale, options, null);
						} else {
							img_principale.setImageURI(Uri.parse(fileIMG.getAbsolutePath()));
						}
						position_image = index;
					}
				});

				// The main image opens ImagePOIDialog with the whole route and the recorded index,
				// so the viewer starts at the picture currently shown.
				img_principale.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),ImagePOIDialog.class);
						intent.putExtra("PARC", parc);
						intent.putExtra("index", position_image);
						startActivity(intent);

					}
				});
				linearLayout1.addView(image);

			}
		} else {
			layout_gallery.setVisibility(View.GONE);
		}
		Log.e("video nbr ", parc.getVideo().size() + "");

		// The video section appears only when the list is non-empty and its first entry is a
		// non-blank YouTube id; that id also builds the preview image URL.
		if (parc.getVideo().size() > 0 && !(parc.getVideo().get(0).isEmpty())) {
			final ImageView img_youtube = (ImageView) rootView.findViewById(R.id.img_youtube);
			ImageView buttonPlayYoutube = (ImageView) rootView.findViewById(R.id.youtube_play_button);
			ImageLoader.getInstance().displayImage(
					"http://img.youtube.com/vi/" + parc.getVideo().get(0)
							+ "/0.jpg", img_youtube, options, null);

			// The play button always plays the first video in the list.
			buttonPlayYoutube.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(getActivity(), YoutubeActivity.class);
					i.putExtra("urlVideo", parc.getVideo().get(0));
					startActivity(i);

				}
			});
			// With exactly one video the extra thumbnail strip is hidden; with more, a thumbnail
			// is added for each non-empty id, including the first.
			if (parc.getVideo().size() == 1) {
				layout_all_video.setVisibility(View.GONE);

			} else {
				int pading_width = 2;
				int pading_height = 4;
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				float density = dm.density;
				int left = (int) (pading_width * density);
				int top = (int) (pading_height * density);
				for (int x = 0; x < parc.getVideo().size(); x++) {
					if (!(parc.getVideo().get(x).isEmpty())) {

						RelativeLayout rl = new RelativeLayout(getActivity());
						int larg = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 150, getResources()
										.getDisplayMetrics());
						int longueur = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
										.getDisplayMetrics());
						LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
								larg, longueur);
						parms.setMargins(left, top, left, top);
						rl.setLayoutParams(parms);
						ImageView image = new ImageView(getActivity());
						image.setScaleType(ScaleType.CENTER_CROP);
						ImageLoader.getInstance().displayImage(
								"http://img.youtube.com/vi/"
										+ parc.getVideo().get(x) + "/0.jpg",
								image, options, null);
						final int index = x;
						// Tapping a strip thumbnail only swaps the large preview image to that
						// video's frame.
						image.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								ImageLoader.getInstance()
										.displayImage(
												"http://img.youtube.com/vi/"
														+ parc.getVideo().get(
																index) + "/0.jpg",
												img_youtube, options, null);
							}
						});

						ImageView icon = new ImageView(getActivity());
						int largIcon = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
										.getDisplayMetrics());
						int longueurIcon = (int) TypedValue.applyDimension(
								TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
										.getDisplayMetrics());
						RelativeLayout.LayoutParams parmsIcon = new RelativeLayout.LayoutParams(
								largIcon, longueurIcon);
						icon.setLayoutParams(parmsIcon);
						// Each strip entry is a RelativeLayout stacking the thumbnail under a 30
						// dp play icon.
						icon.setBackgroundDrawable(getResources().getDrawable(
								R.drawable.icon_play_youtube_parc_alter));

						// RelativeLayout.TRUE centres the play icon over its
						// thumbnail.
						parmsIcon.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
						rl.addView(image);
						rl.addView(icon);
						linear_video.addView(rl);
					}
				}
			}

		} else {
			layout_video.setVisibility(View.GONE);
		}

		// When no picture is flagged as primary, the first picture, if any, is used for sharing.
		if (imgPrincipale == null && !parc.getPictures().isEmpty()) {
			imgPrincipale = parc.getPictures().get(0).getImage();
		}
		// Sharing needs connectivity; the description is reduced to plain text with Jsoup and
		// passed to the activity's login along with the name and the primary image URL.
		layout_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkConnectivity(getActivity())) {
					activity.login(
							getActivity(),
							Jsoup.parse(parc.getDescription()).text(),
							parc.getName(),
							"http://tp-media.example/uploads/parcours/"
									+ imgPrincipale, "http://www.tp-portal.example/");
				}else{
					Toast.makeText(
							getActivity(),
							getResources().getString(R.string.msg_connexion_impossible),
							Toast.LENGTH_LONG).show();
				}
			
			}
		});

		// Rating also needs connectivity; without it a toast is shown and no dialog opens.
		layout_rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utils.checkConnectivity(getActivity())) {
					showalertRate(parc.getId());
				}
				  else Toast.makeText(getActivity(),getResources().getString(R.string.msg_connexion_impossible) , Toast.LENGTH_LONG).show();
			}
		});

		return rootView;
	}

	/**
	 * Builds and shows the rating dialog with a transparent window background and no title bar,
	 * styling its header in the route colour. The id argument is not read; setRate takes the id
	 * from the route.
	 */
	private void showalertRate(int id_poi) {
		dialogRate = new Dialog(getActivity());
		dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogRate.setContentView(R.layout.dialog_noter_poi);
		TextView title = (TextView) dialogRate.findViewById(R.id.titre);
		title.setBackgroundColor(getResources().getColor(R.color.colorBackParcAlternatif));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		Utils.changeFont(getActivity().getAssets(), title);
		progressBarRate = (ProgressBar) dialogRate.findViewById(R.id.progressBar1);
		final RatingBar rb = (RatingBar) dialogRate.findViewById(R.id.bar_rating_poi);
		Button btnAnnuler = (Button) dialogRate.findViewById(R.id.btn_annuler);
		Button btnValider = (Button) dialogRate.findViewById(R.id.btn_valider);
		Utils.changeFont(getActivity().getAssets(), btnAnnuler);

		Utils.changeFont(getActivity().getAssets(), btnValider);
		btnAnnuler.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogRate.dismiss();
			}
		});
		dialogRate.findViewById(R.id.btn_valider).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A zero progress means no star was chosen, so a toast asks for a value
						// and nothing is sent.
						if (rb.getProgress() == 0) {
							Toast.makeText(getActivity(), "\u00e9valution entre 1 et 5",
									Toast.LENGTH_LONG).show();
						} else {
							setRate(rb.getProgress());
						}
					}
				});
		dialogRate.show();

	}

	/**
	 * Posts the rating as JSON, shows the dialog's progress bar, and handles the reply
	 * asynchronously on Volley's listeners.
	 */
	private void setRate(final int rating) {

		progressBarRate.setVisibility(View.VISIBLE);

		JSONObject params = new JSONObject();
		try {
			// All three values are sent as strings; the device is identified by Utils.getIMEI.
			params.put("idparcours", "" + parc.getId());
			params.put("id_device", Utils.getIMEI(getActivity()));
			params.put("value_rating", "" + rating);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A fresh request queue is created for each submission.
		RequestQueue queue = Volley.newRequestQueue(getActivity());

		JsonObjectRequest strReq = new JsonObjectRequest(Method.POST,"http://tp-media.example/api/addRatingParcours", params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						// The user may have left the screen before the reply came.
						if (getActivity() == null || !isAdded()) {
							return;
						}
					     // The dialog closes as soon as any successful reply arrives, before its
					     // fields are read.
					     dialogRate.dismiss();
					     progressBarRate.setVisibility(View.GONE);
						try {
							// The average is read as a double and narrowed to float through
							// BigDecimal, and the route keeps it together with the total vote
							// count.
							parc.setRating(BigDecimal.valueOf(arg0.getDouble("average")).floatValue());
							parc.setRatingTotal(arg0.getInt("total_count"));
							// enregistrer la note de poi
							SharedPreferences shered = getActivity().getSharedPreferences("rating", Context.MODE_PRIVATE);
							Editor editor = shered.edit();
							editor.putFloat(String.valueOf(parc.getId()),BigDecimal.valueOf(arg0.getDouble("average")).floatValue());
							editor.putInt(parc.getId() + "T",arg0.getInt("total_count"));
							editor.commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The activity's static rating bar and count label are refreshed from the
						// route, so they show whatever values it holds after the parse attempt.
						DetailParcoursAlternatifActivity.rating.setRating(parc.getRating());
						DetailParcoursAlternatifActivity.txt_rating.setText(parc.getRatingTotal() + "avis");

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						// Only a timeout, with the fragment still attached, leads to the failure
						// dialog; other errors show nothing.
						if (getActivity() != null && isAdded()){
						   if (arg0 instanceof TimeoutError) {
							if(getActivity() != null && isAdded())
						   showalertEchec();
					}
						}
					}
				});
		queue.add(strReq);

	}

	/**
	 * Builds a failure message dialog with a custom title in the route colour and a single OK
	 * button that dismisses it.
	 */
	private void showalertEchec() {
		android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);
		TextView title = new TextView(getActivity());
		title.setText(getResources().getString(R.string.app_name));
		title.setBackgroundColor(getResources().getColor(R.color.colorBackParcAlternatif));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE); 
		title.setTextSize(20);
		alertDialogBuilder.setCustomTitle(title);
		Utils.changeFont(getActivity().getAssets(), title);
		TextView text = (TextView) convertView .findViewById(R.id.textmsg2);
		text.setText(getResources().getString(R.string.txt_succ_failed));
		Utils.changeFont(getActivity().getAssets(), text);
		text.setTextSize(18);
		text.setGravity(Gravity.CENTER);
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_ok),new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) { dialog.dismiss(); }});
		AlertDialog alert = alertDialogBuilder.create();
		// The window is sized to wrap its content and centred, with its attributes copied from the
		// alert so the rest stay unchanged.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;
		alert.show();
		// The divider can only be looked up after show(), because the dialog's views exist only
		// once it is displayed.
		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider does not exist on every platform version
		if (divider != null) {
			divider.setBackgroundColor(Color.parseColor("#ffffff"));
		}

	}

}
