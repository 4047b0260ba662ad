package com.velvato.game;

import com.unity3d.player.UnityPlayer;

public class HaoyueUtils {

    /**
     * Sends the signed-in user to Unity's "driver" object as "uid|token".
     */
    public static void unitySendLoginInfo(String uid, String token) {
        UnityPlayer.UnitySendMessage("driver", "SetLoginInfo", uid + "|" + token);
    }
}
