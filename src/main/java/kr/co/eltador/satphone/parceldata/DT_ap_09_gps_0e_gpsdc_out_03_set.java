/*
 * Packs twelve text values taken from a CGPSFreeDTO into a 132-byte buffer of consecutive 11-byte
 * slots, in the order n1, e1, n2, e2 through n6, e6. The constructor fills the buffer once.
 * GetBuffer logs it and returns the same array, and the gpsdc in_02 response decoder reads the
 * same layout back slot by slot at the same width.
 */
package kr.co.eltador.satphone.parceldata;

import kr.co.eltador.satphone.dto.CGPSFreeDTO;
import kr.co.eltador.util.helper.CLogHelper;

public class DT_ap_09_gps_0e_gpsdc_out_03_set {

    static final String TAG = "DT_ap_gps_gpshelper_out_set";

    byte[] mBuffer;

    public DT_ap_09_gps_0e_gpsdc_out_03_set(CGPSFreeDTO gfd) {
        main(gfd);
    }

    private void main(CGPSFreeDTO gfd) {

        // 66 * 2 = 132 = 12 slots of 11 bytes; bytes left unwritten stay 0, which the reading side
        // treats as the end of a value.
        mBuffer = new byte[66 * 2];

        String dc1_h = gfd.getUser_n1Col();
        String dc1_v = gfd.getUser_e1Col();
        String dc2_h = gfd.getUser_n2Col();
        String dc2_v = gfd.getUser_e2Col();
        String dc3_h = gfd.getUser_n3Col();
        String dc3_v = gfd.getUser_e3Col();
        String dc4_h = gfd.getUser_n4Col();
        String dc4_v = gfd.getUser_e4Col();
        String dc5_h = gfd.getUser_n5Col();
        String dc5_v = gfd.getUser_e5Col();
        String dc6_h = gfd.getUser_n6Col();
        String dc6_v = gfd.getUser_e6Col();

        CLogHelper.logd(TAG, "0553 " + "DT_ap_09_gps_0e_gpsdc_out_03_set");
        CLogHelper.logd(TAG, "0553 " + "dc1_h:" + dc1_h);
        CLogHelper.logd(TAG, "0553 " + "dc1_v:" + dc1_v);
        CLogHelper.logd(TAG, "0553 " + "dc2_h:" + dc2_h);
        CLogHelper.logd(TAG, "0553 " + "dc2_v:" + dc2_v);
        CLogHelper.logd(TAG, "0553 " + "dc3_h:" + dc3_h);
        CLogHelper.logd(TAG, "0553 " + "dc3_v:" + dc3_v);
        CLogHelper.logd(TAG, "0553 " + "dc4_h:" + dc4_h);
        CLogHelper.logd(TAG, "0553 " + "dc4_v:" + dc4_v);
        CLogHelper.logd(TAG, "0553 " + "dc5_h:" + dc5_h);
        CLogHelper.logd(TAG, "0553 " + "dc5_v:" + dc5_v);
        CLogHelper.logd(TAG, "0553 " + "dc6_h:" + dc6_h);
        CLogHelper.logd(TAG, "0553 " + "dc6_v:" + dc6_v);

        // twelve 11-byte fields
        int nPosition = 0;

        // Each copy writes String.length() bytes from getBytes() at the slot start, so every value
        // must fit in 11 bytes; for example "37.5" fills offsets 0-3 and offsets 4-10 stay zero.
        System.arraycopy(dc1_h.getBytes(), 0, mBuffer, nPosition, dc1_h.length());
        // Slot offsets are fixed multiples of 11 and do not advance by the copied length.
        nPosition = 11;
        System.arraycopy(dc1_v.getBytes(), 0, mBuffer, nPosition, dc1_v.length());
        nPosition = 22;
        System.arraycopy(dc2_h.getBytes(), 0, mBuffer, nPosition, dc2_h.length());
        nPosition = 33;
        System.arraycopy(dc2_v.getBytes(), 0, mBuffer, nPosition, dc2_v.length());
        nPosition = 44;
        System.arraycopy(dc3_h.getBytes(), 0, mBuffer, nPosition, dc3_h.length());
        nPosition = 55;
        System.arraycopy(dc3_v.getBytes(), 0, mBuffer, nPosition, dc3_v.length());
        nPosition = 66;
        System.arraycopy(dc4_h.getBytes(), 0, mBuffer, nPosition, dc4_h.length());
        nPosition = 77;
        System.arraycopy(dc4_v.getBytes(), 0, mBuffer, nPosition, dc4_v.length());
        nPosition = 88;
        System.arraycopy(dc5_h.getBytes(), 0, mBuffer, nPosition, dc5_h.length());
        nPosition = 99;
        System.arraycopy(dc5_v.getBytes(), 0, mBuffer, nPosition, dc5_v.length());
        nPosition = 110;
        System.arraycopy(dc6_h.getBytes(), 0, mBuffer, nPosition, dc6_h.length());
        nPosition = 121;
        System.arraycopy(dc6_v.getBytes(), 0, mBuffer, nPosition, dc6_v.length());

    }

    //Get Buffer

    public byte[] GetBuffer() {
        // The String is built only for the log line; the returned array is the internal buffer
        // itself, so a caller that modifies it changes this object's bytes.
        String strTmp = new String(mBuffer);
        CLogHelper.logd(TAG, "0553 " + "mBuffer:" + mBuffer);
        CLogHelper.logd(TAG, "0553 " + "tmpstr:" + strTmp);
        return mBuffer;
    }
}
