/*
 * The activity shows one list of received notices and returns a link. onCreate sets the title,
 * with notice_title2 as the default, wires the tap handler and loads once for the noti_type extra,
 * which defaults to 1. selectReceiveList picks selectNoticeList or selectNotiTypeList by that
 * type. Both answers go through addItem, which builds ReceiveItem entries in the list shared with
 * ReceiveListAdapter. A tap sends the result back through setResult and closes the screen, so the
 * caller needs to start this activity for a result.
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
import kr.or.talterel.data.NotiTypeData;
import kr.or.talterel.data.NoticeData;
import kr.or.talterel.data.ReceiveNotiTypeData;
import kr.or.talterel.data.ReceiveNoticeData;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Received notices of one type (extra noti_type, title in noti_title): type 1 is the general
 * list, the others are read per notice type. A tap marks the notice read and hands its address
 * back to NoticeMain as "link".
 */
public class NoticeReceiveList extends AppCompatActivity {

    /**
     * Kept as a field though only onCreate uses it.
     */
    private RecyclerView recyclerView;
    private ReceiveListAdapter adapter;
    /**
     * Shared with ReceiveListAdapter and only appended to; it is filled once, from onCreate.
     */
    private List<ReceiveItem> items = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);

        String notiTitle = getIntent().getStringExtra("noti_title");
        // A null or empty title falls back to the notice_title2 string.
        setTitle(notiTitle == null || "".equals(notiTitle) ? getString(R.string.notice_title2) : notiTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets the shared items list; the third argument is passed on as it stands.
        adapter = new ReceiveListAdapter(this, items, 1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ReceiveListAdapter.ReceiveItemClickListener() {
            @Override
            public void onItemClick(View view, ReceiveItem item, int position) {
                /* 읽음 처리 후 알림 주소를 메인으로 넘긴다 */
                AppUtil.sendReceiveInfo(NoticeReceiveList.this, item.getMsgSq());

                // An empty or missing go-URL falls back to AppUtil.getSiteUrl, so a link is always
                // put in the result.
                String link = item.getGoUrl();
                if (link == null || "".equals(link)) link = AppUtil.getSiteUrl(NoticeReceiveList.this);

                // An Intent with no target, used only to carry "link" back to the caller with
                // RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("link", link);
                setResult(RESULT_OK, intent);
                // finish() closes the list right after a tap, so only one notice can be chosen per
                // visit.
                finish();
            }
        });

        // Without a noti_type extra the general list (type 1) is loaded.
        selectReceiveList(getIntent().getIntExtra("noti_type", 1));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void selectReceiveList(int notiType) {
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(this);

        // Both endpoints take the same uuid and sno parts, so these are built once before the
        // branch.
        RequestBody deviceUuid = RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString());
        RequestBody appInfo = RequestBody.create(MediaType.parse("multipart/form-data"), getString(R.string.app_number));

        // Type 1 calls selectNoticeList; every other value, zero and negatives included, calls
        // selectNotiTypeList.
        if (notiType == 1) {
            service.selectNoticeList(deviceUuid, appInfo).enqueue(new Callback<ReceiveNoticeData>() {
                @Override
                public void onResponse(Call<ReceiveNoticeData> call, retrofit2.Response<ReceiveNoticeData> response) {
                    ReceiveNoticeData data = response.body();
                    if (data != null && "Y".equals(data.getResult()) && data.getArrNoticeData() != null) {
                        // Both response shapes pass the same six fields to addItem, so rows look
                        // the same whichever endpoint answered.
                        for (NoticeData notice : data.getArrNoticeData()) {
                            addItem(notice.getTitle(), notice.getContents(), notice.getNewDate(), notice.getMsgImage(), notice.getMsgPath(), notice.getMsgSq());
                        }
                        // Notified once after all rows are added, not once per row.
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ReceiveNoticeData> call, Throwable t) {
                    AppUtil.PrintLogInfo("selectNoticeList error:" + t.getMessage());
                }
            });
        } else {
            // The type goes as its decimal text; for example, 4 becomes "4".
            RequestBody type = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(notiType));
            service.selectNotiTypeList(deviceUuid, appInfo, type).enqueue(new Callback<ReceiveNotiTypeData>() {
                @Override
                public void onResponse(Call<ReceiveNotiTypeData> call, retrofit2.Response<ReceiveNotiTypeData> response) {
                    ReceiveNotiTypeData data = response.body();
                    if (data != null && "Y".equals(data.getResult()) && data.getArrNotiTypeData() != null) {
                        for (NotiTypeData notice : data.getArrNotiTypeData()) {
                            addItem(notice.getTitle(), notice.getContents(), notice.getNewDate(), notice.getMsgImage(), notice.getMsgPath(), notice.getMsgSq());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ReceiveNotiTypeData> call, Throwable t) {
                    AppUtil.PrintLogInfo("selectNotiTypeList error:" + t.getMessage());
                }
            });
        }
    }

    /**
     * msgSq arrives as an int and is stored on the item as its String form, for example 12 as
     * "12".
     */
    private void addItem(String title, String desc, String date, String image, String link, int msgSq) {
        // 서버 경로로 온 이미지는 서버 주소를 붙이고, 이미지가 없으면 기본 이미지(null)를 쓴다
        String path = null;
        if (image != null && !"".equals(image)) {
            // Any image containing "http" anywhere is kept as given; otherwise the server URL is
            // put in front with no separator added. With a server URL ending in "/", "img/a.png"
            // becomes that URL followed by "img/a.png".
            path = image.indexOf("http") >= 0 ? image : AppUtil.getServerUrl(this) + image;
        }

        ReceiveItem item = new ReceiveItem(title, desc, path);
        item.setDate(date);
        item.setGoUrl(link);
        item.setMsgSq(String.valueOf(msgSq));
        // Appended to the list the adapter shows; notification happens once, in the response
        // handler.
        items.add(item);
    }
}
