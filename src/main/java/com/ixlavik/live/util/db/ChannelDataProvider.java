/*
 * Serves channel data to other apps through a content provider whose five URI patterns map to
 * codes 1 to 5 in query. The first query fetches the ChannelDao singleton, initialises the
 * database helper and loads default data. Query then builds a fixed list of types, the channels of
 * one type, the last played channel, or a database cursor for one of two fixed channel sets.
 * Delete, insert and update change nothing.
 */
package com.ixlavik.live.util.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.ixlavik.live.R;
import com.ixlavik.live.model.ChannelInfo;
import com.ixlavik.live.util.channel.ChannelDao;

import java.util.ArrayList;

/**
 * 频道数据提供者
 */

public final class ChannelDataProvider extends ContentProvider {

	private String tag = ChannelDataProvider.class.getSimpleName();
	/**
	 * Shared across instances; each path pattern maps to the code used by the switch in query, and
	 * any other URI gets NO_MATCH.
	 */
	private static UriMatcher uriMatcher = null;
	Uri typeUri = Uri.parse("content://com.LiveTv.db.channeldataprovider/type");
	Uri channelUri = Uri.parse("content://com.LiveTv.db.channeldataprovider/channel/*");
	Uri iconChannelUri = Uri.parse("content://com.LiveTv.db.channeldataprovider/iconchannel/*");
	Uri lastChannelUri = Uri.parse("content://com.LiveTv.db.channeldataprovider/lastchannel/*");
	Uri launcherChannelUri = Uri.parse("content://com.LiveTv.db.channeldataprovider/launcherchannel/*");

	/**
	 * Null until the first query, so it also serves as the flag for the one-time database setup.
	 */
	private static ChannelDao cacheManager = null;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.LiveTv.db.channeldataprovider", "type", 1);
		uriMatcher.addURI("com.LiveTv.db.channeldataprovider", "channel/*", 2);
		uriMatcher.addURI("com.LiveTv.db.channeldataprovider", "iconchannel/*", 3);
		uriMatcher.addURI("com.LiveTv.db.channeldataprovider", "lastchannel/*", 4);
		uriMatcher.addURI("com.LiveTv.db.channeldataprovider", "launcherchannel/*", 5);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return uri;
	}

	@Override
	public boolean onCreate() {
		// Does no setup and reports false; all initialisation waits for the first query.
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// 首次查询时初始化数据库和默认数据
		if(cacheManager == null) {
			cacheManager = ChannelDao.getInstance();
			// The helper must be initialised here, before cases 3 and 5 call
			// LiveTvDbHelper.getInstance(), which returns null until init has run.
			LiveTvDbHelper.init(getContext());
			cacheManager.initDefaultData(true);
		}
		Cursor cursor = null;
		int key = uriMatcher.match(uri);
		Log.d(tag, "key = " + key);
		switch(key) {
		// Each row has the name first and then the id: the collect row has id 5, recent_play has
		// -1, and the other four rows have 1 to 4.
		case 1:
			Log.d(tag, "query----->TYPE = ");
			String[] TYPE = new String[] { "typeInfo_name", "typeInfo_id" };
			String type_id;
			String type_name;
			MatrixCursor typeCursor = new MatrixCursor(TYPE);
			cursor = typeCursor;
			type_id = "5";
			type_name = getContext().getString(R.string.collect);
			typeCursor.addRow(new Object[] { type_name, type_id });
			type_id = "-1";
			type_name = getContext().getString(R.string.recent_play);
			typeCursor.addRow(new Object[] { type_name, type_id });

			type_id = "1";
			type_name = getContext().getString(R.string.favorite);
			typeCursor.addRow(new Object[] { type_name, type_id });

			type_id = "2";
			type_name = getContext().getString(R.string.sports);
			typeCursor.addRow(new Object[] { type_name, type_id });

			type_id = "3";
			type_name = getContext().getString(R.string.city_tv);
			typeCursor.addRow(new Object[] { type_name, type_id });

			type_id = "4";
			type_name = getContext().getString(R.string.local_tv);
			typeCursor.addRow(new Object[] { type_name, type_id });
			break;
		case 2:
			Log.d(tag, "dbg--->query--CHANNEL---> ");
			String[] TYPE1 = new String[] { "channelInfo_localIcon", "channelInfo_name", "channelInfo_playUrl" };
			MatrixCursor channelCursor = new MatrixCursor(TYPE1);
			// The id is the last path segment, so channel/5 selects the collected channels, while
			// channel/-1 or channel/2 go through the limited per-type query.
			long typeId = ContentUris.parseId(uri);
			Log.d(tag, "typeId = " + typeId);
			String typeID = String.valueOf(typeId);
			ArrayList<ChannelInfo> list = null;
			if(typeID.equals("5")) {
				list = cacheManager.queryCollectedChannels(true);
			}
			else {
				list = cacheManager.queryChannelByTypeLimited(typeID, true);
			}
			for(int i = 0; i < list.size(); i++) {
				// The local icon column is always null; only the name and the play URL come from
				// the list.
				channelCursor.addRow(new Object[] { null, list.get(i).channelName, list.get(i).playUrl });
			}
			cursor = channelCursor;
			break;
		case 3:
			Log.d(tag, "dbg--->query---ICONCHANNEL--> ");
			// Any exception leaves cursor null, and the caller then receives null.
			try {
				String where =
						"channelInfo_id= 1 or channelInfo_id= 3 or channelInfo_id= 6 or channelInfo_id= 10 or channelInfo_id= 20 or channelInfo_id= 21 or channelInfo_id= 22 or channelInfo_id= 23 ";
				cursor = LiveTvDbHelper.getInstance().query("channel", null, where, null);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			Log.d(tag, "dbg--->query---LASTCHANNEL--> ");
			int lastID = cacheManager.getLastChannelId(0);
			// 没有记录上次播放的频道时，默认使用 1 号频道
			int id = lastID == 0 ? 1 : lastID;

			String[] TYPE2 =
					new String[] { "channelInfo_id", "channelInfo_name", "channelInfo_iconUrl", "channelInfo_playUrl",
							"channelInfo_typeId", "channe_last_source" };
			MatrixCursor lastChannelCursor = new MatrixCursor(TYPE2);
			String icon = "http://media.example:8081/live/icon/CCTV-1.png";
			String url = "http://t.live.cntv.cn/m3u8/cctv-1.m3u8";
			// The id is looked up as a string; if no channel matches, a fixed fallback row is
			// added instead, so this case always yields exactly one row.
			ChannelInfo info = cacheManager.getChannelById("" + id);
			if(info != null) {
				lastChannelCursor.addRow(new Object[] { info.channelId, info.channelName, info.iconUrl, info.playUrl, info.typeId,
						info.lastIndex });
			}
			else {
				lastChannelCursor.addRow(new Object[] { Integer.valueOf(1), "CCTV-1", icon, url, "1", "0" });
			}
			cursor = lastChannelCursor;
			break;
		case 5:
			Log.d(tag, "dbg--->query---ICONCHANNEL--> ");
			try {
				// Unlike case 3, rows are chosen by channel name, so a channel whose name differs
				// from these is left out.
				String where =
						"channelInfo_name= 'TV-高清' or channelInfo_name= '湖南卫视' or channelInfo_name= '江苏卫视' or channelInfo_name= '东方卫视HD' or channelInfo_name= '深圳卫视HD' or channelInfo_name= '广东卫视HD' or channelInfo_name= '浙江卫视HD' or channelInfo_name= '北京卫视HD' ";

				cursor = LiveTvDbHelper.getInstance().query("channel", null, where, null);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// An unmatched URI, or a database query that throws, returns null.
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
