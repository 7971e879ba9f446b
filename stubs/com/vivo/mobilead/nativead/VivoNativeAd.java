/*
 * Stand-in for the vivo ad SDK (an ad service, not rebuilt here). The ad network's inventory is
 * filled through queue(): each call queues one answer for a position id. loadAd() takes the next
 * answer for its position id and delivers it on the main thread through onADLoaded, or onNoAD
 * when none is queued.
 */
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class VivoNativeAd {
    private static final Map<String, Queue<List<NativeResponse>>> INVENTORY = new HashMap<>();

    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /** Queues the answer to one load for the position id: a list of ads, which may be empty. */
    public static synchronized void queue(String positionId, List<NativeResponse> ads) {
        Queue<List<NativeResponse>> answers = INVENTORY.get(positionId);
        if (answers == null) {
            answers = new ArrayDeque<>();
            INVENTORY.put(positionId, answers);
        }
        answers.add(ads);
    }

    private static synchronized List<NativeResponse> next(String positionId) {
        Queue<List<NativeResponse>> answers = INVENTORY.get(positionId);
        return answers == null ? null : answers.poll();
    }

    public void loadAd() {
        final List<NativeResponse> ads = next(params.positionId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads == null) {
                    listener.onNoAD(new AdError(-1, "no ad for " + params.positionId));
                    return;
                }
                for (NativeResponse ad : ads) {
                    ad.listener = listener;
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
