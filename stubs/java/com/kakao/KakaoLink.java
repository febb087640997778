package com.kakao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Kakao SDK's KakaoLink: sendMessage starts the kakaolink://send VIEW intent
 * that KakaoTalk would receive, with the message as its query.
 */
public class KakaoLink {

    public static KakaoLink getKakaoLink(Context context) throws KakaoParameterException {
        return new KakaoLink();
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder();
    }

    public void sendMessage(String message, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaolink://send?" + message));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
