/*
 * Stand-in for the handset maker's native library libSatAPI.so, which can't be had.
 * SatAPIMain(msg) answers the local requests that CommRill.sendSatAPIMain builds (7-byte header:
 * length low byte first, 0x00, 0xFF, group, command, kind; then the payload of a
 * DT_ap_api_*_get class) with the reply its DT_ap_api_*_resp class parses: the same header with
 * kind 0x02, byte 7 the result (0 done, 1 failed), then the data.
 *  - SMS data coding (group 2, command 2): GSM 7-bit default alphabet (packed) when every
 *    character is in the basic table, else UCS2.
 *  - SMS data decoding (group 2, command 1): GSM 7-bit packed, 8-bit or UCS2 data to UTF-16LE text.
 *  - GPS formats (group 1, command 1): degree forms, MGRS and UTM (GeographicLib), and the
 *    position text with the Qiblah bearing (geodesic initial azimuth to the Kaaba).
 */
#include <jni.h>

#include <cmath>
#include <cstdarg>
#include <cstdio>
#include <cstring>
#include <string>
#include <vector>

#include <GeographicLib/Geodesic.hpp>
#include <GeographicLib/MGRS.hpp>
#include <GeographicLib/UTMUPS.hpp>

namespace {

typedef std::vector<unsigned char> Bytes;

const int API_GPS_CMD = 1, API_GPS_FORMAT_CMD = 1;
const int API_SMS_CMD = 2, API_SMS_GSMDATA_CMD = 1, API_SMS_DCS_CMD = 2;
const int KIND_GET = 2, KIND_RESPONSE = 2;
const unsigned char RESULT_DONE = 0, RESULT_FAILED = 1;
const int DCS_GSM7 = 0, DCS_8BIT = 4, DCS_UCS2 = 8;

const double KAABA_LAT = 21.4225, KAABA_LON = 39.8262;

/* GSM 7-bit default alphabet (3GPP TS 23.038): the character of each code; 0x1B is the escape */
const unsigned short GSM_BASIC[128] = {
	0x0040, 0x00A3, 0x0024, 0x00A5, 0x00E8, 0x00E9, 0x00F9, 0x00EC,
	0x00F2, 0x00C7, 0x000A, 0x00D8, 0x00F8, 0x000D, 0x00C5, 0x00E5,
	0x0394, 0x005F, 0x03A6, 0x0393, 0x039B, 0x03A9, 0x03A0, 0x03A8,
	0x03A3, 0x0398, 0x039E, 0x001B, 0x00C6, 0x00E6, 0x00DF, 0x00C9,
	0x0020, 0x0021, 0x0022, 0x0023, 0x00A4, 0x0025, 0x0026, 0x0027,
	0x0028, 0x0029, 0x002A, 0x002B, 0x002C, 0x002D, 0x002E, 0x002F,
	0x0030, 0x0031, 0x0032, 0x0033, 0x0034, 0x0035, 0x0036, 0x0037,
	0x0038, 0x0039, 0x003A, 0x003B, 0x003C, 0x003D, 0x003E, 0x003F,
	0x00A1, 0x0041, 0x0042, 0x0043, 0x0044, 0x0045, 0x0046, 0x0047,
	0x0048, 0x0049, 0x004A, 0x004B, 0x004C, 0x004D, 0x004E, 0x004F,
	0x0050, 0x0051, 0x0052, 0x0053, 0x0054, 0x0055, 0x0056, 0x0057,
	0x0058, 0x0059, 0x005A, 0x00C4, 0x00D6, 0x00D1, 0x00DC, 0x00A7,
	0x00BF, 0x0061, 0x0062, 0x0063, 0x0064, 0x0065, 0x0066, 0x0067,
	0x0068, 0x0069, 0x006A, 0x006B, 0x006C, 0x006D, 0x006E, 0x006F,
	0x0070, 0x0071, 0x0072, 0x0073, 0x0074, 0x0075, 0x0076, 0x0077,
	0x0078, 0x0079, 0x007A, 0x00E4, 0x00F6, 0x00F1, 0x00FC, 0x00E0
};
const int GSM_ESCAPE = 0x1B, GSM_CR = 0x0D;

/* the extension table, reached through the escape; read on decoding only (see gsm_code) */
const struct { unsigned char code; unsigned short ch; } GSM_EXTENSION[] = {
	{ 0x0A, 0x000C }, { 0x14, 0x005E }, { 0x28, 0x007B }, { 0x29, 0x007D }, { 0x2F, 0x005C },
	{ 0x3C, 0x005B }, { 0x3D, 0x007E }, { 0x3E, 0x005D }, { 0x40, 0x007C }, { 0x65, 0x20AC }
};

void put16(Bytes &out, unsigned v)
{
	out.push_back((unsigned char) (v & 0xFF));
	out.push_back((unsigned char) ((v >> 8) & 0xFF));
}

void put32(Bytes &out, unsigned v)
{
	put16(out, v & 0xFFFF);
	put16(out, (v >> 16) & 0xFFFF);
}

unsigned get16(const unsigned char *p) { return p[0] | (p[1] << 8); }
unsigned get32(const unsigned char *p) { return get16(p) | (get16(p + 2) << 16); }

double get_double(const unsigned char *p)
{
	unsigned long long bits = 0;
	for (int i = 7; i >= 0; i--)
		bits = (bits << 8) | p[i];
	double v;
	std::memcpy(&v, &bits, sizeof v);
	return v;
}

/* reply header up to the result byte; finish() writes the total length */
Bytes reply(int group, int command, unsigned char result)
{
	Bytes out;
	put16(out, 0);
	out.push_back(0x00);
	out.push_back(0xFF);
	out.push_back((unsigned char) group);
	out.push_back((unsigned char) command);
	out.push_back(KIND_RESPONSE);
	out.push_back(result);
	return out;
}

Bytes finish(Bytes out)
{
	out[0] = (unsigned char) (out.size() & 0xFF);
	out[1] = (unsigned char) ((out.size() >> 8) & 0xFF);
	return out;
}

Bytes failed(int group, int command)
{
	return finish(reply(group, command, RESULT_FAILED));
}

/*
 * The basic table only: the callers count a 7-bit page as 160 (or 153) characters, put the
 * character count in the message's length byte and leave 164 bytes for the packed data, so the
 * two septets of an extension character would not fit a full page. Such text goes as UCS2.
 */
int gsm_code(unsigned short ch)
{
	if (ch == GSM_ESCAPE)
		return -1;
	for (int i = 0; i < 128; i++)
		if (GSM_BASIC[i] == ch)
			return i;
	return -1;
}

/* septets packed low bit first; 7 spare bits at the end are filled with CR (TS 23.038) */
Bytes pack7(std::vector<unsigned char> septets)
{
	if (septets.size() % 8 == 7)
		septets.push_back(GSM_CR);
	Bytes out((septets.size() * 7 + 7) / 8, 0);
	for (size_t i = 0; i < septets.size(); i++) {
		size_t bit = i * 7, shift = bit % 8;
		unsigned v = septets[i] & 0x7F;
		out[bit / 8] |= (unsigned char) (v << shift);
		if (shift > 1)
			out[bit / 8 + 1] |= (unsigned char) (v >> (8 - shift));
	}
	return out;
}

std::vector<unsigned char> unpack7(const unsigned char *data, size_t octets)
{
	size_t count = octets * 8 / 7;
	std::vector<unsigned char> septets(count);
	for (size_t i = 0; i < count; i++) {
		size_t bit = i * 7, shift = bit % 8;
		unsigned v = data[bit / 8] >> shift;
		if (shift > 1)
			v |= data[bit / 8 + 1] << (8 - shift);
		septets[i] = (unsigned char) (v & 0x7F);
	}
	if (count > 0 && count % 8 == 0 && septets[count - 1] == GSM_CR)
		septets.pop_back();
	return septets;
}

std::vector<unsigned short> gsm_to_text(const std::vector<unsigned char> &septets)
{
	std::vector<unsigned short> text;
	for (size_t i = 0; i < septets.size(); i++) {
		if (septets[i] != GSM_ESCAPE) {
			text.push_back(GSM_BASIC[septets[i]]);
			continue;
		}
		if (++i == septets.size())
			break;
		unsigned short ch = GSM_BASIC[septets[i]];  // an unknown extension shows its basic character
		for (size_t k = 0; k < sizeof GSM_EXTENSION / sizeof GSM_EXTENSION[0]; k++)
			if (GSM_EXTENSION[k].code == septets[i])
				ch = GSM_EXTENSION[k].ch;
		text.push_back(ch);
	}
	return text;
}

/*
 * DT_ap_api_sms_dcs_get: count of UTF-16 units (2 bytes), the text as UTF-16LE.
 * Reply: dcs (4 bytes: 0 GSM 7-bit, 8 UCS2), byte length of the coded data (2 bytes), the data
 * (GSM: packed septets; UCS2: big-endian units).
 */
Bytes sms_dcs(const unsigned char *p, size_t n)
{
	if (n < 2)
		return failed(API_SMS_CMD, API_SMS_DCS_CMD);
	size_t count = get16(p);
	if (count > (n - 2) / 2)
		count = (n - 2) / 2;

	std::vector<unsigned char> septets;
	bool gsm = true;
	for (size_t i = 0; i < count && gsm; i++) {
		int code = gsm_code((unsigned short) get16(p + 2 + 2 * i));
		gsm = code >= 0;
		septets.push_back((unsigned char) code);
	}

	Bytes data;
	if (gsm) {
		data = pack7(septets);
	} else {
		for (size_t i = 0; i < count; i++) {
			data.push_back(p[3 + 2 * i]);
			data.push_back(p[2 + 2 * i]);
		}
	}
	Bytes out = reply(API_SMS_CMD, API_SMS_DCS_CMD, RESULT_DONE);
	put32(out, gsm ? DCS_GSM7 : DCS_UCS2);
	put16(out, (unsigned) data.size());
	out.insert(out.end(), data.begin(), data.end());
	return finish(out);
}

/*
 * DT_ap_api_sms_gsmdata_get: dcs (4 bytes: 0 GSM 7-bit, 4 8-bit, 8 UCS2), data length in bytes
 * (2 bytes), the data. Reply: count of UTF-16 units (2 bytes), the text as UTF-16LE.
 */
Bytes sms_gsmdata(const unsigned char *p, size_t n)
{
	if (n < 6)
		return failed(API_SMS_CMD, API_SMS_GSMDATA_CMD);
	int dcs = (int) get32(p);
	size_t len = get16(p + 4);
	if (len > n - 6)
		len = n - 6;
	const unsigned char *data = p + 6;

	std::vector<unsigned short> text;
	if (dcs == DCS_UCS2) {
		for (size_t i = 0; i + 1 < len; i += 2)
			text.push_back((unsigned short) ((data[i] << 8) | data[i + 1]));
	} else if (dcs == DCS_8BIT) {
		for (size_t i = 0; i < len; i++)
			text.push_back(data[i]);
	} else {
		text = gsm_to_text(unpack7(data, len));
	}

	Bytes out = reply(API_SMS_CMD, API_SMS_GSMDATA_CMD, RESULT_DONE);
	put16(out, (unsigned) text.size());
	for (size_t i = 0; i < text.size(); i++)
		put16(out, text[i]);
	return finish(out);
}

const char DEGREE_BYTE = (char) 0xB0;      // the basic forms: the resp class splits at this byte
const char *DEGREE_UTF8 = "\xC2\xB0";      // the Qiblah text is read as a whole string

std::string format(const char *fmt, ...) __attribute__((format(printf, 1, 2)));
std::string format(const char *fmt, ...)
{
	char buf[128];
	va_list args;
	va_start(args, fmt);
	vsnprintf(buf, sizeof buf, fmt, args);
	va_end(args);
	return buf;
}

/* one coordinate in the form of types 0 to 3 (DD.ddddd, DD/MM/SS.ss, DD/MM/SS, DD/MM.mm) */
std::string degree_form(int type, double value, char positive, char negative)
{
	char hemi = value < 0 ? negative : positive;
	double a = std::fabs(value);
	std::string deg(1, DEGREE_BYTE);
	long long t;
	switch (type) {
	case 1:
		t = std::llround(a * 360000.0);   // hundredths of a second
		return format("%lld", t / 360000) + deg + format("%02lld'%02lld.%02lld\"%c",
				t / 6000 % 60, t / 100 % 60, t % 100, hemi);
	case 2:
		t = std::llround(a * 3600.0);     // seconds
		return format("%lld", t / 3600) + deg + format("%02lld'%02lld\"%c", t / 60 % 60, t % 60, hemi);
	case 3:
		t = std::llround(a * 6000.0);     // hundredths of a minute
		return format("%lld", t / 6000) + deg + format("%02lld.%02lld'%c", t / 100 % 60, t % 100, hemi);
	default:
		return format("%.5f", a) + deg + format("%c", hemi);
	}
}

/* a text field of the reply: its length byte, then the text in a field of the given width */
void put_field(Bytes &out, const std::string &text, size_t width)
{
	size_t len = text.size() < width ? text.size() : width;
	out.push_back((unsigned char) len);
	out.insert(out.end(), text.begin(), text.begin() + len);
	out.insert(out.end(), width - len, 0);
}

/*
 * DT_ap_api_gps_data_format_get: type (4 bytes), year (2), month, day, hour, minute, second,
 * latitude direction (1 character), longitude direction (1 character), latitude, longitude,
 * altitude (little-endian doubles).
 * Reply: type (4 bytes), then by type: 0-3 latitude and longitude texts (fields of 30 bytes),
 * 4 MGRS zone, easting, northing (15 each), 5 UTM zone, hemisphere, easting, northing (15 each),
 * 6 the position text with the Qiblah bearing.
 */
Bytes gps_format(const unsigned char *p, size_t n)
{
	if (n < 37)
		return failed(API_GPS_CMD, API_GPS_FORMAT_CMD);
	int type = (int) get32(p);
	int year = (int) get16(p + 4), month = p[6], day = p[7], hour = p[8], minute = p[9], second = p[10];
	double lat = get_double(p + 13), lon = get_double(p + 21), alt = get_double(p + 29);
	if (p[11] == 'S' || p[11] == 's')
		lat = -std::fabs(lat);
	else if (p[11] == 'N' || p[11] == 'n')
		lat = std::fabs(lat);
	if (p[12] == 'W' || p[12] == 'w')
		lon = -std::fabs(lon);
	else if (p[12] == 'E' || p[12] == 'e')
		lon = std::fabs(lon);
	if (year < 100)
		year += 2000;   // the fix carries the year from 2000, as CSettingsGPSLocation shows it

	Bytes out = reply(API_GPS_CMD, API_GPS_FORMAT_CMD, RESULT_DONE);
	put32(out, (unsigned) type);
	try {
		using namespace GeographicLib;
		if (type >= 0 && type <= 3) {
			put_field(out, degree_form(type, lat, 'N', 'S'), 30);
			put_field(out, degree_form(type, lon, 'E', 'W'), 30);
		} else if (type == 4 || type == 5) {
			int zone;
			bool northp;
			double x, y;
			UTMUPS::Forward(lat, lon, zone, northp, x, y);
			if (type == 4) {
				std::string mgrs;
				MGRS::Forward(zone, northp, x, y, lat, 5, mgrs);
				size_t digits = mgrs.size() - 10;
				put_field(out, mgrs.substr(0, digits), 15);
				put_field(out, mgrs.substr(digits, 5), 15);
				put_field(out, mgrs.substr(digits + 5), 15);
			} else {
				put_field(out, zone == UTMUPS::UPS ? std::string("UPS") : format("%d", zone), 15);
				put_field(out, northp ? "N" : "S", 15);
				put_field(out, format("%.0f", std::floor(x)), 15);
				put_field(out, format("%.0f", std::floor(y)), 15);
			}
		} else if (type == 6) {
			double s12, azi1, azi2;
			Geodesic::WGS84().Inverse(lat, lon, KAABA_LAT, KAABA_LON, s12, azi1, azi2);
			if (azi1 < 0)
				azi1 += 360.0;
			std::string text = format("Lat %.5f%s%c Lon %.5f%s%c Alt %.1fm ",
					std::fabs(lat), DEGREE_UTF8, lat < 0 ? 'S' : 'N',
					std::fabs(lon), DEGREE_UTF8, lon < 0 ? 'W' : 'E', alt)
				+ format("%04d/%02d/%02d %02d:%02d:%02d Z ", year, month, day, hour, minute, second)
				+ format("Qiblah %.2f%s", azi1, DEGREE_UTF8);
			put_field(out, text, text.size() < 127 ? text.size() : 127);
		} else {
			return failed(API_GPS_CMD, API_GPS_FORMAT_CMD);
		}
	} catch (const std::exception &) {
		return failed(API_GPS_CMD, API_GPS_FORMAT_CMD);
	}
	return finish(out);
}

Bytes answer(const unsigned char *msg, size_t n)
{
	if (n < 7 || msg[6] != KIND_GET)
		return failed(n > 4 ? msg[4] : 0, n > 5 ? msg[5] : 0);
	const unsigned char *p = msg + 7;
	size_t len = n - 7;
	if (msg[4] == API_SMS_CMD && msg[5] == API_SMS_DCS_CMD)
		return sms_dcs(p, len);
	if (msg[4] == API_SMS_CMD && msg[5] == API_SMS_GSMDATA_CMD)
		return sms_gsmdata(p, len);
	if (msg[4] == API_GPS_CMD && msg[5] == API_GPS_FORMAT_CMD)
		return gps_format(p, len);
	return failed(msg[4], msg[5]);
}

}  // namespace

extern "C" JNIEXPORT jbyteArray JNICALL
Java_kr_co_eltador_satphone_CommRill_SatAPIMain(JNIEnv *env, jclass, jbyteArray apiMsg)
{
	Bytes msg;
	if (apiMsg != NULL) {
		msg.resize(env->GetArrayLength(apiMsg));
		if (!msg.empty())
			env->GetByteArrayRegion(apiMsg, 0, (jsize) msg.size(), (jbyte *) &msg[0]);
	}
	Bytes out = answer(msg.empty() ? NULL : &msg[0], msg.size());
	jbyteArray result = env->NewByteArray((jsize) out.size());
	if (result != NULL)
		env->SetByteArrayRegion(result, 0, (jsize) out.size(), (const jbyte *) &out[0]);
	return result;
}
