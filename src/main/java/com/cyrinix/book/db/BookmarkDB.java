package com.cyrinix.book.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Stores one bookmark row per book title, since BOOKMARK_TITLE is the primary key, so a second
 * insert under the same title fails rather than adding a row.
 */
public class BookmarkDB extends SQLiteOpenHelper
{
	/*************************************************************************
	 * cấu trúc csdl, thông số kết nối
	 ************************************************************************/

	// cấu trúc lưu bookmark, nằm trong thư mục riêng của ứng dụng
	// "Bookmark.db"                       : tên file của cơ sở dữ liệu
	// "Bookmark"                          : tên bảng trong db
	// BOOKMARK_TITLE     varchar not null : tên của cuốn sách, đây là khóa chính
	// BOOKMARK_CONTENT   varchar null     : tiêu đề của vị trí bookmark
	// BOOKMARK_CHAPTER   integer null     : chương của vị trí bookmark
	// BOOKMARK_INDEX     integer null     : vị trí con trỏ của bookmark

	private static final String __dbName                 	      = "Bookmark.db"; // Name of db
	private static final String __tableName					      = "Bookmark";    // Name of table in db
	private static final int    __dbVersion					      = 1;
	/**
	 * Indexes into __columns; BOOKMARK_TITLE and the others must stay in the same order as that
	 * array and the create statement.
	 */
	public  static final int    BOOKMARK_TITLE   			      = 0;
	public  static final int    BOOKMARK_CONTENT 			      = 1;
	public  static final int    BOOKMARK_CHAPTER 			      = 2;
	public  static final int    BOOKMARK_INDEX     		    	  = 3;
	private              String __bookId       			          = "";
	private              String[] __columns                      = {"BOOKMARK_TITLE",
																	"BOOKMARK_CONTENT",
																	"BOOKMARK_CHAPTER",
																	"BOOKMARK_INDEX"};

    private              String __selection              		  = "";

	/*************************************************************************
	 * Function
	 ************************************************************************/
    public BookmarkDB(Context context)
	{
		super(context, __dbName, null, __dbVersion);
	}

	public void setBookId(String bookId)
	{
		__bookId    = bookId;
		// The selection is built only here, so setString and setInt match on the title column only
		// after setBookId has been called.
		__selection = __columns[BOOKMARK_TITLE] + " = ?";
	}

	public String getBookId()
	{
		return __bookId;
	}

	/**
	 * Returns false when the insert fails, for example on a duplicate title, because
	 * SQLiteDatabase.insert returns -1 instead of throwing.
	 */
	public boolean insert(String title, String content, int chapter, int index)
    {
        try
        {
			ContentValues values = new ContentValues();

			values.put(__columns[BOOKMARK_TITLE]  , title);
			values.put(__columns[BOOKMARK_CONTENT], content);
			values.put(__columns[BOOKMARK_CHAPTER], chapter);
			values.put(__columns[BOOKMARK_INDEX]  , index);

			SQLiteDatabase db    = getWritableDatabase();
			long           count = db.insert(__tableName, null, values);

			Log.i(null, "insertDB");
			db.close();

            return (count > -1);
        }
        catch (Exception e)
        {
			e.printStackTrace();
            return false;
        }
    }

	/**
	 * Runs a full sorted query just to count the rows; the sort has no effect on the result.
	 */
	public int getCount()
	{
		final SQLiteDatabase db     = getReadableDatabase();
		String               sortBy = __columns[BOOKMARK_CHAPTER] + ","
                                           + __columns[BOOKMARK_INDEX];

		final Cursor        c     = db.query(__tableName, __columns, null, null, null, null, sortBy);
		final int           count = c.getCount();

		c.close();
		db.close();

		return count;
	}

    /**
     * Matches on chapter and index, and on the title once setBookId has been called, so only that
     * book's bookmark at that position is removed. Deleting nothing still counts as success,
     * because only -1 is treated as failure.
     */
    public boolean delete(int chapter, int index)
    {
        try
        {
            final SQLiteDatabase db       = getWritableDatabase();
            final String[] whereArgs      = new String[__selection.isEmpty() ? 2 : 3];

            whereArgs[0]        = String.valueOf(chapter);
            whereArgs[1]        = String.valueOf(index);
            if (!__selection.isEmpty())
                whereArgs[2]    = __bookId;

            final String whereClause      = __columns[BOOKMARK_CHAPTER] + " = ? and " +
                    							__columns[BOOKMARK_INDEX  ] + "=?" +
                    							(__selection.isEmpty() ? "" : " and " + __selection);

            long n                        = db.delete(__tableName, whereClause, whereArgs);

            db.close();
            return (n > -1);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * nField must be one of the BOOKMARK_ constants; any other value throws
     * ArrayIndexOutOfBoundsException before the try in setValue.
     */
    public boolean setString(int nField, String value)
    {
        ContentValues values = new ContentValues();

        values.put(__columns[nField], value);
        return setValue(values);
    }

    public boolean setInt(int nField, int value)
    {
        ContentValues values = new ContentValues();

        values.put(__columns[nField], value);
        return setValue(values);
    }

    private boolean setValue(ContentValues values)
    {
        try
        {
            SQLiteDatabase db            = getWritableDatabase();
            // no book id set: the selection is empty and every row is updated
            String[]       selectionArgs = __selection.isEmpty() ? null : new String[] { String.valueOf(__bookId) };
            int            nCount        = db.update(__tableName, values, __selection, selectionArgs);

            db.close();
            // Returns false both on error and when no row matched the book id.
            return (nCount > 0);
        }
        catch (Exception ex)
        {
			ex.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null instead of an empty cursor, so callers must check for null. On a non-empty
     * result the caller owns the cursor and must close it.
     */
    public Cursor loadAll()
    {
        final SQLiteDatabase db     = getReadableDatabase();
		String               sortBy = __columns[BOOKMARK_CHAPTER] + ","
                                        + __columns[BOOKMARK_INDEX];
         final Cursor        c      = db.query(__tableName, __columns, null, null,
         										null, null, sortBy);

		 if (c.getCount() == 0)
		 {
			 c.close();
			 db.close();
			 return null;
		 }

		 // The database is closed while the returned cursor is still open; the cursor stays
		 // readable because it holds its own reference to the database.
		 db.close();

		 return c;
    }

	@Override
    public void onCreate(SQLiteDatabase db)
    {
        String sql;

        // SQLite table names are case-insensitive, so "BookMark" here is the same table as
        // __tableName "Bookmark".
        sql =  "create table BookMark"                                                                  ;
        sql += "("                                                                                      ;
        sql += "BOOKMARK_TITLE              varchar                        not null,"                   ;
        sql += "BOOKMARK_CONTENT            varchar                        null,"                       ;
        sql += "BOOKMARK_CHAPTER            integer                        null,"                       ;
        sql += "BOOKMARK_INDEX              integer                        null,"                       ;
        sql += "constraint PK_BOOKCONFIG primary key(BOOKMARK_TITLE)"                                   ;
        sql += ");"                                                                                     ;

        db.execSQL(sql);
    }

    /**
     * Empty because __dbVersion is 1; raising the version without filling this in keeps the old
     * schema and data.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);
    }
}
