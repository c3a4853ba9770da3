/*
 * Decodes a GPS fix report into position, altitude, satellite count and time fields, and keeps the
 * raw frame alongside them. main reads the command type at offset 6 and the status at offset 7. It
 * parses the rest only when the status is 0; otherwise every field keeps the default set in the
 * constructor. writeToParcel and the Parcel constructor copy the raw bytes and every decoded field
 * in one fixed order, so any change must be made to both.
 */
package kr.co.eltador.satphone.parceldata;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class DT_ap_09_gps_0F_gpshelper_in_01_indi implements android.os.Parcelable {
    static final String TAG = "DT_ap_gps_0F_gpshelper_in_01_indi";
    /**
     * The unparsed frame, kept so that getRowData and the Parcel copy can return the original
     * bytes.
     */
    byte[] mRow_data;

    byte mCommandType;

    byte mStatus;
    int nb_sv;
    String lat_direction;
    String lon_direction;

    double latitude;
    double longitude;
    double altitude;

    int year;
    byte month;
    byte day;
    byte hour;
    byte minute;
    byte second;

    public DT_ap_09_gps_0F_gpshelper_in_01_indi(byte[] raw_data) {
        this.mRow_data = raw_data;

        this.mCommandType = 0;

        this.mStatus = 0;
        this.nb_sv = 0;
        this.lat_direction = "";
        this.lon_direction = "";

        this.latitude = 0;
        this.longitude = 0;
        this.altitude = 0;

        this.year = 0;
        this.month = 0;
        this.day = 0;

        this.hour = 0;
        this.minute = 0;
        this.second = 0;

        main(raw_data);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The length is written before the bytes so that the reading side can allocate an array of
        // the right size before calling readByteArray.
        dest.writeInt(mRow_data.length);
        dest.writeByteArray(mRow_data);

        dest.writeByte(mCommandType);

        dest.writeByte(mStatus);
        dest.writeInt(nb_sv);
        dest.writeString(lat_direction);
        dest.writeString(lon_direction);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);

        dest.writeInt(year);

        dest.writeByte(month);
        dest.writeByte(day);

        dest.writeByte(hour);
        dest.writeByte(minute);
        dest.writeByte(second);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_01_indi> CREATOR = new Parcelable.Creator<DT_ap_09_gps_0F_gpshelper_in_01_indi>() {

        @Override
        public DT_ap_09_gps_0F_gpshelper_in_01_indi createFromParcel(Parcel in) {
            return new DT_ap_09_gps_0F_gpshelper_in_01_indi(in);
        }

        @Override
        public DT_ap_09_gps_0F_gpshelper_in_01_indi[] newArray(int size) {
            return new DT_ap_09_gps_0F_gpshelper_in_01_indi[size];
        }
    };

    public DT_ap_09_gps_0F_gpshelper_in_01_indi(Parcel src) {
        // The array is sized from the length written first, then filled by readByteArray.
        this.mRow_data = new byte[src.readInt()];
        src.readByteArray(this.mRow_data);

        this.mCommandType = src.readByte();

        this.mStatus = src.readByte();
        this.nb_sv = src.readInt();
        this.lat_direction = src.readString();
        this.lon_direction = src.readString();

        this.latitude = src.readDouble();
        this.longitude = src.readDouble();
        this.altitude = src.readDouble();

        this.year = src.readInt();

        this.month = src.readByte();
        this.day = src.readByte();

        this.hour = src.readByte();
        this.minute = src.readByte();
        this.second = src.readByte();
    }

    public void main(byte[] raw_data) {
        int iPos = 6;

        this.mCommandType = raw_data[iPos++];

        this.mStatus = raw_data[iPos++];

        // The full layout after the status byte is as follows. Bytes 8 and 9 hold the satellite
        // count, bytes 10 and 11 the direction characters, and bytes 12 to 17 are skipped.
        // Latitude is at 18, longitude at 26 and altitude at 34. The year is at 42 and 43,
        // followed by month, day, hour, minute and second at 44 to 48. This requires a frame of at
        // least 49 bytes.
        if (this.mStatus == 0x00) {
            Integer value = null;

            // This is a little-endian 16-bit count. For example, 0x05 then 0x00 gives 5
            // satellites.
            value = (raw_data[iPos++] << 0) + (raw_data[iPos++] << 8);
            this.nb_sv = value.intValue();

            // Each direction is one byte cast to a char and formatted as a one-character string.
            this.lat_direction = (String.format("%c", new Character((char) raw_data[iPos++])));
            this.lon_direction = (String.format("%c", new Character((char) raw_data[iPos++])));

            // Skips bytes 12 to 17 so that latitude starts at byte 18.
            iPos = iPos + 6;

            this.latitude = toDouble(raw_data, iPos);
            iPos = iPos + 8;

            this.longitude = toDouble(raw_data, iPos);
            iPos = iPos + 8;

            this.altitude = toDouble(raw_data, iPos);
            iPos = iPos + 8;

            // This is also little-endian. For example, 0x10 then 0x02 gives 16 + 2 × 256 = 528.
            this.year = ((raw_data[iPos++] & 0xFF) << 0) + (raw_data[iPos++] << 8);

            this.month = raw_data[iPos++];
            this.day = raw_data[iPos++];

            this.hour = raw_data[iPos++];
            this.minute = raw_data[iPos++];
            this.second = raw_data[iPos++];
        }
    }

    public byte[] getRowData() {
        return this.mRow_data;
    }

    public byte getStatus() {
        return this.mStatus;
    }

    public String getLatDirection() {
        return this.lat_direction;
    }

    public String getLonDirection() {
        return this.lon_direction;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public double getAltitude() {
        return this.altitude;
    }

    /**
     * The time getters widen their int or byte fields to double.
     */
    public double getYear() {
        return this.year;
    }

    public double getMonth() {
        return this.month;
    }

    public double getDay() {
        return this.day;
    }

    public double getHour() {
        return this.hour;
    }

    public double getMinute() {
        return this.minute;
    }

    public double getSecond() {
        return this.second;
    }

    /**
     * Reads the 8 bytes starting at pos as a little-endian IEEE 754 double. inData must hold at
     * least pos + 8 bytes.
     */
    public static double toDouble(byte[] inData, int pos) {
        byte[] new_inData = new byte[8];

        // input is little-endian; ByteBuffer reads big-endian
        for (int i = 0; i < 8; i++) {
            // The byte at pos + 7 goes to index 0 and the byte at pos goes to index 7, which
            // reverses the byte order.
            new_inData[i] = inData[(pos + 7) - i];
        }

        ByteBuffer byteBuffer = ByteBuffer.wrap(new_inData);
        // A freshly wrapped ByteBuffer uses big-endian order, which matches the reversed array.
        return byteBuffer.getDouble();
    }

    public byte getCommandType() {
        return this.mCommandType;
    }
}
