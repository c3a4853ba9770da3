package kr.co.eltador.host;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.spi.CharsetProvider;
import java.util.Collections;
import java.util.Iterator;

/**
 * The host's part: the charset name "UCS2" that the app uses, as the phone's ICU reads it (ICU compares
 * names ignoring '-' and case, so "UCS2" is its UTF-16 converter). On the (little-endian) phone that
 * converter writes a byte-order mark and then little-endian pairs, which the app strips and swaps;
 * it reads a byte-order mark when there is one, else big-endian. The JVM knows no "UCS2".
 */
public class PhoneCharsets extends CharsetProvider {
	static final Charset UCS2 = new Charset("UCS2", new String[0]) {
		@Override
		public boolean contains(Charset cs) {
			return cs.name().startsWith("UTF-") || cs.name().equals("US-ASCII") || cs.name().equals("ISO-8859-1");
		}

		@Override
		public CharsetDecoder newDecoder() {
			return Charset.forName("UTF-16").newDecoder();
		}

		@Override
		public CharsetEncoder newEncoder() {
			return Charset.forName("x-UTF-16LE-BOM").newEncoder();
		}
	};

	@Override
	public Iterator<Charset> charsets() {
		return Collections.singleton(UCS2).iterator();
	}

	@Override
	public Charset charsetForName(String name) {
		return name.replace("-", "").equalsIgnoreCase("UCS2") ? UCS2 : null;
	}
}
