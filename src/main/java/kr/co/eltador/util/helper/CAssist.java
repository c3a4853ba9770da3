/*
 * Builds a list of country assistance entries, each pairing a localized name with a number string
 * read from a fixed table of string resource id pairs, and sorts it by name. load fills one shared
 * static list on its first call and hands back that same instance on every later call. destroy
 * empties and drops the list, so the next load rebuilds it from the resources of the Context
 * passed then.
 */
package kr.co.eltador.util.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CAssistDTO;

public class CAssist
{
	/**
	 * NAME and NUMBER index the two columns of each resArrayAssist row (name id, number id);
	 * ITEM_MAX equals that row width of 2.
	 */
	public static final int NAME = 0;
	public static final int NUMBER = 1;
	public static final int ITEM_MAX = 2;

	/**
	 * Cache shared by all callers of load; null means it has not been built yet or was dropped by
	 * destroy.
	 */
	private static ArrayList<CAssistDTO> arrayList = null;

	public static void destroy()
	{
		// The list is cleared before the reference is dropped, so a caller still holding the list
		// from load now sees it empty rather than stale entries.
		if( arrayList != null ){
			arrayList.clear();
			arrayList = null;
		}
	}

	/**
	 * Row order here does not decide display order, because load sorts the built list by name.
	 */
	private static final int[][] resArrayAssist =
		{
			{R.string.__vPhone_Assist_Country_Japan, R.string.__vPhone_Assist_Country_Japan_number},
			{R.string.__vPhone_Assist_Country_USA, R.string.__vPhone_Assist_Country_USA_number},
			{R.string.__vPhone_Assist_Country_China, R.string.__vPhone_Assist_Country_China_number},
			{R.string.__vPhone_Assist_Country_Thailand, R.string.__vPhone_Assist_Country_Thailand_number},
			{R.string.__vPhone_Assist_Country_Philippines, R.string.__vPhone_Assist_Country_Philippines_number},
			{R.string.__vPhone_Assist_Country_Taiwan, R.string.__vPhone_Assist_Country_Taiwan_number},
			{R.string.__vPhone_Assist_Country_Korea, R.string.__vPhone_Assist_Country_Korea_number},
			{R.string.__vPhone_Assist_Country_France, R.string.__vPhone_Assist_Country_France_number},
			{R.string.__vPhone_Assist_Country_HongKong, R.string.__vPhone_Assist_Country_HongKong_number},
			{R.string.__vPhone_Assist_Country_England, R.string.__vPhone_Assist_Country_England_number},
			{R.string.__vPhone_Assist_Country_Germany, R.string.__vPhone_Assist_Country_Germany_number},
			{R.string.__vPhone_Assist_Country_Singapore, R.string.__vPhone_Assist_Country_Singapore_number},
			{R.string.__vPhone_Assist_Country_Canada, R.string.__vPhone_Assist_Country_Canada_number},
			{R.string.__vPhone_Assist_Country_Indonesia, R.string.__vPhone_Assist_Country_Indonesia_number},
			{R.string.__vPhone_Assist_Country_Italy, R.string.__vPhone_Assist_Country_Italy_number},
			{R.string.__vPhone_Assist_Country_Australia, R.string.__vPhone_Assist_Country_Australia_number},
			{R.string.__vPhone_Assist_Country_Malaysia, R.string.__vPhone_Assist_Country_Malaysia_number},
			{R.string.__vPhone_Assist_Country_Vietnam, R.string.__vPhone_Assist_Country_Vietnam_number},
			{R.string.__vPhone_Assist_Country_India, R.string.__vPhone_Assist_Country_India_number},
			{R.string.__vPhone_Assist_Country_Netherlands, R.string.__vPhone_Assist_Country_Netherlands_number},
			{R.string.__vPhone_Assist_Country_Spain, R.string.__vPhone_Assist_Country_Spain_number},
			{R.string.__vPhone_Assist_Country_Brazil, R.string.__vPhone_Assist_Country_Brazil_number},
			{R.string.__vPhone_Assist_Country_Austria, R.string.__vPhone_Assist_Country_Austria_number},
			{R.string.__vPhone_Assist_Country_Switzerland, R.string.__vPhone_Assist_Country_Switzerland_number},
			{R.string.__vPhone_Assist_Country_Turkey, R.string.__vPhone_Assist_Country_Turkey_number},
			{R.string.__vPhone_Assist_Country_Belgium, R.string.__vPhone_Assist_Country_Belgium_number},
			{R.string.__vPhone_Assist_Country_Portugal, R.string.__vPhone_Assist_Country_Portugal_number},
			{R.string.__vPhone_Assist_Country_Russia, R.string.__vPhone_Assist_Country_Russia_number},
			{R.string.__vPhone_Assist_Country_NewZealand, R.string.__vPhone_Assist_Country_NewZealand_number},
			{R.string.__vPhone_Assist_Country_Egypt, R.string.__vPhone_Assist_Country_Egypt_number}
		};

	public static ArrayList<CAssistDTO> load(Context context)
	{
		// Resources are read only while the cache is null; a later call with another Context or
		// locale gets the cached strings until destroy runs.
		if( arrayList == null ){
			arrayList = new ArrayList<CAssistDTO>();

			int[][] array_assist = resArrayAssist;

			CAssistDTO item = null;
			// Each row yields one DTO, so the list gets one entry per row, duplicates included.
			for (int[] nAssistItem : array_assist) {
				item = new CAssistDTO();

				item.setName(context.getString(nAssistItem[NAME]));
				item.setNumber(context.getString(nAssistItem[NUMBER]));

				arrayList.add(item);
			}

			// Sorting uses the names' natural compareTo, which is case-sensitive and depends on
			// the localized text, e.g. "Canada" comes before "China" because 'a' sorts before 'h'.
			Collections.sort(arrayList, new Comparator<CAssistDTO>() {
				@Override
				public int compare(CAssistDTO result1, CAssistDTO result2) {
					return result1.getName().compareTo(result2.getName());
				}
			});

			return arrayList;
		}
		return arrayList;
	}
}
