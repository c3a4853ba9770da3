/*
 * Builds a one-byte outgoing payload that carries the capability value given to the constructor.
 * GetBuffer returns that array.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_08_sat_22_acap_out_01_exec {
    static final String TAG = "DT_ap_08_sat_22_acap_out_01_exec";
    byte[] mBuffer;

    public DT_ap_08_sat_22_acap_out_01_exec(byte cap_value) {
        main(cap_value);
    }

    private void main(byte cap_value) {
        this.mBuffer = new byte[1];
        this.mBuffer[0] = cap_value;
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }
}
