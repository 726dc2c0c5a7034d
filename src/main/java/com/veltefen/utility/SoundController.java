package com.veltefen.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.veltefen.iloveyougif.R;

import java.util.HashMap;
import java.util.Random;

/**
 * Keeps static audio state: a SoundPool with an index-to-id map for short effects, one looping
 * background MediaPlayer, and a sound on/off flag stored in the "Signature" preferences.
 * initSounds must run first, since it stores the Context, creates the pool and map when absent and
 * loads the flag once; addSound and stopSound depend on them. playLoopedSound starts one of three
 * raw tracks at random, only while the flag is on, and setOption changes both the flag and its
 * stored value. Most methods swallow exceptions, so failures there are silent.
 */
public class SoundController {

	private static SoundController _instance = null;
	private static SoundPool mSoundPool;
	private static HashMap<Integer, Integer> mSoundPoolMap;
	private static AudioManager mAudioManager;
	private static Context mContext;
	private static MediaPlayer mediaPlayerLoop;
	private static MediaPlayer mediaPlayerSound;
	public static boolean bBGSound = true;
	private static boolean bGetOptions = false;
	
	private SoundController() { 
		
	}

	public static synchronized SoundController getInstance() {
		if (_instance == null) {
			_instance = new SoundController();
		}
		return _instance;
	}
	public static void addSound(int index, int soundID) {
		// initSounds creates mSoundPool and mSoundPoolMap, so it must run before this call; nothing
		// here catches the failure if it has not.
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundID, 1));
	}

	public static void playLoopedSound(Activity activity) {
		try{
			if(bBGSound==true){				
				// Releasing the old player first keeps repeated calls from leaving two loops
				// running.
				if (mediaPlayerLoop != null) {
					mediaPlayerLoop.release();
				}
				Random randomSound = new Random();
				// nextInt(3) returns 0, 1 or 2, so exactly one branch picks the track.
				int randomSoundType = randomSound.nextInt(3);
				if(randomSoundType == 0){
					mediaPlayerLoop = MediaPlayer.create(activity,R.raw.sound1);
				}else if(randomSoundType == 1){
					mediaPlayerLoop = MediaPlayer.create(activity,R.raw.sound2);
				}else if(randomSoundType == 2){
					mediaPlayerLoop = MediaPlayer.create(activity,R.raw.sound3);
				}
				mediaPlayerLoop.setLooping(true);
				mediaPlayerLoop.start();
			}
		} catch (Exception e) {
		}
	}

	public static void endLoopSound() {
		try{
			if(mediaPlayerLoop != null){
				mediaPlayerLoop.release();
			}
		} catch (Exception e) {
			
		}
	}
	
	public static void stopSound(int index) {
		try{
			// An index never added makes the map return null, and unboxing it throws; the catch
			// turns that into a no-op.
			mSoundPool.stop(mSoundPoolMap.get(index));
		} catch (Exception e) {
			
		}
	}

	public static void cleanup() {
		try{
			mSoundPool.release();
			mSoundPool = null;
			// If any step throws, the rest are skipped; nulling _instance makes the next
			// getInstance build a new object.
			mSoundPoolMap.clear();
			mAudioManager.unloadSoundEffects();
			_instance = null;
		} catch (Exception e) {
			
		}
	}

	public static void initSounds(Context theContext) {
		try{
			mContext = theContext;
			mAudioManager = (AudioManager) mContext
					.getSystemService(Context.AUDIO_SERVICE);
			// One pool for the process; cleanup releases it, and the next call makes a new one.
			if(mSoundPool == null){
				mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
				mSoundPoolMap = new HashMap<Integer, Integer>();
			}
			// The stored flag is read only on the first initSounds that gets past getOption; after
			// that, setOption changes bBGSound directly.
			if(bGetOptions==false){
				getOption();
				bGetOptions=true;
			}
		} catch (Exception e) {
		}
	}

	private static void getOption(){	
		SharedPreferences settings = mContext.getSharedPreferences("Signature", Context.MODE_PRIVATE);
		bBGSound = settings.getBoolean("IsSound", true);			
	}

	public static void setOption(Context theContext,boolean isSound){	
		// setOption can run before initSounds, so it keeps the given Context when none is stored
		// yet.
		if(mContext==null){mContext=theContext;	}
		bBGSound=isSound;
		SharedPreferences.Editor editor = mContext.getSharedPreferences("Signature", Context.MODE_PRIVATE).edit();
		editor.putBoolean("IsSound", isSound);		
		// commit writes synchronously, so the value is saved before setOption returns.
		editor.commit();
	}

}
