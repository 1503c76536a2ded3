/*
 * The activity lists conversations. On every onResume it posts the device uuid and the app_number
 * string to selectChatList. The One2OneData entries are turned into NoticeRecord objects inside
 * the one list that ChatListAdapter also holds, and then the adapter is notified. Callbacks arrive
 * on the main thread, since RetrofitServiceFactory posts them there. A tap chooses the partner
 * from the record's sender flag before starting NoticeChatting.
 */
package kr.or.talterel.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import kr.or.talterel.data.ReceiveOne2OneData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The client admin's chats: one row per conversation partner with the last message. A tap opens
 * NoticeChatting with that partner. The list is read again whenever the screen comes back.
 */
public class NoticeChatList extends AppCompatActivity {

    /**
     * Created once in onCreate and bound to the RecyclerView; refreshed only through
     * notifyDataSetChanged.
     */
    private ChatListAdapter adapter;
    /**
     * The same instance is passed to the adapter and is only cleared and refilled, never replaced,
     * so the adapter always sees the current rows.
     */
    private List<NoticeRecord> items = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same notice_list layout as NoticeReceiveList, which has to provide the
        // recyclerView id.
        setContentView(R.layout.notice_list);

        setTitle(getString(R.string.notice_title4));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the shared items list; rows appear once selectChatList fills it.
        adapter = new ChatListAdapter(this, items, 2);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ChatListAdapter.ChatListItemClickListener() {
            @Override
            public void onItemClick(View view, NoticeRecord item, int position) {
                Intent intent = new Intent(NoticeChatList.this, NoticeChatting.class);
                // If this side sent the last message (IS_SENDER "Y"), the partner is the receiver,
                // otherwise the sender; for example, Y with sender A and receiver B opens the chat
                // with B.
                intent.putExtra("target_user_id", "Y".equals(item.getIS_SENDER()) ? item.getRECEIVE_USER_ID() : item.getSEND_USER_ID());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this one call covers the first display as well as
        // each return from NoticeChatting.
        selectChatList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void selectChatList() {
        // A new service is built on every refresh, using server_url as the base.
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(this);

        // Both fields go as text parts: the device uuid first, then the app_number resource as
        // sno.
        Call<ReceiveOne2OneData> request = service.selectChatList(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), getString(R.string.app_number)));

        request.enqueue(new Callback<ReceiveOne2OneData>() {
            @Override
            public void onResponse(Call<ReceiveOne2OneData> call, retrofit2.Response<ReceiveOne2OneData> response) {
                // body() is null for an unsuccessful HTTP status, which the check below treats
                // like a failed result.
                ReceiveOne2OneData data = response.body();
                // On a result other than "Y", or a missing array, the old rows stay as they are.
                if (data != null && "Y".equals(data.getResult()) && data.getArrOne2OneData() != null) {
                    // Cleared first so repeated onResume calls do not stack duplicate rows.
                    items.clear();
                    for (One2OneData chat : data.getArrOne2OneData()) {
                        // Only the fields the chat rows use are copied; other NoticeRecord fields
                        // stay at their defaults.
                        NoticeRecord record = new NoticeRecord();
                        record.setMSG_SRNO(chat.getMsgSrno());
                        record.setIS_SENDER(chat.getIsSender());
                        record.setSEND_USER_ID(chat.getSendUserID());
                        record.setRECEIVE_USER_ID(chat.getReceiveUserID());
                        record.setCONTENTS(chat.getContents());
                        record.setSEND_DTTM(chat.getSendDttm());
                        record.setPIC_PATH(chat.getPicPath());
                        items.add(record);
                    }
                    // A full rebind, since the whole list may have changed.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ReceiveOne2OneData> call, Throwable t) {
                // Only logged; the list keeps whatever it showed before.
                AppUtil.PrintLogInfo("selectChatList error:" + t.getMessage());
            }
        });
    }
}
