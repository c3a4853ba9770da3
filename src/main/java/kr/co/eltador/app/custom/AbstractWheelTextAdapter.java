package kr.co.eltador.app.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Text adapter of CustomWheelNumberpicker. A subclass gives the item count and each item's text;
 * this class makes the item views from the item layout (setItemResource) and puts the text into
 * the TextView with the id given to setItemTextResource.
 */
public abstract class AbstractWheelTextAdapter
{
	protected Context context;
	protected LayoutInflater inflater;

	/** Item layout; 0 makes a plain TextView. */
	protected int itemResourceId = 0;
	/** TextView inside the item layout; 0 when the item layout itself is the TextView. */
	protected int itemTextResourceId = 0;

	protected AbstractWheelTextAdapter(Context context)
	{
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public abstract int getItemsCount();

	/**
	 * May return null for an index outside 0..getItemsCount()-1; the wheel shows such a slot
	 * empty.
	 */
	public abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResourceId)
	{
		this.itemResourceId = itemResourceId;
	}

	public void setItemTextResource(int itemTextResourceId)
	{
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Returns the view of the item at index, reusing convertView when given. Indexes out of range
	 * give an item with empty text, so every slot of the wheel has the same height.
	 */
	public View getItem(int index, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
		{
			if (itemResourceId != 0)
			{
				view = inflater.inflate(itemResourceId, parent, false);
			}
			else
			{
				view = new TextView(context);
			}
		}
		TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
		if (textView != null)
		{
			CharSequence text = (index >= 0 && index < getItemsCount()) ? getItemText(index) : null;
			textView.setText(text == null ? "" : text);
		}
		return view;
	}
}
