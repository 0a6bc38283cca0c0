/*
 * Sends a refreshed push token to the server together with the stored user and token ids. When a
 * token refresh is reported, onTokenRefresh reads the new token and sendRegistrationToServer posts
 * it as JSON; success and failure are only logged, and nothing here tries the request again.
 */
package jp.co.fenrenix.com.osaka_amazing_pass.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

import jp.co.fenrenix.com.osaka_amazing_pass.application.OsakaTourApp;
import jp.co.fenrenix.com.osaka_amazing_pass.datasource.HttpTools;
import jp.co.fenrenix.com.osaka_amazing_pass.utils.LogUtils;

public class TokenRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    /**
     * Registers the token with the stored user, as the user registration does.
     */
    private void sendRegistrationToServer(String token) {
        OsakaTourApp app = (OsakaTourApp) getApplication();
        JSONObject jsonObject = new JSONObject();
        try {
            // The user id is sent twice, as user_id and push_user_id, both as strings; if a put
            // throws, the request still goes out with the fields added before it.
            jsonObject.put("user_id", String.valueOf(app.getUsrId()));
            jsonObject.put("token_id", app.getTokenId());
            jsonObject.put("push_token_id", token);
            jsonObject.put("push_user_id", String.valueOf(app.getUsrId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpTools.httpPostRequestForAzureServiceBus(HttpTools.AZURE_SAVE_PUSH_TOKEN, jsonObject, new HttpTools.HttpRequestListener() {
            @Override
            public void onRequestSuccess(JSONObject response) {
                LogUtils.d("TokenRefreshService", "push token registered");
            }

            @Override
            public void onRequestFailed(int errorCode) {
                LogUtils.d("TokenRefreshService", "push token registration failed : " + errorCode);
            }
        });
    }
}
