/*
 * Stand-in for the real handset: a plain satellite phone at the far end of the Bluetooth socket.
 * It reads the frames the app writes (one line of uppercase hex per frame, as the README's section
 * "Stand-ins (in `stubs/`)" describes the link), answers each with the frames the app's DT_* parsers
 * and CSvReceiver.receiveResponse read (byte 4 group, 5 command, 6 kind, 7 result), and sends the
 * unsolicited frames of a phone: ring, new SMS, cell broadcast, indicators, call list changes. What it
 * keeps is in HandsetState.
 */
package kr.co.eltador.handset;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kr.co.eltador.handset.HandsetState.Call;
import kr.co.eltador.handset.HandsetState.Entry;

public class Handset {
	public final HandsetState st = new HandsetState();
	/** time from dialling to ringing at the far end, and from ringing to the far end answering (negative: never) */
	public long alertDelayMs = 300, answerDelayMs = 2000;

	private static final String STOP = "";
	private static final int RESP = 2, NOTI = 3, INDI = 1;

	private volatile boolean linked;
	private volatile InputStream fromApp;
	private OutputStream toApp;
	private BlockingQueue<String> outbox;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "handset-timer");
		t.setDaemon(true);
		return t;
	});

	private final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> dialled = Collections.synchronizedList(new ArrayList<String>());
	private final List<String[]> sentSms = Collections.synchronizedList(new ArrayList<String[]>());
	private final List<String[]> operators = new ArrayList<String[]>();
	private boolean poweredOn;
	/** the page the ">" prompt was given for; the same page sent again goes out */
	private byte[] prompted;
	private int smsError, smsRef, cbSerial;

	/** the name the handset shows over Bluetooth */
	public String name() {
		return st.btName;
	}

	public Handset() {
		operators.add(new String[] { "1", st.mcc, st.mnc, st.operatorName });
	}

	// ---------------------------------------------------------------- link

	/** joins the handset to a socket: what the app wrote, and what the app reads */
	public synchronized void attach(final InputStream fromApp, final OutputStream toApp) {
		if (!poweredOn)
			st.pinNeeded = st.pinLock;		// the SIM asks for its PIN once, at power-on
		poweredOn = true;
		this.fromApp = fromApp;
		this.toApp = toApp;
		final BlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		outbox = queue;
		linked = true;
		prompted = null;
		thread("handset-writer", () -> writeLoop(queue, fromApp, toApp));
		thread("handset-reader", () -> readLoop(fromApp));
	}

	/** the link drops: the app's input stream ends once the lines already written are read */
	public synchronized void linkOff() {
		linked = false;
		if (outbox != null)
			outbox.add(STOP);
		outbox = null;
		log.add("link off");
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// One long-lived thread writes every line, so the app's pipe never sees a dead writer.
	private void writeLoop(BlockingQueue<String> queue, InputStream in, OutputStream out) {
		try {
			for (String line = queue.take(); line != STOP; line = queue.take()) {
				try {
					out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
					out.flush();
				} catch (IOException e) {
					log.add("write failed: " + e.getMessage());
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		try {
			out.close();
			in.close();
		} catch (IOException e) {
			log.add("close failed: " + e.getMessage());
		}
	}

	private void readLoop(InputStream in) {
		StringBuilder line = new StringBuilder();
		while (true) {
			int c;
			try {
				c = in.read();
			} catch (IOException e) {
				// the app's last writing thread ended; the next write revives the pipe
				if (!linked || in != fromApp)
					return;
				sleep(50);
				continue;
			}
			if (c < 0)
				return;
			if (c != '\r' && c != '\n') {
				line.append((char) c);
			} else if (line.length() > 0) {
				received(line.toString());
				line.setLength(0);
			}
		}
	}

	private void received(String line) {
		byte[] f = unhex(line);
		synchronized (this) {
			log.add("<- " + line);
			if (f == null || f.length < 7)
				return;
			frames.add(f);
			try {
				handle(f[4], f[5] & 0xFF, f[6], Arrays.copyOfRange(f, 7, f.length));
			} catch (RuntimeException e) {
				log.add("bad frame " + line + ": " + e);
			}
		}
	}

	private void later(long ms, final Runnable r) {
		timer.schedule(() -> {
			synchronized (Handset.this) {
				if (linked)
					r.run();
			}
		}, Math.max(0, ms), TimeUnit.MILLISECONDS);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---------------------------------------------------------------- the log

	public List<byte[]> frames() {
		synchronized (frames) {
			return new ArrayList<byte[]>(frames);
		}
	}

	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	public List<String> dialled() {
		synchronized (dialled) {
			return new ArrayList<String>(dialled);
		}
	}

	/** sent messages as { number or e-mail address, text } */
	public List<String[]> sentSms() {
		synchronized (sentSms) {
			return new ArrayList<String[]>(sentSms);
		}
	}

	// ---------------------------------------------------------------- events

	/** a call comes in from number: it rings, or waits beside a call in progress */
	public synchronized void ring(String number) {
		log.add("ring " + number);
		if (st.calls.isEmpty()) {
			st.addCall(number, false, HandsetState.INCOMING);
			send(2, 0x15, INDI, b(5));		// incoming call type: voice
			send(2, 0x16, INDI, b(0));		// RING
		} else if (st.waiting && st.call(HandsetState.INCOMING) == null && st.call(HandsetState.WAITING) == null) {
			st.addCall(number, false, HandsetState.WAITING);
			send(3, 0x0C, NOTI, field(number, 32), b(1));
		} else {
			log.add("busy " + number);
		}
	}

	/** the far end hangs up: the ringing or waiting call first, else the call in progress */
	public synchronized void hangup() {
		Call c = st.call(HandsetState.INCOMING);
		for (int stat : new int[] { HandsetState.WAITING, HandsetState.ACTIVE, HandsetState.ALERTING,
				HandsetState.DIALING, HandsetState.HELD })
			if (c == null)
				c = st.call(stat);
		if (c == null)
			return;
		log.add("hangup " + c.number);
		st.calls.remove(c);
		if (c.mo)
			send(2, 0x02, NOTI, b(3));		// NO CARRIER for the dialled call
		callsChanged();
	}

	/** an SMS from number arrives (pages of 160 GSM or 70 UCS2 characters) */
	public synchronized void sms(String number, String text) {
		log.add("sms from " + number + ": " + text);
		boolean gsm = Gsm.fits(text);
		int single = gsm ? 160 : 70, part = gsm ? 153 : 67;
		List<String> pages = split(text, Gsm.units(text, gsm) <= single ? single : part, gsm);
		int ref = ++smsRef & 0xFF;
		for (int i = 0; i < pages.size(); i++) {
			byte[] ud = gsm ? Gsm.pack(Gsm.encode(pages.get(i))) : pages.get(i).getBytes(StandardCharsets.UTF_16BE);
			byte[] udh = new byte[10];
			if (pages.size() > 1) {
				udh[0] = 6;
				System.arraycopy(b(5, 0, 3, ref, pages.size(), i + 1), 0, udh, 2, 6);
			}
			int toa = number.startsWith("+") ? 0x91 : 0x81;
			send(5, 0x13, INDI, b(0, 0, 0, 0), new byte[7], b(pages.size() > 1 ? 0x44 : 0x04, number.length(), toa),
					field(number, 32), b(0, gsm ? 0x00 : 0x08), scts(), udh, b(ud.length, ud.length >> 8), ud);
		}
	}

	/** a cell broadcast with text arrives on the handset's message id 50 */
	public synchronized void cb(String text) {
		log.add("cb: " + text);
		List<byte[]> pages = new ArrayList<byte[]>();
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String next = page.toString() + text.charAt(i);
			if (next.getBytes(StandardCharsets.UTF_8).length > 164) {
				pages.add(page.toString().getBytes(StandardCharsets.UTF_8));
				page.setLength(0);
			}
			page.append(text.charAt(i));
		}
		pages.add(page.toString().getBytes(StandardCharsets.UTF_8));
		int serial = ++cbSerial, dcs = Gsm.fits(text) ? 0x00 : 0x04;
		for (int i = 0; i < pages.size(); i++) {
			byte[] data = pages.get(i);
			send(5, 0x14, INDI, b(serial, serial >> 8, 50, 0, dcs, 0x01, i + 1, pages.size(), data.length, data.length >> 8),
					Arrays.copyOf(data, 164), b(0));
		}
	}

	/** the signal level (0..5) changes */
	public synchronized void signal(int level) {
		st.signal = level;
		send(4, 0x14, NOTI, b(1, level));
	}

	/** the battery level (0..5) changes; at 0 the handset also warns that it is low */
	public synchronized void battery(int level) {
		st.battery = level;
		send(4, 0x14, NOTI, b(0, level));
		if (level == 0)
			send(4, 0x18, NOTI, b(2));
	}

	/** the handset is switched off: it says so, then the link drops */
	public synchronized void powerOff() {
		send(8, 0x21, NOTI, b(1));
		st.switchedOn = false;
		linkOff();
	}

	/** the handset's GmPRS data session ends: it says so (GmPRS disconnect notification) */
	public synchronized void gmprsOff() {
		st.gmprsState = 0;
		send(11, 0x07, NOTI, b(0));
	}

	/** an entry on the SIM's phonebook (storage 0), as another phone would have written it */
	public synchronized void simEntry(int index, String number, String name) {
		int storage = st.pbStorage;
		st.pbStorage = 0;
		st.putEntry(index, number, name);
		st.pbStorage = storage;
	}

	/** an alert of a call the handset cannot take where it is (ERINGI); ring type 1 asks for no alert screen */
	public synchronized void alert(int ringType) {
		log.add("alert " + ringType);
		send(11, 0x03, NOTI, b(ringType));
	}

	/** the alert ends (ERINGF) with its cause: 0x1A the call is being attempted; 0x05, 0x09, 0x19 it is over */
	public synchronized void alertEnd(int cause) {
		log.add("alert end " + cause);
		send(11, 0x04, NOTI, b(cause));
	}

	/** the next SMS send fails with this CMS error (once) */
	public synchronized void failNextSms(int cmsError) {
		smsError = cmsError;
	}

	// ---------------------------------------------------------------- output

	private void send(int group, int cmd, int kind, byte[]... parts) {
		int n = 7;
		for (byte[] p : parts)
			n += p.length;
		byte[] f = new byte[n];
		f[0] = (byte) n;
		f[1] = (byte) (n >> 8);
		f[3] = (byte) 0xFF;
		f[4] = (byte) group;
		f[5] = (byte) cmd;
		f[6] = (byte) kind;
		int at = 7;
		for (byte[] p : parts) {
			System.arraycopy(p, 0, f, at, p.length);
			at += p.length;
		}
		line(hex(f));
	}

	private void line(String s) {
		BlockingQueue<String> q = outbox;
		if (q != null && linked) {
			q.add(s);
			log.add("-> " + s);
		}
	}

	/** a data line (result 0x00) of a response */
	private void data(int group, int cmd, byte[]... parts) {
		byte[][] all = new byte[parts.length + 1][];
		all[0] = b(0);
		System.arraycopy(parts, 0, all, 1, parts.length);
		send(group, cmd, RESP, all);
	}

	/** the closing result: 0x01 in a response, or in a notification for a Set */
	private void ok(int group, int cmd, int kind) {
		send(group, cmd, kind == NOTI ? NOTI : RESP, b(1));
	}

	private void cme(int group, int cmd, int code) {
		send(group, cmd, RESP, b(2, code, code >> 8));
	}

	/** the list of calls changed: the app asks for it (CLCC) */
	private void callsChanged() {
		Call lone = null;		// a multiparty call left with one member is a plain call again
		int members = 0;
		for (Call c : st.calls)
			if (c.mpty) {
				members++;
				lone = c;
			}
		if (members == 1)
			lone.mpty = false;
		send(2, 0x14, INDI, b(0));
	}

	// ---------------------------------------------------------------- commands

	private void handle(int group, int cmd, int kind, byte[] p) {
		switch (group) {
		case 2:
			callControl(cmd, kind, p);
			break;
		case 3:
			network(cmd, kind, p);
			break;
		case 4:
			equipment(cmd, kind, p);
			break;
		case 5:
			messages(cmd, kind, p);
			break;
		case 7:
			if (cmd == 0x01 && kind == 2) {
				data(7, 1, field(st.apn, 100));
			} else if (cmd == 0x01) {
				st.apn = text(p, 0, 100);
				ok(7, 1, kind);
			} else if (cmd == 0x0D) {
				data(7, 0x0D, b(0, 0, st.gmprsState));
				ok(7, 0x0D, RESP);
				listCalls();		// the call list follows once the data service is up
			} else {
				ok(group, cmd, kind);
			}
			break;
		case 8:
			satellite(cmd, kind, p);
			break;
		case 9:
			gps(cmd, kind, p);
			break;
		case 11:
			if (cmd == 0x06) {
				data(11, 6, b(st.charging));
				ok(11, 6, RESP);
			} else {
				ok(group, cmd, kind);
			}
			break;
		default:
			ok(group, cmd, kind);
			break;
		}
	}

	private void callControl(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x02: { // dial
			String number = text(p, 0, p.length);
			if (number.length() == 0) {
				cme(2, 2, 3);
				return;
			}
			log.add("dial " + number);
			dialled.add(number);
			for (Call c : st.calls)
				if (c.stat == HandsetState.ACTIVE)
					c.stat = HandsetState.HELD;
			final Call call = st.addCall(number, true, HandsetState.DIALING);
			ok(2, 2, RESP);
			callsChanged();
			later(alertDelayMs, () -> {
				if (st.calls.contains(call) && call.stat == HandsetState.DIALING) {
					call.stat = HandsetState.ALERTING;
					callsChanged();
				}
			});
			if (answerDelayMs >= 0)
				later(alertDelayMs + answerDelayMs, () -> {
					if (st.calls.contains(call) && call.stat == HandsetState.ALERTING)
						connect(call);
				});
			break;
		}
		case 0x06: { // answer
			Call in = st.call(HandsetState.INCOMING);
			if (in == null) {
				send(2, 6, RESP, b(2));		// NO CARRIER
				return;
			}
			send(2, 6, RESP, b(0));		// CONNECT
			connect(in);
			break;
		}
		case 0x07: // hang up every call
			boolean had = !st.calls.isEmpty();
			st.calls.clear();
			ok(2, 7, RESP);
			if (had)
				callsChanged();
			break;
		default:
			ok(2, cmd, kind);
			break;
		}
	}

	private void connect(Call c) {
		c.stat = HandsetState.ACTIVE;
		c.connectedAt = System.currentTimeMillis();
		send(8, 0x1B, NOTI, b(0));		// connected
		// supplementary service note: call to a satellite phone (T2T) or to a ground network (T2G)
		boolean sat = c.number.startsWith("+88216") || c.number.startsWith("0088216");
		send(3, 0x10, NOTI, b(1, sat ? 0x0B : 0x0C));
		callsChanged();
	}

	private void listCalls() {
		for (Call c : st.calls)
			data(3, 0x11, b(c.index, c.mo ? 0 : 1, c.stat, 0, c.mpty ? 1 : 0), field(c.number, 32));
		ok(3, 0x11, RESP);
	}

	private void network(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x01: { // subscriber number: own-number entry 1 of the SIM, else the configured one
			String own = st.ownNumber;
			int storage = st.pbStorage;
			st.pbStorage = 2;
			if (st.entry(1) != null)
				own = st.entry(1).number;
			st.pbStorage = storage;
			data(3, 1, zero(own));
			ok(3, 1, RESP);
			break;
		}
		case 0x02: // registration
			if (kind == 2) {
				data(3, 2, b(st.regState), zero(st.region));
				ok(3, 2, RESP);
			} else {
				ok(3, 2, RESP);
				if (p.length > 0 && p[0] != 0)
					send(3, 2, NOTI, b(st.regState), zero(st.region));
			}
			break;
		case 0x03: // operator: list, or select
			if (kind == 2) {
				data(3, 3, b(1), field(st.operatorName, 32), field(st.mcc, 3), field(st.mnc, 2));
				ok(3, 3, RESP);
			} else {
				st.networkMode = p[0];
				ok(3, 3, RESP);
				if (p[0] == 0 || p[0] == 1 || p[0] == 6)
					send(3, 2, NOTI, b(st.regState), zero(st.region));
			}
			break;
		case 0x04:
			facility(kind, p);
			break;
		case 0x05: { // change password
			String old = text(p, 1, 8), neu = text(p, 9, 8);
			int code;
			if (p[0] == 3)
				code = st.barringCode.equals(old) ? 0 : 16;
			else
				code = checkPin(p[0] == 2, old);
			if (code != 0) {
				cme(3, 5, code);
			} else {
				if (p[0] == 1)
					st.pin = neu;
				else if (p[0] == 2)
					st.pin2 = neu;
				else
					st.barringCode = neu;
				ok(3, 5, RESP);
			}
			break;
		}
		case 0x07: // caller id restriction
			st.clirMode = p[0];
			ok(3, 7, RESP);
			break;
		case 0x0A: // closed user group
			if (kind == 2) {
				data(3, 0x0A, b(st.cugMode, st.cugIndex));
			} else { // 0 off, 1 on with index, 2 preset: on with index 10 (the subscription's preferred group)
				st.cugMode = p[0] == 0 ? 0 : 1;
				st.cugIndex = p[0] == 2 ? 10 : p[1];
			}
			ok(3, 0x0A, RESP);
			break;
		case 0x0B: // divert, every operation sent as a get
			divert(p);
			break;
		case 0x0C: // call waiting
			if (kind == 2) {
				data(3, 0x0C, b(st.waiting ? 1 : 0));
				ok(3, 0x0C, RESP);		// the screen shows the status on the closing OK
			} else {
				st.waiting = p[0] == 1;
				ok(3, 0x0C, RESP);
			}
			break;
		case 0x0D:
			hold(p[0], p.length > 1 ? p[1] : 0);
			break;
		case 0x11:
			listCalls();
			break;
		case 0x14: // operator names
			if (kind == 2) {
				for (String[] o : operators)
					data(3, 0x14, b(Integer.parseInt(o[0])), field(o[1], 3), field(o[2], 2), field(o[3], 32));
			} else {
				String index = String.valueOf(p[1]);
				for (int i = operators.size() - 1; i >= 0; i--)
					if (operators.get(i)[0].equals(index))
						operators.remove(i);
				if (p[0] == 1)
					operators.add(new String[] { index, text(p, 2, 3), text(p, 5, 2), text(p, 7, 32) });
			}
			ok(3, 0x14, RESP);
			break;
		case 0x15: { // supplementary service of the call in progress: kind, duration, index
			Call c = st.call(HandsetState.ACTIVE);
			if (c != null) {
				long seconds = Math.min(999999, (System.currentTimeMillis() - c.connectedAt) / 1000);
				boolean sat = c.number.startsWith("+88216") || c.number.startsWith("0088216");
				data(3, 0x15, b(sat ? 0x0B : 0x0C), field(String.valueOf(seconds), 6), b(c.index));
			}
			ok(3, 0x15, RESP);
			break;
		}
		case 0x16:
			ussd(p[0], text(p, 1, p.length - 1));
			break;
		default:
			ok(3, cmd, kind);
			break;
		}
	}

	/**
	 * A service code typed on the keypad, of the type the app found (1 CLIP, 2 CLIR, 3 COLP, 4 COLR,
	 * 5 divert, 6 waiting, 7 barring, 8 other USSD). Replies carry the result at byte 8 and the
	 * status from byte 11.
	 */
	private void ussd(int type, String code) {
		log.add("ussd " + code);
		boolean ask = code.startsWith("*#"), off = !ask && code.startsWith("#");
		String[] parts = code.replaceAll("^[*#]+|#$", "").split("\\*");
		String sc = parts[0], sia = parts.length > 1 ? parts[1] : "";
		switch (type) {
		case 1:
		case 3:
		case 4:
			data(3, 0x16, b(0, 0, 0, 0, type == 1 ? 1 : 0));
			break;
		case 2:
			if (!ask)
				st.clirMode = off ? 2 : 1;
			data(3, 0x16, b(0, 0, 0, 0, st.clirMode == 1 ? 1 : 0));
			break;
		case 5: {
			int kind = sc.equals("67") ? 1 : sc.equals("61") ? 2 : sc.equals("62") ? 3 : 0;
			if (!ask) {
				st.divertOn[kind] = !off;
				if (!off && sia.length() > 0)
					st.divertNumber[kind] = sia;
			}
			if (off)	// an erasure is answered with the closing result only
				send(3, 0x16, RESP, b(0, 1));
			else
				data(3, 0x16, b(0, 0, 0, st.divertOn[kind] ? 1 : 0, 1), field(st.divertNumber[kind], 32));
			break;
		}
		case 6:
			if (!ask)
				st.waiting = !off;
			data(3, 0x16, b(0, 0, 0, st.waiting ? 1 : 0));
			break;
		case 7: {
			List<String> codes = Arrays.asList("33", "331", "332", "35", "351");
			int i = codes.indexOf(sc);
			if (!ask && !st.barringCode.equals(sia)) {
				send(3, 0x16, RESP, b(0, 2, 16, 0));
				return;
			}
			for (int j = 0; j < 5 && !ask; j++)
				if (j == i || sc.equals("330") || (sc.equals("333") && j < 3) || (sc.equals("353") && j >= 3))
					st.barring[j] = !off;
			// a query lists the status (1 active) of each class (voice 1, data 2, fax 4, SMS 8); a set only closes
			boolean on = i >= 0 && st.barring[i];
			for (int cls = 1; cls <= 8 && ask; cls *= 2)
				data(3, 0x16, b(0, 0, 0, on ? 1 : 0, cls));
			send(3, 0x16, RESP, b(0, 1));
			break;
		}
		default: // other USSD: the network's text, UTF-16LE in 184 bytes
			data(3, 0x16, b(0, 0, 0, 1, 0x48), Arrays.copyOf((code + " done").getBytes(StandardCharsets.UTF_16LE), 184));
			break;
		}
	}

	private void facility(int kind, byte[] p) {
		int type = p[0], op = p[1];
		if (type == 2) { // SIM: PIN lock
			boolean two = op == 2 || op == 4 || (kind == 2 && op == 2);
			if (kind == 2) {
				send(3, 4, RESP, b(2, 0, (two ? st.pin2Lock : st.pinLock) ? 1 : 0));
				return;
			}
			int code = checkPin(two, text(p, 2, 8));
			if (code != 0) {
				send(3, 4, RESP, b(2, 2, code, code >> 8));
				return;
			}
			if (two)
				st.pin2Lock = op == 2;
			else
				st.pinLock = op == 1;
			send(3, 4, RESP, b(2, 1));
		} else { // call barring: get 1..5, or set with the barring code
			if (kind == 2) {
				boolean on = op >= 1 && op <= 5 && st.barring[op - 1];
				send(3, 4, RESP, b(1, 0, on ? 1 : 0, on ? 1 : 0));		// state, class 1 (voice)
				send(3, 4, RESP, b(1, 1));		// the screen shows the status on the closing OK
				return;
			}
			if (!st.barringCode.equals(text(p, 2, 8))) {
				send(3, 4, RESP, b(1, 2, 16, 0));
				return;
			}
			if (op <= 10)
				st.barring[(op - 1) / 2] = op % 2 == 0;
			for (int i = 0; i < 5; i++)
				if (op == 11 || (op == 12 && i < 3) || (op == 13 && i >= 3))
					st.barring[i] = false;
			send(3, 4, RESP, b(1, 1));
		}
	}

	/** 0 when pwd is the PIN (or PIN2); else the CME error, counting the attempt */
	private int checkPin(boolean two, String pwd) {
		if ((two ? st.pin2Tries : st.pinTries) == 0)
			return two ? 18 : 12;		// SIM PUK (PUK2) required
		if ((two ? st.pin2 : st.pin).equals(pwd)) {
			if (two)
				st.pin2Tries = 3;
			else
				st.pinTries = 3;
			return 0;
		}
		int left = two ? --st.pin2Tries : --st.pinTries;
		return left > 0 ? 16 : (two ? 18 : 12);
	}

	private void divert(byte[] p) {
		int what = p[0], op = p[1];
		String number = text(p, 2, 32);
		if (what == 4) { // clear all (op 0: all voice diverts)
			Arrays.fill(st.divertOn, false);
			ok(3, 0x0B, RESP);
		} else if (op == 0 && number.length() == 0) { // activation needs a number
			cme(3, 0x0B, 3);
		} else {
			if (op != 1) {
				st.divertOn[what] = op == 0;
				if (op == 0)
					st.divertNumber[what] = number;
			}
			if (op != 2) // status (also after activation): state, class 1 (voice), number; then the close
				data(3, 0x0B, b(st.divertOn[what] ? 1 : 0, 1), ascii(st.divertNumber[what]));
			ok(3, 0x0B, RESP);
		}
	}

	/** CHLD: 0 release held or reject waiting, 1 release active and take the other, 2 swap, 3 join, 4 private, 5 release one */
	private void hold(int type, int index) {
		Call other = st.call(HandsetState.WAITING);
		if (other == null)
			other = st.call(HandsetState.INCOMING);
		List<Call> active = new ArrayList<Call>(), held = new ArrayList<Call>();
		for (Call c : st.calls) {
			if (c.stat == HandsetState.ACTIVE)
				active.add(c);
			if (c.stat == HandsetState.HELD)
				held.add(c);
		}
		Call x = null;
		for (Call c : st.calls)
			if (c.index == index)
				x = c;
		switch (type) {
		case 0:
			if (other != null)
				st.calls.remove(other);
			else
				st.calls.removeAll(held);
			break;
		case 1:
		case 5:
			if (x != null) {
				st.calls.remove(x);
			} else {
				st.calls.removeAll(active);
				if (other != null)
					connect(other);
				else
					for (Call c : held)
						c.stat = HandsetState.ACTIVE;
			}
			break;
		case 2:
		case 4:
			if (x != null) {
				for (Call c : active)
					c.stat = HandsetState.HELD;
				x.stat = HandsetState.ACTIVE;
				x.mpty = false;
			} else {
				for (Call c : active)
					c.stat = HandsetState.HELD;
				if (other != null)
					connect(other);
				else
					for (Call c : held)
						c.stat = HandsetState.ACTIVE;
			}
			break;
		case 3:
			for (Call c : st.calls)
				if (c.stat == HandsetState.ACTIVE || c.stat == HandsetState.HELD) {
					c.stat = HandsetState.ACTIVE;
					c.mpty = true;
				}
			break;
		default:
			cme(3, 0x0D, 3);
			return;
		}
		ok(3, 0x0D, RESP);
		callsChanged();
	}

	private void equipment(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x02:
		case 0x03:
			pinEntry(cmd, p);
			break;
		case 0x04: // battery charge: reported as the battery indicator
			send(4, 0x14, NOTI, b(0, st.battery));
			ok(4, 4, RESP);
			break;
		case 0x05: // signal quality: reported as the signal indicator
			send(4, 0x14, NOTI, b(1, st.signal));
			ok(4, 5, RESP);
			break;
		case 0x07: { // select phonebook storage: used, total
			st.pbStorage = p.length > 0 && p[0] >= 0 && p[0] <= 2 ? p[0] : 0;
			int used = st.pb[st.pbStorage].size(), total = st.pbSize[st.pbStorage];
			byte[] counts = b(st.pbStorage, used, used >> 8, total, total >> 8);
			data(4, 7, counts);
			send(4, 7, RESP, b(1), counts);		// DT_Selects_PB_Stroage reads bytes 8-12 of every frame
			break;
		}
		case 0x08: { // read entries first..last of the selected storage
			int first = p[0] & 0xFF, last = p.length >= 3 ? (p[1] & 0xFF) | (p[2] & 0xFF) << 8 : first;
			if (first < 1 || first > st.pbSize[st.pbStorage]) {
				cme(4, 8, 21);
				return;
			}
			for (Entry e : new ArrayList<Entry>(st.pb[st.pbStorage]))
				if (e.index >= first && e.index <= last) {
					int type = e.number.startsWith("+") ? 145 : 129;
					byte[] name = e.text.getBytes(StandardCharsets.UTF_16LE);
					data(4, 8, b(e.index, e.index >> 8, Math.min(e.number.length(), 20)), field(e.number, 20),
							b(type, type >> 8, Math.min(e.text.length(), 15)), Arrays.copyOf(name, 30));
				}
			ok(4, 8, RESP);
			break;
		}
		case 0x09: { // write (or, with no number and text, delete) an entry
			int index = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
			if (index < 1 || index > st.pbSize[st.pbStorage]) {
				cme(4, 9, 21);
				return;
			}
			String number = text(p, 3, Math.min(p[2], 20));
			int chars = Math.min(p[25] & 0xFF, 15);
			String name = new String(p, 26, chars * 2, StandardCharsets.UTF_16LE);
			st.putEntry(index, number, name);
			log.add("phonebook " + st.pbStorage + "/" + index + " = " + number + " " + name);
			ok(4, 9, kind);
			break;
		}
		case 0x0D: // mute
			if (kind == 2) {
				data(4, 0x0D, b(st.mute));
			} else {
				st.mute = p[0];
				ok(4, 0x0D, RESP);
			}
			break;
		case 0x0E: // DTMF tone
			log.add("dtmf " + (char) p[0]);
			ok(4, 0x0E, RESP);
			break;
		case 0x13: // SIM card id
			data(4, 0x13, b(0), field(st.cardId, 20));
			ok(4, 0x13, RESP);
			break;
		case 0x14: // indicators: the close, then each indicator's value
			ok(4, 0x14, RESP);
			send(4, 0x14, NOTI, b(0, st.battery));
			send(4, 0x14, NOTI, b(1, st.signal));
			send(4, 0x14, NOTI, b(2, st.regState == 1 || st.regState == 5 ? 1 : 0));
			send(4, 0x14, NOTI, b(6, st.regState == 5 ? 1 : 0));
			break;
		case 0x19: // SOS number
			if (kind == 2) {
				data(4, 0x19, b(0, 0), field(st.sosNumber, 31));
				ok(4, 0x19, RESP);		// in boot only a result other than the data line goes on
			} else {
				st.sosNumber = text(p, 0, 31);
				ok(4, 0x19, RESP);
			}
			break;
		default:
			ok(4, cmd, kind);
			break;
		}
	}

	/** CPIN / CPIN2: byte 0 query (0) or entry (1), byte 1 PIN (0) or PUK (1), PUK at 2-9, PIN length 10, PIN 11- */
	private void pinEntry(int cmd, byte[] p) {
		boolean two = cmd == 3;
		if (!st.simInserted) {
			pinError(cmd, 10);
			return;
		}
		if (p[0] == 0) {
			String status;
			if ((two ? st.puk2Tries : st.pukTries) == 0)
				status = null;
			else if ((two ? st.pin2Tries : st.pinTries) == 0)
				status = two ? "SIM PUK2" : "SIM PUK";
			else if (!two && st.pinNeeded)
				status = "SIM PIN";
			else
				status = "READY";
			if (status == null) {
				pinError(cmd, 262);
				return;
			}
			data(4, cmd, b(status.length()), ascii(status));
			ok(4, cmd, RESP);
			return;
		}
		String pin = text(p, 11, p[10]);
		if (p[1] == 0) {
			int code = checkPin(two, pin);
			if (code != 0) {
				pinError(cmd, code);
				return;
			}
			if (!two)
				st.pinNeeded = false;
			ok(4, cmd, RESP);
			return;
		}
		if ((two ? st.puk2Tries : st.pukTries) == 0) {
			pinError(cmd, 262);
		} else if ((two ? st.puk2 : st.puk).equals(text(p, 2, 8))) {
			if (two) {
				st.pin2 = pin.length() > 0 ? pin : st.pin2;
				st.pin2Tries = 3;
				st.puk2Tries = 10;
			} else {
				st.pin = pin.length() > 0 ? pin : st.pin;
				st.pinTries = 3;
				st.pukTries = 10;
				st.pinNeeded = false;
			}
			ok(4, cmd, RESP);
		} else {
			int left = two ? --st.puk2Tries : --st.pukTries;
			pinError(cmd, left > 0 ? 16 : 262);
		}
	}

	/** the PIN reply's error: result 0x02, byte 8 0x02, the CME code at bytes 9-10 (low byte first, as CSvReceiver reads it) */
	private void pinError(int cmd, int code) {
		send(4, cmd, RESP, b(2, 2, code, code >> 8));
	}

	private void messages(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x04: // service centre
			if (kind == 2) {
				int toa = st.serviceCentre.startsWith("+") ? 0x91 : 0x81;
				data(5, 4, b(0, 0, 0, toa, st.serviceCentre.length()), ascii(st.serviceCentre));
			} else {
				st.serviceCentre = text(p, 2, Math.min(p[1], 20));
				send(5, 4, NOTI, b(0, 1));
			}
			break;
		case 0x07: // cell broadcast: status, message ids, data coding schemes
			if (kind == 2) {
				byte[] mids = new byte[20];
				for (int i = 0; i < 5; i++)
					for (int j = 0; j < 2; j++) {
						mids[i * 4 + j * 2] = (byte) st.cbMids[i][j];
						mids[i * 4 + j * 2 + 1] = (byte) (st.cbMids[i][j] >> 8);
					}
				data(5, 7, b(0, 0, 0, st.cbStatus, st.cbTotalMids), mids, b(st.cbTotalDcs), st.cbDcs);
				ok(5, 7, RESP);
			} else {
				st.cbStatus = p[0];
				st.cbTotalMids = p[1];
				for (int i = 0; i < 5; i++)
					for (int j = 0; j < 2; j++)
						st.cbMids[i][j] = (p[2 + i * 4 + j * 2] & 0xFF) | (p[3 + i * 4 + j * 2] & 0xFF) << 8;
				st.cbTotalDcs = p[22];
				st.cbDcs = Arrays.copyOfRange(p, 23, 33);
				ok(5, 7, NOTI);
			}
			break;
		case 0x08: // save settings
			send(5, 8, RESP, b(0, 1));
			break;
		// the parsers of these read fixed bytes of every reply frame, closing results included
		case 0x02: { // preferred storages: three times memory SM and its count (messages go straight to the app)
			byte[] mem = b(1, 0, 0, 1, 0, 0, 1, 0, 0);
			if (kind == 2) {
				data(5, 2, mem);
				send(5, 2, RESP, b(1), mem);
			} else {
				ok(5, 2, kind);
			}
			break;
		}
		case 0x03: // message format
			send(5, 3, RESP, b(1, p.length > 0 ? p[0] : 1));
			break;
		case 0x06: // text mode parameters: first octet, validity 1 day, PID, DCS
			if (kind == 2) {
				data(5, 6, b(0x11, 0xA7, 0, 0));
				send(5, 6, RESP, b(1, 0x11, 0xA7, 0, 0));
			} else {
				ok(5, 6, kind);
			}
			break;
		case 0x0D:
			smsSend(p);
			break;
		default:
			ok(5, cmd, kind);
			break;
		}
	}

	/** a page: first the ">" prompt; the app then sends the same page again, and it goes out (one sentSms entry a page) */
	private void smsSend(byte[] p) {
		if (p.length < 144) { // second step carrying the index of a stored message
			send(5, 0x0D, RESP, b(1, 0xFF));
			return;
		}
		if (prompted == null || !Arrays.equals(prompted, p)) {
			prompted = p;
			line(">");
			return;
		}
		prompted = null;
		// e-mail address at 24, its length in characters at 23: in an e-mail frame (type 0x32, CommRill's
		// SMS_Tp_Pid_Type.Email, at 138) UTF-16LE, as DT_SendMessage writes it; else the platform's bytes (UTF-8);
		// number at 105; text length at 143 (characters, bytes for UCS2)
		String email = p[138] == 0x32 ? new String(p, 24, Math.min(2 * (p[23] & 0xFF), 80), StandardCharsets.UTF_16LE)
				: new String(text(p, 24, 80).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		int dcs = p[137], len = p[143] & 0xFF;
		String body = dcs == 0x08 ? new String(p, 144, Math.min(len, 164), StandardCharsets.UTF_16BE)
				: Gsm.decode(Gsm.unpack(Arrays.copyOfRange(p, 144, 308)), len);
		String to = p[23] != 0 && email.length() > 0 ? email : text(p, 105, 32);
		if (smsError != 0) {
			send(10, 2, RESP, b(smsError, smsError >> 8));
			log.add("sms to " + to + " failed: CMS " + smsError);
			smsError = 0;
			return;
		}
		sentSms.add(new String[] { to, body });
		log.add("sms to " + to + " (page " + p[142] + "/" + p[141] + "): " + body);
		send(5, 0x0D, RESP, b(1, 0xFF));
	}

	private void satellite(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x02: // region: sent as a notification, which carries its name
			send(8, 2, NOTI, b(2), zero(st.region));
			break;
		case 0x05: // model: type, model name
			data(8, 5, b(st.modelType, st.modelType >> 8, 0, 0), zero(st.model));
			send(8, 5, RESP, b(1, st.modelType, st.modelType >> 8));	// the parser reads the type word of the close too
			break;
		case 0x06:
			data(8, 6, ascii(st.revision));
			ok(8, 6, RESP);
			break;
		case 0x07:
			data(8, 7, ascii(st.imei));
			ok(8, 7, RESP);
			break;
		case 0x08:
			data(8, 8, b(st.imsi.length()), ascii(st.imsi));
			ok(8, 8, RESP);
			break;
		case 0x09: { // attempts left, as one or two digits: PIN (PUK when the PIN is blocked)
			boolean two = p.length > 0 && p[0] == 2;
			int n = two ? (st.pin2Tries > 0 ? st.pin2Tries : st.puk2Tries) : (st.pinTries > 0 ? st.pinTries : st.pukTries);
			data(8, 9, n >= 10 ? b('0' + n / 10, '0' + n % 10) : b('0' + n, 0));
			ok(8, 9, RESP);
			break;
		}
		case 0x11: // encryption mode
			if (kind == 2) {
				data(8, 0x11, b(0, 0, 0, st.encMode));
			} else {
				st.encMode = p[0];
				ok(8, 0x11, kind);
			}
			break;
		case 0x16: // SMS receive flag (0: allowed)
			st.smsAllowed = p[0] == 0;
			ok(8, 0x16, kind);
			break;
		case 0x1A:
			if (kind == 2)
				data(8, 0x1A, b(st.cssp));
			else {
				st.cssp = p[0];
				ok(8, 0x1A, RESP);
			}
			break;
		case 0x1C: // Wi-Fi power
			if (kind == 2) {
				data(8, 0x1C, b(st.wifiMode));
				ok(8, 0x1C, RESP);
			} else {
				st.wifiMode = p[0];
				ok(8, 0x1C, RESP);
				send(8, 0x1C, INDI, b(st.wifiMode));
			}
			break;
		case 0x1D: // volumes
			if (kind == 2) {
				data(8, 0x1D, st.volumes);
			} else {
				st.volumes = Arrays.copyOf(p, 3);
			}
			ok(8, 0x1D, RESP);
			break;
		case 0x1E:
			data(8, 0x1E, b(st.earSet));
			ok(8, 0x1E, RESP);
			break;
		case 0x23: // Wi-Fi: APN, SSID, password type, password
			if (kind == 2) {
				data(8, 0x23, b(0, 0), field(st.wifiApn, 100), field(st.wifiSsid, 34), b(st.wifiPwdType),
						field(st.wifiPassword, 65));
				ok(8, 0x23, RESP);
			} else {
				st.wifiApn = text(p, 0, 100);
				st.wifiSsid = text(p, 100, 34);
				st.wifiPwdType = p[134];
				st.wifiPassword = text(p, 135, 65);
				ok(8, 0x23, NOTI);
			}
			break;
		case 0x26:
			data(8, 0x26, b(0, 0, st.glSimType));
			ok(8, 0x26, RESP);
			break;
		case 0x27: // system reset: the handset restarts, and the link drops while it does
			ok(8, 0x27, RESP);
			log.add("restart");
			timer.schedule(this::linkOff, 300, TimeUnit.MILLISECONDS);
			break;
		default:
			ok(8, cmd, kind);
			break;
		}
	}

	private void gps(int cmd, int kind, byte[] p) {
		switch (cmd) {
		case 0x06:
			data(9, 6, b(st.gpsFixRequired ? 1 : 0));
			ok(9, 6, RESP);
			break;
		case 0x0C: // Bluetooth name, UTF-16LE
			if (kind == 2) {
				data(9, 0x0C, Arrays.copyOf(st.btName.getBytes(StandardCharsets.UTF_16LE), 24));
			} else {
				st.btName = new String(p, StandardCharsets.UTF_16LE).replace("\0", "");
				ok(9, 0x0C, RESP);
			}
			break;
		case 0x0E: // GPS free settings: twelve fields of 11 bytes
			if (kind == 2) {
				data(9, 0x0E, b(0, 0), st.gpsSettings != null ? st.gpsSettings : new byte[132]);
			} else {
				st.gpsSettings = Arrays.copyOf(p, 132);
				ok(9, 0x0E, NOTI);
			}
			break;
		case 0x0F: // GPS helper: accepted, then the position
			st.gpsRespTime = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
			ok(9, 0x0F, NOTI);
			position();
			break;
		default:
			ok(9, cmd, kind);
			break;
		}
	}

	/** a GPS position indication: status, satellites, N/S, E/W, degrees, altitude, UTC time (year from 2000) */
	private void position() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int year = now.get(Calendar.YEAR) - 2000;
		send(9, 0x0F, INDI, b(0, st.satellites, 0, st.latitude < 0 ? 'S' : 'N', st.longitude < 0 ? 'W' : 'E'),
				new byte[6], dbl(Math.abs(st.latitude)), dbl(Math.abs(st.longitude)), dbl(st.altitude),
				b(year, year >> 8, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
						now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND)));
	}

	// ---------------------------------------------------------------- bytes

	private static byte[] b(int... v) {
		byte[] out = new byte[v.length];
		for (int i = 0; i < v.length; i++)
			out[i] = (byte) v[i];
		return out;
	}

	private static byte[] ascii(String s) {
		return s.getBytes(StandardCharsets.ISO_8859_1);
	}

	/** s and a terminating zero */
	private static byte[] zero(String s) {
		return Arrays.copyOf(ascii(s), s.length() + 1);
	}

	/** s in a zero-filled field of len bytes */
	private static byte[] field(String s, int len) {
		return Arrays.copyOf(ascii(s), len);
	}

	/** a double as the app reads it: the 8 bytes of the IEEE value, low byte first */
	private static byte[] dbl(double d) {
		long v = Double.doubleToLongBits(d);
		byte[] out = new byte[8];
		for (int i = 0; i < 8; i++)
			out[i] = (byte) (v >> (8 * i));
		return out;
	}

	/** the text of a zero-padded field */
	private static String text(byte[] p, int at, int len) {
		int end = at;
		while (end < Math.min(p.length, at + Math.max(len, 0)) && p[end] != 0)
			end++;
		return at >= p.length ? "" : new String(p, at, end - at, StandardCharsets.ISO_8859_1);
	}

	/** service centre time stamp: eight 2-byte values, year, month, day, hour, minute, second, weekday, zone (UTC) */
	private static byte[] scts() {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int[] v = { now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
				now.get(Calendar.DAY_OF_WEEK) - 1, 0 };
		byte[] out = new byte[16];
		for (int i = 0; i < 8; i++) {
			out[2 * i] = (byte) v[i];
			out[2 * i + 1] = (byte) (v[i] >> 8);
		}
		return out;
	}

	private static List<String> split(String text, int size, boolean gsm) {
		List<String> pages = new ArrayList<String>();
		StringBuilder page = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			String c = text.substring(i, i + 1);
			if (Gsm.units(page + c, gsm) > size) {
				pages.add(page.toString());
				page.setLength(0);
			}
			page.append(c);
		}
		pages.add(page.toString());
		return pages;
	}

	static String hex(byte[] f) {
		StringBuilder s = new StringBuilder();
		for (byte x : f)
			s.append(String.format("%02X", x & 0xFF));
		return s.toString();
	}

	static byte[] unhex(String s) {
		if (s.length() % 2 != 0)
			return null;
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16), lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0)
				return null;
			out[i] = (byte) (hi << 4 | lo);
		}
		return out;
	}

	/** GSM 03.38 default alphabet (extension characters after 0x1B); septets packed low bit first as on the air */
	static class Gsm {
		static final String BASIC = "@\u00a3$\u00a5\u00e8\u00e9\u00f9\u00ec\u00f2\u00c7\n\u00d8\u00f8\r\u00c5\u00e5"
				+ "\u0394_\u03a6\u0393\u039b\u03a9\u03a0\u03a8\u03a3\u0398\u039e\u001b\u00c6\u00e6\u00df\u00c9"
				+ " !\"#\u00a4%&'()*+,-./0123456789:;<=>?"
				+ "\u00a1ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c4\u00d6\u00d1\u00dc\u00a7"
				+ "\u00bfabcdefghijklmnopqrstuvwxyz\u00e4\u00f6\u00f1\u00fc\u00e0";
		static final String EXT = "\f^{}\\[~]|\u20ac";
		static final int[] EXT_CODE = { 0x0A, 0x14, 0x28, 0x29, 0x2F, 0x3C, 0x3D, 0x3E, 0x40, 0x65 };

		static boolean fits(String s) {
			for (int i = 0; i < s.length(); i++)
				if (BASIC.indexOf(s.charAt(i)) < 0 && EXT.indexOf(s.charAt(i)) < 0 || s.charAt(i) == 0x1b)
					return false;
			return true;
		}

		/** septets (GSM) or characters (UCS2) that s takes */
		static int units(String s, boolean gsm) {
			if (!gsm)
				return s.length();
			int n = s.length();
			for (int i = 0; i < s.length(); i++)
				if (EXT.indexOf(s.charAt(i)) >= 0)
					n++;
			return n;
		}

		static byte[] encode(String s) {
			byte[] out = new byte[units(s, true)];
			int at = 0;
			for (int i = 0; i < s.length(); i++) {
				int e = EXT.indexOf(s.charAt(i));
				if (e >= 0) {
					out[at++] = 0x1B;
					out[at++] = (byte) EXT_CODE[e];
				} else {
					out[at++] = (byte) BASIC.indexOf(s.charAt(i));
				}
			}
			return out;
		}

		/** 7 spare bits at the end are filled with CR, as TS 23.038 says (the codec reads it so) */
		static byte[] pack(byte[] septets) {
			int n = septets.length % 8 == 7 ? septets.length + 1 : septets.length;
			byte[] out = new byte[(n * 7 + 7) / 8];
			for (int i = 0; i < n; i++) {
				int v = i < septets.length ? septets[i] & 0x7F : '\r', bit = i * 7, shift = bit % 8;
				out[bit / 8] |= (byte) (v << shift);
				if (shift > 1)
					out[bit / 8 + 1] |= (byte) (v >> (8 - shift));
			}
			return out;
		}

		static byte[] unpack(byte[] octets) {
			byte[] out = new byte[octets.length * 8 / 7];
			for (int i = 0; i < out.length; i++) {
				int bit = i * 7, shift = bit % 8, v = (octets[bit / 8] & 0xFF) >> shift;
				if (shift > 1)
					v |= (octets[bit / 8 + 1] & 0xFF) << (8 - shift);
				out[i] = (byte) (v & 0x7F);
			}
			return out;
		}

		/** the first chars characters of septets */
		static String decode(byte[] septets, int chars) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < septets.length && s.length() < chars; i++) {
				int c = septets[i] & 0x7F;
				if (c == 0x1B && i + 1 < septets.length) {
					int next = septets[++i] & 0x7F;
					for (int e = 0; e < EXT_CODE.length; e++)
						if (EXT_CODE[e] == next)
							s.append(EXT.charAt(e));
				} else {
					s.append(BASIC.charAt(c));
				}
			}
			return s.toString();
		}
	}
}
