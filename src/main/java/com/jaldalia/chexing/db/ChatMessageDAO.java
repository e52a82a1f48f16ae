/*
 * Stores and reads the app's chat data in one SQLite database named cwapp. Message rows live in
 * chatmsgInfo, friend and group contacts in contaxtInfo, stranger contacts in
 * nfamiliarcontaxtTable, the recent-conversation list in chatingInfo, and string key-value pairs
 * in shareInfo. Callers normally reach the class through getInstance, and every query and write
 * goes through the static read and write handles that the constructor opens. Message queries fill
 * each ChatMessageBean's nickname and head image from a contact row keyed by the current user id.
 * The conversation list counts each partner's unread messages by running one unread query per row.
 */
package com.jaldalia.chexing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jaldalia.chexing.bean.ChatMessageBean;
import com.jaldalia.chexing.bean.ChatingMsgBean;
import com.jaldalia.chexing.bean.ContaxtBean;
import com.jaldalia.chexing.tcpserver.SendMsgService;
import com.jaldalia.cw.app.MyApp;
import com.jaldalia.cw.bean.Logininfo;
import com.jaldalia.cw.util.PreferencesUtil;

import java.util.ArrayList;

/**
 * Most write and lookup methods catch and print exceptions instead of throwing. The paged, unread
 * and failed-message queries and deleteAll let them propagate to the caller.
 */
public class ChatMessageDAO {
	/**
	 * The helper and both handles are static, so every instance shares them. Each call to the
	 * constructor replaces them, including for the instance that getInstance keeps.
	 */
	private static DatabaseHelper dbHelper;
	private static SQLiteDatabase readDB;
	private static SQLiteDatabase writeDB;
	/**
	 * Only getVersionCode uses this, to reach the package manager.
	 */
	private Context context;
	/**
	 * The single shared instance. getInstance creates it lazily with the application object as the
	 * Context.
	 */
	private static ChatMessageDAO cmdao;
	
	/**
	 * Opens the readable and writable handles right away, so the database is created or opened
	 * when the object is constructed rather than on the first query.
	 */
	public ChatMessageDAO(Context context) {
		this.context = context;
		dbHelper = new DatabaseHelper(context, "cwapp");
		readDB = dbHelper.getReadableDatabase();
		writeDB = dbHelper.getWritableDatabase();
	}
	
	/**
	 * The first call builds the instance from MyApp's application context. Later calls return that
	 * same object, even after closedb has closed its handles.
	 */
	public static ChatMessageDAO getInstance(){
		if(cmdao == null){
			cmdao = new ChatMessageDAO(MyApp.getInstance());
		 	
			return cmdao;
		}else
			return cmdao;
	}
	
	/**
	 * Asks the package manager for this app's own package, passing the flag value unchanged. If
	 * the lookup throws, the method returns 1.
	 */
	public int getVersionCode() {
		int versionCode = 1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0x00004000).versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}

	/* ************************** 聊天内容 ************************** */
	/**
	 * 插入 聊天记录（同时处理，播放提示音）
	 * @method insertInfo
	 * @param bean
	 * @param isread
	 * @return 新插入记录的行id，失败或消息已存在时为-1
	 */
	public int insertInfo(ChatMessageBean bean, int isread) {
		// Returns the new row's local id, or -1 when the messageid already exists or any step
		// throws. When isread is 0, the method may also trigger a sound through MyApp.
		try {
			Log.i("aaa", "插入数据aaa");
			// A mid of 1 skips the duplicate check, so several rows can be stored with messageid
			// 1. Any other mid is compared as text against every stored messageid. For example,
			// mid 57 is compared as "57", and a match returns -1 before anything is written.
			if(bean.getMid()!=1){
				
				String cmd = "select messageid from chatmsgInfo" ;
			    Cursor cursorid = readDB.rawQuery(cmd,null);
				if(null!=cursorid){
					while(cursorid.moveToNext()){
						  String messageid = cursorid.getString(cursorid.getColumnIndex("messageid"));
					      if(("" + bean.getMid()).equals(messageid)) {
					    	  cursorid.close();
				      	  	  return -1 ;
					      }
					}
				cursorid.close();
				}
			}
			// The value list must line up one-to-one with the 19 named columns. The isread column
			// takes the method argument, not a value from the bean.
			writeDB.execSQL("insert into chatmsgInfo(sid,rid,content,status,type,date,issend,imgurl,isread,messageid,timelong,headurl,nichen,adphoto,adtitle,adurl,isplay,sendfailnum,isgroup) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
					new Object[]{bean.getSID(),bean.getRID(),bean.getMsg(),bean.getStatus(),bean.getType(),bean.getDate(),bean.isSend(),bean.getImgPath(),isread,bean.getMid(),bean.getTimelong(),bean.getHeadUrl(),bean.getNichen(),bean.getAd_photo(),bean.getAd_title(),bean.getAd_url(),bean.getIsPlay(),bean.getSendFailNum(),bean.getIsGroup()});
			Log.i("lmj", "插入数据成功url sid"+bean.getSID()+", rid"+bean.getRID());
			// The sound is played only for unread messages that this device did not send. A
			// failure inside that step is caught here so it cannot undo a row that has already
			// been stored.
			if(isread==0){
		       try{ //0代表是 未读消息，要做提示
			     if( !bean.isSend() ){
				  // For a group message the sound call is given the sender id. Otherwise it is
				  // given the receiver id. getIsGroup must be non-null here, or the inner catch
				  // swallows the error and no sound plays.
				  if (bean.getIsGroup().equals("1")) {//是否是群
					 MyApp.getInstance().palyVoice(bean.getSID());
				  } else {
					 MyApp.getInstance().palyVoice(bean.getRID());
				  }
			    }
		   }catch(Exception e){
			   e.printStackTrace();
		   }
			}
			// last_insert_rowid() returns the same value on every row of this select, so reading
			// the first row is enough. The table has at least one row once the insert has
			// succeeded.
			Cursor cursor = readDB.rawQuery(
					"select last_insert_rowid() from chatmsgInfo", null);
			if (cursor.moveToFirst()) {
				int i = cursor.getInt(0);
				cursor.close();
				return i;
			} else {
				cursor.close();
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/***
	 * 消息状态更新
	 * @method upDateChatMsgStatus
	 * @param id
	 * @param status
	 * @return void
	 */
	public void upDateChatMsgStatus(int id, int status) {

		try {
			Log.i("aaa", "消息状态更新,mid:"+id+"status:"+status);
			// The status and id are joined into the SQL as integers. id matches the local row id
			// column, not the server messageid.
			String where = "update chatmsgInfo  set status = "+status+" where id ="
					+ id;
			writeDB.execSQL(where);
			Log.i("aaa", "消息状态更新成功,mid:"+id+"status:"+status);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 消息状更新发送消息服务器返回的id更新
	 * @param id
	 * @param status
	 */
	public void upDateChatMsgServiceID(int id, int status) {

		try {
			Log.i("aaa", "消息状更新发送消息服务器返回的id更新,mid:"+id+"status:"+status);
			// Despite the parameter's name, the value of status is written into the messageid
			// column of the row whose local id is id. This is how a locally stored outgoing
			// message picks up the id the server returned.
			String where = "update chatmsgInfo  set messageid = "+status+" where id ="
					+ id;
			writeDB.execSQL(where);
			Log.i("aaa", "消息状态更新成功,mid:"+id+"status:"+status);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 消息发送失败次数更新
	 * @method upDateChatMsgSendFailNum
	 * @param id
	 * @param num
	 * @return void
	 */
	public void upDateChatMsgSendFailNum(int id, int num) {

		try {
			Log.i("aaa", "消息状态更新,mid:"+id+"num:"+num);
			// Overwrites the retry counter with num rather than adding to it. getSendFailMsg later
			// orders failed messages by this column.
			String where = "update chatmsgInfo  set sendfailnum = "+num+" where id ="
					+ id;
			writeDB.execSQL(where);
			Log.i("aaa", "消息状态发送失败,mid:"+id+"status:"+num);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更新文件的下载地址
	 * 
	 * @param id
	 * @param path
	 */
	public void upDateChatMsgFilePath(String id, String path) {

		try {
			Log.i("aaa", "更新文件地址,mid:"+id+"path:"+path);
			// id is bound as a string argument here, unlike the integer id used by the other
			// update methods.
			writeDB.execSQL("update chatmsgInfo  set imgurl = ? where id = ?",
					new Object[] { path, id });
			Log.i("aaa", "更新文件地址,mid:"+id+"path:"+path);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***
	 * 删除所有聊天数据
	 * @method deleteAll
	 * @return void
	 */
	public void deleteAll() {
		// Removes every message row for every user. There is no try block, so SQL errors reach the
		// caller.
		writeDB.execSQL("delete  from chatmsgInfo");
	}

	/***
	 * 获取指定好友之间的聊天消息 每次最多pageSize 条
	 * 
	 * @param sID,rID
	 * @param pageSize
	 *            每页显示多少条
	 * @param pageIndex
	 *            页码
	 * @return
	 */
	public ArrayList<ChatMessageBean> getInfo(String sID, String rID,
			int pageSize, int pageIndex,String chatType) {
		String where = "";
		String[] whereArgs = new String[0];
		StringBuffer sb = new StringBuffer();
		where=" rid = 000";
		// Types "2" and "3" load every message whose receiver is rID, whatever the sender. Type
		// "1" loads both directions between sID and rID.
		if("2".equals(chatType)||"3".equals(chatType))//获取所有的单方聊天
		{
			where = " rid = ? ";
			whereArgs = new String[] { rID };
		}
		else if("1".equals(chatType)){//查找自己和好友之间的
			where = "((sid = ? and rid = ? ) or   ( sid = ? and rid = ?))";
			whereArgs = new String[] { sID, rID, rID, sID };
		}
		Log.i("lmj", "查询where" + where);
	
	
		
		int sum = 0;
		// The page window is computed from the total count, so this count must use the same filter
		// and arguments as the main query below.
		Cursor cursorSum = readDB.rawQuery("select count(id) from chatmsgInfo "
				+ "where " + where , whereArgs);
		if (cursorSum.moveToFirst()) {
			sum = cursorSum.getInt(0);
		} else {
			sum = 0;
		}
		cursorSum.close();
		Log.i("aaa", "sum" + sum);
		// Pages are counted back from the newest row, and rows are returned in ascending id order.
		// With sum 25 and pageSize 10, page 1 gives start 15 with 10 rows, page 2 gives start 5
		// with 10 rows, and page 3 gives start -5, which becomes start 0 with 25 % 10 = 5 rows.
		// pageSize must not be 0, because sum % pageSize would throw.
		int start = sum - pageIndex * pageSize;// 数据库开始读取的下标
		int number = sum % pageSize;// 读取的条数 也可能是最后不足pageSize条的
		if (start >= 0) {
			number = pageSize;
		} else if (start < 0 && start > -pageSize) {
			number = sum % pageSize;
			start = 0;
		}
		// Catches pages that lie wholly past the oldest row. With sum 25 and pageSize 10, page 4
		// gives start -15, so the limit becomes "0 , 0" and the list comes back empty. With sum 20
		// and pageSize 10, page 3 gives start -10 and also returns nothing.
		if (start <= -pageSize) {
			number = 0;
			start = 0;
		}
		String limit = start + " , " + number;
		ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
		ContaxtBean cb = null;
		// The conversation partner is whichever of sID and rID is not the current user. If neither
		// matches, sID is used.
		String mid=MyApp.getInstance().getCurrentUserID();
		String uid = rID;
		if(sID.equals(mid)){
			uid = rID;
		}else{
			uid = sID;
		}
		// For type "1" the nickname and head image come from one contact row looked up once. The
		// other types look them up again for each message's sender.
		if("1".equals(chatType)){
			cb = selectOneUserInfo2Contaxt(mid, uid);
		}
		if(cb==null){
			cb = new ContaxtBean("", "", "", "", "");
		}
		// Ordering by id together with the limit string returns the rows in insertion order within
		// the chosen window.
		Cursor cursor = readDB.query("chatmsgInfo", null, where, whereArgs,
				null, null, "id", limit);
		Log.i("lmj", "查询limit" + limit);
		if (cursor != null) {
			Log.i("lmj", "查询cursor" + cursor.getCount());
			while (cursor.moveToNext()) {
				String SID = cursor.getString(cursor.getColumnIndex("sid"));
				String RID = cursor.getString(cursor.getColumnIndex("rid"));
				// Type "2" and "3" rows take the sender's entry from the stranger table. A missing
				// entry falls back to empty strings.
				if("2".equals(chatType)||"3".equals(chatType)){
					cb = selectOneUserInfo2UnFriendContaxt(mid, SID);
					if(cb==null){
						cb = new ContaxtBean("", "", "", "", "");
					}
				}
				String msg = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				
				int mid1 = cursor.getInt(cursor.getColumnIndex("messageid"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				Log.i("aaa", "查询mid"+mid1+"status"+status);
				
				boolean issend = false;
				String imgPath = cursor.getString(cursor.getColumnIndex("imgurl"));
				String timelong = cursor.getString(cursor.getColumnIndex("timelong"));
				String headurl = cb.gettHeadurl();
				String nichen = cb.getNichen();
				String ad_title = cursor.getString(cursor.getColumnIndex("adtitle"));
				String ad_photo = cursor.getString(cursor.getColumnIndex("adphoto"));
				String ad_url = cursor.getString(cursor.getColumnIndex("adurl"));
				String isplay = cursor.getString(cursor.getColumnIndex("isplay"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				Log.i("lmj", "headurl"+headurl);
				// id,sid,rid,content,status,type
				Log.i("lmj", "issendfalse,rID"+RID);
				// issend is set from whether the row's sender equals the sID argument, not from
				// the stored issend column.
				if(sID.equals(SID)){//由sID发出的消息
					Log.i("lmj", "发送者："+SID);
					issend = true;
				}
				Log.i("lmj", "issend"+issend);
				ChatMessageBean bean = new ChatMessageBean(SID, RID, msg, type, mid1,
						date, status, issend);
				bean.setImgPath(imgPath);
				bean.setDbid(id);
				bean.setTimelong(timelong);
				bean.setHeadUrl(headurl);
				bean.setNichen(nichen);
				bean.setAd_photo(ad_photo);
				bean.setAd_title(ad_title);
				bean.setAd_url(ad_url);
				bean.setIsPlay(isplay);
				Log.i("login", "查询msg"+msg+",rID"+RID+",sID"+SID);
				list.add(bean);
			}
			cursor.close();
		}
		
		return list;
	}

	/***
	 * 获取未读消息 + 更新成已读
	 * 
	 * @param rID
	 * @return
	 */
	public ArrayList<ChatMessageBean> getInfoUnRead(String sID, String rID,String chatType) {
		// Any chatType other than "1", "2" or "3" keeps this fixed filter with no arguments. The
		// update further down then uses the same filter.
		String where = "  sid =000";
		String[] whereArgs = new String[0];

		if("1".equals(chatType)){
			where = "  sid = ? and rid = ?  and isread = 0";
			whereArgs = new String[] { sID, rID };
		}else if("2".equals(chatType)||"3".equals(chatType)){
			where = " rid = ?  and isread = 0";
			whereArgs = new String[] { rID };
		}
		ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
		// Unread rows are returned in messageid order. Type "1" matches only messages from sID to
		// rID, and types "2" and "3" match everything received by rID.
		Cursor cursor = readDB.query("chatmsgInfo", null, where, whereArgs, null,
				null, "messageid", null);
		Log.i("lmj", "收到消息后查询sid" + sID+",rid"+rID+",chattype"+chatType);
		String mid=MyApp.getInstance().getCurrentUserID();
		String uid = rID;
		if(sID.equals(mid)){
			uid = rID;
		}else{
			uid = sID;
		}
		ContaxtBean cb = null;
		if("1".equals(chatType)){
			cb = selectOneUserInfo2Contaxt(mid, uid);
		}
		if(cb==null){
			cb = new ContaxtBean("", "", "", "", "");
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String SID = cursor.getString(cursor.getColumnIndex("sid"));
				Log.i("lmj", "查询sID" + SID);
				String RID = cursor.getString(cursor.getColumnIndex("rid"));
				Log.i("lmj", "查询rID" + RID);
				if("2".equals(chatType)||"3".equals(chatType)){
					cb = selectOneUserInfo2UnFriendContaxt(mid, SID);
					if(cb==null){
						cb = new ContaxtBean("", "", "", "", "");
					}
				}
				String msg = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int mid1 = cursor.getInt(cursor.getColumnIndex("messageid"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				Log.i("aaa", "mid" +mid1);
				// id,sid,rid,content,status,type,date,issend
				boolean issend = false;
				String imgPath = cursor.getString(cursor.getColumnIndex("imgurl"));
				String timelong = cursor.getString(cursor.getColumnIndex("timelong"));
				String headurl = cb.gettHeadurl();
				String nichen = cb.getNichen();
				String ad_title = cursor.getString(cursor.getColumnIndex("adtitle"));
				String ad_photo = cursor.getString(cursor.getColumnIndex("adphoto"));
				String ad_url = cursor.getString(cursor.getColumnIndex("adurl"));
				String isplay = cursor.getString(cursor.getColumnIndex("isplay"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));// 数据的ID
				Log.i("aaa", "imgurl"+imgPath);
				// A row counts as sent when its sender is rID. For type "2" it also counts as sent
				// when its sender is sID.
				if(rID.equals(SID))//由rID发出的消息
				{
					Log.i("lmj", "发送者："+SID);
					issend = true;
				}
				// chatType is dereferenced here, so it must be non-null whenever the cursor has
				// rows.
				if(chatType.equals("2")&&SID.equals(sID)){
					Log.i("lmj", "发送者："+SID);
					issend = true;
				}
				ChatMessageBean bean = new ChatMessageBean(SID, RID, msg, type,
						mid1, date, status, issend);
				bean.setImgPath(imgPath);
				bean.setDbid(id);
				bean.setTimelong(timelong);
				bean.setHeadUrl(headurl);
				bean.setNichen(nichen);
				bean.setAd_photo(ad_photo);
				bean.setAd_title(ad_title);
				bean.setAd_url(ad_url);
				bean.setIsPlay(isplay);
				list.add(bean);
         		
			}
			cursor.close();
			try {
				// Runs only after the rows have been read, and reuses the exact filter and
				// arguments of the query. This means only the rows just returned are marked read,
				// and a new arrival between the two steps could also be marked. The update is
				// skipped when the cursor is null.
				final String where1 = "update chatmsgInfo  set isread = 1 where "
						+ where;
				writeDB.execSQL(where1, whereArgs);
				Log.i("aaa", "消息状态更新成功");

			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			return list;
	}
	public void updateHadRead(String sID, String rID){
		
	}
	/**
	 * 把聊天中的未读消息全部设为已读
	 * @param sID
	 * @param rID
	 * @param chatType
	 */
	public void setAllMsgIsRead(String sID, String rID,String chatType){
		String where = "  sid =000";
		String[] whereArgs = new String[0];

		// Uses the same filters as getInfoUnRead but returns nothing. It only sets isread to 1.
		if ("1".equals(chatType)) {
			where = "  sid = ? and rid = ?  and isread = 0";
			whereArgs = new String[] { sID, rID };
		} else if ("2".equals(chatType) || "3".equals(chatType)) {
			where = " rid = ?  and isread = 0";
			whereArgs = new String[] { rID };
		}
		try {
			final String where1 = "update chatmsgInfo  set isread = 1 where "
					+ where;
			writeDB.execSQL(where1, whereArgs);
			Log.i("aaa", "消息状态更新成功");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取一条发送失败的消息
	 * @param sID
	 * @return
	 */
	public ArrayList<ChatMessageBean> getSendFailMsg(String sID) {
		String where = "  sid = ?  and status = 0";
		ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
		// Picks messages from sID with status 0, ordered by sendfailnum ascending. Only the first
		// row is read, so the list holds at most one message: the one with the fewest failed
		// attempts.
		Cursor cursor = readDB.query("chatmsgInfo", null, where, new String[] { sID }, null,
				null, "sendfailnum", null);
		Log.i(SendMsgService.Tag, "查询失败的消息where"+where);
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String SID = cursor.getString(cursor.getColumnIndex("sid"));
				String RID = cursor.getString(cursor.getColumnIndex("rid"));
				String msg = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int mid1 = cursor.getInt(cursor.getColumnIndex("messageid"));
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				int sendfarilnum = cursor.getInt(cursor.getColumnIndex("sendfailnum"));
				boolean issend = "".equals(cursor.getString(cursor.getColumnIndex("issend")))?false:true;
				String imgPath = cursor.getString(cursor.getColumnIndex("imgurl"));
				String timelong = cursor.getString(cursor.getColumnIndex("timelong"));
				String ad_title = cursor.getString(cursor.getColumnIndex("adtitle"));
				String ad_photo = cursor.getString(cursor.getColumnIndex("adphoto"));
				String ad_url = cursor.getString(cursor.getColumnIndex("adurl"));
				String isplay = cursor.getString(cursor.getColumnIndex("isplay"));
				String isgroup = cursor.getString(cursor.getColumnIndex("isgroup"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));// 数据的ID
				Log.i(SendMsgService.Tag, "查询发送失败的消息dbid:"+id+"failNum:"+sendfarilnum+"msg:"+msg);
				// The value of issend computed from the column above is replaced here, so a
				// returned message is always marked as sent.
				issend = true;
				ChatMessageBean bean = new ChatMessageBean(SID, RID, msg, type,
						mid1, date, status, issend);
				bean.setImgPath(imgPath);
				bean.setDbid(id);
				bean.setTimelong(timelong);
				bean.setAd_photo(ad_photo);
				bean.setAd_title(ad_title);
				bean.setAd_url(ad_url);
				bean.setIsPlay(isplay);
				bean.setIsGroup(isgroup);
				bean.setSendFailNum(sendfarilnum);
				list.add(bean);
         		
			}
			cursor.close();
			}
			return list;
	}
	
	
	/***
	 * 更新图片语音是否播放过
	 * @param mid
	 */
	public void setVoiceMsgIsPlayed(String mid){
		try{
			// Matches by server messageid, so every local row sharing that messageid is marked as
			// played.
			String where = "messageid= ?";
			ContentValues values = new ContentValues();
			values.put("isplay", "1");
			writeDB.update("chatmsgInfo", values, where, new String[] { mid });
			Log.i("updatechating", "更新表语音成功" + mid);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/***
	 * 获未读消息 不更新isread的状态
	 * 
	 * @param rID
	 * @return
	 */
	public ArrayList<ChatMessageBean> getInfoUnReadInBackgroud(String sID, String rID,String chatType) {
		StringBuffer sb=new StringBuffer();
		String where = "  sid = ? and rid = ?  and isread = 0";
		String[] whereArgs = new String[] { sID, rID };
		// For types "2" and "3" the rid filter takes the sID argument, not rID. getChatingListInfo
		// passes the partner id as sID, so for a group this counts unread rows addressed to that
		// group.
		if("2".equals(chatType)||"3".equals(chatType)){
			where = "  rid = ?  and isread = 0";
			whereArgs = new String[] { sID };
		}
		ArrayList<ChatMessageBean> list = new ArrayList<ChatMessageBean>();
		// Reads without changing isread, so repeated calls return the same rows until something
		// else marks them read.
		Cursor cursor = readDB.query("chatmsgInfo", null, where, whereArgs, null,
				null, null, null);
		Log.i("aaa", "查询b"+null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String SID = cursor.getString(cursor.getColumnIndex("sid"));
				Log.i("aaa", "查询sID" + SID);
				String RID = cursor.getString(cursor.getColumnIndex("rid"));
				String msg = cursor.getString(cursor.getColumnIndex("content"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				int mid1 = cursor.getInt(cursor.getColumnIndex("messageid"));
				Log.i("aaa", "查询mid" + mid1);
				String date = cursor.getString(cursor.getColumnIndex("date"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				Log.i("aaa", "mid" + mid1);
				// id,sid,rid,content,status,type,date,issend
				boolean issend = false;
				String imgPath = cursor.getString(cursor.getColumnIndex("imgurl"));
				String timelong = cursor.getString(cursor.getColumnIndex("timelong"));
				int id = cursor.getInt(cursor.getColumnIndex("id"));// 数据的ID
				Log.i("aaa", "imgurl"+imgPath);
				if(rID.equals(SID))//由rID发出的消息
				{
					Log.i("lmj", "发送者："+SID);
					issend = true;//发送者
				}
				ChatMessageBean bean = new ChatMessageBean(SID, RID, msg, type,
						mid1, date, status, issend);
				bean.setImgPath(imgPath);
				bean.setDbid(id);
				bean.setTimelong(timelong);
				list.add(bean);
         		
			}
			cursor.close();
			
			}
			return list;
		}

	/**
	 * 插入联系人
	 * 
	 * @param bean
	 */
	public void addUserInfo2Contaxt(ContaxtBean bean) {
		try {
		  String where = "  mid = ? and uid = ?";
		  String[] whereArgs = new String[] { String.valueOf(bean.getMid()), String.valueOf(bean.getUid()) };
          // contaxtInfo is treated as having one row per mid and uid pair. If no row matches, a
          // new one is inserted; otherwise the matching rows are updated in place.
          Cursor cursor = readDB.query("contaxtInfo", null, where, whereArgs, null, null, null, null);
		if (cursor.getCount() < 1) {
			cursor.close();
			writeDB.execSQL(
					"insert into contaxtInfo(nicheng,uid,mid,type,headurl,nums) values (?,?,?,?,?,?)",
					new Object[] { bean.getNichen(), bean.getUid(),
						bean.getMid(), bean.getType(),bean.gettHeadurl(),bean.nums });
			Log.i("login", "insertid" + bean.toString());
			Log.i("aaa", "插入联系人数据成功" + bean.getNichen());
		} else {
			cursor.close();
		   // The update changes only nickname, head image, type and nums. mid and uid stay as they
		   // were because they form the key.
		   ContentValues values = new ContentValues();
		   values.put("nicheng", bean.getNichen());
		   values.put("headurl", bean.gettHeadurl());
		   values.put("type", bean.getType());
		   values.put("nums", bean.nums);
		   writeDB.update("contaxtInfo", values,where,whereArgs);
		   Log.i("login", "updateid"+bean.toString());
		   Log.i("lmj", "更新联系人数据成功");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新联系人的备注名
	 * @param bean
	 */
	public void updateUserRemark2Contaxt(ContaxtBean bean) {
		try {
			String where = "  mid = ? and uid = ?";
		   ContentValues values = new ContentValues();
		   // Changes only the stored nickname for the mid and uid pair. If no row matches, nothing
		   // is written.
		   values.put("nicheng", bean.getNichen());
		   writeDB.update("contaxtInfo", values,where,
				   new String[] { String.valueOf(bean.getMid()), String.valueOf(bean.getUid()) });
		   Log.i("lmj", "更新联系人数据成功"+bean.getNichen());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新群的人数
	 * @param bean
	 */
	public void updateGroupPresonNums2Contaxt(ContaxtBean bean) {
		try {
			String where = "  mid = ? and uid = ?";
		   ContentValues values = new ContentValues();
		   // Writes nums for the mid and uid pair. The nickname is read only for the log line.
		   values.put("nums", bean.nums);
		   writeDB.update("contaxtInfo", values,where,
				   new String[] { String.valueOf(bean.getMid()), String.valueOf(bean.getUid()) });
		   Log.i("lmj", "更新联系人数据成功"+bean.getNichen());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 插入陌生人联系人
	 * 
	 * @param bean
	 */
	public void addUserInfo2UnFriendContaxt(ContaxtBean bean) {
		try {
			
		  String where = "  mid = ? and uid = ?";
		  String[] whereArgs = new String[] { String.valueOf(bean.getMid()), String.valueOf(bean.getUid()) };
          // The stranger table is upserted on the mid and uid pair like contaxtInfo, but it has no
          // nums column.
          Cursor cursor = readDB.query("nfamiliarcontaxtTable", null, where, whereArgs, null, null, null, null);
		if (cursor.getCount() < 1) {
			cursor.close();
			writeDB.execSQL(
					"insert into nfamiliarcontaxtTable(nicheng,uid,mid,type,headurl) values (?,?,?,?,?)",
					new Object[] { bean.getNichen(), bean.getUid(),
						bean.getMid(), bean.getType(),bean.gettHeadurl() });
			Log.i("aaa", "插入陌生人联系人数据成功" + bean.getNichen());
		} else {
			cursor.close();
		   ContentValues values = new ContentValues();
		   values.put("nicheng", bean.getNichen());
		   values.put("headurl", bean.gettHeadurl());
		   values.put("type", bean.getType());
		   writeDB.update("nfamiliarcontaxtTable", values,where,whereArgs);
		   Log.i("lmj", "更新陌生人联系人数据成功");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 删除指定好友聊天信息
	 * 
	 * @param id
	 */
	public void deleteUserChat(String id, String rid,String chatType) {
		try {
	           // Type "1" deletes messages in both directions between id and rid.
	           if ("1".equals(chatType)) {
	        	   writeDB.execSQL("delete  from chatmsgInfo where  (sid = ? and rid = ? ) or   ( sid = ? and rid = ?)",
						new Object[] { id, rid, rid, id });
			} else {
				// Every other type deletes any row where rid appears as sender or receiver, and id
				// is not used.
				writeDB.execSQL("delete  from chatmsgInfo where sid= ? or rid= ?",
						new Object[] { rid, rid });
			}
			
			Log.i("lmj", "删除单个聊天列表信息成功，好友id："+rid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除单个联系人，同时删除聊天记录和正在聊天列表
	 * id,uid
	 */
	public void deleteOneUserInfo2Contaxt(String id, String uid,String chatType) {
		try {
			// Runs in order: remove the contact, then its messages, then its conversation entry.
			// The two later calls each catch their own errors, so a failure in one does not stop
			// the other.
			writeDB.execSQL("delete  from contaxtInfo where uid= ? and mid= ?",
					new Object[] { uid, id });
			deleteUserChat(id, uid,chatType);
			deleteUser2ChatingList(id, uid);
			Log.i("lmj", "删除单个好友成功，好友id："+uid+"mid:"+id+"type:"+chatType);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除单个陌生人联系人
	 * id,uid
	 */
	public void deleteOneUserInfo2UnFriendContaxt(String id, String uid) {
		try {
			writeDB.execSQL("delete  from nfamiliarcontaxtTable where uid= ? and mid= ?",
					new Object[] { uid, id });
			
			Log.i("lmj", "删除陌生人单个好友成功，好友id："+uid);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除所有好友数据
	 */
	public void deleteAllUserInfo2Contaxt() {
		// The owner id comes from the saved login preferences, not from an argument. Only type '1'
		// rows are removed.
		String id = PreferencesUtil.getString(Logininfo.UID);
		try {
			writeDB.execSQL("delete  from contaxtInfo where mid= ? and type = '1' ",
					new Object[] { id });
			Log.i("lmj", "删除所有好友成功" + id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Removes the saved user's type '2' and '3' contact rows and leaves type '1' friends
	 * untouched.
	 */
	public void deleteAllUserGroup2Contaxt() {
		String id = PreferencesUtil.getString(Logininfo.UID);
		try {
			writeDB.execSQL("delete  from contaxtInfo where mid= ? and ( type = '2' or type='3' ) ",
					new Object[] { id });
			Log.i("lmj", "删除所有群和车队" + id);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 查询好友信息
	 * 
	 * @param id
	 *            本人id
	 * @return
	 */
	public ArrayList<ContaxtBean> selectUserInfo2Contaxt(String id) {
		ArrayList<ContaxtBean> list = new ArrayList<ContaxtBean>();
		try {

			// Returns only type '1' rows for the owner id. Each bean takes the stored uid,
			// nickname, head image, type and nums, with the owner id passed through.
			String where = "  mid = ? and type = '1'";
			Cursor cursor = readDB.query("contaxtInfo", null, where, new String[] { id },
					null, null, null, null);
			Log.i("aaa", "查询selectUserInfo2Contaxt--where"+where);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String SID = cursor.getString(cursor.getColumnIndex("uid"));
					Log.i("aaa", "查询sID" + SID);
					String ni = cursor.getString(cursor
							.getColumnIndex("nicheng"));
					String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					// 返回数据
					String nums = cursor.getString(cursor.getColumnIndex("nums"));
					ContaxtBean userInfo = new ContaxtBean(headurl, ni, SID,id,type);
					userInfo.nums = nums;
					list.add(userInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 查询群组信息
	 * 
	 * @param id
	 *            本人id
	 * @return
	 */
	public ArrayList<ContaxtBean> selectUserGroup2Contaxt(String id) {
		ArrayList<ContaxtBean> list = new ArrayList<ContaxtBean>();
		try {

			// Same mapping as selectUserInfo2Contaxt, but for type '2' and '3' rows.
			String where = "  mid = ? and (type = '2' or type = '3' )";
			Cursor cursor = readDB.query("contaxtInfo", null, where, new String[] { id },
					null, null, null, null);
			Log.i("aaa", "查询selectUserInfo2Contaxt--where"+where);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String SID = cursor.getString(cursor.getColumnIndex("uid"));
					Log.i("aaa", "查询sID" + SID);
					String ni = cursor.getString(cursor
							.getColumnIndex("nicheng"));
					String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					// 返回数据
					String nums = cursor.getString(cursor.getColumnIndex("nums"));
					ContaxtBean userInfo = new ContaxtBean(headurl, ni, SID,id,type);
					userInfo.nums = nums;
					list.add(userInfo);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/***
	 * 查询联系人表中的一条数据
	 * 
	 * @param id
	 * @return
	 */
	public ContaxtBean selectOneUserInfo2Contaxt(String id, String uId) {
		ContaxtBean userInfo = null;
		try {

			String where = "  mid = ? and uid = ?";
			Cursor cursor = readDB.query("contaxtInfo", null, where, new String[] { id, uId },
					null, null, null, null);
			if (cursor != null) {
				// If several rows match, the last one read wins. The method returns null when none
				// match or when the query throws.
				while (cursor.moveToNext()) {
					String SID = cursor.getString(cursor.getColumnIndex("uid"));
					Log.i("aaa", "查询sID" + SID);
					String ni = cursor.getString(cursor
							.getColumnIndex("nicheng"));
					String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					String nums = cursor.getString(cursor.getColumnIndex("nums"));
					// 返回数据
					userInfo = new ContaxtBean(headurl,ni, SID,id,type);
					userInfo.nums = nums;
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}
	
	/***
	 * 查询陌生人联系人表中的一条数据
	 * 
	 * @param id
	 * @return
	 */
	public ContaxtBean selectOneUserInfo2UnFriendContaxt(String id, String uId) {
		ContaxtBean userInfo = null;
		try {

			String where = "  mid = ? and uid = ?";
			Cursor cursor = readDB.query("nfamiliarcontaxtTable", null, where, new String[] { id, uId },
					null, null, null, null);
			if (cursor != null) {
				// Mirrors selectOneUserInfo2Contaxt, but the stranger table has no nums, so nums
				// is left unset on the returned bean.
				while (cursor.moveToNext()) {
					String SID = cursor.getString(cursor.getColumnIndex("uid"));
					Log.i("aaa", "查询sID" + SID);
					String ni = cursor.getString(cursor
							.getColumnIndex("nicheng"));
					String headurl = cursor.getString(cursor.getColumnIndex("headurl"));
					String type = cursor.getString(cursor.getColumnIndex("type"));
					// 返回数据
					userInfo = new ContaxtBean(headurl,ni, SID,id,type);
				}
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/********************** 正在聊天列表 *************************************/
	public void addUser2ChatingList(String mid, String uid, String nicheng,String gnicheng,
			String type, String msg,String headurl,String date) {
		try {
			Log.i("lmj", "本地mid"+mid+","+headurl);
			// Nothing is stored when either side is the fixed id 962666.
			if("962666".equals(mid)||"962666".equals(uid)){
				Log.i("lmj", "962666不能插入正在聊天列表");
					return ;
			}
			String where = "  mid = ? and uid = ?";
			String[] whereArgs = new String[] { mid, uid };
	          // Upserts on the mid and uid pair. The update path rewrites every stored field
	          // except the key.
	          Cursor cursor = readDB.query("chatingInfo", null, where, whereArgs, null, null, null, null);
			if (cursor.getCount() < 1) {
				cursor.close();
				writeDB.execSQL(
						"insert into chatingInfo(uid,nicheng,mid,msg,type,headurl,gnicheng,date) values (?,?,?,?,?,?,?,?)",
						new Object[] { uid, nicheng, mid, msg, type,headurl,gnicheng,date });
				Log.i("lmj", "插入正在聊天表成功" );
			} else {
				cursor.close();
			   ContentValues values = new ContentValues();
			   values.put("nicheng", nicheng);
			   values.put("gnicheng", gnicheng);
			   values.put("msg", msg);
			   values.put("type", type);
			   values.put("headurl", headurl);
			   values.put("date", date);
			   int isSuccess = writeDB.update("chatingInfo", values,where,whereArgs);
			   Log.i("updatechating", "更新正在聊天表成功a"+isSuccess+"nichen"+nicheng+"gnichen"+gnicheng+"type"+type+"where"+where);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 获取所有正在聊天列表
	 * 
	 * @param mid
	 * @return
	 */
	public ArrayList<ChatingMsgBean> getChatingListInfo(String mid) {
		String where = "  mid = ?";
		// Entries are sorted by their stored date text in descending order, so the date strings
		// must sort correctly as text for the newest conversation to appear first.
		Cursor cursor = readDB.query("chatingInfo", null, where, new String[] { mid }, null,
				null, "date desc", null);
		ArrayList<ChatingMsgBean> list = new ArrayList<ChatingMsgBean>();
		if (cursor != null) {
			
			while (cursor.moveToNext()) {
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				// Nickname, head image and type are taken from contaxtInfo rather than from this
				// chatingInfo row. A partner with no contact row gets empty strings.
				ContaxtBean cb = selectOneUserInfo2Contaxt(mid, uid);
				
				if(null==cb){
					cb = new ContaxtBean("","","","","");
				}
				String midString = cursor.getString(cursor
						.getColumnIndex("mid"));
				String nicheng = cb.getNichen();
				// gnicheng is filled with the same contact nickname, not the gnicheng column
				// stored in chatingInfo.
				String gnicheng = cb.getNichen();
				String headurl = cb.gettHeadurl();
				String msg = cursor.getString(cursor.getColumnIndex("msg"));
				String type = cb.getType();
				String date = cursor.getString(cursor.getColumnIndex("date"));
				// 获取各自信息未读条数
				ArrayList<ChatMessageBean> cmb = getInfoUnReadInBackgroud(uid,
						mid,type);
				// The unread count is the size of a full row query per entry, with the partner id
				// as sender and the contact's type as chat type. For example, a friend with type
				// "1" counts rows from uid to mid where isread is 0.
				int unRead = cmb.size();
				//屏蔽自己接收到自己的消息放入群聊列表中
				if(!mid.equals(uid))//不是自己
				{
					ChatingMsgBean bean = new ChatingMsgBean(mid, uid,
							type, msg, unRead,headurl,nicheng,gnicheng);
					bean.setDate(date);
					bean.nums = cb.nums;
					list.add(bean);
				}
				Log.i("lmj", "查询正在聊天列表：" + midString + "," + uid + ","
						+ nicheng + "," + msg + "," + type+","+unRead+"headurl:"+headurl);
			}
		}
		cursor.close();
		
		return list;
	}

	/**
	 * 删除正在聊天列表
	 * 
	 * @param id
	 */
	public void deleteUser2ChatingList(String mid,String id) {
		try {
			// Removes only the conversation entry. The messages stay in chatmsgInfo.
			writeDB.execSQL("delete  from chatingInfo where   mid = ? and uid = ?",
					new Object[] { mid, id });
			Log.i("aaa", "删除聊天列表成功" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Upserts one value per key. The method is synchronized so that two callers cannot both see
	  * no row and insert duplicates. It returns false only when an exception is thrown.
	  */
	 public synchronized  boolean insertShare(String key,String value){
		 try{
			 String where = "  key = ?";
			 String[] whereArgs = new String[] { key };
	          Cursor cursor = readDB.query("shareInfo", null, where, whereArgs, null, null, null, null);
			if (cursor.getCount() < 1) {
				cursor.close();
				writeDB.execSQL(
						"insert into shareInfo(key,value) values (?,?)",
						new Object[] { key, value});
				Log.i("lmj", "插入表成功" + key +"," + value);
			} else {
				cursor.close();
			   // Putting key again is harmless because the row was found by that same key.
			   ContentValues values = new ContentValues();
			   values.put("key", key);
			   values.put("value", value);
			   writeDB.update("shareInfo", values,where,whereArgs);
			   Log.i("updatechating", "更新表成功" +key +"," + value);
			}
			 return true;
		 }catch(Exception e){
			 e.printStackTrace();
		 }

		 return false;
	 }
	 
	 /**
	  * Returns default_v when no row matches or the query throws.
	  */
	 public synchronized String getShare(String key,String default_v){
		 String v= default_v;
		 try{
			 
			 String where = "  key = ?";
			 Cursor cursor = readDB.query("shareInfo", null, where, new String[] { key }, null, null, null, null);
			 if(cursor!=null&&cursor.getCount()>0){
				 // If more than one row shares the key, the last value read is returned.
				 while (cursor.moveToNext()) {
					 //取出对应的值
					 v = cursor.getString(cursor.getColumnIndex("value")) ;
				 }
			 }
			 cursor.close();
		 }catch(Exception e){
			 e.printStackTrace();
			 return default_v;
		 }
		 return v ;
	 }

	/**
	 * Closes the shared static handles, but cmdao keeps pointing at this instance. Later calls
	 * through getInstance reuse the closed handles unless a new instance is constructed first.
	 */
	public void closedb(){
		try{
			readDB.close();
			writeDB.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	
	}
	



}
