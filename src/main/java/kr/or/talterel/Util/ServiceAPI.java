/*
 * Retrofit service interface for the backend. Most calls are @Multipart, with every field a
 * RequestBody part; checkApp sends plain String fields form-url-encoded, and downloadUrl fetches
 * any address as a stream. Gson turns each response body into the declared data class. In the
 * shown callers, uuid comes from DeviceInfo and sno carries the app_number string resource.
 */
package kr.or.talterel.Util;

import kr.or.talterel.data.ReceiveData;
import kr.or.talterel.data.ReceiveDataMessage;
import kr.or.talterel.data.ReceiveNewDataMessage;
import kr.or.talterel.data.ReceiveNotiTypeData;
import kr.or.talterel.data.ReceiveNoticeData;
import kr.or.talterel.data.ReceiveOne2OneData;
import kr.or.talterel.data.checkAppData;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app's backend calls. Paths are relative, so each one resolves against the base URL the
 * factory was given (server_url, or receive_url for the delivery receipt).
 */
public interface ServiceAPI {

	/* push */
	@Multipart
	@POST("api/getNewPush")
	Call<ReceiveNewDataMessage> getNewPush(@Part("sno") RequestBody sno, @Part("uuid") RequestBody uuid);

	/**
	 * Part order differs between calls (sno then uuid here, uuid then sno in removeToken). All
	 * parts have the same RequestBody type, so a swapped argument compiles and sends the wrong
	 * value.
	 */
	@Multipart
	@POST("api/savePush")
	Call<ReceiveDataMessage> savePush(@Part("sno") RequestBody sno, @Part("uuid") RequestBody uuid, @Part("push_yn") RequestBody pushYn);

	/**
	 * Takes seq_no alongside uuid and answers with the plain ReceiveData result.
	 */
	@Multipart
	@POST("api/receivePushMessage")
	Call<ReceiveData> receivePushMessage(@Part("uuid") RequestBody uuid, @Part("seq_no") RequestBody seqNo);

	/* token, login */
	@Multipart
	@POST("api/removeToken")
	Call<ReceiveData> removeToken(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno);

	/**
	 * Five parts in this order: uuid, token, device_name, mobile_type, sno.
	 */
	@Multipart
	@POST("api/saveToken")
	Call<ReceiveData> saveToken(@Part("uuid") RequestBody uuid, @Part("token") RequestBody token, @Part("device_name") RequestBody deviceName,
								@Part("mobile_type") RequestBody mobileType, @Part("sno") RequestBody sno);

	/**
	 * Like saveToken, but also sends user_id and id_check, and the parts come in a different
	 * order.
	 */
	@Multipart
	@POST("api/saveId")
	Call<ReceiveData> saveId(@Part("uuid") RequestBody uuid, @Part("user_id") RequestBody userId, @Part("sno") RequestBody sno,
							 @Part("token") RequestBody token, @Part("mobile_type") RequestBody mobileType, @Part("id_check") RequestBody idCheck);

	/**
	 * Sends the same four fields as updateDynamicLink, in the same order; only the endpoint
	 * differs.
	 */
	@Multipart
	@POST("api/updateFirstLogin")
	Call<ReceiveData> updateFirstLogin(@Part("sno") RequestBody sno, @Part("id_check") RequestBody idCheck, @Part("uuid") RequestBody uuid, @Part("user_id") RequestBody userId);

	/**
	 * Same parts as updateFirstLogin: sno, id_check, uuid, user_id.
	 */
	@Multipart
	@POST("api/updateDynamicLink")
	Call<ReceiveData> updateDynamicLink(@Part("sno") RequestBody sno, @Part("id_check") RequestBody idCheck, @Part("uuid") RequestBody uuid, @Part("user_id") RequestBody userId);

	/* app */
	@Multipart
	@POST("api/selectLatestImage")
	Call<ReceiveData> selectLatestImage(@Part("sno") RequestBody sno);

	@Streaming
	@GET
	Call<ResponseBody> downloadUrl(@Url String fileUrl);

	/**
	 * Form-encoded, not multipart: the ten fields are plain Strings that Retrofit URL-encodes, and
	 * the answer is the checkAppData class.
	 */
	@FormUrlEncoded
	@POST("api/checkApp")
	Call<checkAppData> checkApp(@Field("cln_no") String clnNo, @Field("uuid") String uuid, @Field("app_id") String appId, @Field("package_name") String packageName,
								@Field("cert_info") String certInfo, @Field("installer") String installer, @Field("install_date") String installDate,
								@Field("mobile_type") String mobileType, @Field("lang") String lang, @Field("site") String site);

	/**
	 * Sends sno and uuid and answers with ReceiveDataMessage.
	 */
	@Multipart
	@POST("api/checkAdminDevice")
	Call<ReceiveDataMessage> checkAdminDevice(@Part("sno") RequestBody sno, @Part("uuid") RequestBody uuid);

	/**
	 * Ten multipart fields; the group, actor, title, contents and info values go to the server
	 * exactly as the caller builds them.
	 */
	@Multipart
	@POST("api/sendPush4ClientFromJS")
	Call<ReceiveDataMessage> sendPush4ClientFromJS(@Part("sno") RequestBody sno, @Part("cln_no") RequestBody clnNo, @Part("cate") RequestBody cate,
												   @Part("is_group") RequestBody isGroup, @Part("group_nos") RequestBody groupNos, @Part("group_ids") RequestBody groupIds,
												   @Part("actor") RequestBody actor, @Part("title") RequestBody title, @Part("contents") RequestBody contents, @Part("info") RequestBody info);

	/**
	 * Sends sno with the member, int_id, api_url and ext_id values given by the caller.
	 */
	@Multipart
	@POST("api/sendGoodsInfo")
	Call<ReceiveData> sendGoodsInfo(@Part("sno") RequestBody sno, @Part("member_id") RequestBody memberId, @Part("int_id") RequestBody intId,
									@Part("api_url") RequestBody apiUrl, @Part("ext_id") RequestBody extId);

	/* notice settings */
	@Multipart
	@POST("api/selectNotiTypeInfo")
	Call<ReceiveData> selectNotiTypeInfo(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno);

	/**
	 * noti_type_sum is sent as the caller's text; the answer is ReceiveDataMessage.
	 */
	@Multipart
	@POST("api/saveNotiType")
	Call<ReceiveDataMessage> saveNotiType(@Part("sno") RequestBody sno, @Part("uuid") RequestBody uuid, @Part("noti_type_sum") RequestBody notiTypeSum);

	/**
	 * The image is a RequestBody part like the others, so its content type is whatever the caller
	 * gave that body.
	 */
	@Multipart
	@POST("api/saveProfileImage")
	Call<ReceiveData> saveProfileImage(@Part("uuid") RequestBody uuid, @Part("user_id") RequestBody userId, @Part("sno") RequestBody sno,
									   @Part("nickname") RequestBody nickname, @Part("image") RequestBody image);

	/**
	 * Same two parts as selectNotiTypeInfo, in the same uuid, sno order.
	 */
	@Multipart
	@POST("api/selectProfileInfo")
	Call<ReceiveData> selectProfileInfo(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno);

	/* received notices: type 1 is the general list, the others are kept per notice type */
	@Multipart
	@POST("api/selectNoticeList")
	Call<ReceiveNoticeData> selectNoticeList(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno);

	/**
	 * Used by NoticeReceiveList for every type other than 1; noti_type goes as the type's decimal
	 * text, for example 3 as "3".
	 */
	@Multipart
	@POST("api/selectNotiTypeList")
	Call<ReceiveNotiTypeData> selectNotiTypeList(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno, @Part("noti_type") RequestBody notiType);

	/* one-to-one chat */
	@Multipart
	@POST("api/selectOne2OneList")
	Call<ReceiveOne2OneData> selectOne2OneList(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno, @Part("target_user_id") RequestBody targetUserId);

	/**
	 * NoticeChatting clears its input and appends the message locally only when the result is "Y".
	 */
	@Multipart
	@POST("api/sendOne2One")
	Call<ReceiveData> sendOne2One(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno, @Part("target_user_id") RequestBody targetUserId, @Part("contents") RequestBody contents);

	/**
	 * Returns the same ReceiveOne2OneData shape as selectOne2OneList, but with no target, one
	 * entry per conversation; NoticeChatList reads it.
	 */
	@Multipart
	@POST("api/selectChatList")
	Call<ReceiveOne2OneData> selectChatList(@Part("uuid") RequestBody uuid, @Part("sno") RequestBody sno);
}
