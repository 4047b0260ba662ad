package com.velvato.game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    /**
     * The text of one dictation ("iat") result: the first candidate of each word in "ws", joined in
     * order. Text that isn't such JSON gives "".
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }
}
