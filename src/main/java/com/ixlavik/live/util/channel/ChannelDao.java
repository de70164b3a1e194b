/*
 * Stores and reads live TV channel data through LiveTvDbHelper, using a channel table, a type
 * table, a collect table keyed by channel name, and LastChannelTypeInfo, which holds the last
 * channel per category. Reads join channel with collect on the name and map rows to ChannelInfo
 * through parseChannels; writes either replace whole tables or update single rows. initDefaultData
 * must run first, since it creates the six LastChannelTypeInfo rows that later saves only update,
 * and it seeds channels and collect rows from a bundled XML list. Update times are kept in
 * SharedPreferences, not in the database.
 */
package com.ixlavik.live.util.channel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import com.ixlavik.live.LiveTvApplication;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.model.ChannelTypeInfo;
import com.ixlavik.live.tvplayback.parser.ChannelListHandler;
import com.ixlavik.live.tvplayback.parser.XmlParser;
import com.ixlavik.live.util.asset.AssetUtil;
import com.ixlavik.live.util.db.LiveTvDbHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 频道数据操作类
 */

public final class ChannelDao {
    /**
     * instance 静态单例
     */

    private static ChannelDao instance = null;
    /**
     * Serializes insertChannels and initDefaultData, the two paths that clear and refill the
     * channel table, so their delete-then-insert steps cannot interleave.
     */
    private static final Object LOCK = new Object();

    /**
     * Every member is static, so the object handed out by getInstance carries no state; the
     * private constructor stops other classes from creating one.
     */
    private ChannelDao() {
    }

    /**
     * Reads the channel id saved for one category row of LastChannelTypeInfo. If several rows
     * match, the last one read wins; no match, a non-numeric value or a query error gives 0.
     * Example: category 2 with stored "15" returns 15.
     */
    public static int getLastChannelId(int channeltypeid) {
        String id = String.valueOf(channeltypeid);
        String[] args = new String[]{id};
        int channelid = 0;
        Cursor cursor = null;

        try {
            cursor = LiveTvDbHelper.getInstance().query("LastChannelTypeInfo", new String[]{"channelInfo_id"}, "_id=?", args);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    channelid = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("channelInfo_id")));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            closeCursor(cursor);
        }

        return channelid;
    }

    public static ChannelDao getInstance() {
        if (instance == null) {
            instance = new ChannelDao();
        }
        return instance;
    }

    /**
     * Maps each row to a ChannelInfo, starting from the cursor's current position, so a fresh
     * cursor yields every row in query order. launcher sets extraInfo to the external storage path
     * plus "/icons/" plus iconUrl, e.g. iconUrl "a.png" gives ".../icons/a.png". dbFlag should be
     * true only for queries joined with collect, since it reads the iscollect column; when false,
     * isCollect keeps ChannelInfo's default. A null or empty cursor gives an empty list.
     */
    private static ArrayList parseChannels(Cursor cursor, boolean launcher, boolean dbFlag) {
        ArrayList arrayList = new ArrayList();
        if (cursor != null && cursor.getCount() > 0) {
            logDebug("getInfoByCursor----->isLaunch=" + launcher + " count = " + cursor.getCount() + " isJoinTable=" + dbFlag);
            while (cursor.moveToNext()) {
                ChannelInfo info = new ChannelInfo();
                info.channelId = cursor.getString(cursor.getColumnIndex("channelInfo_id"));
                info.channelName = cursor.getString(cursor.getColumnIndex("channelInfo_name"));
                info.iconUrl = cursor.getString(cursor.getColumnIndex("channelInfo_iconUrl"));
                info.playUrl = cursor.getString(cursor.getColumnIndex("channelInfo_playUrl"));
                info.typeId = cursor.getString(cursor.getColumnIndex("channelInfo_typeId"));
                info.channelProgram = cursor.getString(cursor.getColumnIndex("channelInfo_program"));

                if (launcher) {
                    info.extraInfo = Environment.getExternalStorageDirectory().getPath() + "/icons/" + info.iconUrl;
                }

                if (dbFlag) {
                    String isCollect = cursor.getString(cursor.getColumnIndex("iscollect"));
                    // Only the exact lowercase text "true" marks a channel collected; null,
                    // "false" or "TRUE" leave it unmarked.
                    if (isCollect != null && "true".equals(isCollect)) {
                        info.isCollect = true;
                    }
                }

                // The source index written by updateChannelSource, read back as text.
                info.lastIndex = cursor.getString(cursor.getColumnIndex("channe_last_source"));

                arrayList.add(info);
            }
        }
        return arrayList;
    }

    /**
     * Full, unlimited list for one category; see queryChannelByTypeLimited.
     */
    public static ArrayList queryChannelByType(String typeId) {
        return queryChannelByTypeLimited(typeId, false);
    }

    /**
     * Builds the SQL by hand: every channel is left-joined with collect on channel name, so
     * channels never collected still appear, with null collect columns. typeId "-1" means all
     * categories and adds no where clause; any other value, e.g. "3", adds where
     * channelInfo_typeId='3'. launcher appends limit 8 and fills extraInfo. On any error the empty
     * list is returned after logging.
     */
    public static ArrayList queryChannelByTypeLimited(String typeId, boolean launcher) {
        ArrayList list = new ArrayList();
        StringBuffer buffer = null;
        Cursor cursor = null;

        try {
            logDebug("queryChannelByType----->type = " + typeId);
            String suffix = "";
            if (!"-1".equals(typeId)) {
                // Doubling single quotes keeps the value inside the SQL literal, e.g. a'b becomes
                // 'a''b'; a null typeId becomes the text null through String.valueOf.
                suffix = suffix + " where channelInfo_typeId" + "='"
                        + String.valueOf(typeId).replace("'", "''") + "'";
            }

            if (launcher) {
                suffix = suffix + " limit 8 ";
            }

            buffer = new StringBuffer("select * from ");
            buffer.append("channel a left join collect b on a.channelInfo_name=b.channel_name")
                    .append(suffix);
            cursor = LiveTvDbHelper.getInstance().queryBySql(buffer.toString());
            list = parseChannels(cursor, launcher, true);
        } catch (Exception e) {
            logError("queryChannelByType-----> is failed!" + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Lists channels whose collect row holds 'true', newest first by collectinfo_collect_time. The
     * inner join drops channels that have no collect row. The yyyyMMddHHmmss text sorts in time
     * order because every field has a fixed width. isLaunch caps the list at 8 and fills extraInfo
     * with icon paths.
     */
    public static ArrayList queryCollectedChannels(boolean isLaunch) {
        Cursor cursor = null;
        ArrayList list = new ArrayList();

        try {
            StringBuffer buffer = new StringBuffer("select * from (select * from ");
            buffer.append("channel a join collect b on a.channelInfo_name=b.channel_name")
                    .append(") c where c.iscollect='true' order by c.collectinfo_collect_time desc");

            if (isLaunch) {
                buffer.append(" limit 8 ");
            }

            cursor = LiveTvDbHelper.getInstance().queryBySql(buffer.toString());

            list = parseChannels(cursor, isLaunch, true);
        } catch (Exception e) {
            logError("queryChannelType is failed!" + e.toString());
        } finally {
            closeCursor(cursor);
        }

        return list;
    }

    /**
     * Updates and never inserts, so the row for this category must already exist, which
     * initChannelTypes ensures; a null helper skips the write silently.
     */
    public static void saveLastChannelId(int channeltypeid, int channelid) {
        LiveTvDbHelper helper = LiveTvDbHelper.getInstance();
        if (helper != null) {
            String str = String.valueOf(channeltypeid);
            String[] args = new String[]{str};
            ContentValues values = new ContentValues();
            values.put("channelInfo_id", channelid);
            helper.updateRecord("LastChannelTypeInfo", values, "_id=?", args);
        }
    }

    private static void closeCursor(Cursor cursor) {
        if (cursor != null&&!cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Saves which source the channel last played into channe_last_source, which parseChannels
     * reads back as lastIndex. channelId goes through Integer.valueOf first, so "007" is sent as
     * "7", and a non-numeric id throws NumberFormatException out of this method.
     */
    public static void updateChannelSource(ChannelInfo info, int sourceId) {
        LiveTvDbHelper dbHelper = LiveTvDbHelper.getInstance();
        if (dbHelper != null) {
            String str = String.valueOf(Integer.valueOf(info.channelId));
            String[] args = new String[]{str};
            ContentValues values = new ContentValues();
            values.put("channe_last_source", Integer.valueOf(sourceId));

            dbHelper.updateRecord("channel", values, "channelInfo_id=?", args);
        }
    }

    /**
     * Same update as saveLastChannelId, but the category key is passed to the query as the given
     * string, unchanged.
     */
    public static void saveLastChannelTypeId(String channelTypeId, int channelId) {
        LiveTvDbHelper helper = LiveTvDbHelper.getInstance();
        if (helper != null) {
            String[] args = new String[]{channelTypeId};
            ContentValues values = new ContentValues();
            values.put("channelInfo_id", channelId);
            helper.updateRecord("LastChannelTypeInfo", values, "_id=?", args);
        }
    }

    /**
     * Marks or unmarks a channel by name and stamps the current time as yyyyMMddHHmmss. When
     * exactly one collect row exists for the name, that row is updated; zero or several rows lead
     * to inserting a new row. Returns the update result, whether the insert produced a positive
     * row id, or false on any exception.
     */
    public static boolean updateCollection(String channelName, String isCollect) {
        boolean result = true;
        try {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String time = format.format(date);

            int collectCount = countCollect(channelName);
            ContentValues values = new ContentValues();
            values.put("iscollect", isCollect);
            values.put("collectinfo_collect_time", time);
            if (collectCount == 1) {
                String[] args = new String[]{channelName};
                result = LiveTvDbHelper.getInstance().updateRecord("collect", values, "channel_name=?", args);
            } else {
                values.put("channel_name", channelName);
                long l = (int) LiveTvDbHelper.getInstance().insertRecord("collect", values);
                logDebug("updateCollection---> l=" + l);
                if (l > 0) {
                    result = true;
                } else {
                    result = false;
                }
            }
            logDebug("updateCollection--->" + result);
        } catch (Exception e) {
            result = false;
            logError("updateCollection--->" + e.toString());
        }

        return result;
    }

    /**
     * Replaces the whole channel table with the given list under LOCK. All rows are deleted first,
     * so an empty list leaves the table empty. Collect rows are untouched and join by channel
     * name, so a channel keeps its collected state across a refresh only if its name is unchanged.
     * channelInfo_isCollect is stored as the text "true" or "false", and collect_time takes the
     * rank field. Returns what batchInsertRecords reports.
     */
    public static boolean insertChannels(List channels) {
        boolean result = false;

        synchronized (LOCK) {
            LiveTvDbHelper helper = LiveTvDbHelper.getInstance();
            helper.deleteRecord("channel");

            logDebug("insertChannel----->size=" + channels.size());
            List list = new ArrayList();

            for (Iterator iterator = channels.iterator(); iterator.hasNext();) {
                ChannelInfo info = (ChannelInfo) iterator.next();
                ContentValues values = new ContentValues();
                values.put("channelInfo_id", info.channelId);
                values.put("channelInfo_iconUrl", info.iconUrl);
                values.put("channelInfo_isCollect", String.valueOf(info.isCollect));
                values.put("collect_time", info.rank);
                values.put("channelInfo_name", info.channelName);
                // Stores a pinyin spelling beside the name; see toPinyin.
                values.put("channelInfo_pinyin", toPinyin(info.channelName));
                values.put("channelInfo_playUrl", info.playUrl);
                values.put("channelInfo_typeId", info.typeId);
                list.add(values);
            }
            result = helper.batchInsertRecords("channel", list);
        }

        return result;
    }

    /**
     * Last channel update time, kept in preferences file lastUpdChannelTime under key updTime.
     */
    public static String getUpdateTime() {
        return LiveTvApplication.getInstance().getSharedPreferences("lastUpdChannelTime", Context.MODE_PRIVATE).getString("updTime", "");
    }

    /**
     * Returns the play URL of the last row matching the id, or null when none matches or the query
     * fails.
     */
    public static String getChannelPlayUrl(int channelId) {
        String url = null;
        String id = String.valueOf(channelId);
        String[] args = new String[]{id};
        Cursor cursor = null;

        try {
            cursor = LiveTvDbHelper.getInstance().query("channel", new String[]{"channelInfo_playUrl"}, "channelInfo_id=?", args);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    url = cursor.getString(cursor.getColumnIndexOrThrow("channelInfo_playUrl"));
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }

        return url;
    }

    /**
     * commit writes synchronously, so a following getUpdateTime sees the new value.
     */
    public static void setUpdateTime(String s) {
        SharedPreferences.Editor editor = LiveTvApplication.getInstance().getSharedPreferences("lastUpdChannelTime", Context.MODE_PRIVATE).edit();
        editor.putString("updTime", s);
        editor.commit();
    }

    /**
     * Replaces the type table the same way insertChannels replaces channels, deleting first, but
     * outside LOCK and without returning the insert result.
     */
    public static void insertChannelTypes(List types) {
        LiveTvDbHelper helper = LiveTvDbHelper.getInstance();
        helper.deleteRecord("type");

        List list = new ArrayList();

        for (Iterator iter = types.iterator(); iter.hasNext();) {
            ChannelTypeInfo info = (ChannelTypeInfo) iter.next();
            ContentValues values = new ContentValues();
            values.put("typeInfo_id", info.channelTypeId);
            values.put("typeInfo_name", info.typeName);
            values.put("typeInfo_pinyin", toPinyin(info.typeName));
            values.put("typeInfo_url", info.typeUrl);
            list.add(values);
        }
        helper.batchInsertRecords("type", list);
    }

    /**
     * Seeds the category and collect tables when they are empty; launcher is only logged. Runs
     * under LOCK because initCollectTable may delete and refill the channel table. Call it before
     * saveLastChannelId or saveLastChannelTypeId, which only update existing rows.
     */
    public static void initDefaultData(boolean launcher) {
        synchronized (LOCK) {
            logDebug("initDBDefaultDatas----->sLauncher--" + launcher);
            LiveTvDbHelper dbHelper = LiveTvDbHelper.getInstance();
            if (dbHelper != null) {
                initChannelTypes();
                initCollectTable();
            }
        }

    }

    /**
     * A second time value in the same preferences file under key updTimeTemp, independent of
     * updTime.
     */
    public static String getUpdateTimeTemp() {
        return LiveTvApplication.getInstance().getSharedPreferences("lastUpdChannelTime", Context.MODE_PRIVATE).getString("updTimeTemp", "");
    }

    public static void setUpdateTimeTemp(String updateTimeTemp) {
        SharedPreferences.Editor editor = LiveTvApplication.getInstance().getSharedPreferences("lastUpdChannelTime", Context.MODE_PRIVATE).edit();
        editor.putString("updTimeTemp", updateTimeTemp);
        editor.commit();
    }

    /**
     * Returns every channel that uses this play URL, each ChannelInfo filled with only channelId
     * and typeId, so one URL listed under several categories gives several entries. No match or an
     * error gives an empty list.
     */
    public static List checkChannelType(String playUrl) {
        List list = new ArrayList();
        logDebug("==checkChannelType=");
        String[] args = new String[]{playUrl};
        Cursor cursor = null;
        try {
            cursor = LiveTvDbHelper.getInstance().query("channel", new String[]{"channelInfo_id", "channelInfo_typeId"}, "channelInfo_playUrl=?", args);

            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ChannelInfo info = new ChannelInfo();
                    info.typeId = cursor.getString(cursor.getColumnIndexOrThrow("channelInfo_typeId"));
                    info.channelId = cursor.getString(cursor.getColumnIndexOrThrow("channelInfo_id"));
                    list.add(info);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            logError("checkChannelType------->exception=" + e.toString());
        } finally {
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Runs only when LastChannelTypeInfo has no rows; a failed count also reads as 0 and triggers
     * the insert. Writes six rows with _id "0" to "5", each taking the name at the same position
     * in the list below and channelInfo_id "0", so getLastChannelId returns 0 for a category until
     * a channel is saved.
     */
    private static void initChannelTypes() {
        int countRows = countRows("LastChannelTypeInfo");
        if (countRows <= 0) {
            logDebug("initChannelType-----------insert default--");
            List list = new ArrayList();
            list.add("\u5168\u90e8\u9891\u9053");
            list.add("\u592e\u89c6\u9891\u9053");
            list.add("\u536b\u89c6\u9891\u9053");
            list.add("\u5730\u65b9\u9891\u9053");
            list.add("\u4e2a\u6027\u9891\u9053");
            list.add("\u6536\u85cf\u9891\u9053");
            // The bound must match the list size; with fewer names, list.get throws.
            for (int i = 0; i < 6; i++) {
                ContentValues values = new ContentValues();
                values.put("_id", String.valueOf(i));
                values.put("channeltype_name", list.get(i).toString());
                values.put("channelInfo_id", String.valueOf(0));
                LiveTvDbHelper.getInstance().insertRecord("LastChannelTypeInfo", values);
            }
        }
    }

    /**
     * Runs only when collect is empty. Parses the bundled default channel XML and, for each
     * channel, builds a channel row and a collect row marked 'true', all sharing one timestamp.
     * When at least one channel parsed, it adds one extra collect row named channelsign with
     * iscollect 'false' and time "0", then replaces the channel table and inserts the collect
     * rows. Any exception is printed and the remaining steps are skipped.
     */
    private static void initCollectTable() {
        InputStream stream = null;
        int countRows = countRows("collect");
        if (countRows <= 0) {
            logDebug("initCollectTable-----------insert default--");

            BufferedReader reader = null;
            try {
                stream = AssetUtil.openDefaultChannelStream();
                reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));

                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String collect_time = format.format(date);

                ChannelListHandler handler = new ChannelListHandler();
                XmlParser.parse(stream, handler);

                List<ChannelInfo> channels = handler.getChannels();
                List channelsValues = new ArrayList();

                List collectValues = new ArrayList();
                ContentValues collectItem = null;

                // channels may be null; the loop condition then stops before the first index.
                for (int i = 0; channels != null && i < channels.size(); i++) {
                    ContentValues channelsItem = new ContentValues();
                    channelsItem.put("channelInfo_id", channels.get(i).channelId);
                    channelsItem.put("channelInfo_iconUrl", channels.get(i).iconUrl);
                    channelsItem.put("channelInfo_isCollect", String.valueOf(true));
                    channelsItem.put("collect_time", collect_time);
                    channelsItem.put("channelInfo_name", channels.get(i).channelName);
                    channelsItem.put("channelInfo_pinyin", toPinyin(channels.get(i).channelName));
                    channelsItem.put("channelInfo_playUrl", channels.get(i).playUrl);
                    channelsItem.put("channelInfo_typeId", channels.get(i).typeId);
                    channelsValues.add(channelsItem);

                    collectItem = new ContentValues();
                    collectItem.put("channel_name", channels.get(i).channelName);
                    collectItem.put("collectinfo_collect_time", collect_time);
                    collectItem.put("iscollect", String.valueOf(true));
                    collectValues.add(collectItem);
                }

                // collectItem stays null when no channel was parsed, so an empty or failed parse
                // leaves both tables as they were.
                if (collectItem != null && channelsValues.size() > 0
                        && collectItem.size() > 0) {
                    // Because iscollect is 'false', this row never appears in
                    // queryCollectedChannels, and isCollected("channelsign") returns false.
                    ContentValues markerItem = new ContentValues();
                    markerItem.put("channel_name", "channelsign");
                    markerItem.put("collectinfo_collect_time", "0");
                    markerItem.put("iscollect", String.valueOf(false));
                    collectValues.add(markerItem);
                    LiveTvDbHelper.getInstance().deleteRecord("channel");
                    LiveTvDbHelper.getInstance().batchInsertRecords("channel", channelsValues);
                    LiveTvDbHelper.getInstance().batchInsertRecords("collect", collectValues);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads iscollect for this name from collect; with several rows, the last one read decides.
     * Boolean.parseBoolean treats "true" in any case as true and null or other text as false, and
     * a query error also gives false. A null name becomes the text null through String.valueOf.
     */
    public static boolean isCollected(String channelName) {
        Cursor cursor = null;
        boolean result = false;

        StringBuffer sql = new StringBuffer("select iscollect");
        sql.append(" from collect where channel_name='")
                .append(String.valueOf(channelName).replace("'", "''"))
                .append("'");
        try {

            cursor = LiveTvDbHelper.getInstance().queryBySql(sql.toString());
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String isCollect = cursor.getString(0);
                    result = Boolean.parseBoolean(isCollect);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            return false;
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the first channel row with this play URL, or null when none matches or the query
     * fails. dbFlag is false because this query reads only the channel table, so isCollect is not
     * taken from collect.
     */
    public static ChannelInfo getChannelByPlayUrl(String playUrl) {
        ArrayList arrayList = null;
        Cursor cursor = null;
        ChannelInfo channelInfo = null;
        try {
            String[] args = new String[]{playUrl};
            cursor = LiveTvDbHelper.getInstance().query("channel", null, "channelInfo_playUrl=?", args);
            if (cursor != null) {
                arrayList = parseChannels(cursor, false, false);
                if (arrayList.size() > 0) {
                    channelInfo = (ChannelInfo) arrayList.get(0);
                } else {
                    channelInfo = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return channelInfo;
    }

    /**
     * Same as getChannelByPlayUrl, but matches channelInfo_id.
     */
    public static ChannelInfo getChannelById(String channelId) {
        ArrayList arrayList = null;
        Cursor cursor = null;
        ChannelInfo channelInfo = null;
        try {
            String[] args = new String[]{channelId};
            cursor = LiveTvDbHelper.getInstance().query("channel", null, "channelInfo_id=?", args);
            if (cursor != null) {
                arrayList = parseChannels(cursor, false, false);
                if (arrayList.size() > 0) {
                    channelInfo = (ChannelInfo) arrayList.get(0);
                } else {
                    channelInfo = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return channelInfo;
    }

    /**
     * Builds a lowercase, toneless pinyin spelling of the trimmed input. Each character in the
     * range U+4E00 to U+9FA5 becomes its first pinyin reading, with ü written as v, so a character
     * with several readings always gets the first. Every other character is copied as is, e.g.
     * "CCTV-1" stays "CCTV-1". A null input throws NullPointerException from trim.
     */
    private static String toPinyin(String chinese) {
        String pinyin = "";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        char[] chars = chinese.trim().toCharArray();
        try {
            for (int i = 0; i < chars.length; i++) {
                if (Character.toString(chars[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] pinyinTemp = PinyinHelper.toHanyuPinyinStringArray(chars[i], format);
                    pinyin += pinyinTemp[0];
                } else {
                    pinyin += Character.toString(chars[i]);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return pinyin;
    }

    /**
     * 供initDefaultData调用
     * 计算某表中总记录条数
     * @param table 表名
     * @return int
     */
    private static int countRows(String table) {
        int rowNums = 0;
        Cursor cursor = null;
        // Errors are swallowed and count as 0, which initChannelTypes and initCollectTable treat
        // as an empty table.
        try {
            cursor = LiveTvDbHelper.getInstance().query(table, null, null, null);
            if (cursor != null) {
                rowNums = cursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return rowNums;
    }

    /**
     * 计算频道名对应的是否被收藏记录条数
     * @param channelName 频道名
     * @return int
     */
    private static int countCollect(String channelName) {
        Cursor cursor = null;
        int rowNums = 0;
        // A query error gives 0 here, which makes updateCollection insert rather than update.
        try {
            String[] selectionArgs = new String[]{channelName};

            cursor = LiveTvDbHelper.getInstance().query("collect", null,
                    "channel_name=?", selectionArgs);
            if (cursor != null) {
                rowNums = cursor.getCount();
            }
        } catch (Exception e) {
        } finally {
            closeCursor(cursor);
        }
        return rowNums;
    }



    /**
     * Debug and error lines share one tag and prefix, so they can be filtered together.
     */
    private static void logDebug(String str) {
        Log.d("ChannelDataOperate", "ixlavik--" + str);
    }

    private static void logError(String str) {
        Log.e("ChannelDataOperate", "ixlavik--" + str);
    }
}
