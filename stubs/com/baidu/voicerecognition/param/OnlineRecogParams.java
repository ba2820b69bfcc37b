package com.baidu.voicerecognition.param;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Baidu speech recognition SDK (a speech service, not rebuilt here): the
 * recognition options read from the settings. The stand-in has no options of its own to read, so
 * it gives an empty, writable map for the caller to fill.
 */
public class OnlineRecogParams {
    public Map<String, Object> fetch(SharedPreferences sp) {
        return new HashMap<>();
    }
}
