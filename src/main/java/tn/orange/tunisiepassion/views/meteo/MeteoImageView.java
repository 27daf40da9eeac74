package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A weather icon of the given size showing one of the weather drawables.
 */
public class MeteoImageView extends ImageView {

    public MeteoImageView(Context context, int width, int height, int drawable) {
        super(context);
        // width and height are pixels or MATCH_PARENT/WRAP_CONTENT, set as layout params so the
        // caller can add the view without its own.
        setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // Scales the icon into that box while keeping its proportions.
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(drawable);
    }
}
