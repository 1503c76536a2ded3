/*
 * The activity is one chat screen. onCreate reads the partner id, sets up a bottom-anchored list,
 * wires the send button and loads the history once. onResume and onPause set and clear the
 * IsChatting flag and register and unregister the refresh receiver as a pair. Each refresh
 * replaces the adapter's whole list with the server's copy. A successful send appends the message
 * locally instead of reloading. All Retrofit callbacks arrive on the main thread, so they touch
 * the views directly.
 */
package kr.or.talterel.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.Util.RetrofitServiceFactory;
import kr.or.talterel.Util.ServiceAPI;
import kr.or.talterel.data.One2OneData;
import kr.or.talterel.data.ReceiveData;
import kr.or.talterel.data.ReceiveOne2OneData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * One-to-one chat with extra target_user_id: the history from the server, an input and a send
 * button. While the screen is shown IsChatting is "Y", so chat pushes come in as the
 * kr.or.talterel.chat_refresh broadcast; as a push does not say whose chat it is, the
 * conversation is read again from the server.
 */
public class NoticeChatting extends AppCompatActivity {

    private RecyclerView recyclerView;
    private ChatAdapter adapter;
    private EditText messageInput;
    private String targetUserId;

    /**
     * Any broadcast with the refresh action reloads the whole conversation; the intent's contents
     * are not read.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            selectChatting();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_chatting);

        // A missing extra becomes "" so that the replace call and the request parts never get
        // null; the server then receives an empty target.
        targetUserId = getIntent().getStringExtra("target_user_id");
        if (targetUserId == null) targetUserId = "";
        // "※" is removed only from the title; requests send the id unchanged.
        setTitle(targetUserId.replace("※", ""));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short history at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // ChatAdapter keeps its own list, which selectChatting replaces with setItems and
        // addMessage extends with insertItem.
        adapter = new ChatAdapter(this);
        recyclerView.setAdapter(adapter);

        messageInput = (EditText) findViewById(R.id.message_input);
        Button sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a message of only spaces sends nothing and the text that is
                // sent has no outer spaces.
                String message = messageInput.getText().toString().trim();
                if ("".equals(message)) return;

                sendMessage(message);
            }
        });

        // The first load happens here, before the receiver is registered in onResume.
        selectChatting();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set before the receiver is registered and cleared in onPause before it is
        // unregistered.
        AppUtil.SetSharedPreferences(this, "IsChatting", "Y");

        IntentFilter filter = new IntentFilter("kr.or.talterel.chat_refresh");
        // Registered on each resume and unregistered on each pause, so the receiver is only active
        // while the screen is in front.
        registerReceiver(chatReceiver, filter);
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already "N" when the screen leaves the
        // foreground.
        AppUtil.SetSharedPreferences(this, "IsChatting", "N");
        unregisterReceiver(chatReceiver);
        super.onPause();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void addMessage(String message) {
        // The local clock gives both the item's first argument and its shown time, because
        // sendOne2One returns no message serial number.
        long now = System.currentTimeMillis();
        // true marks the message as this side's own, just as "Y" does for history entries below.
        adapter.insertItem(new ChatMessage(now, message, true, ImageUtil.getFormattedTimeEvent(now)));
        // Scrolls to the new last row, which insertItem has just added.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    public void selectChatting() {
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(this);

        // The partner id goes as the third part; the conversation comes back as
        // ReceiveOne2OneData.
        Call<ReceiveOne2OneData> request = service.selectOne2OneList(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), getString(R.string.app_number)),
                RequestBody.create(MediaType.parse("multipart/form-data"), targetUserId));

        request.enqueue(new Callback<ReceiveOne2OneData>() {
            @Override
            public void onResponse(Call<ReceiveOne2OneData> call, retrofit2.Response<ReceiveOne2OneData> response) {
                ReceiveOne2OneData data = response.body();
                if (data != null && "Y".equals(data.getResult()) && data.getArrOne2OneData() != null) {
                    List<ChatMessage> history = new ArrayList<>();
                    for (One2OneData chat : data.getArrOne2OneData()) {
                        // The server serial number fills the first argument, where addMessage
                        // passes the send time; the sender flag "Y" becomes true.
                        history.add(new ChatMessage(Long.valueOf(chat.getMsgSrno()), chat.getContents(), "Y".equals(chat.getIsSender()), chat.getSendDttm()));
                    }
                    // The whole list is replaced, so locally appended messages give way to the
                    // server's copies on the next load.
                    adapter.setItems(history);
                    adapter.notifyDataSetChanged();
                    // Guarded because scrolling to position -1 makes no sense for an empty
                    // history.
                    if (adapter.getItemCount() > 0) recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            public void onFailure(Call<ReceiveOne2OneData> call, Throwable t) {
                AppUtil.PrintLogInfo("selectOne2OneList error:" + t.getMessage());
            }
        });
    }

    /**
     * message is final so the callback can append it after the server accepts it.
     */
    public void sendMessage(final String message) {
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(this);

        Call<ReceiveData> request = service.sendOne2One(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), getString(R.string.app_number)),
                RequestBody.create(MediaType.parse("multipart/form-data"), targetUserId),
                RequestBody.create(MediaType.parse("multipart/form-data"), message));

        request.enqueue(new Callback<ReceiveData>() {
            @Override
            public void onResponse(Call<ReceiveData> call, retrofit2.Response<ReceiveData> response) {
                ReceiveData data = response.body();
                // The input is cleared and the message appended only on a "Y" result. On any other
                // answer the typed text stays in the field.
                if (data != null && "Y".equals(data.getResult())) {
                    messageInput.setText("");
                    addMessage(message);
                }
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                // Only logged; the input keeps the text, so the user can press send again.
                AppUtil.PrintLogInfo("sendOne2One error:" + t.getMessage());
            }
        });
    }
}
