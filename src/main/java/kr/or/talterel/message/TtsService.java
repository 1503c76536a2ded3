package kr.or.talterel.message;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

import kr.or.talterel.Util.AppUtil;

/**
 * Speaks the title and body of a message once in Korean, then stops on completion, on screen off,
 * or on the stop_tts broadcast.
 */
public class TtsService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech tts;
	private String pending_text;
	private int pending_start_id;
	private boolean initialized;
	private BroadcastReceiver stopReceiver;

	@SuppressWarnings("deprecation")
	private void speak(String text) {
		// QUEUE_FLUSH drops anything still being spoken. The utterance id is the start that brought
		// the text, so that only the newest message's completion stops the service.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, String.valueOf(pending_start_id));
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
	}

	/**
	 * Called when the service is first started
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		// setup the text to speech service
		tts = new TextToSpeech(this, this);
		tts.setOnUtteranceCompletedListener(this);
		// Screen off and the stop_tts broadcast both end the service.
		stopReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
					if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals("kr.or.talterel.stop_tts")){
						TtsService.this.stopSelf();
					}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction("kr.or.talterel.stop_tts");
		registerReceiver(stopReceiver, new IntentFilter(filter));
	}
	
	/**
	 * Called when the service stops
	 */
	@Override
	public void onDestroy() {		
		// Don't forget to shutdown tts!
		if (tts != null) {
			tts.stop();
			tts.shutdown();

			AppUtil.PrintLogInfo("TTS Finish");
		}

		super.onDestroy();

		// Runs after super.onDestroy; the receiver is always set in onCreate, so it is always
		// unregistered.
		unregisterStopReceiver();
	}
	
	private void unregisterStopReceiver(){
		if(stopReceiver != null){
			unregisterReceiver(stopReceiver);
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// done init successfully, now speak
			int result = tts.setLanguage(Locale.KOREAN);
			if(result==TextToSpeech.LANG_MISSING_DATA || result==TextToSpeech.LANG_NOT_SUPPORTED) {
				AppUtil.PrintLogInfo("Language is not available.");
			} else {
				initialized = true;
				String TTSYn = AppUtil.GetSharedPreferences(this, "TTSYn");
				
				// Nothing is spoken unless TTS is switched on in settings.
				if("Y".equals(TTSYn)){
					speak(pending_text);
				}
			}
		} else {
			AppUtil.PrintLogInfo("Could not initialize TextToSpeech.");
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// check if an intent was delivered
		if (intent != null) {
			// A missing extra ends up as the word "null" in the spoken text.
			pending_text = "제목:" + intent.getStringExtra("title") + " 내용:" + intent.getStringExtra("message");
		} else {
			pending_text = "Test Message";
		}
		pending_start_id = startId;

		// A message that starts the running service is spoken at once; the first one waits for onInit.
		if (initialized && "Y".equals(AppUtil.GetSharedPreferences(this, "TTSYn"))) {
			speak(pending_text);
		}
 
		// The return value is the default restart behaviour.
		return (super.onStartCommand(intent, flags, startId));
	}
	
	@Override
	public void onUtteranceCompleted(String utteranceId) {
		// request to stop the service, unless a later message has started it again
		stopSelf(Integer.valueOf(utteranceId));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
