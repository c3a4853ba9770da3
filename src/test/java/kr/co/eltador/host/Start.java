package kr.co.eltador.host;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its LAUNCHER activity with the handset stand-in on the Bluetooth
 * link, and plays a script (see README): mvn -q test -Dtest=Start -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// Robolectric reports every broadcast it delivers on stderr; the script's output is the screen.
		final java.io.PrintStream err = System.err;
		System.setErr(new java.io.PrintStream(new java.io.OutputStream() {
			private final StringBuilder line = new StringBuilder();

			@Override
			public void write(int b) {
				line.append((char) b);
				if (b == '\n') {
					if (!line.toString().startsWith("Intent = "))
						err.print(line);
					line.setLength(0);
				}
			}
		}, true));
		Host host = new Host();
		boolean started = false;	// set and btoff steps before any other step come before the start
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			System.out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			String a = w.length > 1 ? w[1] : "", rest = w.length > 2 ? w[1] + " " + w[2] : a;
			if (!started && !w[0].equals("set") && !w[0].equals("btoff")) {
				host.start();
				started = true;
			}
			switch (w[0]) {
			case "tap": if (!host.tap(rest)) System.out.println("disabled: the tap does nothing"); break;
			case "type": host.type(a, w.length > 2 ? w[2] : ""); break;
			case "back": host.back(); break;
			case "start": host.start(a); break;
			case "wait": host.idle(Long.parseLong(a)); break;
			case "ring": host.handset.ring(a); host.idle(500); break;
			case "sms": host.handset.sms(a, w.length > 2 ? w[2] : ""); host.idle(500); break;
			case "cb": host.handset.cb(rest); host.idle(500); break;
			case "hangup": host.handset.hangup(); host.idle(500); break;
			case "linkoff": host.handset.linkOff(); host.idle(500); break;
			case "pb": { // a SIM phonebook entry: pb INDEX NUMBER NAME
				String[] e = w[2].split("\\s+", 2);
				host.handset.simEntry(Integer.parseInt(a), e[0], e.length > 1 ? e[1] : "");
				break;
			}
			case "failsms": host.handset.failNextSms(Integer.parseInt(a)); break;
			case "alert": host.handset.alert(Integer.parseInt(a)); host.idle(500); break;
			case "alertend": host.handset.alertEnd(Integer.decode(a)); host.idle(500); break;
			case "poweroff": host.handset.powerOff(); host.idle(500); break;
			case "btoff": if (started) host.bluetoothOff(); else host.bluetoothOn = false; break;
			case "signal": host.handset.signal(Integer.parseInt(a)); host.idle(500); break;
			case "battery": host.handset.battery(Integer.parseInt(a)); host.idle(500); break;
			case "gmprsoff": host.handset.gmprsOff(); host.idle(500); break;
			case "set": { // a field of the handset's state, e.g. set pinLock true, set latitude -33.86882
				java.lang.reflect.Field f = host.handset.st.getClass().getField(a);
				f.set(host.handset.st, f.getType() == boolean.class ? Boolean.valueOf(w[2]) : f.getType() == int.class ? (Object) Integer.valueOf(w[2])
						: f.getType() == double.class ? (Object) Double.valueOf(w[2]) : w[2]);
				break;
			}
			case "print": System.out.print(host.screen()); break;
			case "png": host.png(a); System.out.println("wrote " + a); break;
			case "log": System.out.println(String.join("\n", host.handset.log())); break;
			default: throw new IllegalArgumentException("unknown step: " + line);
			}
		}
	}
}
