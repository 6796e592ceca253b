/*
 * Wraps a SQLite database reached through a DBHelper built for the file db.db at version 1, and
 * offers helpers that read query rows into lists of Dictionary string maps, single ints or single
 * strings, count rows, and insert, update or delete them. Each method asks the helper for a fresh
 * handle, stores it in the shared db field, runs one statement and closes its cursor. Any
 * SQLException is logged and swallowed, so callers learn of failure only through the null, -1, 0
 * or empty results each method falls back to.
 */
package kr.welrilia.playwithme.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class Database {

	public static final String DB_FILE_NAME = "db.db";
	private DBHelper dbHelper;
	/**
	 * Overwritten at the start of every method before use, so it carries nothing from one call to
	 * the next.
	 */
	private SQLiteDatabase db;
	
	private static final int DB_VERSION_NUMBER 	= 1;
	
	public Database(Context context)
	{
		// Only the helper is built here; each method asks it for a readable or writable handle
		// when it runs.
		dbHelper = new DBHelper(context, DB_FILE_NAME, null, DB_VERSION_NUMBER);
	}
	
	public void close()
	{
		MLog.d("!!!Database.Class!!!","--------------close----------------");
		// Closes through the helper rather than through the db field.
		dbHelper.close();
	}
	
	/** query를 이용하여 원하는 레코드를 추출한다.
	 * 조건은 query에서 설정한다. */
	public ArrayList<Dictionary> getRecords(String query, String[] as)
	{
		MLog.d("!!!Database.Class!!!","--------------getRecords----------------");
		// Null comes back both for a null query or key array and for a query with no rows, so
		// callers must test for null, not for an empty list.
		ArrayList<Dictionary> lstDics = null;
	  	if (query == null || as == null) {
	  		return lstDics;
	  	}
       
        lstDics = new ArrayList<Dictionary>();

  		// Recordset 다루기 시작
        try{
            db = dbHelper.getReadableDatabase();
            // Values must be written into the query text, since no selection arguments are passed.
            Cursor cursor = db.rawQuery(query, null);

             // cursor.moveToNext()를 하여 첫번째 row에 move하고 row가 없을때 까지 반복한다.
            while(cursor.moveToNext()) {
            	Dictionary dic = new Dictionary();
            	// Keys are matched to columns by position: as[i] names column i. For example,
            	// "select idx, nick from user" with as {"idx","nick"} gives one Dictionary per row
            	// keyed idx and nick, and columns past as.length are dropped.
            	for(int i=0;i<as.length;i++){
            		dic.addString(as[i], cursor.getString(i));
            	}
            	lstDics.add(dic);
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
        // A caught SQLException also leaves the list empty, so an error and an empty result both
        // end as null.
        if(lstDics.size() <=0){
  			lstDics = null; 
  		}
        
  		return lstDics;
	}
	
	/** query를 이용하여 원하는 레코드를 문자열로 받아와서 추출한다.
	 * 조건은 query에서 설정한다. */
	public ArrayList<String> getRecordsString(String query)
	{
		MLog.d("!!!Database.Class!!!","--------------getRecordsString----------------");
		ArrayList<String> lstDics = null;
	  	if (query == null) {
	  		return lstDics;
	  	}
       
        lstDics = new ArrayList<String>();

  		// Recordset 다루기 시작
        try{
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);

             // cursor.moveToNext()를 하여 첫번째 row에 move하고 row가 없을때 까지 반복한다.
            while(cursor.moveToNext()) {
            	// Only the first column of each row is collected; the method returns null for a
            	// null query, no rows or an error.
            	lstDics.add(cursor.getString(0));
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
        if(lstDics.size() <=0){
        	lstDics = null; 
  		}
        
  		return lstDics;
	}
	
	public int getRecordInt(String query)
	{
		MLog.d("!!!Database.Class!!!","--------------getRecordInt----------------");
		// -1 stands for a null query, no row or an error, so a first column that really holds -1
		// cannot be told apart.
		int valueInt = -1;
	  	if (query == null) {
	  		return valueInt;
	  	}
       
  		// Recordset 다루기 시작
        try{
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            
             // 첫번째 row의 첫번째 컬럼 값을 읽는다.
            if(cursor.moveToNext()) {
            	// Only the first row is read; any later rows are ignored.
            	valueInt = cursor.getInt(0);
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }

  		return valueInt;
	}
	
	public String getRecordString(String query)
	{
		MLog.d("!!!Database.Class!!!","--------------getRecordString----------------");
		String valueStr = null;
	  	if (query == null) {
	  		return valueStr;
	  	}
       
  		// Recordset 다루기 시작
        try{
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(query, null);
            
             // 첫번째 row의 첫번째 컬럼 값을 읽는다.
            if(cursor.moveToNext()) {
            	// Stays null when there is no row, and also when the first column is SQL NULL.
            	valueStr = cursor.getString(0);
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }

  		return valueStr;
	}
	
	/** 레코드를 추출한다. */
	public ArrayList<Dictionary> select(String tableName, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String oderBy, String limit)
	{
		MLog.d("!!!Database.Class!!!","--------------select----------------");
		// Unlike getRecords, this returns an empty list, never null, when nothing matches or an
		// error occurs.
		ArrayList<Dictionary> lstDics = new ArrayList<Dictionary>();

        try{
            db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, oderBy, limit);
  
            if(cursor.getCount() > 0){

            	lstDics = new ArrayList<Dictionary>();
            	while(cursor.moveToNext()) {
            		// Keys come from the cursor's own column names, so the columns argument
            		// decides the keys (null selects every column).
            		String[] as = cursor.getColumnNames();
            		Dictionary dic = new Dictionary();
            		for(int i=0;i<as.length;i++){
            			dic.addString(as[i], cursor.getString(i));
            		}
            		lstDics.add(dic);
            	}
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
  		return lstDics;
	}
	
	/** 레코드를 카운트 한다. */
	public int count(String tableName, String selection, String[] selectionArgs, String groupBy, String having)
	{
		MLog.d("!!!Database.Class!!!","--------------count_1----------------");
		int count = 0;
        try{
            db = dbHelper.getReadableDatabase();
            // Rows are fetched and counted on the cursor, so with groupBy set the result is the
            // number of groups. For example, five rows sharing two distinct nick values, grouped
            // by nick, count as 2.
            Cursor cursor = db.query(tableName, null, selection, selectionArgs, groupBy, having, null, null);
            count = cursor.getCount();
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
  		return count;
	}
	
	
	public int count(String tableName, String whereClause)
	{
		MLog.d("!!!Database.Class!!!","--------------count_2----------------");
		int count = 0;
        try{
            db = dbHelper.getReadableDatabase();
            // whereClause is spliced into the SQL text as written, so it must be a complete
            // condition with inline values. For example, count("user", "nick='a'") runs select
            // count(*) from user where nick='a'.
            String sql = "select count(*) from " + tableName + " where " + whereClause;
            Cursor cursor = db.rawQuery(sql, null);
            
            if(cursor.moveToNext()) {
            	count = cursor.getInt(0);
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
  		// 0 is also what an error leaves behind, the same as for an empty match.
  		return count;
	}
	
	public int count(String tableName)
	{
		MLog.d("!!!Database.Class!!!","--------------count_3----------------");
		int count = 0;
        try{
            db = dbHelper.getReadableDatabase();
            String sql = "select count(*) from " + tableName;
            Cursor cursor = db.rawQuery(sql, null);
            
            if(cursor.moveToNext()) {
            	count = cursor.getInt(0);
            }
            cursor.close();
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
        
  		return count;
	}
	
	public void insert(String tableName, String[] columns, String[] datas)
	{
		MLog.d("!!!Database.Class!!!","--------------insert----------------");
        try{
            db = dbHelper.getWritableDatabase();
            // ContentValues에 테이블에 넣을 값들을 담는다.
            ContentValues values = new ContentValues();
            // columns and datas are paired by index, so datas must be at least as long as columns.
            for(int i=0;i<columns.length;i++){
            	values.put(columns[i], datas[i]);
            }
            // The row id that insert returns is not kept, so the caller gets no report of it.
            db.insert(tableName, null, values);
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
	}
	
	public void insert(String tableName, String[] columns, String[] datas, byte[] blob, int[] kind)
	{
		MLog.d("!!!Database.Class!!!","--------------insert----------------");
        try{
            db = dbHelper.getWritableDatabase();
            // ContentValues에 테이블에 넣을 값들을 담는다.
            ContentValues values = new ContentValues();
            for(int i=0;i<columns.length;i++){
            	// kind[i] picks the source for column i: 0 takes datas[i], 1 takes the single
            	// blob, and any other value leaves the column out. For example, columns
            	// {"nick","photo"} with kind {0,1} stores datas[0] as nick and blob as photo, and
            	// datas[1] is never read.
            	if(kind[i]==0)
            		values.put(columns[i], datas[i]);
            	else if(kind[i]==1)
            		values.put(columns[i], blob);
            }
            db.insert(tableName, null, values);
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
	}
	
	public void update(String tableName, String whereClause, String[] columns, String[] datas, byte[] blob, int[] kind)
	{
		MLog.d("!!!Database.Class!!!","--------------update----------------");
        try{
            db = dbHelper.getWritableDatabase();
            // ContentValues에 테이블에 넣을 값들을 담는다.
            ContentValues values = new ContentValues();
            for(int i=0;i<columns.length;i++){
            	if(kind[i]==0)
            		values.put(columns[i], datas[i]);
            	else if(kind[i]==1)
            		values.put(columns[i], blob);
            }
            // whereClause is applied as written with no arguments; a null whereClause makes SQLite
            // update every row.
            db.update(tableName, values, whereClause, null);
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
	}
	
	public void update(String tableName, String whereClause, String[] columns, String[] datas)
	{
		MLog.d("!!!Database.Class!!!","--------------update----------------");
        try{
            db = dbHelper.getWritableDatabase();
            // ContentValues에 테이블에 넣을 값들을 담는다.
            ContentValues values = new ContentValues();
            for(int i=0;i<columns.length;i++){
            	values.put(columns[i], datas[i]);
            }
            // Same pairing and where rules as the blob overload, with every column taken from
            // datas.
            db.update(tableName, values, whereClause, null);
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
	}
	
	public void delete(String tableName, String whereClause)
	{
		MLog.d("!!!Database.Class!!!","--------------delete----------------");
        try{
            db = dbHelper.getWritableDatabase();
            // A null whereClause makes SQLite delete every row of the table.
            db.delete(tableName, whereClause, null);
        }
       catch(SQLException e){
           MLog.d("SQLException", e.toString());
       }
	}
	
}
