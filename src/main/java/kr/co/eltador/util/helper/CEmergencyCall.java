/*
 * Supplies emergency contact lists from Android resources: getRegion gives the police region
 * names, and getRegionArea pairs the area names and numbers of one region into DTOs. Both methods
 * rebuild a shared static list on every call, clearing the one they returned before. The coast
 * guard has a single number read directly from a string resource.
 */
package kr.co.eltador.util.helper;

import android.content.Context;

import java.util.ArrayList;

import kr.co.eltador.satphone.R;
import kr.co.eltador.satphone.dto.CEmergencyCallDTO;

public class CEmergencyCall {
	/**
	 * Emergency type selectors; COAST_GUARD is served only through getCoastGuard, and both list
	 * methods return null for it.
	 */
	public static final int POLICE = 0;
	public static final int FIRE_DEPT = 1;
	public static final int COAST_GUARD = 2;
	
	
	public static final int NAME = 0;
	public static final int NUMBER = 1;
	public static final int ITEM_MAX = 2;
	
	private static final int COAST_GUARD_NUMBER = R.string.__vPhone_SOS_Coast_Guide_number;
	
	/**
	 * Each call replaces these lists, and the old one is cleared first, so a caller keeping an
	 * earlier result finds it emptied.
	 */
	private static ArrayList<String> arrayListRegion = null;
	private static ArrayList<CEmergencyCallDTO> arrayListRegionArea = null;
	
	/**
	 * One row per police region, indexed by the regionId given to getRegionArea; each row is {area
	 * name array id, number array id}.
	 */
	private static final int[][] residArrayPolice =
		{
			{ R.array.__vPhone_SOS_Police_Region1_area_array, R.array.__vPhone_SOS_Police_Region1_number_array },
			{ R.array.__vPhone_SOS_Police_Region2_area_array, R.array.__vPhone_SOS_Police_Region2_number_array },
			{ R.array.__vPhone_SOS_Police_Region3_area_array, R.array.__vPhone_SOS_Police_Region3_number_array },
			{ R.array.__vPhone_SOS_Police_Region4_area_array, R.array.__vPhone_SOS_Police_Region4_number_array },
			{ R.array.__vPhone_SOS_Police_Region5_area_array, R.array.__vPhone_SOS_Police_Region5_number_array },
			{ R.array.__vPhone_SOS_Police_Region6_area_array, R.array.__vPhone_SOS_Police_Region6_number_array },
			{ R.array.__vPhone_SOS_Police_Region7_area_array, R.array.__vPhone_SOS_Police_Region7_number_array },
			{ R.array.__vPhone_SOS_Police_Region8_area_array, R.array.__vPhone_SOS_Police_Region8_number_array },
			{ R.array.__vPhone_SOS_Police_Region9_area_array, R.array.__vPhone_SOS_Police_Region9_number_array }
		};
	
	/**
	 * Only one fire region exists, so regionId must be 0 for FIRE_DEPT; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[][] residArrayFire =
		{
			{ R.array.__vPhone_SOS_Fire_Region1_area_array, R.array.__vPhone_SOS_Fire_Region1_number_array }
		};
	
	public static String getCoastGuard(Context context){
		return context.getString(COAST_GUARD_NUMBER);
	}
	
	public static void initRegion(){
		if (arrayListRegion != null) {
			arrayListRegion.clear();
			arrayListRegion = null;
		}
	}
	
	public static void initRegionArea(){
		if (arrayListRegionArea != null) {
			arrayListRegionArea.clear();
			arrayListRegionArea = null;
		}
	}
	
	public static ArrayList<String> getRegion(Context context, int emergencyType){
		initRegion();
		arrayListRegion = new ArrayList<String>();
		int nRes = -1;
		String[] nRes_ID_Array = null;
		
		// Only POLICE has a region list; any other type returns null after the empty list was
		// already created.
		switch (emergencyType) {
			case POLICE:
				nRes = R.array.__vPhone_SOS_Police_Region_array;
				
				nRes_ID_Array = context.getResources().getStringArray(nRes);
				
				for (String nRes_ID : nRes_ID_Array) {
					arrayListRegion.add(nRes_ID);
				}
				return arrayListRegion;
		}
		
		return null;
	}
	
	public static ArrayList<CEmergencyCallDTO> getRegionArea(Context context, int emergencyType, int regionId){
		initRegionArea();
		arrayListRegionArea = new ArrayList<CEmergencyCallDTO>();
		int[] resourceIdArray;
		String[] nRes_Name_Array = null;
		String[] nRes_Number_Array = null;
		int nRegionAreaSize = 0;
		
		switch (emergencyType) {
			case POLICE:
				resourceIdArray = residArrayPolice[regionId];
				
				break;
				
			case FIRE_DEPT:
				resourceIdArray = residArrayFire[regionId];
				
				break;
				
			default:
				return null;
		}
		
		// Name and number arrays are paired by position, so index i of the name array must
		// describe index i of the number array.
		nRes_Name_Array = context.getResources().getStringArray(resourceIdArray[NAME]);
		
		nRes_Number_Array = context.getResources().getStringArray(resourceIdArray[NUMBER]);

		nRegionAreaSize = nRes_Name_Array.length;

		// If the arrays differ in length the pairing cannot hold, and null is returned instead of
		// a partial list.
		if (nRes_Name_Array.length != nRes_Number_Array.length) {
			return null;
		}
		
		for (int i = 0; i < nRegionAreaSize; i++){
			CEmergencyCallDTO tempDTO = new CEmergencyCallDTO();
			tempDTO.setName(nRes_Name_Array[i]);
			tempDTO.setNumber(nRes_Number_Array[i]);
			
			arrayListRegionArea.add(tempDTO);
		}
		
		return arrayListRegionArea;
	}
}
