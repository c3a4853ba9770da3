package kr.co.eltador.host;

import static org.junit.Assert.assertTrue;

/** The common beginning of the job tests: the app started, the handset picked, the boot sequence run. */
public class Booted {
	public static Host host() {
		Host host = new Host().start();
		host.tap(host.handset.name());
		for (int i = 0; i < 100 && !host.screen().contains(host.app.getString(kr.co.eltador.satphone.R.string.NETWORK_NAME_THURAYA)); i++)
			host.idle(100);
		assertTrue(host.screen(), host.screen().contains(host.handset.st.region));
		return host;
	}
}
