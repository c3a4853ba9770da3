/*
 * Supplies an empty byte array as the outgoing payload; GetBuffer returns that same array, built
 * once in the constructor.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_08_sat_11_genc_out_02_get {

    static final String TAG = DT_ap_08_sat_11_genc_out_02_get.class.getSimpleName();

    byte[] mBuffer;

    public DT_ap_08_sat_11_genc_out_02_get() {
        main();
    }

    private void main() {
        mBuffer = new byte[0];
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }

}
