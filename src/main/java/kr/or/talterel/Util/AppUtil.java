/*
 * Static helpers for an Android app built around a web view. They cover stored settings, server
 * calls about push, tokens and login, posting push notifications, image and file handling, and
 * screen metrics. Nearly all state lives in one SharedPreferences file named after the package,
 * read and written through GetSharedPreferences and SetSharedPreferences; CheckAppFirstExecute
 * uses its own file. Each server call builds a ServiceAPI from RetrofitServiceFactory, sends
 * plain-text multipart parts, and handles the answer asynchronously: it writes preferences, shows
 * a toast or calls back into the caller cast to MainWeb or NoticeMain. displayNotification turns a
 * push payload into an intent and notifications, then reports receipt through sendReceiveInfo.
 */
package kr.or.talterel.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.kakao.util.helper.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.or.talterel.R;
import kr.or.talterel.browser.MainWeb;
import kr.or.talterel.data.ReceiveData;
import kr.or.talterel.data.ReceiveDataMessage;
import kr.or.talterel.data.ReceiveNewDataMessage;
import kr.or.talterel.message.MessageAlert;
import kr.or.talterel.notice.NoticeChatList;
import kr.or.talterel.notice.NoticeChatting;
import kr.or.talterel.notice.NoticeMain;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * DefaultLocale is suppressed because String.format is called without a Locale, in getCodename and
 * clearCache and for the device name in saveToken.
 */
@SuppressLint("DefaultLocale")
public class AppUtil {
	
	/**
	 * Info log hook (no output in this build)
	 * @param strMsg
	 */
	public static void PrintLogInfo(String strMsg) {
	}
	
	/**
	 * Error log hook (no output in this build)
	 * @param tag
	 * @param strMsg
	 */
	public static void PrintLogError(String tag, String strMsg) {
	}

	/**
	 * Returns false unconditionally, so any check on this value always sees web view debugging
	 * off.
	 */
	public static boolean isWebviewDebug(){
		return false;
	}

	/**
	 * Shows the push on/off dialog and stores the choice.
	 * @param context
	 */
	public static void AlertPush(final Context context) {
		// The dialog only records the user's answer in the PushYn preference; no server call is
		// made from either button.
		AlertDialogHelper dialogUtil = new AlertDialogHelper(context);

		// The positive button stores "Y" and the negative button stores "N", overwriting whatever
		// value getPush or savePush wrote earlier.
		MaterialDialog.SingleButtonCallback positiveCallback = new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				AppUtil.SetSharedPreferences(context, "PushYn", "Y");
			}
		};

		MaterialDialog.SingleButtonCallback negativeCallback = new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(MaterialDialog dialog, DialogAction which) {
				AppUtil.SetSharedPreferences(context, "PushYn", "N");
			}
		};

		String strPushMessage = context.getString(R.string.message_alert_push);

		// The first line of the message shows the current state: any stored value other than "N",
		// including the empty string of a never-set key, picks the positive wording.
		dialogUtil.alertMessage(R.string.notice_title,
				!"N".equals(GetSharedPreferences(context, "PushYn"))
				? context.getString(R.string.message_alert_positive) + "\r\n" + strPushMessage
				: context.getString(R.string.message_alert_negative) + "\r\n" + strPushMessage,
				R.string.notice_push_positive, R.string.notice_push_negative, positiveCallback, negativeCallback);
	}

	/**
	 * Read Push results.
	 * @param context
	 */
	@SuppressLint("CheckResult")
	public static void getPush(final Context context) {
		// Asks the server for this device's push setting, keyed by app number and device UUID, and
		// copies the answer into the PushYn preference.
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		DeviceInfo deviceInfo = new DeviceInfo(context);
		String strAppNumber = context.getString(R.string.app_number);

		// Both values are sent as plain-text parts; the UUID comes from DeviceInfo and is
		// converted with toString.
		Call<ReceiveNewDataMessage> serviceCall = serviceAPI.getNewPush(RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber),RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()));

		serviceCall.enqueue(new Callback<ReceiveNewDataMessage>() {
			@Override
			public void onResponse(Call<ReceiveNewDataMessage> call, Response<ReceiveNewDataMessage> response) {
				// All Set-Cookie header values go to setCookieDataFromApi, whose body is empty, so
				// this branch does not change any state yet.
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				// Only a response with a parsed body updates anything; a body without a YN value
				// stores that value as it is, null included.
				if (response != null && response.body() != null) {
					ReceiveNewDataMessage receiveData = response.body();

					String strPushYN = receiveData.getYN();
					String strUserId = receiveData.getUserId();

					// The preference is written before the activity callback, so anything that
					// callback reads from PushYn already sees the server's value. The context must
					// be a MainWeb, or the cast throws in the callback.
					AppUtil.SetSharedPreferences(context, "PushYn", strPushYN);

					((MainWeb) context).isPushYN(strUserId, strPushYN);
				}
			}

			@Override
			public void onFailure(Call<ReceiveNewDataMessage> call, Throwable t) {
				PrintLogInfo("readPushList error:"+ t.getMessage());
			}
		});
	}

	/**
	 * Save Push results.
	 * @param context
	 * @param pushYn
	 */
	@SuppressLint("CheckResult")
	public static void savePush(final Context context, final String pushYn) {
		// Sends the requested on/off value for this device. On a reply with a body, the value that
		// was sent, not one returned by the server, becomes the new PushYn.
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		DeviceInfo deviceInfo = new DeviceInfo(context);
		String strAppNumber = context.getString(R.string.app_number);

		// The three parts are app number, device UUID and the pushYn argument, all plain text.
		Call<ReceiveDataMessage> serviceCall = serviceAPI.savePush(RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber), RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()), RequestBody.create(MediaType.parse("multipart/form-data"), pushYn));

		serviceCall.enqueue(new Callback<ReceiveDataMessage>() {
			@Override
			public void onResponse(Call<ReceiveDataMessage> call, Response<ReceiveDataMessage> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				if (response != null && response.body() != null) {
					ReceiveDataMessage receiveData = response.body();

					// The local setting changes only after the server replied with a body; on
					// failure the stored value stays as it was.
					AppUtil.SetSharedPreferences(context, "PushYn", pushYn);

					// The cast to NoticeMain is inside the try, so a context of any other type
					// just prints the ClassCastException and skips the list refresh.
					try {
						((NoticeMain) context).callAdapter();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Call<ReceiveDataMessage> call, Throwable t) {
				PrintLogInfo("readPushList error:"+ t.getMessage());
			}
		});
	}
	
	@SuppressLint("CheckResult")
	public static void updateIconBadge(Context context, int count) {
		// Sends the launcher badge broadcast with the count, package and launcher activity class;
		// the class extra is null when getLauncherClassName finds no matching activity.
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name",  getLauncherClassName(context));
		context.sendBroadcast(intent);
	 }

	@SuppressLint("CheckResult")
	public static String getLauncherClassName(Context context) {

		// Searches every launcher entry on the device and keeps the first one from this package.
		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Flags 0 means every ACTION_MAIN plus CATEGORY_LAUNCHER activity of every installed
		// package is returned, not only this app's.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			// Package names are compared ignoring case; the activity's full class name is returned
			// for the first match.
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				String className = resolveInfo.activityInfo.name;
				return className;
			}
		}
		// Null means this package has no launcher activity in the result list.
		return null;
	}
	
	/**
	 * receive ok
	 * @param context
	 * @param seqNo
	 */
	@SuppressLint("CheckResult")
	public static void sendReceiveInfo(Context context, String seqNo) {
		// A message without a sequence number has nothing to report.
		if (seqNo == null) return;

		// Reports to the server that a pushed message with this sequence number reached the
		// device.
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		// This service is created with getReceiveUrl as its base address, unlike the other calls
		// here, which use the factory's default.
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class, getReceiveUrl(context));

		DeviceInfo deviceInfo = new DeviceInfo(context);

		// The parts are device UUID and seqNo, in that order.
		Call<ReceiveData> serviceCall = serviceAPI.receivePushMessage(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),RequestBody.create(MediaType.parse("multipart/form-data"), seqNo));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					"Y".equals(receiveData.getResult());
				}
			}
			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("sendReceiveInfo error:"+ t.getMessage());
			}
		});

	}

	/**
	 * Builds the intent for one push payload, posts the notification or notifications unless the
	 * user is already in a chat, plays the app's own sound or vibration on API 28 and up, and then
	 * sends the delivery receipt. It runs network image downloads on the calling thread, so it
	 * must not be called on the main thread when imageUrl is set.
	 */
	public static void displayNotification(Context context, Map<String, String> data, int notificationId) {

		// IsChatting is read here and used at the end: a chat message ("Y" isChat) is not posted
		// while this preference is "Y".
		String chatting = AppUtil.GetSharedPreferences(context, "IsChatting");

		String messageType = data.get("messageType");
		String isChat = data.get("isChat");		// 채팅
		String mSeqNo = data.get("seqNo");

		// NotificationCount is kept as a decimal string. A missing key is set to "0" here, so the
		// parse below always sees digits unless another writer stored something else.
		String mNotificationCount = AppUtil.GetSharedPreferences(context, "NotificationCount");

		if("".equals(mNotificationCount)) {
			mNotificationCount = "0";
			AppUtil.SetSharedPreferences(context, "NotificationCount", "0");
		}

		// Integer.valueOf throws NumberFormatException if the stored count is not a number.
		int mNotificationCountNo = Integer.valueOf(mNotificationCount);

		Intent notificationIntent = null;

		// Chat messages open a chat screen picked from three stored profile values instead of
		// anything in the payload.
		if("Y".equals(isChat)) {
			String ImagePath = AppUtil.GetSharedPreferences(context, "ProfileImagePath");
			String NickName = AppUtil.GetSharedPreferences(context, "ProfileNickName");

			String strAdminID = AppUtil.GetSharedPreferences(context, "ClientAdminID");

			// If any of image path, nickname or admin ID is empty, the main notice screen opens
			// instead of a chat.
			if("".equals(ImagePath) || "".equals(NickName) || "".equals(strAdminID)) {
				notificationIntent = new Intent(context, NoticeMain.class);
			} else {
				// A nickname equal to the admin ID opens the chat list. Otherwise one chat with
				// that admin ID opens, for example nickname "u1" with admin "a9" opens
				// NoticeChatting for "a9".
				if(NickName.equals(strAdminID)) {
					notificationIntent = new Intent(context, NoticeChatList.class);
				} else {
					notificationIntent = new Intent(context, NoticeChatting.class);
					notificationIntent.putExtra("target_user_id", strAdminID);
				}
			}
		} else {
			// On API 29 and up, pushType "1" opens the MessageAlert screen with the payload. Every
			// other case, including pushType "1" on API 28 or lower, opens MainWeb at msgPath.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
				// Only the exact string "1" matches; a missing pushType goes to the MainWeb
				// branch.
				if("1".equals(data.get("pushType"))) {
					notificationIntent = new Intent(context, MessageAlert.class);
					notificationIntent.putExtra("Title", data.get("contentTitle"));
					notificationIntent.putExtra("Message", data.get("message"));
					notificationIntent.putExtra("SeqNo", data.get("seqNo"));
					notificationIntent.putExtra("ImageUrl", data.get("imageUrl"));
					notificationIntent.putExtra("MsgPath", data.get("msgPath"));
					notificationIntent.putExtra("PushType", data.get("pushType"));
					notificationIntent.putExtra("IsChat", isChat);
					notificationIntent.putExtra("CustomNo", data.get("customNo"));
					// The notification id is passed as a string extra, so the receiver gets the
					// same id that this method notifies with.
					notificationIntent.putExtra("NotiId", String.valueOf(notificationId));

				} else {
					notificationIntent = new Intent(context, MainWeb.class);
					String targetUrl = data.get("msgPath");

					// A missing or empty msgPath falls back to the site URL chosen by getSiteUrl
					// (dev or live).
					if (targetUrl == null || "".equals(targetUrl)) targetUrl = AppUtil.getSiteUrl(context);

					notificationIntent.putExtra("target_url", targetUrl);
					notificationIntent.putExtra("from", "message");
					notificationIntent.putExtra("seq_no", data.get("seqNo"));
				}
			} else {
				notificationIntent = new Intent(context, MainWeb.class);
				String targetUrl = data.get("msgPath");

				if (targetUrl == null || "".equals(targetUrl)) targetUrl = AppUtil.getSiteUrl(context);

				notificationIntent.putExtra("target_url", targetUrl);
				notificationIntent.putExtra("from", "message");
				notificationIntent.putExtra("seq_no", data.get("seqNo"));
			}
		}
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
		// front and delivers the new intent there, rather than stacking a copy.
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Using notificationId as the request code keeps separate PendingIntents per id, so extras
		// of one message do not replace another's. ONE_SHOT lets each be sent only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);  // PendingIntent 생성

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Lollipop and later get the dedicated ic_noti small icon (1); older versions use the
		// launcher icon (0).
		int useNotiIcon;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			useNotiIcon = 1;
		} else {
			useNotiIcon = 0;
		}

		// Declared outside the branches so the last decoded image can be recycled after posting.
		Bitmap bitmap = null;

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// On API 26 and up, notifications need a channel; its id is the app_number string, and it
		// is looked up first so it is created only once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			CharSequence name = context.getString(R.string.app_name);
			// getNotificationChannel returns null until the channel has been registered, which
			// drives the creation branch.
			NotificationChannel mChannel = notificationManager.getNotificationChannel(context.getString(R.string.app_number));

			// first call in app: create the channel
			if(mChannel == null) {

				String Id = context.getString(R.string.app_number);
				// The channel uses the app name as its visible name and high importance, so
				// messages can appear as heads-up alerts.
				mChannel = new NotificationChannel(Id, name, NotificationManager.IMPORTANCE_HIGH);

				mChannel.setLightColor(Color.parseColor("#281c5c"));
				mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
				// Register the channel with the system
				notificationManager.createNotificationChannel(mChannel);

				// Creating the channel also restarts the stored count at zero, both in preferences
				// and in the local copy used below.
				SetSharedPreferences(context, "NotificationCount", String.valueOf(0));

				mNotificationCountNo = 0;
			}
			// chatting and other messages use separate groups
			int mGroupID = 3000;
			// Chat messages use group 3001 and others 3002; the group id is also the notify id of
			// the summary, so each new message replaces that group's one summary.
			if("Y".equals(isChat)) {
				mGroupID = mGroupID + 1;
			} else {
				mGroupID = mGroupID + 2;
			}

			// Both builders below use this channel id.
			String channelId = mChannel.getId();

			// The first builder is the group summary; it carries the content intent, so tapping it
			// opens the chosen screen.
			final NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId);

			// An image URL adds a big picture style. On any error (bad URL, network failure) the
			// exception is printed and this builder gets no style at all.
			if (data.get("imageUrl") != null && !"".equals(data.get("imageUrl"))) {
				try {
					URL url;
					// Any URL that contains "http" anywhere is used as is; otherwise it is taken
					// as a server path, for example "/up/a.jpg" becomes server_url + "/up/a.jpg".
					if (data.get("imageUrl").indexOf("http") >= 0) {
						url = new URL(data.get("imageUrl"));
					} else {
						url = new URL(getServerUrl(context) + data.get("imageUrl"));
					}
					// The stream is closed by try-with-resources. If decoding fails, bitmap is
					// null and the big picture is set with null.
					try (InputStream in = url.openConnection().getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}

					// In the expanded view, the title and the full message are shown under the
					// picture.
					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(notification);
					bigStyle.bigPicture(bitmap)
							.setBigContentTitle(data.get("contentTitle"))
							.setSummaryText(data.get("message"));
					notification.setStyle(bigStyle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(notification);
				textStyle.bigText(data.get("message")).setBigContentTitle(data.get("contentTitle"));
				notification.setStyle(textStyle);
			}

			// Small icon and accent colour match the channel's light colour; setColorized only
			// takes effect where the platform allows colourised notifications.
			notification.setSmallIcon(useNotiIcon != 0 ? R.mipmap.ic_noti : R.mipmap.ic_launcher);
			notification.setColor(Color.parseColor("#281c5c"));
			notification.setColorized(true);

			notification.setContentTitle(data.get("contentTitle"));

			// Messages longer than 72 characters show the message_push_help text when collapsed;
			// the full text remains in the expanded style. A payload without "message" throws
			// NullPointerException here.
			if (data.get("message").length() > 72) {
				notification.setContentText(context.getString(R.string.message_push_help));
			} else {
				notification.setContentText(data.get("message"));
			}

			// Auto-cancel removes the notification once tapped; the default notification sound is
			// attached to each builder.
			notification.setAutoCancel(true);
			notification.setSound(defaultSoundUri);
			notification.setContentIntent(pendingIntent);

			// setGroupSummary makes this entry the group's header for the message entries posted
			// with the same group key.
			notification.setGroup(String.valueOf(mGroupID));
			notification.setGroupSummary(true);

			// The priority matters on devices below Oreo, where it plays the part of the channel
			// importance.
			notification.setPriority(Notification.PRIORITY_HIGH);

			// second notification shown with a full screen intent
			String channelIdForFull = mChannel.getId();

			// The second builder repeats the same content but uses a full-screen intent instead of
			// a content intent, and is posted under its own notificationId.
			final NotificationCompat.Builder notificationForFull = new NotificationCompat.Builder(context, channelIdForFull);

			if (data.get("imageUrl") != null && !"".equals(data.get("imageUrl"))) {
				try {
					URL url;
					if (data.get("imageUrl").indexOf("http") >= 0) {
						url = new URL(data.get("imageUrl"));
					} else {
						url = new URL(getServerUrl(context) + data.get("imageUrl"));
					}
					try (InputStream in = url.openConnection().getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}

					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(notificationForFull);
					bigStyle.bigPicture(bitmap)
							.setBigContentTitle(data.get("contentTitle"))
							.setSummaryText(data.get("message"));
					notificationForFull.setStyle(bigStyle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(notificationForFull);
				textStyle.bigText(data.get("message")).setBigContentTitle(data.get("contentTitle"));
				notificationForFull.setStyle(textStyle);
			}

			notificationForFull.setSmallIcon(useNotiIcon != 0 ? R.mipmap.ic_noti : R.mipmap.ic_launcher);
			notificationForFull.setColor(Color.parseColor("#281c5c"));
			notificationForFull.setColorized(true);

			notificationForFull.setContentTitle(data.get("contentTitle"));

			if (data.get("message").length() > 72) {
				notificationForFull.setContentText(context.getString(R.string.message_push_help));
			} else {
				notificationForFull.setContentText(data.get("message"));
			}

			notificationForFull.setAutoCancel(true);
			notificationForFull.setSound(defaultSoundUri);

			// Passing true asks the system to treat this as a high-priority full-screen alert; the
			// same PendingIntent is shared with the summary.
			notificationForFull.setFullScreenIntent(pendingIntent, true);
			notificationForFull.setGroup(String.valueOf(mGroupID));
			notificationForFull.setPriority(Notification.PRIORITY_HIGH);

			// Posting is skipped only when both IsChatting and isChat are "Y"; every other
			// combination posts.
			if(!"Y".equals(chatting) || !"Y".equals(isChat)) {
				// The summary goes out first under the group id, then the message under
				// notificationId. The same notificationId used twice replaces the earlier entry.
				notificationManager.notify(mGroupID, notification.build());
				notificationManager.notify(notificationId, notificationForFull.build());

				// The count grows by one per posted message, for example stored "4" becomes "5";
				// suppressed chat messages do not change it.
				mNotificationCountNo += 1;

				AppUtil.SetSharedPreferences(context, "NotificationCount", String.valueOf(mNotificationCountNo));
			}

		} else {
			// Below Oreo a single notification is built; the group key is the app_number string,
			// and the count is not written on this path.
			NotificationCompat.Builder notification = new NotificationCompat.Builder(context);

			notification.setSmallIcon(useNotiIcon != 0 ? R.mipmap.ic_noti : R.mipmap.ic_launcher);
			notification.setColor(Color.parseColor("#281c5c"));
			notification.setColorized(true);

			notification.setContentTitle(data.get("contentTitle"));

			if (data.get("message").length() > 72) {
				notification.setContentText(context.getString(R.string.message_push_help));
			} else {
				notification.setContentText(data.get("message"));
			}

			notification.setAutoCancel(true);
			notification.setSound(defaultSoundUri);
			notification.setContentIntent(pendingIntent);

			// All messages on this path share one group key, so they bundle under the one summary
			// flag set below.
			notification.setGroup(context.getString(R.string.app_number));
			notification.setGroupSummary(true);

			// The style's build() builds the attached builder. Because notify sits inside the try,
			// a failed image fetch means nothing is posted for the message on this path.
			if (data.get("imageUrl") != null && !"".equals(data.get("imageUrl"))) {
				try {
					URL url;
					if (data.get("imageUrl").indexOf("http") >= 0) {
						url = new URL(data.get("imageUrl"));
					} else {
						url = new URL(getServerUrl(context) + data.get("imageUrl"));
					}
					try (InputStream in = url.openConnection().getInputStream()) {
						bitmap = BitmapFactory.decodeStream(in);
					}

					NotificationCompat.BigPictureStyle bigStyle = new NotificationCompat.BigPictureStyle(notification);
					bigStyle.bigPicture(bitmap)
							.setBigContentTitle(data.get("contentTitle"))
							.setSummaryText(data.get("message"));

					// The same suppression rule as on Oreo and up: skipped only while chatting and
					// for a chat message.
					if(!"Y".equals(chatting) || !"Y".equals(isChat)) {
						notificationManager.notify(notificationId, bigStyle.build());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without an image, the big text style shows the whole message when expanded.
				NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(notification);
				textStyle.bigText(data.get("message")).setBigContentTitle(data.get("contentTitle"));

				if(!"Y".equals(chatting) || !"Y".equals(isChat)) {
					notificationManager.notify(notificationId, textStyle.build());
				}
			}
		}

		// This block runs whether or not a notification was posted, so a suppressed chat message
		// still rings or vibrates on API 28 and up.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // OS 28 이상은 application 에서 벨 처리.
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

			// In normal ringer mode, the ring stream is set to its own current level with
			// FLAG_PLAY_SOUND, which leaves the volume unchanged. Then the default notification
			// ringtone plays once.
			if(audioManager.getRingerMode()== AudioManager.RINGER_MODE_NORMAL){
				// FLAG_PLAY_SOUND makes the system play its volume-change sound as part of the set
				// call.
				audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), AudioManager.FLAG_PLAY_SOUND);
				Ringtone ringtone = RingtoneManager.getRingtone( context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				ringtone.play();
			}

			// Silent mode does neither branch; vibrate mode vibrates only.
			if(audioManager.getRingerMode()== AudioManager.RINGER_MODE_VIBRATE){
				// The base unit is 1, so the two listed app numbers vibrate for 1000 ms and every
				// other app for 2000 ms.
				int intVibrateTime  = Integer.valueOf(1);
				if ("7412".equals(context.getString(R.string.app_number))||"7438".equals(context.getString(R.string.app_number))) {
					vibrator.vibrate(intVibrateTime * 1000);
				} else {
					vibrator.vibrate(intVibrateTime * 2000);
				}
			}
		}

		// Only the last decoded image is held here; it is recycled after all notify calls have
		// used it.
		if (bitmap != null) {
			bitmap.recycle();
		}

		// The delivery receipt is sent to the receive URL even when the notification was
		// suppressed, with the seqNo from the payload; a payload without one reports nothing.
		sendReceiveInfo(context, mSeqNo);
	}

	/**
	 * COOKIE Application version
	 */
	public static void loadCookie(Context context) {
		// Copies the cookie string saved by saveCookie into the web view's cookie store for the
		// site URL; an empty or missing value does nothing.
		String Cookie = AppUtil.GetSharedPreferences(context, "Cookie");

		// GetSharedPreferences never returns null for a string entry, so the empty check is the
		// one that matters.
		if(Cookie != null && !"".equals(Cookie)) {
			String url = AppUtil.getSiteUrl(context);
			CookieManager cookieManager = CookieManager.getInstance();

			cookieManager.setCookie(url, Cookie);
			// CookieSyncManager is the pre-Lollipop way to push cookies to storage; createInstance
			// must run before its sync can be used.
			CookieSyncManager.createInstance(context).sync();
		}
	 }

	/**
	 * COOKIE Application version
	 */
	public static void saveCookie(Context context) {
		// Reads the whole cookie header the web view would send to the site URL and stores it
		// under "Cookie".
		String url = AppUtil.getSiteUrl(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String Cookie = cookieManager.getCookie(url);
		// A null from CookieManager (no cookies) is stored as "", which loadCookie treats as
		// nothing to restore.
		AppUtil.SetSharedPreferences(context, "Cookie", Cookie == null ? "" : Cookie);
	}
	
	/**
	 * Returns the app version name ("1.0" if the package is not found)
	 * @return
	 */
	public static String getVersion(Context context) {
		// "1.0" is returned only when the package lookup fails.
		String version = "1.0";
		
	    try {
	        // versionName comes from the manifest of this package.
	        version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;     	
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    
	    return version;	    
	}

	/**
	 * Returns the stored value for the current version code and removes the value of a previous version.
	 * @param context
	 * @return
	 */
	public static String GetCurrentVersionCheck(Context context) {
		// The preference current_version holds the key of the last version seen, such as
		// "Check15".
		String strSavedKey = GetSharedPreferences(context, "current_version");
		String strVersionKey;

		try {
			// The key embeds the version code, for example versionCode 15 gives "Check15"; a
			// failed lookup leaves it null and the method returns "".
			strVersionKey = "Check" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			PrintLogInfo(e.getMessage());
			strVersionKey = null;
		}

		String strResult = "";

		if (strVersionKey != null) {
			// When the app has moved to a new version code, the old version's flag is removed so
			// stale flags do not pile up; a first run has an empty saved key and skips this.
			if (!"".equals(strSavedKey) && !strVersionKey.equals(strSavedKey)) {
				SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
				editor.remove(strSavedKey);
				editor.commit();
			}

			// The current key is recorded before the read, so a later call with the same version
			// skips the removal.
			SetSharedPreferences(context, "current_version", strVersionKey);
			// Returns "Y" once SetCurrentVersionCheck has run for this version code, otherwise "".
			// Call this first, then the setter.
			strResult = GetSharedPreferences(context, strVersionKey);
		}

		return strResult;
	}

	/**
	 * Marks the current version code as checked.
	 * @param context
	 */
	public static void SetCurrentVersionCheck(Context context) {
		// Uses the same "Check" + versionCode key as GetCurrentVersionCheck, so the two must stay
		// in step.
		String strVersionKey;

		try {
			strVersionKey = "Check" + String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			PrintLogInfo(e.getMessage());
			strVersionKey = null;
		}

		// Nothing is stored when the package lookup failed.
		if (strVersionKey != null) {
			SetSharedPreferences(context, strVersionKey, "Y");
		}
	}

	/**
	 *  네트워크 접속 가능 여부를 체크한다 인터넷 권한이 있어야 한다.
	 *
	 *  @param	Context context
	 *
	 *	@return	boolean true : 접속 가능, false : 접속 불가능
	 */
	public static boolean isOnline(Context context) {

		// Needs ACCESS_NETWORK_STATE to query the connectivity service.
		boolean bReturn = false;
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(conn != null) {

			NetworkInfo networkInfo = conn.getActiveNetworkInfo();
			// "Connecting" counts as online too, so a link that is still coming up returns true.
			if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
				bReturn = true;
			}
		}

		PrintLogInfo("isOnline:"+String.valueOf(bReturn));

		return bReturn;
	}
	
	/**
	 * Online website
	 * @param strUrl
	 */
	public static void goWebsite(Context context, String strUrl) {
    	// ACTION_VIEW lets the system pick an app for the URL. With no handler, startActivity
    	// throws ActivityNotFoundException, and from a non-activity context it also needs
    	// NEW_TASK.
    	Intent myWeblink = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
    	context.startActivity(myWeblink);
	}
	
	/**
	 * Set up a Shared Preference
	 * @param context
	 * @param strKey
	 * @param strValue
	 */
	public static void SetSharedPreferences(Context context, String strKey, String strValue) {
		// Every helper except CheckAppFirstExecute uses this private file named after the package.
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor	= prefs.edit();			
		editor.putString(strKey, strValue);		
		// commit writes synchronously and blocks until the data is on disk, so a value is stored
		// before the method returns.
		editor.commit();
	}
	
	/**
	 * Sharedpreference get
	 * @param context
	 * @param strKey
	 */
	public static String GetSharedPreferences(Context context, String strKey) {
		// An absent key returns "", which is why callers check for "" rather than null.
		SharedPreferences prefs	= context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return prefs.getString(strKey, "");
	}
 	
	/**
	 * First Run
	 * @param context
	 * @return boolean
	 */
	public static boolean CheckAppFirstExecute(Context context) {
	    // This flag lives in its own "IsFirst" file, so removeAllSharedPreferences does not reset
	    // it.
	    SharedPreferences prefs		= context.getSharedPreferences("IsFirst", Context.MODE_PRIVATE);
	    boolean isFirst 			= prefs.getBoolean("isFirst", false);
	    
	    // The flag is set on the first call itself, so only that call returns true until app data
	    // is cleared.
	    if(!isFirst) {
	        SharedPreferences.Editor edit = prefs.edit();
	        edit.putBoolean("isFirst", true);
	        edit.commit();	        
	    }
	    
	    // Returns true once, for the first call after install or data clearing.
	    return !isFirst;		
	}	
	
	/**
	 * Maps the running SDK level to a release name; levels 24 and up fall through to "API: n", for
	 * example "API: 30". saveToken uses it in the device name.
	 */
	public static String getCodename() {
		switch (Build.VERSION.SDK_INT) {
		case 1: return "BASE";
			
		case 2: return "BASE_1";
		
		case 3: return "CUPCAKE";
		
		case 4: return "DONUT";
		
		case 5: return "ECLAIR";
		
		case 6: return "ECLAIR_MR1";
		
		case 7: return "ECLAIR_MR2";
		
		case 8: return "FROYO";
		
		case 9: return "GINGERBREAD";
		
		case 10: return "GINGERBREAD_MR1";
		
		case 11: return "HONEYCOMB";
		
		case 12: return "HONEYCOMB_MR1";
		
		case 13: return "HONEYCOMB_MR2";
		
		case 14: return "ICE_CREAM_SANDWICH";
		
		case 15: return "ICE_CREAM_SANDWICH_MR1";
		
		case 16:
		case 17:
		case 18: return "JELLY_BEAN";
		
		case 19:
		case 20: return "KitKat";
		
		case 21:
		case 22: return "Lollipop";
		
		case 23: return "Marshmallow";
		
		// Uses the default locale for %d.
		default: return String.format("API: %d", Build.VERSION.SDK_INT);
		}
	}
	
	/**
	 * 자원에서 데이터를 가져온다.
	 * @param resName : 가져올 자원의 아이디 값
	 * @return
	 */
	public static String getMyData(Context ctx, String resName) {
		// Looks a string resource up by name at run time.
		String packName = ctx.getPackageName();
		// getIdentifier returns 0 for an unknown name, and getString(0) then throws
		// Resources.NotFoundException.
		int resId = ctx.getResources().getIdentifier( resName , "string", packName);
		return ctx.getString(resId);
	}

	/**
	 * 자원에서 데이터를 가져온다.
	 * @param resName : 가져올 자원의 아이디 값
	 * @return : 구분자 ':' 로 나눈 값 중 pno 번째
	 */
	public static String getMyDataAdMob(Context ctx, String resName, int pno) {
		// Same lookup as getMyData; the resource text is expected to hold colon-separated fields.
		String packName = ctx.getPackageName();
		int resId = ctx.getResources().getIdentifier( resName , "string", packName);
		String res = ctx.getString(resId);

		// For example "a:b:c" gives three parts.
		String[] parts 	= res.split(":");

		// pno is zero-based, so pno 1 on "a:b:c" returns "b"; an index past the end throws
		// ArrayIndexOutOfBoundsException.
		return parts[pno];
	}
		
	/**
	 * Lets the sensor decide the screen orientation
	 * @param context
	 */
	public static void SetOrientationAuto(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity)context;
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);	
	}
	
	/**
	 * Get the OS version
	 * @return
	 */
	public static int GetSdkVersion() {
		// Build.VERSION.SDK is the string form of the same level as SDK_INT, so this returns the
		// running API level.
		return Integer.parseInt(Build.VERSION.SDK);
	}

	/**
	 * Formats a time in KST
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String GetDateTime(long time, String pattern) {
		// The pattern uses the default locale for month and day names.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// A fixed +9 hour offset named KST is used instead of the device time zone, so time 0
		// formatted as "HH:mm" gives "09:00" on any device.
		format.setTimeZone(new SimpleTimeZone(9 * 60 * 60 * 1000, "KST"));
		return format.format(new Date(time));
	}

	/**
	 * Rotation in degrees from the EXIF orientation of an image file
	 * @param filePath
	 * @return
	 */
	public static int GetExifOrientation(String filePath) {
		// Gives the clockwise rotation needed to show the photo upright.
		ExifInterface exif;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			PrintLogInfo("cannot read exif " + e);
			exif = null;
		}

		if (exif != null) {
			// -1 marks a missing orientation tag.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			// Only the three pure rotations return a value; normal, mirrored and transposed
			// orientations all end at 0.
			if (orientation != -1) {
				if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
					return 180;
				}
				if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
					return 90;
				}
				if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
					return 270;
				}
			}
		}
		return 0;
	}

	/**
	 * File name (with extension) from a path
	 * @param strPath
	 * @return
	 */
	public static String GetFilename(String strPath) {
		// Without a slash, lastSlash is -1 and the name starts at index 0, so "photo.png" stays
		// "photo.png".
		int lastSlash = strPath.lastIndexOf("/");
		String strFileName;

		// The extension branch applies only when the last dot falls after the last slash.
		if (strPath.lastIndexOf(".") > lastSlash) {
			int lastDot = strPath.lastIndexOf(".");
			int length = strPath.length();
			// For example "/a/b.c/name.jpg" gives "name.jpg"; a dot only in a directory name, as
			// in "/a.b/file", takes the branch below and gives "file".
			strFileName = strPath.substring(lastSlash + 1, lastDot) + "." + strPath.substring(lastDot + 1, length);
		} else {
			strFileName = strPath.substring(lastSlash + 1);
		}
		return strFileName;
	}

	/**
	 * Copies a stream; read/write errors are ignored
	 * @param is
	 * @param os
	 */
	public static void CopyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until end of stream; neither stream is closed here, so the
		// caller owns both.
		final int bufferSize = 1024;
		try {
			byte[] bytes = new byte[bufferSize];
			while (true) {
				// read returns -1 at end of stream; a short count is written as is.
				int count = is.read(bytes, 0, bufferSize);
				if (count == -1) {
					return;
				}
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Picks a whole-number sample factor from the bounds decoded into options and the requested
	 * size; 1 means full size.
	 */
	public static int calculateInSampleSize ( BitmapFactory.Options options,int reqWidth,int reqHeight) {
		// 실제 이미지의 사이즈
		final int imageHeight = options.outHeight;
		final int imageWidth = options.outWidth;

		// 샘플링 사이즈
		int inSampleSize = 1;

		// 계산
		if (imageHeight > reqHeight || imageWidth > reqWidth) {
			// These hold the rounded ratios of actual to requested size, for example 4000 / 1000
			// gives 4.
			final int halfHeight = Math.round((float) imageHeight / (float) reqHeight);
			final int halfWidth = Math.round((float) imageWidth / (float) reqWidth);
			// The larger ratio wins, so 3000x4000 against a 1000x1000 request gives max(3, 4) = 4.
			inSampleSize = halfHeight > halfWidth ? halfHeight : halfWidth;
			if (inSampleSize == 1){ // 배율 1(원본) 대신 2 사용
				inSampleSize = 2;
			}
		}

		return inSampleSize;

	}

	/**
	 * Decodes a file scaled down to about the requested size in two passes over the same options
	 * object.
	 */
	public static Bitmap decodeSampledBitmapFile (String picPath,int reqWidth,int reqHeight) {
		// 첫번째 
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		// For a missing or unreadable file the bounds come back as -1, so the factor stays 1 and
		// the second pass returns null.
		BitmapFactory.decodeFile(picPath,options);

		// 계산
		options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
		// Must be reset before the second pass, or decodeFile would again return only the bounds.
		options.inJustDecodeBounds = false;
		// 계산 -- //
		Bitmap bitmap = null;
		// Out-of-memory and any other throwable are caught, so the caller gets null instead of a
		// crash.
		try {
			bitmap = BitmapFactory.decodeFile(picPath,options);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} catch (Throwable e) {
			e.printStackTrace();
			System.gc();
		}
		return bitmap;
	}

	/**
	 * The same two-pass decode as decodeSampledBitmapFile for a drawable resource, without
	 * catching errors.
	 */
	public static Bitmap decodeSampledBitmapFromResource (Resources res,int resId,int reqWidth,int reqHeight) {
		// 첫번째
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res,resId,options);

		// 계산
		options.inSampleSize = calculateInSampleSize(options,reqWidth,reqHeight);
		options.inJustDecodeBounds = false;
		// 계산 -- //
		return BitmapFactory.decodeResource(res,resId,options);
	}

	/**
	 * Rotates around the bitmap's centre; 0 degrees or a null bitmap returns the argument
	 * unchanged.
	 */
	public static Bitmap RotateBitmap(Bitmap b, int degrees) {
		if(degrees != 0 && b != null) {
			Matrix matrix = new Matrix();
			// The pivot is half the width and height, for example (50, 25) for a 100x50 image.
			matrix.setRotate(degrees, (float)b.getWidth() / 2, (float)b.getHeight() / 2);

			try {
				// createBitmap returns a new bitmap, sized to the rotated bounds, with filtering
				// on. The source is not recycled, so the caller owns both.
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
			} catch(OutOfMemoryError ex) {
				// 메모리 부족 시 원본 유지
			}
		}

		return b;
	}


	/**
	 * Writes the bitmap as JPEG to dir/fileName, replacing any existing file; quality is the 0-100
	 * JPEG quality.
	 */
	public static void SaveBitmapImageToFile(Context context, String dir, String fileName, Bitmap bitmapImage, int quality) {
		OutputStream fOut 	= null;
		File file			= new File(dir, fileName);

		// An existing file is deleted first, so the new data never mixes with old content.
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
			fOut = new FileOutputStream(file);

			if (fOut != null) {
				// compress writes the whole image into the stream before the finally block flushes
				// and closes it.
				bitmapImage.compress(Bitmap.CompressFormat.JPEG, quality, fOut);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					AppUtil.PrintLogInfo(e.getMessage());
				}
			}
		}
		// Runs even after a failure; the length is 0 for a file that was never created.
		AppUtil.PrintLogInfo("Save file : " + String.valueOf(file.length()));
	}
	
	/**
	 * Icon size in pixels by screen density
	 * @param context
	 * @return
	 */
	public static int GetIconSize(Context context) {
		// Returns the launcher-icon size in pixels for the screen's density bucket.
		int intScreenDensity = context.getResources().getDisplayMetrics().densityDpi;
		
		// mdpi or lower gives 48 dp, up to hdpi 72 dp, anything denser 96 dp; for example xhdpi at
		// density 2.0 gives 96 * 2 + 0.5, truncated to 192 px.
		if (intScreenDensity <= DisplayMetrics.DENSITY_MEDIUM) {
			return GetPx(context, 48);
		} else if (intScreenDensity <= DisplayMetrics.DENSITY_HIGH) {
			return GetPx(context, 72);
		} else {
			return GetPx(context, 96);
		}
	}
	/**
	 * You can create a File path.
	 * @param context
	 */
	public static void CheckFolder(Context context) {

		// ### Path check if there is no created.
		String strDirPath = context.getFilesDir().toString() + "/Appmake";
		// mkdirs also creates any missing parents, and each folder is created only if absent.
		File folder = new File(strDirPath);

		if (!folder.exists()) {folder.mkdirs();}

		// ### Path check if there is no created.
		strDirPath = context.getFilesDir().toString() + "/Appmake/Images";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}
		
		// ### temporary File path (Images : Temp)
		strDirPath = context.getFilesDir().toString() + "/Appmake/Images/Temp";
		// The Temp folder is created if absent, or emptied of its direct files when it already
		// exists, so each call starts with no temporary images.
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		} else {
			// Only direct files are removed; a subfolder that is not empty survives because
			// File.delete fails on it.
			DeleteFileInFolder(strDirPath);
		}
		
		// ### Path check if there is no created.
		strDirPath = context.getFilesDir().toString() + "/Appmake/File";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		// ### Splash folder
		strDirPath = context.getFilesDir().toString() + "/Appmake/File/Splash";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		// ### Banner folder
		strDirPath = context.getFilesDir().toString() + "/Appmake/File/Banner";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		// ### APK download folder
		strDirPath = context.getFilesDir().toString() + "/Appmake/File/Apk";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}

		// ### Path check if there is no created.
		strDirPath = context.getFilesDir().toString() + "/Appmake/Share";
		folder = new File(strDirPath);

		if (!folder.exists()) {
			folder.mkdirs();
		}
		
	}
	
	/**
	 * Converting dp to pixel
	 */
	public static int GetPx(Context context, int dp) {
		// Converts dp to pixels with the display density factor.
		float fScale = GetScale(context);
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at 1.5 gives 4.5 + 0.5,
		// which becomes 5.
		return (int)(dp * fScale +0.5f);
	}
	
	/**
	 * Get the size of the DP
	 * @param context
	 * @return
	 */
	public static float GetScale(Context context) {
		// density is 1.0 at 160 dpi, 2.0 at 320 dpi, and so on.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.density;
	}
	
	/**
	 * Hands the file in the folder
	 * @param strFileDir
	 */
	public static void DeleteFileInFolder(String strFileDir) {
		PrintLogInfo("strFileDir : "+strFileDir);
		// Deletes the direct entries of the folder, not the folder itself.
		File dir 				= new File(strFileDir);
		// The filter accepts every name, so the result is the same as listFiles with no filter.
		File[] files 	= dir.listFiles(new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				return true;
			}
		});

		// listFiles gives null for a missing folder or one that is not a directory, in which case
		// nothing happens.
		if (files != null) {
			PrintLogInfo("임시파일수: " + String.valueOf(files.length));
			for (int i=0; i<files.length; i++) {
				// Empty subfolders are deleted too; entries that cannot be deleted are skipped
				// without error.
				if (files[i].delete()) {
					PrintLogInfo("delete file: " + files[i].getAbsolutePath());
				}
			}
		}
	}
	
	/**
	 * Delete cache Folder
	 * @param context
	 * @param maxCacheAge Delete the old date (numberOfDays)
	 */
	public static void clearCache(Context context, int maxCacheAge) {
		PrintLogInfo(String.format("Starting cache prune, deleting files older than %d days", maxCacheAge));

		// Prunes the app's internal cache directory by file age in days.
		int intNumDeletedFiles = clearCacheFolder(context.getCacheDir(), maxCacheAge);

		PrintLogInfo(String.format("Cache pruning completed, %d files deleted", intNumDeletedFiles));
	}
	
	/**
	 * Delete Cache folder
	 * @param dir
	 * @param maxCacheAge Delete the old date (numberOfDays)
	 */
	public static int clearCacheFolder(File dir, int maxCacheAge) {
		// Returns how many files and folders were deleted, counted through the whole subtree.
		int numDeletedFiles = 0;
		// A null or non-directory argument deletes nothing and returns 0.
		if (dir != null && dir.isDirectory()) {
			try {
				// Children are handled before the age check, so a folder emptied by the recursion
				// can then be deleted if old enough.
				for (File child:dir.listFiles()) {
					if (child.isDirectory()) {
						numDeletedFiles += clearCacheFolder(child, maxCacheAge);
					}

					// The cutoff is now minus maxCacheAge whole days, computed in long;
					// maxCacheAge 0 removes everything last modified before now.
					if (child.lastModified() < new Date().getTime() - maxCacheAge * DateUtils.DAY_IN_MILLIS) {
						if (child.delete()) {
							numDeletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				// An exception ends the scan of this folder but keeps the count gathered so far.
				PrintLogInfo(String.format("Failed to clean the cache, error %s", e.getMessage()));
			}
		}
		
		return numDeletedFiles;
	}
    
    /**
     * Record start
     */
    public static void visitCount(Context context) {
    	// Visit Count.
    	String strVisitCount	= AppUtil.GetSharedPreferences(context, "VisitCount");
    	// Starts at 1 when no count is stored, so the first visit stores "1".
    	int intVisitCount		= 1;
    	
    	// Integer.valueOf throws if the stored value is not a number.
    	if(!"".equals(strVisitCount)) intVisitCount = Integer.valueOf(strVisitCount) + 1;

    	AppUtil.SetSharedPreferences(context, "VisitCount", String.valueOf(intVisitCount));	
    }
    
    /**
     * Number of logins
     */
    public static int loginCount(Context context) {
    	// Login Count.
    	String loginCount		= AppUtil.GetSharedPreferences(context, "LoginCount");
    	// Same scheme as visitCount, and the new count is also returned: stored "2" makes this
    	// return 3.
    	int intLoginCount		= 1;
    	    	
    	if(!"".equals(loginCount)) intLoginCount = Integer.valueOf(loginCount) + 1;
    	
    	AppUtil.SetSharedPreferences(context, "LoginCount", String.valueOf(intLoginCount));	
    	
    	return intLoginCount;
    }
    
    /**
     * Clear the Shared Preferences whose key starts with the prefix
     * @param strStartWith (all : "")
     */
    public static void removeAllSharedPreferences(Context context, String strStartWith) {
		// The prefix test runs on every key in the package preference file; "" matches all of
		// them.
		Map<String,?> keys = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getAll();
    	for(Map.Entry<String,?> entry : keys.entrySet()){
    	    // Each match is removed by its own committed edit.
    	    if (entry.getKey().startsWith(strStartWith)) {
    	    	removeSharedPreferences(context, entry.getKey());
    	    }
    	}    	
    }
    
	/**
	 * Remove one Shared Preferences
	 * @param context
	 * @param strKey
	 */
    public static void removeSharedPreferences(Context context, String strKey) {
		// Removing an absent key is a no-op.
		SharedPreferences prefs 	= context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();			
		editor.remove(strKey);
		editor.commit();
    }
	
	/**
	 * Display the date and time differences
	 * @param inputString
	 * @param nowDate
	 * @return
	 */
	public static String diffOfNow(String inputString, Date nowDate) {
		// The input must look like "yyyy.MM.dd HH:mm" and is read in the device time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date d1 = null;
		Date d2 = null;
		String strResult = "";

		try {
			d1 = format.parse(inputString);
			d2 = nowDate;

			// milliseconds
			long diff = d2.getTime() - d1.getTime();
			long diffMinutes = diff / (1000 * 60);// minutes
			long diffHours = diff / (1000 * 60 * 60);// hours

			// Whole units are cut by integer division, for example 30 hours gives diffDays 1 and
			// diffHours 30.
			long diffDays = diff / (24 * 60 * 60 * 1000);// days
			// Days are shown only from 2 days on, so 30 hours reads "30 hours ago" and 49 hours
			// reads "2 days ago".
			if (diffDays > 1) {
				strResult = String.valueOf((int) Math.floor(diffDays)) + " days ago";
			} else if (diffHours > 0) {
				strResult = String.valueOf((int) Math.floor(diffHours)) + " hours ago";
			} else if (diffMinutes > 0) {
				strResult = String.valueOf((int) Math.floor(diffMinutes)) + " minutes ago";
			} else {
				// Less than a minute, or a time in the future (negative difference), gives "0
				// minutes ago".
				strResult = "0 minutes ago";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An unparsable input returns "".
		return strResult;
	}	 

	/**
	 * Convert color from Integer to string
	 * @param intColor
	 * @return
	 */
	public static String ColorInt2String(int intColor) {
		// Returns "#AARRGGBB" with the alpha included.
		String strColor = "";
		
		// Transparent (0) is spelled out because toHexString(0) would give just "0".
		if (intColor == Color.TRANSPARENT) {
			strColor = "#00000000";
		} else {
			// toHexString drops leading zeros, so an alpha below 0x10 yields seven digits.
			strColor = Integer.toHexString(intColor); // lacks #
			
			// Seven digits get one zero in front: 0x0F112233 gives "f112233", and then
			// "#0f112233". Six or fewer digits are only prefixed with "#".
			if (strColor.length() == 7) {
				strColor = "#" + "0" + strColor;
			} else {
				strColor = "#" + strColor;
			}				
		}
		
		return strColor;
	}
	
	/**
	 * Returns the URL of the system server
	 * @param context
	 * @return
	 */
	public static String getServerUrl(Context context){
		// Also the base for relative image paths in displayNotification.
		return context.getResources().getString(R.string.server_url);
	}

	/**
	 * True when the url is on the app's own site: the host and port of the site URL.
	 */
	public static boolean isSiteUrl(Context context, String url) {
		// A null url throws NullPointerException from trim.
		Uri site = Uri.parse(getSiteUrl(context)), uri = Uri.parse(url.trim());
		return site.getHost() != null && site.getHost().equalsIgnoreCase(uri.getHost()) && site.getPort() == uri.getPort();
	}

	/**
	 * develope_mode "Y" selects dev_site_url; any other value selects site_url.
	 */
	public static String getSiteUrl(Context context){
		String strmode = context.getResources().getString(R.string.develope_mode);
		String strSiteUrl = "";
		// This decides the site for cookies, the notification fallback URL and isSiteUrl.
		if("Y".equals(strmode)){

			strSiteUrl = context.getResources().getString(R.string.dev_site_url);
		}else{
			strSiteUrl = context.getResources().getString(R.string.site_url);
		}
		return strSiteUrl;
	}

	/**
	 * Returns the URL of the system receive
	 * @param context
	 * @return
	 */
	public static String getReceiveUrl(Context context){
		return context.getResources().getString(R.string.receive_url);
	}
	
	public static int getStatusBarHeight(Context context) { 
		int result = 0;
		// Looks up the framework's status_bar_height dimension by name.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		
		// An id of 0 means the dimension was not found, and the height stays 0.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	
	/**
	 * set the color of Status Bar
	 */
	public static void setStatusBarColor(Context context) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// The context must be an Activity; status bar colour needs Lollipop or later, so older
			// devices keep the default.
			Activity activity = (Activity)context;

			Window window = activity.getWindow();
			window.setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
		}
	}
	
	/**
	 * set the color of Status Bar
	 */
	public static void setStatusBarColor(Context context, String strColor) {
		// A null colour or an older device leaves the bar unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && strColor != null) {
			Activity activity = (Activity)context;

			Window window = activity.getWindow();
			// parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException for
			// other strings.
			window.setStatusBarColor(Color.parseColor(strColor));
		}
	}
	
	/**
	 * encode MD5
	 * @param input
	 * @return
	 */
	public static String getMd5(String input) {
		String result ="";

		// Collects the digest as lowercase hex, 32 characters for MD5.
		StringBuffer sbuf = new StringBuffer();

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input hashes as those
			// bytes.
			md.update(input.getBytes());
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes exactly two hex digits, high nibble then low, so leading zeros
				// are kept: 0x0a becomes "0a".
				sbuf.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
				sbuf.append(Integer.toString(digest[i] & 0x0f, 16));
			}
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}

		result = sbuf.toString();

		return result;
	}

	// asset file read
	public static String readAsset(Context context, String strPath) {
		// Returns the asset text in the default charset, or null when the asset is empty, missing
		// or unreadable.
		String asset = null;

		InputStream is = null;
		AssetManager assetManager = context.getResources().getAssets();
		try {
			is = assetManager.open(strPath);
			// available() serves as the full size, and the file is read with one call.
			int size = is.available();
			// A zero size leaves the result null rather than "".
			if (size > 0) {
				byte[] buffer = new byte[size];
				is.read(buffer);

				asset = new String(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception innerE) {
					;
				}
			}
		}
		return asset;
	}

	public static String localImageUrl(String strUrl) {
		return "file:///android_asset/images/" + strUrl;
	}

	// 이메일 유효성 검사
	public static boolean checkEmail(String email) {
		Pattern pattern = Pattern.compile("^[_a-zA-Z0-9-\\.]+@[\\.a-zA-Z0-9-]+\\.[a-zA-Z]+$");
		Matcher match = pattern.matcher(email);
		return  match.matches();
	}

	public static boolean GetOsVersion() {
		// True on API 16 and later.
		if (Integer.parseInt(Build.VERSION.SDK) < 16) {
			return false;
		} else {
			return true;
		}
	}

	// toast message showing dialog
	public static void showToast(Context context, CharSequence message) {
		// Shown briefly, with LENGTH_SHORT; it must be called on a thread with a Looper, such as
		// the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * px to dp
	 *    픽셀을 dp 로 변환
	 *    160 dpi 에서는 1 px = 1 dp
	 *
	 * @param px
	 * @return
	 */
	public static float convertPixelsToDp(Context context, float px){
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// At 160 dpi one pixel equals one dp; at 320 dpi, 100 px gives 50 dp.
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

	@SuppressLint("HardwareIds")
	public static String getKeyHash(Context context) {
		// The signing certificates come from the package info fetched with GET_SIGNATURES.
		PackageInfo packageInfo = Utility.getPackageInfo(context, PackageManager.GET_SIGNATURES);
		if (packageInfo == null)
			return null;
		for (Signature signature : packageInfo.signatures) {
			try {
				// "SHA" resolves to SHA-1; the digest is Base64-encoded without line breaks.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				String keyHash = Base64.encodeToString(md.digest(), Base64.NO_WRAP);
				Log.i("Appmake", "signature=" + keyHash);
				// Only the first signature is hashed and returned; this goes to Log directly, not
				// through PrintLogInfo.
				return keyHash;
			} catch (NoSuchAlgorithmException e) {
				PrintLogInfo("Unable to get MessageDigest. signature=" + signature);
			}
		}
		return null;
	}

	/**
	 * HTML 문자열에서 태그 제거
	 * @param text 태그를 제거할 문자열
	 * @return 태그가 제거된 문자열
	 */
	public static String removeHtml(String text){
		// Every "<...>" on one line becomes a space.
		text  = text.replaceAll("<(.*?)\\>", " ");//Removes all items in brackets
		// Then a "<" with no closing ">" before the end of its line is replaced, up to and
		// including the newline.
		text  = text.replaceAll("<(.*?)\\\n", " ");//Must be undeneath
		// Then only the first leftover ">" and any text before it become a space, for example "a>
		// b" turns into "  b".
		text  = text.replaceFirst("(.*?)\\>", " ");//Removes any connected item to the last bracket
		text  = text.replaceAll("&nbsp;", " ");
		text  = text.replaceAll("&amp;", " ");
		return text;
	}

	/**
	 * 파일 또는 디렉토리 지우기 (디렉토리인 경우 recursive하게 하위 디렉토리 및 파일까지 지움).
	 *
	 * @param fileOrDirectory    삭제할 파일 또는 디렉토리
	 */
	public static void deleteRecursive(File fileOrDirectory) {
		// Children are removed before their folder, because File.delete fails on a folder that is
		// not empty.
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles()) deleteRecursive(child);

		// A failed delete is ignored.
		fileOrDirectory.delete();
	}

	/**
	 * Token을 서버에서 제거 하고 로컬 zero
	 * @param context
	 */
	@SuppressLint("CheckResult")
	public static void removeToken(Context context) {
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		DeviceInfo deviceInfo = new DeviceInfo(context);
		String strAppNumber = context.getString(R.string.app_number);

		// Asks the server to drop the token for this device UUID and app number.
		Call<ReceiveData> serviceCall = serviceAPI.removeToken(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					if(receiveData.getResult()!=null) {
						if ("Y".equals(receiveData.getResult())) {
							// Only a "Y" result clears both stored tokens; any other outcome keeps
							// them.
							AppUtil.SetSharedPreferences(context, "my_token", "");
							AppUtil.SetSharedPreferences(context, "new_token", "");
						}
					}
				}
			}

			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("removeToken error:"+ t.getMessage());
			}
		});
	}

	/**
	 * Token을 서버에 저장
	 * @param context
	 * @param strToken
	 * @param isRefresh 1이면 완료 후 token_refresh_finish 브로드캐스트
	 */
	@SuppressLint("CheckResult")
	public static void saveToken(final Context context, final String strToken, final int isRefresh) {
		// Registers a push token for this device; on "Y" it becomes my_token and new_token is
		// cleared.
		final String strAppNumber = context.getString(R.string.app_number);

		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		DeviceInfo deviceInfo = new DeviceInfo(context);
		// The device name reads like "<codename>(<release>) <model>", for example
		// "Marshmallow(6.0) ..." with Build.MODEL at the end.
		String strDeviceName = String.format("%s(%s) %s", getCodename(), Build.VERSION.RELEASE, Build.MODEL);

		// Parts in order: device UUID, token, device name, the constant "1" and app number.
		Call<ReceiveData> serviceCall = serviceAPI.saveToken(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),RequestBody.create(MediaType.parse("multipart/form-data"), strToken), RequestBody.create(MediaType.parse("multipart/form-data"), strDeviceName), RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(1)), RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					if(receiveData.getResult()!=null) {
						if ("Y".equals(receiveData.getResult())) {
							// new_token is cleared once the token is stored as my_token, so
							// connectDeviceToId falls back to the Firebase token.
							SetSharedPreferences(context, "my_token", strToken);
							SetSharedPreferences(context, "new_token", "");
						}
					}
				}
				// The refresh broadcast goes out whether or not the result was "Y", and also from
				// onFailure, so a listener always gets one answer per call when isRefresh is 1.
				if (isRefresh == 1) {
					context.sendBroadcast(new Intent("kr.or.talterel.token_refresh_finish"));
				}
			}
			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("saveToken error:"+ t.getMessage());

				if (isRefresh == 1) {
					context.sendBroadcast(new Intent("kr.or.talterel.token_refresh_finish"));
				}
			}
		});
	}

	/**
	 * API ID 연결
	 */
	public static void connectDeviceToId(Context context, String id,String strIDCheck) {

	    // Links the device to a login ID and, on success, records login state and passes
	    // attendance data to MainWeb.
	    final String loginID = id;
		// ### Sign In
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		String strAppNumber = context.getString(R.string.app_number);
		// A token saved in new_token is preferred over asking Firebase.
		String strToken = AppUtil.GetSharedPreferences(context, "new_token");

		// Falls back to FirebaseInstanceId's current token; if that is null or empty too, an empty
		// token is sent.
		if(strToken==null||"".equals(strToken)) {
			strToken = FirebaseInstanceId.getInstance().getToken();

			if(strToken==null||"".equals(strToken)) {
				strToken = "";
			}
		}

		DeviceInfo deviceInfo = new DeviceInfo(context);

		// String.valueOf on strIDCheck turns a null into the text "null" rather than throwing.
		Call<ReceiveData> serviceCall = serviceAPI.saveId(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),RequestBody.create(MediaType.parse("multipart/form-data"), id), RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber), RequestBody.create(MediaType.parse("multipart/form-data"), strToken), RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(1)),RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(strIDCheck)));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					// Only a "Y" result stores anything; info fields 2 to 6 of the response are
					// read here.
					if("Y".equals(receiveData.getResult())) {
						// success login
						AppUtil.SetSharedPreferences(context, "LastLoginID", loginID);
						// Info 2 is stored as LastLoginIDPushYN. Info 3 to 6 go to
						// resultAttendance, which needs the context to be a MainWeb.
						String strPushYN = receiveData.getInfo(2);
						AppUtil.SetSharedPreferences(context, "LastLoginIDPushYN", strPushYN);
						// success Attendance
						((MainWeb)context).resultAttendance(receiveData.getInfo(3),receiveData.getInfo(4),receiveData.getInfo(5),receiveData.getInfo(6));
					}
				}
			}

			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("connectDeviceToId error:"+ t.getMessage());
			}
		});
	}

	/**
	 * 적립 이벤트 처리
	 */
	public static void updateFirstLogin(Context context,String strIDCheck,String strUUID ,String userID) {

		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		String strAppNumber = context.getString(R.string.app_number);

		// Sends app number, ID check, UUID and user ID, in that order; a "Y" result shows the
		// firstlogin_reward toast.
		Call<ReceiveData> serviceCall = serviceAPI.updateFirstLogin(RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber),RequestBody.create(MediaType.parse("multipart/form-data"), strIDCheck), RequestBody.create(MediaType.parse("multipart/form-data"), strUUID), RequestBody.create(MediaType.parse("multipart/form-data"), userID));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					// Retrofit delivers this callback on the main thread on Android, where the
					// toast can be shown.
					if ("Y".equals(receiveData.getResult())) { //Success Update
						AppUtil.showToast(context, context.getString(R.string.firstlogin_reward));
					}
				}
			}
			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("updateFirstLogin error:"+ t.getMessage());
			}
		});
	}

	/**
	 * deeplink 처리
	 */
	public static void updateDynamicLink(Context context, String strIDCheck,String strUUID ,String userID) {
		RetrofitServiceFactory retrofitServiceFactory =  new RetrofitServiceFactory(context);
		ServiceAPI serviceAPI = retrofitServiceFactory.createService(ServiceAPI.class);

		String strAppNumber = context.getString(R.string.app_number);

		// Same request shape as updateFirstLogin, sent to updateDynamicLink, with the
		// deeplink_reward toast on "Y".
		Call<ReceiveData> serviceCall = serviceAPI.updateDynamicLink(RequestBody.create(MediaType.parse("multipart/form-data"), strAppNumber),RequestBody.create(MediaType.parse("multipart/form-data"), strIDCheck), RequestBody.create(MediaType.parse("multipart/form-data"), strUUID), RequestBody.create(MediaType.parse("multipart/form-data"), userID));

		serviceCall.enqueue(new Callback<ReceiveData>() {
			@Override
			public void onResponse(Call<ReceiveData> call, Response<ReceiveData> response) {
				if (response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty()) {
					setCookieDataFromApi(context, response.headers().values("Set-Cookie"));
				}

				ReceiveData receiveData = response.body();

				if(receiveData!=null) {
					if ("Y".equals(receiveData.getResult())) { //Success Update
						AppUtil.showToast(context, context.getString(R.string.deeplink_reward));
					}
				}
			}
			@Override
			public void onFailure(Call<ReceiveData> call, Throwable t) {
				PrintLogInfo("updateDynamicLink error:"+ t.getMessage());
			}
		});
	}

	/**
	 * Returns the file path in the MediaStore DATA column for a content URI.
	 */
	public static String getPath(Context context, Uri uri) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested.
			String[] projection = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// The provider must return at least one row; with none, getString throws. A null
			// cursor fails on the line before.
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Reads only the image header, so no pixels are loaded.
	 */
	public static int getBitmapHeight(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// inJustDecodeBounds fills outWidth and outHeight without decoding the image.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, options);

			// BitmapFactory sets this to -1 when the file cannot be decoded, so callers can see -1
			// as well as 0.
			int height = options.outHeight;

			return height;
		}catch(Exception e) {
			return 0;
		}
	}

	/**
	 * Same bounds-only read as getBitmapHeight, returning the width or -1 when the file cannot be
	 * decoded.
	 */
	public static int getBitmapWidth(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);

			int width = options.outWidth;

			return width;
		}catch(Exception e) {
			return 0;
		}
	}

	/**
	 * API response 쿠키 처리 (현재 동작 없음)
	 * @param context
	 * @param cookieData
	 */
	public static void setCookieDataFromApi(Context context, List<String> cookieData) {
	}
}
