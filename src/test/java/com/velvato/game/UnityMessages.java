package com.velvato.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What Unity's "driver" object received, read from the Unity stand-in's log; and log lookups. */
public class UnityMessages {

    public static List<String> all(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "driver." + method + ": ";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg.substring(prefix.length()));
            }
        }
        return messages;
    }

    /** The last message to that method, or null. */
    public static String last(String method) {
        List<String> messages = all(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The messages logged under the tag that start with the text. */
    public static List<String> logged(String tag, String start) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(start)) {
                found.add(item.msg);
            }
        }
        return found;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
