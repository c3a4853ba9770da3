package kr.co.eltador.host;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFilter;

/**
 * Filtering with the text as Android hands it over. Robolectric's own shadow of Filter runs the filter
 * at once on the calling thread and passes it the field's live text (an Editable), where Android
 * passes an immutable copy, a String ("make sure we use an immutable copy of the constraint"); this
 * shadow passes that copy and otherwise leaves Robolectric's filtering as it is. Named in
 * robolectric.properties.
 */
@Implements(Filter.class)
public class RealFilter extends ShadowFilter {
	@Implementation
	@Override
	protected void filter(CharSequence constraint, Filter.FilterListener listener) {
		super.filter(constraint == null ? null : constraint.toString(), listener);
	}
}
