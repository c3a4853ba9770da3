package kr.co.eltador.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter made of sections, each a header row followed by the rows of its own adapter.
 * Positions count the header rows: with sections of 2 and 5 rows, the headers are at 0 and 3 and
 * the second section's rows at 4 to 8. Header rows are of view type 0 and cannot be clicked.
 * Counts are read from the section adapters each time, so rows they gain or lose show up.
 */
public class CHeaderListAdapter extends BaseAdapter
{
	public final static int TYPE_SECTION_HEADER = 0;

	/** Header rows: the section titles, in the header layout (a TextView). */
	private final ArrayAdapter<String> m_Headers;
	private final ArrayList<Adapter> m_Sections = new ArrayList<Adapter>();

	public CHeaderListAdapter(Context context, int headerLayout)
	{
		m_Headers = new ArrayAdapter<String>(context, headerLayout);
	}

	public void addSection(String section, Adapter adapter)
	{
		m_Headers.add(section);
		m_Sections.add(adapter);
	}

	@Override
	public Object getItem(int position)
	{
		for (int i = 0; i < m_Sections.size(); i++)
		{
			Adapter adapter = m_Sections.get(i);
			int size = adapter.getCount() + 1;

			if (position == 0)
			{
				return m_Headers.getItem(i);
			}
			if (position < size)
			{
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount()
	{
		int total = 0;
		for (Adapter adapter : m_Sections)
		{
			total += adapter.getCount() + 1;
		}
		return total;
	}

	/**
	 * One type for the headers, then each section's own types in turn.
	 */
	@Override
	public int getViewTypeCount()
	{
		int total = 1;
		for (Adapter adapter : m_Sections)
		{
			total += adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position)
	{
		int type = 1;
		for (Adapter adapter : m_Sections)
		{
			int size = adapter.getCount() + 1;

			if (position == 0)
			{
				return TYPE_SECTION_HEADER;
			}
			if (position < size)
			{
				return type + adapter.getItemViewType(position - 1);
			}
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for (int i = 0; i < m_Sections.size(); i++)
		{
			Adapter adapter = m_Sections.get(i);
			int size = adapter.getCount() + 1;

			if (position == 0)
			{
				return m_Headers.getView(i, convertView, parent);
			}
			if (position < size)
			{
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
