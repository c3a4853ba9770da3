/*
 * Builds the outgoing byte payload for a mode-and-key setting. The constructor fills a fixed
 * 20-byte array once, and GetBuffer returns that same array. A response-time value can be stored
 * and read back, but it is kept apart from the buffer.
 */
package kr.co.eltador.satphone.parceldata;

import java.io.UnsupportedEncodingException;

public class DT_ap_08_sat_11_genc_out_03_set {
    // Layout: mode, key length, key bytes (only keys of up to 8 bytes are copied)
    static final String TAG = "DT_ap_08_sat_11_genc_out_03_set";
    byte[] mBuffer;
    int mMaxRespTime;

    public DT_ap_08_sat_11_genc_out_03_set(int mode, String enc_key) {
        main(mode, enc_key);
    }

    private void main(int mode, String enc_key) {
        int iPos = 0;
        // The array is always 20 bytes, so any byte after the key stays zero. With a 3-byte key,
        // bytes 2 to 4 hold the key and bytes 5 to 19 are zero.
        this.mBuffer = new byte[20];

        this.mBuffer[iPos++] = (byte) mode;

        // The length comes from the String's character count, not the encoded byte count. Under
        // ISO-8859-1 each Latin-1 character becomes exactly one byte, so for such text the two
        // counts match.
        this.mBuffer[iPos++] = (byte) enc_key.length();

        byte[] enc_key_byte = null;

        try {
            enc_key_byte = enc_key.getBytes("8859_1");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (enc_key_byte.length <= 8) {
            System.arraycopy(enc_key_byte, 0, this.mBuffer, iPos, enc_key_byte.length);
        }
    }

    public byte[] GetBuffer() {
        return mBuffer;
    }

    public void setmMaxRespTime(int inData) {
        mMaxRespTime = inData;
    }

    public int getmMaxRespTime() {
        return mMaxRespTime;
    }
}
