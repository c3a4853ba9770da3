package kr.co.eltador.satphone;

/**
 * Shown when the handset's SIM card is blocked (CME 262). OK or Back returns to CHomeMain, which
 * then closes the application.
 */
public class InfoSimBlocked extends InfoSimNotInserted {

	@Override
	protected int titleId() {
		return R.string.link_info_sim_blocked_title;
	}

	@Override
	protected int messageId() {
		return R.string.EXIT_SIM_BLOCK;
	}
}
