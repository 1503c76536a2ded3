/*
 * Shows the notice settings screen: a list of notification types to open, plus a profile (round
 * image and nickname) that must be registered with the server before 1:1 chat opens. onCreate
 * binds views through setControl, which starts selectNotiTypeInfo; its async reply fills
 * notiTypeInfo and notiTypeSum, and then setRecyclerView builds the rows. The profile flows from
 * the image picker (request 100) to the crop activity, then to connectDeviceToId, whose success
 * calls sendProfileImage when the image is a local file, while selectProfileInfo loads a profile
 * already on the server. SharedPreferences keys such as ProfileImagePath, ProfileNickName and
 * NotiTypeSum carry this state between launches.
 */
package kr.or.talterel.notice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kr.or.talterel.R;
import kr.or.talterel.Util.AlertDialogHelper;
import kr.or.talterel.Util.AppUtil;
import kr.or.talterel.Util.DeviceInfo;
import kr.or.talterel.Util.RetrofitServiceFactory;
import kr.or.talterel.Util.ServiceAPI;
import kr.or.talterel.data.ReceiveData;
import kr.or.talterel.data.ReceiveDataMessage;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class NoticeMain extends AppCompatActivity {
    /* 보이스톡 연결 */
    private EditText nicknameInput;
    /**
     * Shown until a profile is registered; onCreate, sendProfileImage and selectProfileInfo hide
     * it once both image and nickname are known.
     */
    private FloatingActionButton saveButton;
    private ImageView profileImage;
    /**
     * Holds either a local crop-output path or, after selectProfileInfo, a server URL; null or
     * empty means no image has been chosen, and the save button and chat row refuse to proceed in
     * that case.
     */
    private String profileImagePath;

    /* 설정 리스트 */
    private RecyclerView recyclerView;
    /**
     * Created only in setRecyclerView after the notification-type request finishes, so callAdapter
     * must not run before the list has been built.
     */
    private NotiSetupAdapter adapter;
    /**
     * Rows are appended in setRecyclerView and never cleared here; the click handler looks rows up
     * by adapter position, so the order in which they are added defines what each position does.
     */
    private List<NotiSetupItem> items = new ArrayList<>();

    /* 알림 설정 정보 */
    private String notiTypeInfo[] = new String[]{};
    /**
     * Bitmask of enabled notification types, each type being one bit value taken from field 3 of a
     * notiTypeInfo entry; 0 means none. For example 5 enables the types with bit values 1 and 4.
     */
    private int notiTypeSum = 0;

    /* POPUP */
    private AlertDialogHelper dialogHelper;
    private View rootView;

    /* 1:1 대화 */
    private RelativeLayout notMemberLayer;
    private LinearLayout recyclerLayout;
    /**
     * Defaults to "N" in setControl; "N" gives the user chat row that opens a direct chat, and any
     * other value gives the admin row that opens the chat list.
     */
    private String isClientAdmin;
    /**
     * Chat partner passed to NoticeChatting as target_user_id, read from the ClientAdminID
     * preference.
     */
    private String clientAdminId;

    /**
     * setControl must run before the profile is restored, because it binds profileImage and
     * nicknameInput and resets profileImagePath to null, which the cached value then replaces.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_main);

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_bgcolor)); // statusBarColor 색상 변경

        rootView = findViewById(android.R.id.content);
        /* Toobar 셋팅 */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null); // 툴바 타이틀 숨김

        notMemberLayer = (RelativeLayout)findViewById(R.id.layerNotMember);
        recyclerLayout = (LinearLayout)findViewById(R.id.layerRecyclerView);

        recyclerLayout.setVisibility(View.VISIBLE);


        /* Control Set Up */
        setControl();

        /* 보이스톡 프로필 셋팅 */
        profileImagePath = AppUtil.GetSharedPreferences(NoticeMain.this, "ProfileImagePath");
        // Shows the cached image at once, before any server reply; a cached server URL and a
        // cached crop path go through the same ImageUtil call.
        if (profileImagePath != null && !"".equals(profileImagePath)) {
            ImageUtil.displayImageRound(NoticeMain.this, profileImage, profileImagePath);
        }

        /* 보이스톡 프로필 닉네임 셋팅 */
        String existNickname = AppUtil.GetSharedPreferences(NoticeMain.this, "ProfileNickName");
        nicknameInput.setText(existNickname);

        // Both values cached means the profile is already registered, so editing is locked. Both
        // empty means nothing is known locally, so the profile is fetched from the server. One set
        // and one empty leaves the form open for input.
        if (!"".equals(profileImagePath) && !"".equals(existNickname)) {
            nicknameInput.setEnabled(false);	//수정 모드가 아닐때 수정금지
            saveButton.setVisibility(View.GONE);
        }else if("".equals(profileImagePath) && "".equals(existNickname)) {
            selectProfileInfo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Asks whether push alerts should be on, prefixing the shared prompt with status text for the
     * current value: "N" gets the negative prefix, and anything else, null included, gets the
     * positive one. The positive button stores "Y" and the negative button stores "N" through
     * AppUtil.savePush.
     */
    public void AlertPush(final String pushValue) {
        final MaterialDialog.SingleButtonCallback positiveListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (pushValue != "Y") AppUtil.savePush(NoticeMain.this, "Y");
            }
        };
        final MaterialDialog.SingleButtonCallback negativeListener = new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (pushValue != "N") AppUtil.savePush(NoticeMain.this, "N");
            }
        };

        String message = getString(R.string.message_alert_push);
        if("N".equals(pushValue)) {
            message = getString(R.string.message_alert_negative) + "\r\n" + message;
        } else {
            message = getString(R.string.message_alert_positive) + "\r\n" + message;
        }
        dialogHelper.alertMessage(R.string.notice_title, message,
                R.string.notice_push_positive, R.string.notice_push_negative, positiveListener, negativeListener);
    }

    /*
     * 1. 특정 화면 이동 ( 공지, 답글, 상세 등등...)
     */
    public void goReceiveList(String title, int notiType) {
        // Request code 120 makes onActivityResult forward any link chosen in that list back to
        // this activity's own caller. notiType is a type number as produced by getNotiTypeNo, not
        // a bit value.
        Intent intent = new Intent(this, NoticeReceiveList.class);
        intent.putExtra("noti_title", title);
        intent.putExtra("noti_type", notiType);
        startActivityForResult(intent, 120);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are dispatched by request code; cancelled picks
        // fall through to the else branches.
        if(resultCode == RESULT_OK && data != null) {
            if (requestCode == 100) {
                ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
                // The picker runs in single mode, so only the first image is used; it is sent to
                // the crop screen, whose result returns with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                if (images.size() > 0) {
                    int pxs = AppUtil.GetPx(this, 100);
                    Image imageFile = images.get(0);
                    String targetPath = imageFile.getPath();

                    // start crop image
                    Uri uriImg = Uri.fromFile(new File(targetPath));
                    CropImage.activity(uriImg).setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
            }else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImageView.CropResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The cropped file path replaces any server URL and is cached so that onCreate
                    // can show it on the next launch.
                    profileImagePath = activityResult.getUri().getPath();
                    ImageUtil.displayImageRound(NoticeMain.this, profileImage, profileImagePath);
                    AppUtil.SetSharedPreferences(NoticeMain.this, "ProfileImagePath", profileImagePath);

                    // 보이스톡 연결
                    if (!"".equals(nicknameInput.getText().toString())) {
                        connectDeviceToId(nicknameInput.getText().toString(), "N");
                    } else {
                        sendProfileImage();
                    }

                }
            }else if (requestCode == 120) {
                /*
                 * 알림 상세 보기 (메인 > 알림상세 > 메인) 에서 메인으로 넘어오는 데이터가 있으면 링크 처리
                 */
                String linkValue = data.getStringExtra("link");
                // The detail screen's link, possibly null, is returned as this activity's own
                // RESULT_OK and the screen closes, so the link is handled by whoever opened this
                // screen.
                Intent intent = new Intent();
                intent.putExtra("link", linkValue);
                setResult(RESULT_OK, intent);
                finish();
            }
        }else if (requestCode == 100) {
            // 이미지 선택 취소 시 처리 없음
        } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.getActivityResult(data).getError();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws only row 0, which is the notice_title1 row in both list layouts that setRecyclerView
     * builds.
     */
    public void callAdapter() {
        adapter.notifyItemChanged(0);
    }

    /**
     * Tests whether every bit of notiTypeNo is set in notiTypeSum. With notiTypeSum 5, value 4
     * gives 5 & 4 = 4 and returns true, while value 2 gives 0 and returns false; value 0 always
     * returns true.
     */
    public boolean checkedNotiType(int notiTypeNo) {
        boolean returnValue = false;

        returnValue = ((notiTypeSum & notiTypeNo) == notiTypeNo) ? true : false;

        return returnValue;
    }

    /**
     * Turns a bit value into a 1-based type number by halving until the value is at most 1: 1
     * gives 1, 2 gives 2, and 4 halves to 2 then 1 and gives 3, so 8 gives 4 and 2^k maps to k+1.
     * Integer halving truncates other values, so 3 gives 2, 6 gives 3 and 0 gives 2.
     */
    public int getNotiTypeNo(int value) {
        int returnValue = 0;

        if(value == 1) {
            returnValue = 1;
        }else {
            int i;
            for(i = 1;;i++) {
                value /= 2;
                if(value <= 1) {
                    break;
                }
            }

            returnValue = i + 1;
        }

        return returnValue;
    }

    public int countNotiTypeInfo() {
        return notiTypeInfo.length;
    }

    /**
     * Fetches the type list and the saved bitmask for this device and app number, then builds the
     * list whether or not the call succeeds. On failure, or when the result is not "Y",
     * notiTypeInfo keeps its empty initial value and notiTypeSum becomes 0, which produces the
     * short default list.
     */
    public void selectNotiTypeInfo() {
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(NoticeMain.this);

        String appInfoNum = getString(R.string.app_number);

        Call<ReceiveData> request = service.selectNotiTypeInfo(RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString()),
                RequestBody.create(MediaType.parse("multipart/form-data"), appInfoNum));

        request.enqueue(new Callback<ReceiveData>() {
            @Override
            public void onResponse(Call<ReceiveData> call, retrofit2.Response<ReceiveData> response) {

                // Any Set-Cookie header values are handed to AppUtil before the body is read;
                // every callback in this class repeats this step.
                List<String> setCookie = response.headers().get("Set-Cookie") !=null && !response.headers().get("Set-Cookie").isEmpty() ? response.headers().values("Set-Cookie") : null;
                if (setCookie != null)
                    AppUtil.setCookieDataFromApi(NoticeMain.this, response.headers().values("Set-Cookie"));

                ReceiveData data = response.body();
                String typeSumValue = "0";

                if(data != null) {
                    if ("Y".equals(data.getResult())) {

                        notiTypeInfo = data.getInfo();

                        // The server bitmask is used unless it is missing, empty or "0"; in those
                        // cases the NotiTypeSum value cached by saveNotiType is used, with "0" as
                        // the last fallback. For example, server "0" with a cached "6" gives 6.
                        typeSumValue = data.getApi();

                        if(typeSumValue != null && !"".equals(typeSumValue)) {
                            if("0".equals(typeSumValue)) {
                                typeSumValue = AppUtil.GetSharedPreferences(NoticeMain.this, "NotiTypeSum");
                                if(typeSumValue == null || "".equals(typeSumValue) || "0".equals(typeSumValue)) {
                                    typeSumValue = "0";
                                }
                            }
                        }else {
                            typeSumValue = AppUtil.GetSharedPreferences(NoticeMain.this, "NotiTypeSum");
                            if(typeSumValue == null || "".equals(typeSumValue) || "0".equals(typeSumValue)) {
                                typeSumValue = "0";
                            }
                        }
                    }
                }

                notiTypeSum = Integer.valueOf(typeSumValue);
                setRecyclerView();
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                AppUtil.PrintLogInfo("selectProfileInfo error:"+t.getMessage());
                setRecyclerView();
            }
        });
    }

    /**
     * Sends the new bitmask to the server and, once any response body arrives, caches it as
     * NotiTypeSum for selectNotiTypeInfo to fall back on. The notiTypeSum field itself is not
     * updated here.
     */
    public void saveNotiType(final int saveValue) {
        ServiceAPI service = new RetrofitServiceFactory(this).createService(ServiceAPI.class);
        DeviceInfo deviceInfo = new DeviceInfo(NoticeMain.this);

        String appInfoNum = getString(R.string.app_number);

        RequestBody deviceUuid = RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString());

        Call<ReceiveDataMessage> request = service.saveNotiType(RequestBody.create(MediaType.parse("multipart/form-data"), appInfoNum),
                deviceUuid, RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(saveValue)));

        request.enqueue(new Callback<ReceiveDataMessage>() {
            @Override
            public void onResponse(Call<ReceiveDataMessage> call, retrofit2.Response<ReceiveDataMessage> response) {
                List<String> setCookie = response.headers().get("Set-Cookie") !=null && !response.headers().get("Set-Cookie").isEmpty() ? response.headers().values("Set-Cookie") : null;
                if (setCookie != null)
                    AppUtil.setCookieDataFromApi(NoticeMain.this, response.headers().values("Set-Cookie"));
                if (response != null && response.body() != null) {
                    ReceiveDataMessage data = response.body();
                    AppUtil.SetSharedPreferences(NoticeMain.this, "NotiTypeSum", String.valueOf(saveValue));
                }
            }

            @Override
            public void onFailure(Call<ReceiveDataMessage> call, Throwable t) {
                AppUtil.PrintLogInfo("readPushList error:"+t.getMessage());
            }
        });
    }

    public void goChatList() {
        Intent intent = new Intent(this, NoticeChatList.class);
        startActivity(intent);
    }

    /**
     * Opens a direct chat only when both an image path and the stored nickname are present;
     * otherwise it asks the user to register a profile. The nickname is read from preferences, so
     * only a nickname saved by a successful registration or profile load counts.
     */
    public void goChatting() {
        String nicknameValue = AppUtil.GetSharedPreferences(NoticeMain.this, "ProfileNickName");
        String imagePathValue = !"".equals(profileImagePath) ? profileImagePath : "";

        if(!"".equals(imagePathValue) && !"".equals(nicknameValue)) {
            Intent intent = new Intent(this, NoticeChatting.class);
            intent.putExtra("target_user_id", clientAdminId);
            startActivity(intent);
        }else {
            dialogHelper.alertMessage(getString(R.string.regist_profile));
        }
    }

    /* 보이스톡 처리 */
    public void setControl() {

        // Created first because every later error message in this class goes through it.
        dialogHelper = new AlertDialogHelper(this);

        // Unless the One2OneList flag is "Y", the non-member layer is hidden; setRecyclerView
        // checks the same flag before adding the chat row.
        if(!"Y".equals(AppUtil.getMyData(this, "One2OneList"))) {
            notMemberLayer.setVisibility(View.GONE);
        }

        ImageButton imageButton_Prev = (ImageButton)findViewById(R.id.ibPrev);
        imageButton_Prev.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        ImageView iv_Title = (ImageView) findViewById(R.id.ivTitle);
        iv_Title.setImageResource(R.mipmap.ic_launcher);
        iv_Title.setVisibility(View.GONE);

        TextView textView_Title = (TextView)findViewById(R.id.tvTitle);
        textView_Title.setText(getString(R.string.notice));

        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Drawable prevButtonDrawable = getResources().getDrawable(R.drawable.ic_arrow_back);
            prevButtonDrawable.setTint(getResources().getColor(R.color.action_bar_textcolor));
            imageButton_Prev.setBackground(prevButtonDrawable);
            textView_Title.setTextColor(getResources().getColor(R.color.action_bar_textcolor));
        }

        // Starts the async load that ends in setRecyclerView.
        selectNotiTypeInfo();

		/*
		 * 보이스톡 연결 Control
		 */

        /* 클라이언트 관리자인지 체크 */
        isClientAdmin = AppUtil.GetSharedPreferences(NoticeMain.this, "IsClientAdmin");
        if(isClientAdmin == null || "".equals(isClientAdmin)) {
            isClientAdmin = "N";
        }

        /* 클라이언트 관리자 아이디 찾기 */
        clientAdminId = AppUtil.GetSharedPreferences(NoticeMain.this, "ClientAdminID");

        // Cleared here so that no earlier path carries over; onCreate restores the cached value
        // right after this method returns.
        profileImagePath = null;

        profileImage = (ImageView) findViewById(R.id.image);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Single-selection picker whose result comes back to onActivityResult with request
                // code 100.
                ImagePicker.with(NoticeMain.this)
                        .setToolbarColor("#212121")
                        .setStatusBarColor("#000000")
                        .setToolbarTextColor("#FFFFFF")
                        .setToolbarIconColor("#FFFFFF")
                        .setProgressBarColor("#4CAF50")
                        .setBackgroundColor("#212121")
                        .setCameraOnly(false)
                        .setMultipleMode(false)
                        .setFolderMode(true)
                        .setShowCamera(true)
                        .setFolderTitle("Albums")
                        .setImageTitle("Galleries")
                        .setDoneTitle("Done")
                        .setLimitMessage("You have reached selection limit")
                        .setMaxSize(10)
                        .setSavePath("ImagePicker")
                        .setAlwaysShowDoneButton(true)
                        .setRequestCode(100)
                        .setKeepScreenOn(true)
                        .start();
            }
        });

        nicknameInput = (EditText)findViewById(R.id.nickname);
        nicknameInput.setFocusableInTouchMode(true);
        nicknameInput.setGravity(Gravity.CENTER_HORIZONTAL);

        saveButton = (FloatingActionButton) findViewById(R.id.fab_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An image and a nickname are both required before registering, and the image is
                // checked first.
                if (profileImagePath == null || "".equals(profileImagePath)) {

                    dialogHelper.alertMessage(getString(R.string.regist_image));
                    return;
                }

                if("".equals(nicknameInput.getText().toString())) {

                    dialogHelper.alertMessage(getString(R.string.regist_nickname));
                    return;
                }else {
                    // 보이스톡 연결
                    String nicknameValue = nicknameInput.getText().toString();

                    // The admin flag is sent as "N" from this screen; both calls to
                    // connectDeviceToId pass that value.
                    connectDeviceToId(nicknameValue, "N");
                }
            }
        });

    }

    /**
     * Registers this device under the display name "※" + myName, together with the app number,
     * push token, mobile type 1 and the admin flag. The token comes from the cached new_token
     * preference, else from FirebaseInstanceId, else an empty string. The isClientAdmin parameter
     * hides the field of the same name.
     */
    public void connectDeviceToId(final String myName, final String isClientAdmin) {

        /* 서버 API 생성 */
        ServiceAPI service = new RetrofitServiceFactory(NoticeMain.this).createService(ServiceAPI.class);

        String appInfoNum = getString(R.string.app_number);

        String token = AppUtil.GetSharedPreferences(this, "new_token");
        if (token == null || "".equals(token)) {
            token = FirebaseInstanceId.getInstance().getToken();
            if (token == null || "".equals(token)) token = "";
        }

        DeviceInfo deviceInfo = new DeviceInfo(this);
        RequestBody deviceUuid = RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString());
        RequestBody dispName = RequestBody.create(MediaType.parse("multipart/form-data"), "※" + myName);
        RequestBody appInfo = RequestBody.create(MediaType.parse("multipart/form-data"), appInfoNum);
        RequestBody pushId = RequestBody.create(MediaType.parse("multipart/form-data"), token);
        RequestBody mobileType = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(1));
        RequestBody clientAdmin = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(isClientAdmin));

        Call<ReceiveData> request = service.saveId(deviceUuid, dispName, appInfo, pushId, mobileType, clientAdmin);

        request.enqueue(new Callback<ReceiveData>() {
            @Override
            public void onResponse(Call<ReceiveData> call, retrofit2.Response<ReceiveData> response) {

                List<String> setCookie = response.headers().get("Set-Cookie") != null && !response.headers().get("Set-Cookie").isEmpty() ? response.headers().values("Set-Cookie") : null;
                if (setCookie != null)
                    AppUtil.setCookieDataFromApi(NoticeMain.this, response.headers().values("Set-Cookie"));

                ReceiveData data = response.body();
                if (data != null) {
                    if ("Y".equals(data.getResult())) {
                        data.getInfo(0);
                        String registrationResult = data.getInfo(1);
                        // info[1] holds the registration outcome. "Y" saves the name and uploads
                        // the image if a picked one is set; one from the server profile is a URL
                        // and already there. N1 and N2 each show their own error, and anything
                        // else shows a generic error.
                        if("Y".equals(registrationResult)) {
                            // Both LastLoginID and ProfileNickName store the bare name, without
                            // the "※" prefix that was sent to the server.
                            AppUtil.SetSharedPreferences(NoticeMain.this, "LastLoginID", myName);
                            AppUtil.SetSharedPreferences(NoticeMain.this, "ProfileNickName", myName);
                            if(profileImagePath != null && new File(profileImagePath).isFile()) {
                                sendProfileImage();
                            }
                        }else if("N1".equals(registrationResult)) {
                            dialogHelper.alertMessage(getString(R.string.profile_reg_error1));
                        }else if("N2".equals(registrationResult)) {
                            dialogHelper.alertMessage(getString(R.string.profile_reg_error2));
                        }else {
                            dialogHelper.alertMessage(getString(R.string.profile_reg_error3));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                AppUtil.PrintLogInfo("connectDeviceToId error:"+t.getMessage());
            }
        });

    }

    /**
     * Reads profileImagePath as a local file, asking AppUtil for a bitmap sampled toward 288 by
     * 288, then PNG-encodes it; PNG is lossless, so the quality value 100 has no effect. The
     * result keeps the line breaks that Base64.DEFAULT inserts.
     */
    public String convertBase64FromImage() {
        Bitmap selectedBitmap;
        selectedBitmap = AppUtil.decodeSampledBitmapFile(profileImagePath, 288, 288);

        ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
        selectedBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngStream);
        byte[] pngBytes = pngStream.toByteArray();

        return Base64.encodeToString(pngBytes, Base64.DEFAULT);
    }

    /**
     * Uploads the nickname and image together for this device. An empty nickname stops the method
     * before any request and only focuses the field.
     */
    public void sendProfileImage() {

        /* 서버 API 생성 */
        ServiceAPI service = new RetrofitServiceFactory(NoticeMain.this).createService(ServiceAPI.class);

        String appInfoNum = getString(R.string.app_number);

        String nickname = nicknameInput.getText().toString();
        if("".equals(nickname)) {
            nicknameInput.requestFocus();
            return;
        }

        String nicknameBase64 = null;
        try {
            nicknameBase64 = Base64.encodeToString(nickname.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Base64.DEFAULT wraps long output with "\n", so the line breaks are stripped from the
        // encoded nickname before it is sent.
        if(!"".equals(nicknameBase64)) {
            nicknameBase64 = nicknameBase64.replace("\n", "");
        }

        // The image is sent as a PNG data URI in a text form part, not as a file part.
        String imageJsonData = "data:image/png;base64," + convertBase64FromImage();

        DeviceInfo deviceInfo = new DeviceInfo(NoticeMain.this);
        RequestBody deviceUuid = RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString());

        Call<ReceiveData> request = service.saveProfileImage(deviceUuid,
                RequestBody.create(MediaType.parse("multipart/form-data"), "※" + nickname),
                RequestBody.create(MediaType.parse("multipart/form-data"), appInfoNum),
                RequestBody.create(MediaType.parse("multipart/form-data"), nicknameBase64),
                RequestBody.create(MediaType.parse("multipart/form-data"), imageJsonData));

        request.enqueue(new Callback<ReceiveData>() {
            @Override
            public void onResponse(Call<ReceiveData> call, retrofit2.Response<ReceiveData> response) {

                List<String> setCookie = response.headers().get("Set-Cookie") !=null && !response.headers().get("Set-Cookie").isEmpty() ? response.headers().values("Set-Cookie") : null;
                if (setCookie != null)
                    AppUtil.setCookieDataFromApi(NoticeMain.this, response.headers().values("Set-Cookie"));

                ReceiveData data = response.body();
                if(data != null) {
                    if ("Y".equals(data.getResult())) {
                        // Success locks the profile in the same way that onCreate does for a
                        // cached profile.
                        nicknameInput.setEnabled(false);


                        saveButton.setVisibility(View.GONE);

                        dialogHelper.alertMessage(getString(R.string.regist_complete));

                    }
                }
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                AppUtil.PrintLogInfo("sendProfileImage error:"+t.getMessage());
            }
        });
    }

    /**
     * Loads a profile already registered for this device: info[0] is an image path relative to the
     * server URL and info[1] is the stored display name. Each part is applied only when it is
     * non-empty, so a device with no profile keeps the form open.
     */
    public void selectProfileInfo() {

        /* 서버 API 생성 */
        ServiceAPI service = new RetrofitServiceFactory(NoticeMain.this).createService(ServiceAPI.class);

        String appInfoNum = getString(R.string.app_number);

        DeviceInfo deviceInfo = new DeviceInfo(this);
        RequestBody deviceUuid = RequestBody.create(MediaType.parse("multipart/form-data"), deviceInfo.getDeviceUuid().toString());
        RequestBody appInfo = RequestBody.create(MediaType.parse("multipart/form-data"), appInfoNum);

        Call<ReceiveData> request = service.selectProfileInfo(deviceUuid, appInfo);

        request.enqueue(new Callback<ReceiveData>() {
            @Override
            public void onResponse(Call<ReceiveData> call, retrofit2.Response<ReceiveData> response) {

                List<String> setCookie = response.headers().get("Set-Cookie") !=null && !response.headers().get("Set-Cookie").isEmpty() ? response.headers().values("Set-Cookie") : null;
                if (setCookie != null)
                    AppUtil.setCookieDataFromApi(NoticeMain.this, response.headers().values("Set-Cookie"));

                ReceiveData data = response.body();

                if(data != null) {
                    if ("Y".equals(data.getResult())) {

                        profileImagePath = data.getInfo(0);

                        if (profileImagePath != null && !"".equals(profileImagePath)) {
                            // The relative path is prefixed with AppUtil.getServerUrl before it is
                            // cached and displayed.
                            profileImagePath = AppUtil.getServerUrl(NoticeMain.this) + data.getInfo(0);

                            AppUtil.SetSharedPreferences(NoticeMain.this, "ProfileImagePath", profileImagePath);
                            ImageUtil.displayImageRound(NoticeMain.this, profileImage, profileImagePath);
                        }

                        String profileNickName = data.getInfo(1);
                        if (profileNickName != null && !"".equals(profileNickName)) {
                            // The field and the stored preference both have the "※" prefix removed,
                            // as connectDeviceToId and sendProfileImage add it again.
                            profileNickName = profileNickName.replace("※","");
                            AppUtil.SetSharedPreferences(NoticeMain.this, "ProfileNickName", profileNickName);
                            nicknameInput.setText(profileNickName);
                            nicknameInput.setEnabled(false);

                            saveButton.setVisibility(View.GONE);
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<ReceiveData> call, Throwable t) {
                AppUtil.PrintLogInfo("selectProfileInfo error:"+t.getMessage());
            }
        });
    }

    /**
     * Builds rows in an order that the click handler depends on. With n type entries, row 0 is
     * notice_title1, row 1 is a header built with 2 as its third argument, rows 2 to n+1 hold one
     * entry each, and row n+2 is the chat row when One2OneList is "Y". Without entries, rows 0 and
     * 1 are fixed and row 2 is the chat row.
     */
    public void setRecyclerView() {

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        if(notiTypeInfo.length > 0) {

            items.add(new NotiSetupItem(getString(R.string.notice_title1), getString(R.string.notice_desc1), 1, 0, false));
            items.add(new NotiSetupItem("알림구분(클릭시 이동)", "", 2, 0, false));

            if(notiTypeInfo != null && notiTypeInfo.length > 0) {
                for(int i=0;i<notiTypeInfo.length;i++) {
                    // Each entry is pipe-separated: field 0 is the title, field 1 the description
                    // and field 3 the bit value tested by checkedNotiType; field 2 is not read.
                    // With notiTypeSum 5, an entry whose value is 4 is passed true.
                    String[] infoValue = notiTypeInfo[i].split("\\|");
                    items.add(new NotiSetupItem(infoValue[0], infoValue[1], 1, Integer.valueOf(infoValue[3]), checkedNotiType(Integer.valueOf(infoValue[3]))));
                }
            }
        }else {
            items.add(new NotiSetupItem(getString(R.string.notice_title1), getString(R.string.notice_desc1), 1, 0, false));

            items.add(new NotiSetupItem(getString(R.string.notice_title2), getString(R.string.notice_desc2), 1, 1, false));
        }

        // The chat row differs by role: notice_title3 for "N" and notice_title4 for any other
        // value, matching goChatting and goChatList in the click handler.
        if("Y".equals(AppUtil.getMyData(this, "One2OneList"))) {
            if("N".equals(isClientAdmin)) {
                items.add(new NotiSetupItem(getString(R.string.notice_title3), getString(R.string.notice_desc3), 1, 0, false));
            }else {
                items.add(new NotiSetupItem(getString(R.string.notice_title4), getString(R.string.notice_desc4), 1, 0, false));
            }
        }

        adapter = new NotiSetupAdapter(this, items);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new NotiSetupAdapter.NotiSetupItemClickListener() {
            @Override
            public void onItemClick(View view, NotiSetupItem item, int position) {

                /* UI 출력 분기점 */
                if(notiTypeInfo.length < 1) {
                    if(position == 0) {
                    /* 첫 번째 항목은 클릭 처리 없음 */
                    }else if(position == 1) {
                        // Row 1 of the default layout opens the receive list as type 1 with an
                        // empty title.
                        goReceiveList("", 1);
                    }else {
                        // Any later position is the chat row; it needs both an image and a typed
                        // nickname, then opens a direct chat for "N" or the chat list for anyone
                        // else.
                        if(profileImagePath != null && !"".equals(profileImagePath)) {
                            if(!"".equals(nicknameInput.getText().toString())) {
                                if("N".equals(isClientAdmin)) {
                                    goChatting();
                                }else {
                                    goChatList();
                                }
                            }else {
                                dialogHelper.alertMessage(getString(R.string.regist_nickname));
                                return;
                            }
                        }else {
                            dialogHelper.alertMessage(getString(R.string.regist_image));
                            return;
                        }
                    }
                }else {
                    if(position == 0) {
                    /* 첫 번째 항목은 클릭 처리 없음 */
                    }else if(position == 2) {
                        // Position 2 is the first type entry and opens as type 1 with that entry's
                        // title.
                        goReceiveList(items.get(position).title, 1);
                    }else if(position < (notiTypeInfo.length + 2)) {
                        // Entries below n + 2 map their bit value through getNotiTypeNo; for
                        // example, an entry with bit value 8 opens as type 4.
                        int notiType = getNotiTypeNo(items.get(position).notiType);

                        goReceiveList(items.get(position).title, notiType);
                    }else {
                        // Past the type entries, only the chat row remains, guarded by the same
                        // image and nickname checks as the default layout.
                        if(profileImagePath != null && !"".equals(profileImagePath)) {
                            if(!"".equals(nicknameInput.getText().toString())) {
                                if("N".equals(isClientAdmin)) {
                                    goChatting();
                                }else {
                                    goChatList();
                                }
                            }else {
                                dialogHelper.alertMessage(getString(R.string.regist_nickname));
                                return;
                            }
                        }else {
                            dialogHelper.alertMessage(getString(R.string.regist_image));
                            return;
                        }
                    }
                }
            }
        });

    }

}
