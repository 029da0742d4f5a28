// Stand-in for Baidu speech's recognizer (a device-bound engine that cannot run here). start()
// hands the listener, on the main thread, the events a recognizer sends for one utterance: the
// utterance is the setting (system property) "baidu.asr.utterance"; without it nothing is heard.
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.speech.EventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecognizerUtil {
    public static final String UTTERANCE_SETTING = "baidu.asr.utterance";

    private final EventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean released;

    public RecognizerUtil(Context context, EventListener listener) {
        this.listener = listener;
    }

    public void start() {
        final List<String[]> events = new ArrayList<>();
        events.add(new String[]{"asr.ready", "{}"});
        String utterance = System.getProperty(UTTERANCE_SETTING, "");
        if (!utterance.isEmpty()) {
            events.add(new String[]{"asr.begin", "{}"});
            for (int i = 1; i < utterance.length(); i++) {
                events.add(new String[]{"asr.partial", result("partial_result", utterance.substring(0, i))});
            }
            events.add(new String[]{"asr.partial", result("final_result", utterance)});
            events.add(new String[]{"asr.end", "{}"});
        }
        events.add(new String[]{"asr.finish", "{\"error\":0}"});
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (String[] event : events) {
                    if (released) {
                        return;
                    }
                    listener.onEvent(event[0], event[1], null, 0, 0);
                }
            }
        });
    }

    public void release() {
        released = true;
        Log.i("RecognizerUtil", "released");
    }

    private static String result(String type, String text) {
        try {
            return new JSONObject().put("result_type", type).put("best_result", text)
                    .put("results_recognition", new JSONArray().put(text)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
