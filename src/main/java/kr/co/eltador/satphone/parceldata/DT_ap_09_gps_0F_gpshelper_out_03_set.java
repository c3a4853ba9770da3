/*
 * Encodes one integer into a 2-byte little-endian buffer at construction; GetBuffer returns that
 * buffer, and the getter and setter only touch the stored int, never the buffer.
 */
package kr.co.eltador.satphone.parceldata;

public class DT_ap_09_gps_0F_gpshelper_out_03_set {

    static final String TAG = "DT_ap_gps_gpshelper_out_set";
    byte[] mBuffer;
    int mMaxRespTime;

    public DT_ap_09_gps_0F_gpshelper_out_03_set(int maxRespTime) {
        this.mMaxRespTime = maxRespTime;
        main(maxRespTime);
    }

    private void main(int maxRespTime) {
        mBuffer = new byte[2];

        int nPosition = 0;

        //1st LSB
        mBuffer[nPosition++] = (byte) (maxRespTime & 0x000000FF);
        // Only the low 16 bits are kept: 300 (0x012C) becomes {0x2C, 0x01}.
        mBuffer[nPosition++] = (byte) ((maxRespTime >> 8) & 0x000000FF);
    }

    //Get Buffer

    public byte[] GetBuffer() {
        return mBuffer;
    }

    public void setmMaxRespTime(int inData) {
        this.mMaxRespTime = inData;
    }

    public int getmMaxRespTime() {
        return this.mMaxRespTime;
    }
}
