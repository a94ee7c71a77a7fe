// Stand-in for the 7moor customer-service SDK (not served by any registry): only the members this app calls.
// init always succeeds; getPeers answers the peers a test set, by default one made from the access id.
// Listeners are called on the main thread, as init is called from a worker thread.
package com.moor.imkf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.moor.imkf.model.entity.Peer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IMChatManager {
    private static final IMChatManager instance = new IMChatManager();
    private static List<Peer> testPeers;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InitListener initListener;
    private String accessId;

    public static IMChatManager getInstance() {
        return instance;
    }

    /** Test hook: the peers the next getPeers calls answer. */
    public static void answerPeers(Peer... peers) {
        testPeers = new ArrayList<Peer>(Arrays.asList(peers));
    }

    public void setOnInitListener(InitListener listener) {
        initListener = listener;
    }

    /**
     * Ignores context, action, phone and name and connects to nothing, whereas the SDK's init
     * connects to its service.
     */
    public void init(Context context, String action, String accessId, String phone, String name) {
        this.accessId = accessId;
        final InitListener listener = initListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.oninitSuccess();
                }
            }
        });
    }

    public void getPeers(final GetPeersListener listener) {
        final List<Peer> peers = new ArrayList<Peer>();
        if (testPeers != null) {
            peers.addAll(testPeers);
        } else {
            peers.add(new Peer(accessId, "客服" + accessId));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(peers);
            }
        });
    }
}
