/*
 * Reacts to a refreshed messaging token: onTokenRefresh fetches it, logs it and passes it to
 * saveNewToken. That method compares it with the token stored under my_token. Unless they match,
 * it stores the token under new_token and broadcasts it with action kr.or.talterel.token_refresh
 * for receivers in the app.
 */
package kr.or.talterel.message;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import kr.or.talterel.Util.AppUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private void saveNewToken(final String token){
        String oldToken = AppUtil.GetSharedPreferences(this, "my_token");

        // An empty stored token always counts as different, so a first token is always saved and
        // broadcast.
        if(!"".equals(oldToken)&&oldToken.equals(token)){
        }
        else{
            AppUtil.SetSharedPreferences(this, "new_token", token);

            Intent tokenRefreshIntent = new Intent("kr.or.talterel.token_refresh");
            tokenRefreshIntent.putExtra("token", token);
            sendBroadcast(tokenRefreshIntent);
        }
    }

    @Override
    public void onTokenRefresh() {
        // The token can be null if it is not ready yet; it is then stored and broadcast as missing.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        AppUtil.PrintLogInfo("Refreshed token: " + refreshedToken);

        saveNewToken(refreshedToken);
    }

}
