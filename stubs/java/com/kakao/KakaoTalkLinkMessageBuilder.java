/*
 * Joins added parts as URL-encoded key=value text; build() never throws here and checks nothing,
 * though it declares KakaoParameterException.
 */
package com.kakao;

import android.net.Uri;

/**
 * Stand-in for the Kakao SDK's KakaoTalkLinkMessageBuilder: build() gives the added parts as
 * URL-encoded query text (text, image, image_width, image_height, button_text, button_url).
 */
public class KakaoTalkLinkMessageBuilder {

    private final StringBuilder query = new StringBuilder();

    KakaoTalkLinkMessageBuilder() {
    }

    private void add(String key, String value) {
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(key).append('=').append(Uri.encode(value));
    }

    public KakaoTalkLinkMessageBuilder addText(String text) {
        add("text", text);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) {
        add("image", src);
        add("image_width", String.valueOf(width));
        add("image_height", String.valueOf(height));
        return this;
    }

    public KakaoTalkLinkMessageBuilder addWebButton(String text, String url) {
        add("button_text", text);
        add("button_url", url);
        return this;
    }

    public String build() throws KakaoParameterException {
        return query.toString();
    }
}
