/*
 * Lazily created singleton that holds MeThread objects in a HashMap keyed by getMapkey. addThread
 * ignores null, and a repeated key replaces the earlier thread. stopWork logs the entry and
 * removes it from the map; apart from reading isInterrupted, it does not touch the thread.
 */
package com.belvira.tools;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class mythreadtools {
    private static mythreadtools mythreadtools;
    private Map<Integer, MeThread> meThreads = null;

    public static mythreadtools getInstance() {
        if (mythreadtools == null) {
            mythreadtools = new mythreadtools();
        }
        return mythreadtools;
    }

    @SuppressLint("UseSparseArrays")
    private mythreadtools() {
        meThreads = new HashMap<>();
    }

    public void addThread(MeThread thread) {
        if (thread != null) {
            meThreads.put(thread.getMapkey(), thread);
        }
    }

    public void stopWork(int MapKey) {
        if (meThreads.containsKey(MapKey)) {
            MeThread thread = meThreads.get(MapKey);
            Log.e("ceshi", meThreads.get(MapKey) + "==测试==" + thread.isInterrupted());
            Log.e("ceshi", "===" + meThreads.get(MapKey));
            meThreads.remove(MapKey);
        }
    }
}
