/*
 * Logging front end whose level methods have empty bodies and discard their messages. Only
 * commlogi writes to the Android log, at info level, tagged with the calling file, line and
 * method.
 */
package kr.co.eltador.util.helper;

import android.util.Log;

public class CLogHelper {
	
	private static final boolean DebugFunction = false;
	private static final boolean DebugFunctionDetail = false;
	
	/**
	 * commlogi logs when either flag is true; with DebugDataComm set, every call is logged.
	 */
	private static final boolean DebugDataComm = true;
	private static final boolean DEBUG = false;

	public static void logf(String strTag, String logMsg){
	}

	public static void logv(String strTag, String logMsg){
	}
	
	public static void logd(String strTag, String logMsg){
	}
	
	public static void logi(String strTag, String logMsg){
	}
	
	public static void logw(String strTag, String logMsg){
	}
	
	public static void loge(String strTag, String logMsg){
	}
	
	public static void loge(String strTag, String logMsg, Throwable tr){
	}

	public static void commlogi(String strTag, String logMsg){
		if(DebugDataComm == true || DEBUG == true){
			// The fixed stack index holds only while callers call commlogi directly; a wrapper
			// method would be reported in place of the real caller.
			Thread mCurrentThread = Thread.currentThread();
			StackTraceElement[] mSte = mCurrentThread.getStackTrace();
			// index 3 is the caller of commlogi
			String mStrMethodName = mSte[3].getMethodName();
			String mStrLine = mSte[3].getLineNumber() + "";
			String mStrFileName = mSte[3].getFileName();

			Log.i(strTag, "File=" + mStrFileName + " Line=" + mStrLine + " method=" + mStrMethodName + " " + logMsg+"\n");
		}
	}
}
