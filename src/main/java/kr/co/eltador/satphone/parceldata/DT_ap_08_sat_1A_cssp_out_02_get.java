/*
 * Produces an empty outgoing payload: this request carries no parameters, so GetBuffer returns a
 * zero-length array.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_08_sat_1A_cssp_out_02_get {
    byte[] mBuffer;

    public DT_ap_08_sat_1A_cssp_out_02_get() {
        main();
    }

    private void main() {
        this.mBuffer = new byte[0];
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }
}
