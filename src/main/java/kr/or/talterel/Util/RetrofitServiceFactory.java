package kr.or.talterel.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the backend services on server_url, or on the given base URL. Callbacks run on the main
 * thread, where the callers touch their views.
 */
public class RetrofitServiceFactory {
	private final Context context;

	public RetrofitServiceFactory(Context context) {
		this.context = context;
	}

	public <S> S createService(Class<S> serviceClass) {
		return createService(serviceClass, AppUtil.getServerUrl(context));
	}

	/**
	 * Retrofit requires the base URL to end with "/". A new Retrofit is built on each call.
	 */
	public <S> S createService(Class<S> serviceClass, String baseUrl) {
		// Callbacks are posted to the main looper, so onResponse and onFailure may touch views.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(baseUrl)
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(mainHandler::post)
				.build();
		return retrofit.create(serviceClass);
	}
}
