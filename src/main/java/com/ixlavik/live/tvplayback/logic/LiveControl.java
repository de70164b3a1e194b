package com.ixlavik.live.tvplayback.logic;

import android.util.Log;

import com.ixlavik.live.model.ChannelInfo;

/**
 * urlIndex and urlCount are static. They carry over between channels until something resets them.
 */
public final class LiveControl {
    private static LiveControl instance;
    private static int urlIndex;
    private static int urlCount = 0;
    String[] urls = null;

    public static LiveControl getInstance() {
        if (instance == null) {
            instance = new LiveControl();
        }
        return instance;
    }

    public static void setUrlIndex(int index) {
        urlIndex = index;
    }

    public static int getUrlIndex() {
        return urlIndex;
    }

    public static ChannelInfo getCurrentChannel() {
        String url = PlaybackState.getInstance().getUrl();
        ChannelInfo item = ChannelManager.getInstance().findChannelById(url);
        return item;
    }

    /**
     * Steps backward through the comma-separated sources of the current channel. With 3 sources,
     * index 0 becomes 2, as does an index past the end. With fewer than two sources it returns
     * null and leaves the index unchanged.
     */
    public final String previousUrl() {
        String url = null;
        loadUrls();
        if (urlCount > 1) {
            if (urlIndex > 0 && urlIndex <= urlCount) {
                urlIndex--;
            } else {
                urlIndex = urlCount - 1;
            }
            Log.d("LogicLiveControl", " urlListIndex===" + urlIndex);
            url = this.urls[urlIndex];
        }
        Log.d("LogicLiveControl", "mUrl=====" + url);
        return url;
    }

    /**
     * Steps forward and wraps from the last source, or from an index past it, to 0. With fewer
     * than two sources it returns null.
     */
    public final String nextUrl() {
        String url = null;
        loadUrls();
        if (urlCount > 1) {
            if (urlIndex < urlCount - 1) {
                urlIndex++;
            } else {
                urlIndex = 0;
            }
            Log.d("LogicLiveControl", " urlListIndex===" + urlIndex);
            url = this.urls[urlIndex];
        }
        Log.d("LogicLiveControl", "mUrl=====" + url);
        return url;
    }

    /**
     * When there is no current channel, it returns 0 and keeps the previous urls and urlCount.
     */
    public final int loadUrls() {
        int count = 0;
        ChannelInfo item = getCurrentChannel();
        if (item != null) {
            this.urls = item.playUrl.split(",");
            if (this.urls == null) {
                urlCount = 0;
            } else {
                urlCount = this.urls.length;
            }
            count = urlCount;
        }
        return count;
    }

    public final String currentUrl() {
        String url = null;
        ChannelInfo item = getCurrentChannel();
        if (item != null) {
            this.urls = item.playUrl.split(",");
            // An out-of-range index is reset to 0, but this call still returns null.
            if (urlIndex < this.urls.length) {
                url = this.urls[urlIndex];
            } else {
                urlIndex = 0;
            }
        }
        return url;
    }
}
