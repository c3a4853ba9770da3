/*
 * Application subclass that keeps call and notification state in static fields, so every screen in
 * the process reads and writes the same values through static getters and setters. When the
 * Application is created, onCreate stores the first instance and resets part of that state.
 * isBackgroundRunning asks the system which processes are in the foreground to tell whether this
 * app's package is among them.
 */
package kr.co.eltador.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;

import java.util.List;

public class CGlobalValueActivity extends Application {		
	private static CGlobalValueActivity _instance = null;
	private static boolean isNeedMTCScreenForNoti = false;
	private static boolean isNeedHPAScreenForNoti = false;	
	private static int callConnectState = 0;	
	private static String replaceNumber = "";
	private static String replaceName = "";
	private static int callDir = 0;
	private static boolean needViewCallScreen = false;
	
	/**
	 * Returns null until the Application's onCreate has run.
	 */
	public static CGlobalValueActivity getInstance(){
		return _instance;
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Keeps the first instance if onCreate is ever called again.
		if (null==_instance) {
			_instance = this;				
		}
		initGlobalValue();
	}
		
	//초기화 함수	
	public static void initGlobalValue(){
		// Resets only the elapsed time, the two notification flags and the connection state; the
		// replacement name and number, the call direction and the call-screen flag keep their
		// current values.
		CGlobalValue.G_ELAPSED_TIME = -1;
		isNeedMTCScreenForNoti = false;
		isNeedHPAScreenForNoti = false;
		callConnectState = 0;
	}
	
	public static void setIsNeedMTCScreenForNoti(boolean isneed) {
		isNeedMTCScreenForNoti = isneed;		
	}

	public static boolean getIsNeedMTCScreenForNoti() {
		return isNeedMTCScreenForNoti;		
	}
	
	public static void setIsNeedHPAScreenForNoti(boolean isneed) {
		isNeedHPAScreenForNoti = isneed;		
	}

	public static boolean getIsNeedHPAScreenForNoti() {
		return isNeedHPAScreenForNoti;		
	}
	
	public static void setReplaceNameForCall(String replaceStr) {
		replaceName = replaceStr;		
	}

	public static String getReplaceNameForCall() {
		return replaceName;		
	}
	
	public static void setReplaceNumberForCall(String replaceStr) {
		replaceNumber = replaceStr;		
	}

	public static String getReplaceNumberForCall() {
		return replaceNumber;		
	}
	
	public static void setCallDir(int state) {
		callDir = state;		
	}

	public static int getCallDir() {
		return callDir;		
	}	
	
	public static void setCallConnectState(int state) {
		callConnectState = state;		
	}

	public static int getCallConnectState() {
		return callConnectState;		
	}
	
	public static void setNeedViewCallScreen(boolean value)
	{
		needViewCallScreen = value;
	}
	
	public static boolean getNeedViewCallScreen()
	{
		return needViewCallScreen;
	}

	/**
	 * Returns false as soon as any process marked IMPORTANCE_FOREGROUND lists this app's package;
	 * otherwise it returns true, including when no process is in the foreground.
	 */
	public static boolean isBackgroundRunning(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for(RunningAppProcessInfo processInfo : procInfos){
            if(processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                for(String activeProc : processInfo.pkgList){
                    if(activeProc.equals(context.getPackageName())){//compare name
                        return false;
                    }
                }
            }
        }
        return true;
    }
	
}
