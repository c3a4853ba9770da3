/*
 * Plays the call ringtone, message tones and an alerting sound through MediaPlayer, or vibrates
 * instead, depending on the ringer mode read at each playSound call. getInstance keeps one Sound
 * instance. Each later call to getInstance swaps in the new application context and reloads the
 * tone names from CSettingDataDBManager. Local broadcasts for incoming and sent messages become
 * handler messages, and the handler plays the matching tone only while the CActivity call state is
 * IDLE, DISCONNECTED or null. The three players and tone names are static and shared, and stop
 * releases every player and cancels vibration.
 */
package kr.co.eltador.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

import java.lang.ref.WeakReference;

import kr.co.eltador.app.activity.CActivity;
import kr.co.eltador.satphone.database.CSettingDataDBManager;
import kr.co.eltador.satphone.phone.OutgoingCallActivity;
import kr.co.eltador.util.helper.CLogHelper;
import kr.co.eltador.util.Utility;

public class Sound {
    private static final String TAG = "Sound";
    /**
     * One player per sound kind. sat_alerting also uses mCallMediaPlayer, so while that player is
     * playing, neither call_ring nor sat_alerting starts another.
     */
    private static MediaPlayer mCallMediaPlayer, mMSGRecvMediaPlayer, mMSGSentMediaPlayer;
    /**
     * Raw resource names cached by load. playSound turns them into resource ids, except
     * sat_alerting, which uses its own fixed name.
     */
    private static String mRingtone = "", mRecvmsg = "", mSendmsg = "";

    private static Sound sInstance = null;
    private static Context mContext = null;
    private IntentFilter Apfilter = null;

    /**
     * Gates the looping call and alerting player. It is true after construction or getInstance,
     * and false once such a player has started. While it is false, call_ring and sat_alerting in
     * normal mode create no new player. stop does not set it back, so a ring after stop needs
     * another getInstance call first.
     */
    private boolean isFirst = true;

    private AudioManager mAudioManager = null;
    private Vibrator mVibrator = null;

    private static final int MSG_INCOMING = 10;
    private static final int MSG_SENDING = 11;

    /**
     * Built at field initialization, so it already exists when the constructor registers
     * LocalReceiver, which posts to it.
     */
    private InnerHandler m_Handler = new InnerHandler(this);

    /**
     * Holds Sound only through a WeakReference, so a queued message does not keep the instance
     * reachable; if it has been collected, the message is dropped. It uses the no-argument Handler
     * constructor, so it runs on the looper of the thread that constructs Sound.
     */
    static class InnerHandler extends Handler {
        WeakReference<Sound> m_HandlerObj;

        InnerHandler(Sound handlerobj) {
            m_HandlerObj = new WeakReference<Sound>(handlerobj);
        }

        @Override
        public void handleMessage(Message msg) {
            Sound handlerobj = m_HandlerObj.get();
            if (msg != null && handlerobj != null) {
                switch (msg.what) {
                case MSG_INCOMING:
                    // The tone plays only when the call state is IDLE, DISCONNECTED or null. Any
                    // other state drops the message without sound or vibration.
                    if (CActivity.getCallState() == CActivity.SAT_CallState.IDLE
                            || CActivity.getCallState() == CActivity.SAT_CallState.DISCONNECTED || CActivity.getCallState() == null) {
                        CLogHelper.logi("Sound", "playSound: msgrecv_ring");
                        handlerobj.playSound("msgrecv_ring");
                    }

                    break;

                case MSG_SENDING:
                    if (CActivity.getCallState() == CActivity.SAT_CallState.IDLE
                            || CActivity.getCallState() == CActivity.SAT_CallState.DISCONNECTED || CActivity.getCallState() == null) {
                        CLogHelper.logi("Sound", "playSound: msgsent_ring");
                        handlerobj.playSound("msgsent_ring");
                    }
                    break;
                }
            }
        }
    }

    private int mRingMode;

    /**
     * Maps the two message actions to handler messages. Any other action leaves msg null and
     * nothing is sent. Posting to m_Handler moves playback out of onReceive onto the handler's
     * thread.
     */
    BroadcastReceiver LocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context inContext, Intent inIntent) {
            CLogHelper.logi(TAG, "BrocastReceiver = " + inIntent.getAction());

            Message msg = null;

            if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_PLAY_MESSAGE_INCOMING_"))
                msg = m_Handler.obtainMessage(MSG_INCOMING, "");
            else if (inIntent.getAction().equals("_kr.co.eltador.app.ACTION_PLAY_MESSAGE_SENDING_"))
                msg = m_Handler.obtainMessage(MSG_SENDING, "");

            if (msg != null)
                m_Handler.sendMessage(msg);
        }
    };

    /**
     * Private, so only getInstance creates it. Registration happens here once per instance;
     * setContext later swaps the context but does not register again.
     */
    private Sound(Context context) {
        mContext = context.getApplicationContext();
        Apfilter = new IntentFilter();
        Apfilter.addAction("_kr.co.eltador.app.ACTION_PLAY_MESSAGE_INCOMING_");
        Apfilter.addAction("_kr.co.eltador.app.ACTION_PLAY_MESSAGE_SENDING_");
        Utility.registerLocalReceiver(mContext, LocalReceiver, Apfilter);

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Android 12 (S) and later get the default vibrator from VibratorManager; older versions
		// read VIBRATOR_SERVICE directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
			mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		} else {
			VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
			mVibrator = vibratorManager.getDefaultVibrator();
		}

        mRingMode = mAudioManager.getRingerMode(); // Normal = 2, Vibrate = 1, Mute = 0

        load();
    }

    /**
     * Runs for each getInstance call after the first. Resetting isFirst lets the next call_ring or
     * sat_alerting start a fresh looping player, and load picks up tone names saved since the last
     * load.
     */
    private void setContext(Context context) {
        mContext = context.getApplicationContext();
        isFirst = true;
        load();
    }

    /**
     * Not synchronized. The same instance is returned until close clears sInstance; after that a
     * new one is built and registers its receiver again.
     */
    public static Sound getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Sound(context);
        }
        else {
            sInstance.setContext(context);
        }
        return sInstance;
    }

    /**
     * Reads all three tone names on every call. The setters below write only to the database, so
     * the getters show a new value only after the next load.
     */
    private void load() {
        CSettingDataDBManager SettingData = new CSettingDataDBManager();
        mRingtone = SettingData.getSettingData(mContext, "call_ring");
        mRecvmsg = SettingData.getSettingData(mContext, "msgrecv_ring");
        mSendmsg = SettingData.getSettingData(mContext, "msgsent_ring");

        // Fall back to default raw resource names when no setting is stored
        if (mRingtone == null || mRingtone == "" || mRingtone == "null" || mRingtone.equals("")) {
            // When a stored name has no raw resource with that name, getIdentifier later returns 0
            // and playSound creates no player for it.
            mRingtone = "thuraya";
        }
        if (mRecvmsg == null || mRecvmsg == "" || mRecvmsg == "null" || mRecvmsg.equals("")) {
            mRecvmsg = "tone1";
        }
        if (mSendmsg == null || mSendmsg == "" || mSendmsg.equals("") || mSendmsg == "null") {
            mSendmsg = "mute";
        }
    }

    /**
     * The receiver is unregistered at most once, because LocalReceiver is nulled afterward. Queued
     * messages are removed and mAudioManager is cleared. playSound must not run on this instance
     * afterward, and getInstance will build a new one.
     */
    public void close() {
        if (LocalReceiver != null) {
            mContext.unregisterReceiver(LocalReceiver);
            Apfilter = null;
            LocalReceiver = null;
        }
        m_Handler.removeCallbacksAndMessages(null);
        sInstance = null;
        mContext = null;
        mAudioManager = null;
        mVibrator = null;
    }

    /**
     * Re-reads the ringer mode on each call so a change since construction is honored. Mode 0
     * skips every sound, and an unrecognised sound name does nothing.
     */
    public void playSound(String sound) {
        mRingMode = mAudioManager.getRingerMode(); // Normal = 2, Vibrate = 1, Mute = 0
        int resID = 0;

        if (sound.equals("call_ring")) {
            if (mRingMode == 0) {
                // Sounds are Mute. Nothing to do.
            }
            else if (mRingMode == 1) {
                // The vibrator is looked up again at each ring and stored in mVibrator, which stop
                // cancels.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                } else {
                    VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    mVibrator = vibratorManager.getDefaultVibrator();
                }
                // The waveform waits 500 ms, vibrates 800 ms, and with repeat index 0 loops from
                // the start until stop calls cancel.
                long[] pattern = { 500, 800 };
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mVibrator.vibrate(pattern, 0);
                } else {
                    mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                }
            }
            else {
                // getIdentifier returns 0 when no raw resource has this name, and the resID > 0
                // checks below then skip creating a player.
                resID = mContext.getResources().getIdentifier(mRingtone, "raw", mContext.getPackageName());

                if (mCallMediaPlayer != null) {
                    // A playing player, or any player once isFirst is false, is left alone, so
                    // repeated call_ring requests during one ring do not restart it. Only a
                    // stopped player while isFirst is still true is replaced.
                    if (mCallMediaPlayer.isPlaying() || !isFirst) {

                    }
                    else {
                        mCallMediaPlayer.stop();
                        mCallMediaPlayer.release();
                        mCallMediaPlayer = null;

                        if (resID > 0) {
                            mCallMediaPlayer = MediaPlayer.create(mContext, resID);
                            mCallMediaPlayer.setLooping(true);
                            mCallMediaPlayer.start();
                            isFirst = false;
                        }
                    }
                }
                else {
                    // With no player, a new one is made only while isFirst is true. If isFirst is
                    // false, the ring stays silent.
                    if (isFirst) {
                        mCallMediaPlayer = null;

                        if (resID > 0) {
                            mCallMediaPlayer = MediaPlayer.create(mContext, resID);
                            mCallMediaPlayer.setLooping(true);
                            mCallMediaPlayer.start();
                            isFirst = false;
                        }
                    }
                }

            }
        }
        else if (sound.equals("msgrecv_ring")) {
            // Ringer mode 0 gives neither a tone nor a vibration for a received message.
            if (mRingMode == 0) {
                // Sounds are Mute. Nothing to do.
            }
            else {
                // The tone plays only in normal mode (2) with no outgoing-call screen held in
                // g_OutGoingCallsActivity. Vibrate mode, or an open outgoing-call screen, gets a
                // single 500 ms vibration instead.
                if (OutgoingCallActivity.g_OutGoingCallsActivity == null && mRingMode != 1) {
                    resID = mContext.getResources().getIdentifier(mRecvmsg, "raw", mContext.getPackageName());

                    if (mMSGRecvMediaPlayer != null) {
                        // While the call ringtone is playing, the old message player is released
                        // and no new tone starts, so message tones never overlap the ring.
                        // Otherwise the previous tone is cut off and replaced.
                        if (mCallMediaPlayer != null && mCallMediaPlayer.isPlaying())
                        {
                            mMSGRecvMediaPlayer.release();
                            mMSGRecvMediaPlayer = null;
                        }
                        else
                        {
                            mMSGRecvMediaPlayer.stop();
                            mMSGRecvMediaPlayer.release();
                            mMSGRecvMediaPlayer = null;

                            if (resID > 0) {
                                mMSGRecvMediaPlayer = MediaPlayer.create(mContext, resID);
                                mMSGRecvMediaPlayer.setLooping(false);
                                mMSGRecvMediaPlayer.start();
                            }
                        }
                    }
                    else
                    {
                        mMSGRecvMediaPlayer = null;

                        // The same rule applies to the first received-message tone: nothing plays
                        // while the call ringtone is playing.
                        if (mCallMediaPlayer != null && mCallMediaPlayer.isPlaying())
                        {
                        }
                        else
                        {
                            if (resID > 0) {
                                mMSGRecvMediaPlayer = MediaPlayer.create(mContext, resID);
                                mMSGRecvMediaPlayer.setLooping(false);
                                mMSGRecvMediaPlayer.start();
                            }
                        }
                    }
                }
                else {
					Vibrator vibrator;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					} else {
						VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
						vibrator = vibratorManager.getDefaultVibrator();
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						// A one-shot of 500 ms that ends by itself. VibrationEffect is used from
						// Android 8 (O), and vibrate(long) before that.
						vibrator.vibrate(500);
					} else {
						vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
					}
                }
            }
        }
        else if (sound.equals("msgsent_ring")) {
            if (mRingMode == 0) {
                // Sounds are Mute. Nothing to do.
            }
            else {
                // Same gating as received messages, except that the sent tone ignores the call
                // player.
                if (OutgoingCallActivity.g_OutGoingCallsActivity == null && mRingMode != 1) {
                    resID = mContext.getResources().getIdentifier(mSendmsg, "raw", mContext.getPackageName());

                    // Any previous sent-message player is released and a new one is started, even
                    // while the ringtone is playing.
                    if (mMSGSentMediaPlayer != null) {
                        {
                            mMSGSentMediaPlayer.release();
                            mMSGSentMediaPlayer = null;

                            if (resID > 0) {
                                mMSGSentMediaPlayer = MediaPlayer.create(mContext, resID);
                                mMSGSentMediaPlayer.setLooping(false);
                                mMSGSentMediaPlayer.start();
                            }
                        }
                    }
                    else
                    {
                        mMSGSentMediaPlayer = null;

                        if (resID > 0) {
                            mMSGSentMediaPlayer = MediaPlayer.create(mContext, resID);
                            mMSGSentMediaPlayer.setLooping(false);
                            mMSGSentMediaPlayer.start();
                        }
                    }
                }
                else {
					Vibrator vibrator;
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
						vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
					} else {
						VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
						vibrator = vibratorManager.getDefaultVibrator();
					}

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						vibrator.vibrate(500);
					} else {
						vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
					}
                }
            }
        }
        else if (sound.equals("sat_alerting")) {
            // Same flow as call_ring, but it uses the fixed raw name sat_alerting instead of the
            // stored ringtone. It shares mCallMediaPlayer and isFirst with call_ring.
            if (mRingMode == 0) {
                // Sounds are Mute. Nothing to do.
            }
            else if (mRingMode == 1) {
                long[] pattern = { 500, 800 };
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                } else {
                    VibratorManager vibratorManager = (VibratorManager) mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    mVibrator = vibratorManager.getDefaultVibrator();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    mVibrator.vibrate(pattern, 0);
                } else {
                    mVibrator.vibrate(VibrationEffect.createWaveform(pattern, 0));
                }
            }
            else {
                sound = "sat_alerting";
                resID = mContext.getResources().getIdentifier(sound, "raw", mContext.getPackageName());

                if (mCallMediaPlayer != null) {
                    if (mCallMediaPlayer.isPlaying() || !isFirst) {

                    }
                    else {
                        mCallMediaPlayer.release();
                        mCallMediaPlayer = null;

                        if (resID > 0) {
                            mCallMediaPlayer = MediaPlayer.create(mContext, resID);
                            mCallMediaPlayer.setLooping(true);
                            mCallMediaPlayer.start();
                            isFirst = false;
                        }
                    }
                }
                else {
                    if (isFirst) {
                        mCallMediaPlayer = null;

                        if (resID > 0) {
                            mCallMediaPlayer = MediaPlayer.create(mContext, resID);
                            mCallMediaPlayer.setLooping(true);
                            mCallMediaPlayer.start();
                            isFirst = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Each non-null player is stopped, released and nulled so the next playSound builds a fresh
     * one. isFirst is left unchanged.
     */
    public void stop() {
        try {
            if (mCallMediaPlayer != null) {
                mCallMediaPlayer.stop();
                mCallMediaPlayer.release();
                mCallMediaPlayer = null;
            }
            else {
                mCallMediaPlayer = null;
            }

            if (mMSGRecvMediaPlayer != null) {
                mMSGRecvMediaPlayer.stop();
                mMSGRecvMediaPlayer.release();
                mMSGRecvMediaPlayer = null;
            }
            else {
                mMSGRecvMediaPlayer = null;
            }
            if (mMSGSentMediaPlayer != null) {
                mMSGSentMediaPlayer.stop();
                mMSGSentMediaPlayer.release();
                mMSGSentMediaPlayer = null;
            }
            else {
                mMSGSentMediaPlayer = null;
            }

        }
        catch (NullPointerException e) {

        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Placed outside the try, so the vibrator is cancelled even when a player call throws.
        if (mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /**
     * Writes the setting using the stored mContext. The cached mRingtone keeps its old value until
     * load runs again through getInstance.
     */
    public void setRingTone(Context context, String sound) {
        CSettingDataDBManager SettingData = new CSettingDataDBManager();
        SettingData.updateSettingData(mContext, "call_ring", sound);
    }

    public void setRecvMsgTone(Context context, String sound) {
        CSettingDataDBManager SettingData = new CSettingDataDBManager();
        SettingData.updateSettingData(mContext, "msgrecv_ring", sound);
    }

    public void setSendMsgTone(Context context, String sound) {
        CSettingDataDBManager SettingData = new CSettingDataDBManager();
        SettingData.updateSettingData(mContext, "msgsent_ring", sound);
    }

    /**
     * These three getters return the names cached by the last load, defaults included, not a fresh
     * read of the settings.
     */
    public String getRingTone() {
        return mRingtone;
    }

    public String getRecvMsgTone() {
        return mRecvmsg;
    }

    public String getSendMsgTone() {
        return mSendmsg;
    }

}
