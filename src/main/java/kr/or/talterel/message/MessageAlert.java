/*
 * Full-screen popup that shows one push message over the lock screen. onCreate reads the message
 * from intent extras and picks the page to open. setControl then cancels this message's
 * notification, lowers the stored NotificationCount, fills the views and wires the buttons.
 * Finally the message is reported as received. The screen is woken in onResume and the wake lock
 * is released in onDestroy.
 */
package kr.or.talterel.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.WakeLockHelper;

public class MessageAlert extends AppCompatActivity {
    private String title = null;
    private String message = null;
    private String seqNo = null;
    private String imageUrl = null;
    private String msgPath = null;
    private String isChat = null;
    private String targetUrl = null;
    private int    notiId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, since
        // requestWindowFeature must come before any content is added. The added flags let the
        // popup appear above the keyguard and turn the screen on.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // The platform can refuse a fixed orientation with IllegalStateException; it is swallowed
        // so the popup still opens.
        try {setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);} catch (IllegalStateException e){}

        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_alert);

        Intent intent = getIntent();
        title = intent.getStringExtra("Title");
        message = intent.getStringExtra("Message");
        seqNo = intent.getStringExtra("SeqNo");
        imageUrl = intent.getStringExtra("ImageUrl");
        msgPath = intent.getStringExtra("MsgPath");
        // PushType and NotiId are parsed with Integer.valueOf, so both extras must be numeric
        // strings. MyFirebaseMessagingService supplies NotiId as a number.
        int pushType = Integer.valueOf(intent.getStringExtra("PushType"));
        isChat = intent.getStringExtra("IsChat");
        notiId = Integer.valueOf(intent.getStringExtra("NotiId"));
        targetUrl = null;

        // A null or empty MsgPath falls back to the site URL, which the go button then sends to
        // MainWeb.
        if(msgPath != null && !"".equals(msgPath)){
            targetUrl = msgPath;
        } else {
            targetUrl = AppUtil.getSiteUrl(this);
        }

        setControl();

        // Runs after the views are set up, using the SeqNo extra to identify the message.
        AppUtil.sendReceiveInfo(this, seqNo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WakeLockHelper.releaseWakeLock();
    }

    @Override
    protected void onResume() {
        super.onResume();

        WakeLockHelper.WakeUp(this);
    }

    public void setControl(){
        LinearLayout layerClose = null;
        ImageView imgClose = null;
        LinearLayout layerImage = null;
        ImageView imgImage = null;
        ImageView imgGo = null;

        // The stored count drops by one for this message, so 3 pending becomes 2. The notification
        // with this popup's notiId is cancelled directly.
        int notificationCount = Integer.valueOf(AppUtil.GetSharedPreferences(this,"NotificationCount")).intValue();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notiId);
        int remainingCount = notificationCount - 1;

        AppUtil.SetSharedPreferences(this, "NotificationCount", String.valueOf(remainingCount));

        // On API 26 and above, id 3002 is also cancelled, but only when the decremented count is
        // exactly zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(remainingCount == 0) {
                manager.cancel(3002);
            }
        }

        TextView titleView = (TextView)findViewById(R.id.tvTitle);
        titleView.setText(title);

        // Chat messages hide the title and show only the contents.
        if("Y".equals(isChat)){
            titleView.setVisibility(View.GONE);
        }

        TextView messageView = (TextView)findViewById(R.id.tvContents);
        messageView.setText(message);

        layerImage = (LinearLayout) findViewById(R.id.layerImage1);
        imgImage = (ImageView) findViewById(R.id.ivImage);

        layerClose = (LinearLayout) findViewById(R.id.layerClose);
        // Both close controls finish the popup with no exit animation.
        layerClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageAlert.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        imgClose = (ImageView) findViewById(R.id.ivClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageAlert.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        imgGo = (ImageView) findViewById(R.id.ivGo);
        imgGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // A chat message picks a screen from three stored profile values. If any is empty,
                // NoticeMain opens. If the nickname equals the client admin id, NoticeChatList
                // opens. Otherwise NoticeChatting opens a conversation with that admin id.
                if("Y".equals(isChat)){
                    String profileNickName = AppUtil.GetSharedPreferences(MessageAlert.this, "ProfileNickName");
                    String profileImagePath = AppUtil.GetSharedPreferences(MessageAlert.this, "ProfileImagePath");
                    String clientAdminId = AppUtil.GetSharedPreferences(MessageAlert.this, "ClientAdminID");

                    if("".equals(profileImagePath) || "".equals(profileNickName) || "".equals(clientAdminId)){
                        intent = new Intent(MessageAlert.this, kr.or.talterel.notice.NoticeMain.class);
                        startActivity(intent);
                    } else if(profileNickName.equals(clientAdminId)){
                        intent = new Intent(MessageAlert.this, kr.or.talterel.notice.NoticeChatList.class);
                        startActivity(intent);
                    } else {
                        intent = new Intent(MessageAlert.this, kr.or.talterel.notice.NoticeChatting.class);
                        intent.putExtra("target_user_id",clientAdminId);
                        startActivity(intent);
                    }

                } else {

                    intent = new Intent(MessageAlert.this, kr.or.talterel.browser.MainWeb.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing MainWeb at the top, which then
                    // receives from and target_url as a new intent instead of being recreated.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );

                    intent.putExtra("from", "message");

                    if( targetUrl != null){
                        intent.putExtra("target_url", targetUrl);
                    }

                    startActivity(intent);
                }

                MessageAlert.this.finish();
            }
        });

        if(imageUrl != null && !"".equals(imageUrl)) {
            String fullImageUrl = null;

            layerImage.setVisibility(View.VISIBLE);

            // Any URL containing "http" anywhere is used as-is; anything else is treated as a
            // server-relative path. For example, "img/a.jpg" becomes the server URL followed by
            // "img/a.jpg".
            if(imageUrl.indexOf("http") >= 0) {
                fullImageUrl = imageUrl;
            } else {
                fullImageUrl = AppUtil.getServerUrl(this) + imageUrl;
            }

            // Glide shows the no_media placeholder while loading and loads a tenth-size thumbnail
            // first. It then cross-fades to the full image, scaled to fit.
            Glide.with(this)

                    .load(fullImageUrl)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_media)
                            .fitCenter())
                    .transition(new DrawableTransitionOptions().crossFade())
                    .thumbnail(0.1f)
                    .into(imgImage);
        } else {
            // Without an image, the image area is removed and the message text is capped at four
            // lines.
            messageView.setMaxLines(4);
            layerImage.setVisibility(View.GONE);
        }
    }
}
