/*
 * Keeps an in-memory cache of the channels loaded from ChannelDao and a current category index
 * from 0 to 5, whose display names come from string resources. Category 0 yields the whole cache,
 * other categories filter it by typeId, and category 5 also starts from the DAO's collected
 * channels. The current channel is found by matching PlaybackState's url value against each
 * channelId. The instance is created on the first getInstance call, and the static
 * updateLastChannel reads its category, so getInstance must have run first.
 */
package com.ixlavik.live.tvplayback.logic;

import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ProgramInfo;
import com.ixlavik.live.util.channel.ChannelDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChannelManager {
    private static ChannelManager instance;
    private static String logTag = "LogicChannel";
    private ProgramInfo listener;
    /**
     * Index into categoryNames; previousCategory and nextCategory keep it between 0 and the name
     * count minus one.
     */
    private int category = 0;
    /**
     * Shared cache; reloadChannels refills this same list object, so references already handed out
     * for category 0 see the new contents.
     */
    List channels = new ArrayList();
    private Map categoryNames = new HashMap();

    private ChannelManager() {
        this.categoryNames.put(0, LiveTvApplication.getInstance().getString(R.string.typeChanPD));
        this.categoryNames.put(1, LiveTvApplication.getInstance().getString(R.string.typeChanWS));
        this.categoryNames.put(2, LiveTvApplication.getInstance().getString(R.string.typeChanDS));
        this.categoryNames.put(3, LiveTvApplication.getInstance().getString(R.string.typeChanYS));
        this.categoryNames.put(4, LiveTvApplication.getInstance().getString(R.string.typeChanQT));
        this.categoryNames.put(5, LiveTvApplication.getInstance().getString(R.string.typeChanSC));
        ArrayList chList = ChannelDao.getInstance().queryChannelByType("-1");
        this.channels.addAll(chList);
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
            return instance;
        }
        return instance;
    }

    /**
     * Linear scan that skips null entries and returns the first channel whose channelId equals id,
     * or null when none does.
     */
    public final ChannelInfo findChannelById(String id) {
        for (int i = 0; i < this.channels.size(); i++) {
            if (this.channels.get(i) != null && ((ChannelInfo) this.channels.get(i)).channelId.equals(id)) {
                ChannelInfo channelInfo = (ChannelInfo) this.channels.get(i);
                return channelInfo;
            }
        }
        return null;
    }

    /**
     * Persists the chosen source index and records the channel id under its own typeId, under "0",
     * and also under "5" when the current category is 5. channelId must parse as an integer, or
     * Integer.valueOf throws NumberFormatException.
     */
    public static void updateLastChannel(ChannelInfo currentChannel) {
        if (currentChannel != null) {
            int urlListIndex = LiveControl.getUrlIndex();
            Log.d(logTag, "updateLaseChannelId--->" + currentChannel + "  urlListIndex=" + urlListIndex);
            ChannelDao.getInstance().updateChannelSource(currentChannel, urlListIndex);
            ChannelDao.getInstance().saveLastChannelTypeId(currentChannel.typeId, Integer.valueOf(currentChannel.channelId).intValue());
            ChannelDao.getInstance().saveLastChannelTypeId("0", Integer.valueOf(currentChannel.channelId).intValue());
            if (instance.category == 5) {
                ChannelDao.getInstance().saveLastChannelTypeId("5", Integer.valueOf(currentChannel.channelId).intValue());
            }
        }
    }

    /**
     * Finds the current channel in the active category and steps one place with wraparound. With 4
     * channels and the current one at position 3, next leaves index at 0 and returns the first id;
     * from position 0, previous returns position 3. An id that is not found counts as position 0.
     */
    public final String getAdjacentChannelId(Boolean next) {
        new ArrayList();
        List chans = getChannelsByCategory(this.category);
        String curId = PlaybackState.getInstance().getUrl();
        if (chans != null && chans.size() == 0) {
            return null;
        }
        int index = 0;
        int current = 0;
        while (true) {
            if (current >= chans.size()) {
                current = 0;
                break;
            } else if (((ChannelInfo) chans.get(current)).channelId.equals(curId)) {
                break;
            } else {
                current++;
            }
        }
        if (next.booleanValue()) {
            if (current != chans.size() - 1) {
                index = current + 1;
            }
        } else if (current == 0) {
            index = chans.size() - 1;
        } else {
            index = current - 1;
        }
        if (index >= 0 && index < chans.size()) {
            return ((ChannelInfo) chans.get(index)).channelId;
        }
        return null;
    }

    /**
     * Category 0 returns the cache itself, not a copy. Category 5 starts from the DAO's collected
     * channels and then appends cached channels whose typeId is "5"; other categories keep only
     * channels whose typeId equals the decimal category, so 2 matches "2".
     */
    public final List getChannelsByCategory(int category) {
        List map = new ArrayList();
        if (category == 0) {
            return this.channels;
        }
        if (category == 5) {
            map = ChannelDao.getInstance().queryCollectedChannels(false);
        }
        for (int i = 0; i < this.channels.size(); i++) {
            if (((ChannelInfo) this.channels.get(i)).typeId.equals(String.valueOf(category))) {
                map.add(this.channels.get(i));
            }
        }
        return map;
    }

    public final void setListener(ProgramInfo listener) {
        this.listener = listener;
    }

    /**
     * Shifts by a fixed 7, so 10 becomes 3 and any input below 7 gives a negative result.
     */
    public static int adjustIndex(int realIndex) {
        return realIndex - 7;
    }

    /**
     * Repeats the constructor's setup against fresh DAO data; the list is cleared only after the
     * query returns, so a query that throws leaves the old channels in place.
     */
    public final void reloadChannels() {
        this.categoryNames = new HashMap();
        this.categoryNames.put(0, LiveTvApplication.getInstance().getString(R.string.typeChanPD));
        this.categoryNames.put(1, LiveTvApplication.getInstance().getString(R.string.typeChanWS));
        this.categoryNames.put(2, LiveTvApplication.getInstance().getString(R.string.typeChanDS));
        this.categoryNames.put(3, LiveTvApplication.getInstance().getString(R.string.typeChanYS));
        this.categoryNames.put(4, LiveTvApplication.getInstance().getString(R.string.typeChanQT));
        this.categoryNames.put(5, LiveTvApplication.getInstance().getString(R.string.typeChanSC));
        ArrayList chList = ChannelDao.getInstance().queryChannelByType("-1");
        this.channels.clear();
        this.channels.addAll(chList);
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final List resetToAllChannels() {
        this.category = 0;
        return this.channels;
    }

    /**
     * Wraps backward: with six names, category 0 becomes 5.
     */
    public final List previousCategory() {
        if (this.category == 0) {
            this.category = this.categoryNames.size() - 1;
        } else {
            this.category--;
        }
        return getChannelsByCategory(this.category);
    }

    /**
     * Wraps forward: category 5, or any value above it, becomes 0.
     */
    public final List nextCategory() {
        if (this.category >= this.categoryNames.size() - 1) {
            this.category = 0;
        } else {
            this.category++;
        }
        return getChannelsByCategory(this.category);
    }

    /**
     * Returns null when setCategory has put the category outside 0 to 5.
     */
    public final String getCategoryName() {
        return (String) this.categoryNames.get(this.category);
    }

    public final ProgramInfo getListener() {
        return this.listener;
    }

    public final int getCategory() {
        return this.category;
    }

    /**
     * Position of the current channel id in the active category; the result is 0 both for the
     * first channel and when the id is absent.
     */
    public final int getCurrentChannelIndex() {
        int i = 0;
        new ArrayList();
        List chans = getChannelsByCategory(this.category);
        String curId = PlaybackState.getInstance().getUrl();
        while (true) {
            if (i >= chans.size()) {
                i = 0;
                break;
            } else if (((ChannelInfo) chans.get(i)).channelId.equals(curId)) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }
}
