package kr.co.eltador.jobs;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.eltador.host.Booted;
import kr.co.eltador.host.Host;
import kr.co.eltador.satphone.CAppMain;

/** The app starts into its five tabs, links to the handset and runs its boot sequence. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLinkTest {
	@Test
	public void startsLinksAndShowsTheNetwork() {
		Host host = Booted.host();
		assertTrue(host.foreground() instanceof CAppMain);
		String screen = host.screen();
		for (String tab : new String[] { "Home", "Phone", "Contacts", "Messages", "Settings" })
			assertTrue(screen, screen.contains(tab));
		// the boot asked the handset for its identity
		assertTrue(String.join("\n", host.handset.log()).contains("<- 070000FF041302"));
	}
}
