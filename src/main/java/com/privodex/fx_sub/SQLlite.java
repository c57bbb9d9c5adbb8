/*
 * Stores favourite and history filter numbers and font names in SQLite, one database file and
 * table per menu. setMenu must come first: it picks the file name that openDb opens or creates and
 * the table that insertD and deleteD write to. createT runs against whichever database is open.
 */
package com.privodex.fx_sub;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLlite {
	
	//각 메뉴 테이블 설정
	private final String Favorites_DB = "favorite.db";
	private final String History_DB = "history.db";
	private final String Fonts_DB = "font.db";
	
	private final String Favorites_NAME = "FAV";
	private final String History_NAME = "HIS";
	private final String Fonts_NAME = "FONT";

	private String DBNAME;
	public String TNAME;
	
	public static final int FAVORITES = 100;
	public static final int HISTORY = 200;
	public static final int FONTS = 300;
	private int menu;
	
	public SQLiteDatabase db;
	private Context context;
	
	public SQLlite(Context context) {
		this.context = context;
	}
	
	/**
	 * A value other than the three constants leaves the previous database and table names
	 * unchanged.
	 */
	public void setMenu(int menu) {
		this.menu = menu;
		
		//선택된 메뉴에 따라서 DB, TABLE 설정
		if(menu == FAVORITES) {
			DBNAME = Favorites_DB;
			TNAME = Favorites_NAME;
		} else if(menu == HISTORY) {
			DBNAME = History_DB;
			TNAME = History_NAME;
		} else if(menu == FONTS) {
			DBNAME = Fonts_DB;
			TNAME = Fonts_NAME;
		}
	}
	
	//디비 열음
	public boolean openDb() {
		boolean succes = false;
		
		try {
			db = context.openOrCreateDatabase(DBNAME, Context.MODE_PRIVATE, null);
			succes = true;
		}
		catch(SQLException e) { succes = false; }
		
		return succes;
	}
	
	//디비 닫음
	public void closeDb() {
		// Needs openDb to have run; db is null before that.
		if(db.isOpen()) {
			db.close();
		}
	}
	
	//테이블 만듬
	public boolean createT() {
		
		// All three tables are created in the open database whatever the menu is. A table that
		// already exists makes execSQL throw, which stops the remaining statements and returns
		// false.
		String sql_fav = "create table "+Favorites_NAME+"(_ID integer"
		+" primary key autoincrement, FilterNumber)";		
		
		String sql_his = "create table "+History_NAME+"(_ID integer"
		+" primary key autoincrement, FilterNumber, DDATE date)";

		String sql_font = "create table "+Fonts_NAME
				+"(_ID integer primary key autoincrement, fontName TEXT)";	
		
		boolean succes = false;
		
		try {
			db.execSQL(sql_fav);
			db.execSQL(sql_his);
			db.execSQL(sql_font);
			succes = true;
		}
		catch(SQLException e) { succes = false; }
		
		return succes;
	}
	
	//필터 즐겨찾기, 히스토리 또는 폰트 등록
	public void insertD(int filterNumber, String fontName) {
		String sql = null;

		//메뉴에 따라서 다르게 전달
		if (menu == FAVORITES) {
			sql = "insert into " + TNAME + "(FilterNumber) values(?)";
		} else if (menu == HISTORY) {
			// date('now') is filled in by SQLite itself at insert time.
			sql = "insert into " + TNAME
					+ "(FilterNumber, DDATE) values(?, date('now'))";
		} else {
			sql = "insert into " + TNAME + "(fontName) values(?)";
		}

		try {
			if (menu == FAVORITES || menu == HISTORY) {
				Object[] bindArgs = { filterNumber };
				db.execSQL(sql, bindArgs);
			} else {
				Object[] bindArgs = { fontName };
				db.execSQL(sql, bindArgs);
			}
		} catch (SQLException e) {
		}
	}

	public void deleteD(int filterNumber, String fontName)
	{
		String sql = null;

		// Removes every row that matches, so a value stored twice goes in one call; any menu other
		// than FAVORITES or HISTORY is treated as fonts.
		if(menu == FAVORITES || menu == HISTORY)
		{
			sql = "delete from "+TNAME+" where FilterNumber=?";
		}
		else
		{
			sql = "delete from "+TNAME+" where fontName=?";
		}		

		try {
			if(menu == FAVORITES || menu == HISTORY)
			{
				Object[] bindArgs = { filterNumber };
				db.execSQL(sql, bindArgs); 
			}
			else
			{
				Object[] bindArgs = { fontName };
				db.execSQL(sql, bindArgs); 
			}
		} catch (SQLException e) {
		}
	}
}
