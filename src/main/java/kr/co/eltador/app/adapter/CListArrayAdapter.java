/*
 * Array adapter that gives list code a row height and a row margin through getters; both fields
 * start at 0 and keep that value unless a subclass assigns them.
 */
package kr.co.eltador.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class CListArrayAdapter extends ArrayAdapter {

    protected double ROW_HEIGHT = 0;
    protected double ROW_HEIGHT_MARGIN = 0;

    public CListArrayAdapter(Context context, int resId, ArrayList items) {
        super(context, resId, items);
    }

    public double getRowHeight() {
        return ROW_HEIGHT;
    }

    public double getRowHeightMargin() {
        return ROW_HEIGHT_MARGIN;
    }

}
