/*
 * Sends game analytics milestones to two trackers. Most static helpers write a debug line under
 * the "Unity" tag and forward one fixed event token to the passed manager's trackAdjustEvent.
 * fireBaseUpInfo instead sends a named custom event through the singleton manager's Firebase
 * manager. rolelvlUpAdjust maps a level string onto both paths. The methods keep no state between
 * calls, so they can be called in any order.
 */
package com.velvato.game.sdks;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.torrora.android.sdk.QuickGameManager;

public class GameInfoCBT {

    public static final String ProdectCode = "YOUR_PRODUCT_CODE";

    public static void firstOpen(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----firstOpen");
        // Non-revenue events pass an amount of 0 and an empty currency string; purchase is the
        // only method here that reports a real amount.
        quickgamemanager.trackAdjustEvent("xfy58o",0,"");
    }

    public static void login(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----login");
        quickgamemanager.trackAdjustEvent("obtd9j",0,"");
    }

    public static void createRole(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----creatRole");
        quickgamemanager.trackAdjustEvent("8dofbm",0,"");
    }

    public static void dayTwo(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----dayTwo");
        quickgamemanager.trackAdjustEvent("vm1n6z",0,"");
    }

    public static void purchase(QuickGameManager quickgamemanager, Double money){
        Log.d("Unity","FireBase----purchase");
        // The amount is passed through unchanged and always labelled USD, so callers are expected
        // to supply a US-dollar value.
        quickgamemanager.trackAdjustEvent("xyqpev",money,"USD");
    }

    public static void openPay(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----openPay");
        quickgamemanager.trackAdjustEvent("h7axiw",0,"");
    }

    public static void register(QuickGameManager quickgamemanager){
        Log.d("Unity","FireBase----register");
        quickgamemanager.trackAdjustEvent("hf6hu1",0,"");
    }

    public static void fireBaseUpInfo(final Activity activity, String eventName){
        Log.d("Unity","FireBase----" + eventName);
        Bundle params = new Bundle();
        // The bundle carries one parameter whose key and value are both the event name, for
        // example "f_level4" mapped to "f_level4".
        params.putString(eventName,eventName);
        // Uses the QuickGameManager singleton rather than a passed-in instance, so this method
        // needs only the activity.
        QuickGameManager.getInstance().getFirebaseManager(activity).logCustomEvent(eventName,params);
    }

    // Reports level milestones to Adjust and Firebase; levels 23 and 60 go to Firebase only.
    public static void rolelvlUpAdjust(QuickGameManager quickgamemanager, final Activity activity, String level){
        // Matching uses exact string equality, so "04" or "4 " reports nothing. Any level not
        // listed, such as "5" or "150", falls through every branch without sending anything. A
        // null level throws NullPointerException on this first comparison. For example, "10" sends
        // its Adjust token and then the Firebase event "f_level10".
        if(level.equals("4")){
            quickgamemanager.trackAdjustEvent("vuhxh0",0,"");
            fireBaseUpInfo(activity,"f_level4");
        }else if (level.equals("6")){
            quickgamemanager.trackAdjustEvent("273icw",0,"");
            fireBaseUpInfo(activity,"f_level6");
        }else if(level.equals("8")){
            quickgamemanager.trackAdjustEvent("6ox517",0,"");
            fireBaseUpInfo(activity,"f_level8");
        }else if(level.equals("10")){
            quickgamemanager.trackAdjustEvent("6xtjfc",0,"");
            fireBaseUpInfo(activity,"f_level10");
        }else if(level.equals("12")){
            quickgamemanager.trackAdjustEvent("z8llwd",0,"");
            fireBaseUpInfo(activity,"f_level12");
        }else if(level.equals("16")){
            quickgamemanager.trackAdjustEvent("ue1kw8",0,"");
            fireBaseUpInfo(activity,"f_level16");
        }else if(level.equals("23")){
            fireBaseUpInfo(activity,"f_level23");
        }else if(level.equals("27")){
            quickgamemanager.trackAdjustEvent("4uyn6l",0,"");
            fireBaseUpInfo(activity,"f_level27");
        }else if(level.equals("33")){
            quickgamemanager.trackAdjustEvent("lmvu35",0,"");
            fireBaseUpInfo(activity,"f_level33");
        }else if(level.equals("40")){
            quickgamemanager.trackAdjustEvent("8souq3",0,"");
            fireBaseUpInfo(activity,"f_level40");
        }else if(level.equals("50")){
            quickgamemanager.trackAdjustEvent("gmmmno",0,"");
            fireBaseUpInfo(activity,"f_level50");
        }else if(level.equals("60")){
            fireBaseUpInfo(activity,"f_level60");
        }else if(level.equals("75")){
            quickgamemanager.trackAdjustEvent("ulwyf7",0,"");
            fireBaseUpInfo(activity,"f_level75");
        }else if(level.equals("100")){
            quickgamemanager.trackAdjustEvent("rr9ghi",0,"");
            fireBaseUpInfo(activity,"f_level100");
        }else if(level.equals("120")){
            quickgamemanager.trackAdjustEvent("9nhqv0",0,"");
            fireBaseUpInfo(activity,"f_level120");
        }
    }

}
