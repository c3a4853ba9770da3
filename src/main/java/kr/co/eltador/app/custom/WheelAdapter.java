/*
 * Wheel adapter over a fixed array that shows each item's text, using the item itself when it is a
 * CharSequence and its toString otherwise. Out-of-range indexes give null.
 */
package kr.co.eltador.app.custom;

import android.content.Context;
import android.text.TextUtils;

public class WheelAdapter<T> extends AbstractWheelTextAdapter
{
    private T[] items;

    public WheelAdapter(Context context, T[] items)
    {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        CharSequence ch = null;

        if (index >= 0 && index < items.length)
        {
            T item = items[index];
            if (item instanceof CharSequence)
            {
                ch = (CharSequence)item;
            }
            else
            {
                ch = item.toString();
            }
        }

        return ch;
    }

    // -----------------------------------------------
    // SUPER CLASS (ADAPTER) METHODS
    // -----------------------------------------------

    /**
     * Returns the total amount of items
     *
     * @return the total amount of items
     */
    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    /**
     * Returns the index of the first item equal to the string. It returns 0 when the string is
     * empty or not found, which looks the same as a match at index 0.
     */
    public int getItemIndex( String itemString )
    {
        int searchIndext = 0;

        if ( !TextUtils.isEmpty(itemString) )
        {
            for ( int i = 0; i < items.length; i++)
            {
                if ( items[i].equals(itemString))
                {
                    searchIndext = i;
                    break;
                }
            }
        }

        return searchIndext;
    }
}
