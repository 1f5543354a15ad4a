package com.bradezo.coloring_library;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bradezo.framework_library.AppData;
import com.bradezo.framework_library.ScreenReceiver;

import java.util.Timer;
import java.util.TimerTask;

/**
 * It's Service to play music in background
 */
public class BackgroundSoundService extends Service {
    /** - for incoming data processing */
    final Messenger myMessenger = new Messenger(new IncomingHandler());
    /** - music player */
    MediaPlayer player;
    private Timer myTimer;
    PhoneStateListener phoneStateListener;
    TelephonyManager mgr;
    /** - set while a call rings or is active, so the timer does not restart the music */
    volatile boolean inCall;

    /**
     * Return incoming data message holder
     * @param intent - Intent - incoming values
     * @return IBinder
     */
    @Override
    public IBinder onBind(Intent intent) {
        return myMessenger.getBinder();
    }

    /**
     * Starts music and sets phone call activity listener
     */
    public void onCreate() {
        super.onCreate();

        // MediaPlayer.create returns null if the sound cannot be prepared. In that case no
        // looping, volume or call listener is set up, and playback calls elsewhere are skipped.
        player = MediaPlayer.create(this, GamesData.sound);

        if (player != null) {
            player.setLooping(true);
            player.setVolume(1.0f, 1.0f);


            //---------------------------Phone call listener---------------------------------------
            phoneStateListener = new PhoneStateListener() {

                // Pauses for ringing and active calls. Resumes on idle only if sound is enabled
                // and the app is in the foreground.
                public void onCallStateChanged(int state, String incomingNumber) {
                    Log.d("SOUND", "state = " + state);
                    inCall = state != TelephonyManager.CALL_STATE_IDLE;
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        //---------------------------A call is ringing-------------------------------
                        player.pause();
                        Log.d("SOUND", "pause");
                    } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                        //---------------------------Not in call-------------------------------------
                        try {
                            // start and isPlaying throw IllegalStateException if the player is in
                            // an invalid state; the catch keeps the callback from crashing.
                            if (!player.isPlaying() && GamesData.SoundIsOn && MyLifecycleHandler.isApplicationInForeground()) {
                                player.start();
                                Log.d("SOUND", "start");
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                        //---------------------------A call is dialing, active or on hold------------
                        player.pause();
                        Log.d("SOUND", "pause");
                    }
                    super.onCallStateChanged(state, incomingNumber);

                }
            };
            // The listener is registered only when the telephony service exists; onDestroy
            // unregisters it with LISTEN_NONE.
            this.mgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        // Polls every 500 ms with no initial delay, and does nothing without a player. An uncaught
        // exception in a TimerTask kills the Timer thread, so the broad catch below keeps polling
        // alive. The poll holds the service's lock, so onDestroy cannot release the player while
        // it runs.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (BackgroundSoundService.this) {
                    try {
                        // When sound is off the timer neither starts nor pauses the player, so
                        // the off state depends on the other paths pausing it. During a call it
                        // does not start it either.
                        if (GamesData.SoundIsOn && player != null) {
                            if (player.isPlaying() && !MyLifecycleHandler.isApplicationInForeground()) {
                                player.pause();
                                Log.d("SOUND", "Pereodic pause");
                            } else if (!player.isPlaying() && !inCall && MyLifecycleHandler.isApplicationInForeground()) {
                                player.start();
                                Log.d("SOUND", "Pereodic start");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, 0, 500);
    }

    /**
     * Starts music
     * @param intent - Intent - Intent
     * @param flags - int unused
     * @param startId - int unused
     * @return int
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (GamesData.SoundIsOn) {
            if (player != null) {
                player.start();
            }
        }
        // 1 is Service.START_STICKY, so the system recreates the service after killing it.
        return 1;
    }

    /**
     * Shutdown Service and stop listeners and timers
     */
    public synchronized void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (myTimer != null) {
            myTimer.cancel();
        }
    }

    /**
     * It's class to handle incoming data and properly processed them
     */
    class IncomingHandler extends Handler {
        /**
         * Handles incoming data and switch music playing
         * @param msg - Message - Incoming message
         */
        @Override
        public void handleMessage(Message msg) {
            // The screen-off pause runs before the command is read, so an "on" message restarts
            // playback even while the screen is off.
            if (player != null) {
                try {
                    String dataString;
                    Log.d("SOUND", "IncomingHandler start foreground == " + AppData.isAppForeground);

                    if (ScreenReceiver.wasScreenOn) {
                        // - screen is on
                        Log.d("SOUND", "Screen is on");
                    } else {
                        // - screen is off, pause the music
                        Log.d("SOUND", "Screen is off");

                        if (player.isPlaying()) {
                            player.pause();
                            Log.d("SOUND", "pause");
                        }
                    }

                    // Only "on" and "off" act; a null or any other value leaves playback
                    // unchanged, since equals is called on the literal.
                    dataString = msg.getData().getString("MyString");
                    Log.d("SOUND", "dataString=" + dataString);

                    if ("on".equals(dataString)) {
                        if (!player.isPlaying()) {
                            player.start();
                            Log.d("SOUND", "start");
                        }
                    } else if ("off".equals(dataString)) {
                        if (player.isPlaying()) {
                            player.pause();
                            Log.d("SOUND", "pause");
                        }
                    }
                } catch (IllegalStateException e) {
                    Log.d("SOUND", "IncomingHandler exeception");
                    e.printStackTrace();
                }
            }
        }
    }
}
