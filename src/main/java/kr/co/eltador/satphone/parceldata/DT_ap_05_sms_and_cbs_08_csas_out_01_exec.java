/*
 * Supplies an empty byte array as the outgoing payload, and GetBuffer hands back that same array
 * each time.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_05_sms_and_cbs_08_csas_out_01_exec {

    static final String TAG = DT_ap_05_sms_and_cbs_08_csas_out_01_exec.class.getSimpleName();

    byte[] mBuffer;

    public DT_ap_05_sms_and_cbs_08_csas_out_01_exec() {
        main();
    }

    private void main() {
        mBuffer = new byte[0];
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }
}
