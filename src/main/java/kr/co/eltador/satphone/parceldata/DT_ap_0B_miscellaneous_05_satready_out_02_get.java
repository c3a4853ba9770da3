/*
 * Builds the outgoing payload for this request, which carries no parameters. The constructor calls
 * main to set a zero-length array, and GetBuffer returns that same non-null array to the caller
 * that sends it.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_0B_miscellaneous_05_satready_out_02_get {

	/*//////////////////////////////////////////////////////////////////////
	// Constant
	 */	
    static final String TAG = "DT_ap_0B_miscellaneous_05_satready_out_02_get";
    		
	/*//////////////////////////////////////////////////////////////////////
	// Variable
	 */	
	byte[] mBuffer;
	
	/*//////////////////////////////////////////////////////////////////////
	// Function
	 */	
    public DT_ap_0B_miscellaneous_05_satready_out_02_get(){		
    	main();
    }

    private void main(){ 	    	
    	mBuffer = new byte[0];
    }
    
	public byte[] GetBuffer(){ return mBuffer; }
}
