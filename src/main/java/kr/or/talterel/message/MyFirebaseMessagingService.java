/*
 * Filters incoming push messages and routes them. A message is dropped when the app's
 * notifications are disabled, when the stored PushYn is "N", or when its type is outside the
 * stored NotiTypeSum bit mask. Otherwise handleDataMessage posts a notification with a fresh id. A
 * chat message that arrives while the user is chatting is only broadcast as chat_refresh. Anything
 * else may open MessageAlert, is reported as received when messageType is "1", and is rebroadcast
 * for the web layer.
 */
package kr.or.talterel.message;

import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import kr.or.talterel.Util.AppUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleDataMessage(Map<String, String> data) {
       String isChatting = AppUtil.GetSharedPreferences(this, "IsChatting");
       String messageType = data.get("messageType");
       String isChat = data.get("isChat");
       // The same id goes to the notification and to the NotiId extra, which MessageAlert uses to
       // cancel that notification.
       int notiId = NotificationIdGenerator.getID();

       // Posted before branching, so the notification appears on every path, including the in-chat
       // broadcast.
       AppUtil.displayNotification(this, data, notiId);

       // Both must be exactly "Y": the stored IsChatting flag and the message's isChat field.
       if("Y".equals(isChatting) && "Y".equals(isChat)) {
            Intent intent = new Intent("kr.or.talterel.chat_refresh");
            intent.putExtra("Title", data.get("contentTitle"));
            intent.putExtra("Message", data.get("message"));
            intent.putExtra("SeqNo", data.get("seqNo"));
            intent.putExtra("ImageUrl", data.get("imageUrl"));
            intent.putExtra("MsgPath", data.get("msgPath"));
            intent.putExtra("PushType", data.get("pushType"));
            intent.putExtra("IsChat", isChat);
            intent.putExtra("CustomNo", data.get("customNo"));
            intent.putExtra("NotiId", String.valueOf(notiId));
            sendBroadcast(intent);
        } else {
            // The popup starts only on API 28 and below and only for pushType "1"; newer versions
            // get the notification alone. FLAG_ACTIVITY_NEW_TASK is required because a service is
            // not an activity context.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if ("1".equals(data.get("pushType"))) {
                    Intent intent = new Intent(this, kr.or.talterel.message.MessageAlert.class);
                    intent.putExtra("Title", data.get("contentTitle"));
                    intent.putExtra("Message", data.get("message"));
                    intent.putExtra("SeqNo", data.get("seqNo"));
                    intent.putExtra("ImageUrl", data.get("imageUrl"));
                    intent.putExtra("MsgPath", data.get("msgPath"));
                    intent.putExtra("PushType", data.get("pushType"));
                    intent.putExtra("IsChat", isChat);
                    intent.putExtra("CustomNo", data.get("customNo"));
                    intent.putExtra("NotiId", String.valueOf(notiId));

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    startActivity(intent);
                }
            }

            if("1".equals(messageType)) AppUtil.sendReceiveInfo(this, data.get("seqNo"));
            sendReceiveInfoToWeb(data);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return;
        }

        if("N".equals(AppUtil.GetSharedPreferences(this, "PushYn"))) {
            return;
        }

        if (remoteMessage.getNotification() != null) {
            AppUtil.PrintLogInfo("Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        if (remoteMessage.getData() != null) {
            String notiTypeNo = remoteMessage.getData().get("notiTypeNo");

            // A missing or empty type counts as type 1.
            if(notiTypeNo == null || "".equals(notiTypeNo)) {
                notiTypeNo = "1";
            }

            int notiType = Integer.valueOf(notiTypeNo);

            // bit of this notification type in the subscribed type mask
            // Type n maps to bit n-1, e.g. type 3 gives 4; a mask of 5 (bits 1 and 3) lets types 1
            // and 3 through.
            int typeBit = (int) Math.pow(2, notiType - 1);

            String notiTypeSum = AppUtil.GetSharedPreferences(this, "NotiTypeSum");

            // An empty stored mask means no filter has been saved, so every type passes.
            if("".equals(notiTypeSum)){

            } else if((Integer.valueOf(notiTypeSum) & typeBit) != typeBit) {
                return;
            }

            handleDataMessage(remoteMessage.getData());
            AppUtil.PrintLogInfo("Data Message Body: " + remoteMessage.getData().get("contentTitle") + " / " + remoteMessage.getData().get("message") + " / " + remoteMessage.getData().get("tickerText"));
        }
    }

    /**
     * Broadcasts the message fields on kr.or.talterel.send_web; unlike the other intents here, it
     * carries no IsChat or NotiId.
     */
    public void sendReceiveInfoToWeb(Map<String, String> data) {
        Intent intent = new Intent("kr.or.talterel.send_web");
        intent.putExtra("Title", data.get("contentTitle"));
        intent.putExtra("Message", data.get("message"));
        intent.putExtra("SeqNo", data.get("seqNo"));
        intent.putExtra("ImageUrl", data.get("imageUrl"));
        intent.putExtra("MsgPath", data.get("msgPath"));
        intent.putExtra("PushType", data.get("pushType"));
        intent.putExtra("CustomNo", data.get("customNo"));
        sendBroadcast(intent);
    }
}
