package tn.orange.tunisiepassion;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.entities.POI2;

/**
 * Detail of a single POI, from the "poi" and "code_couleur" extras, shown as a one-page
 * POIItemActivity.
 */
public class POIItemActivity2 extends POIItemActivity {

    @Override
    protected List<POI2> readList() {
        // A one-element list gives a single page. A "position_poi" extra other than 0 is clamped
        // to it.
        List<POI2> list = new ArrayList<POI2>();
        list.add((POI2) getIntent().getSerializableExtra("poi"));
        return list;
    }
}
