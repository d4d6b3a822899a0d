/*
 * Stores and reads a text-editor app's template layout data in a local SQLite database with three
 * tables: styled text items ("quotes"), styled character ranges within them ("select_text"), and
 * positioned components ("component_info"). Insert methods build ContentValues from a model object
 * and close the connection afterwards. Query methods run SQL, walk the cursor and copy each column
 * into a new model object by fixed column index. Those indices depend on the column order in
 * onCreate, so the schema strings and the readers must change together. onUpgrade only re-runs the
 * IF NOT EXISTS statements, so it adds missing tables but never changes columns of tables that
 * already exist.
 */
package com.dorvinia.textopro.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvinia.textopro.ComponentInfo;
import com.dorvinia.textopro.CrashlyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Opening is lazy: no file is touched until the first getWritableDatabase or getReadableDatabase
 * call, which also runs onCreate or onUpgrade when needed.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "quotesManager";

    // Table names
    private static final String TABLE_QUOTES = "quotes";
    /**
     * Holds per-range styling rows tied to a quote group by collum_id, with start and end marking
     * the range.
     */
    private static final String TABLE_SELECT_TEXT = "select_text";

    // Quotes Table Columns names
    private static final String ID = "id";
    /**
     * Shared by the quotes and component_info tables; in component_info it is the key that
     * deleteComponentInfo and getComponentInfoList filter on.
     */
    private static final String TEMPLATE = "template";
    /**
     * Grouping key used by getQuotesAllRowValue, delete, getSelectAllRowValue and deleteArray to
     * select or remove a whole set of rows at once.
     */
    private static final String COLLUM_ID = "collum_id";
    private static final String GRAVITY = "gravity";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String ROTATION = "rotation";
    private static final String SCALE = "scale";
    private static final String TEXT_VALUE = "text_value";
    private static final String SIZE = "size";
    private static final String COLOR = "color";
    private static final String FONT = "font";
    private static final String SHADOW_DX_ = "shadow_dx";
    private static final String SHADOW_DY = "shadow_dy";
    private static final String SHADOW_RADIOUS = "shadow_radious";
    private static final String SHADOW_COLOR = "shadow_color";
    private static final String SHADER = "shader";
    private static final String TEXT_BOLD = "text_bold";
    private static final String TEXT_ITALIC = "text_italic";
    private static final String TEXT_UNDERLINE = "text_underline";
    private static final String USER_IMAGE = "user_image";
    private static final String LOGO_IMAGE = "logo_image";

    /**
     * The string is the column name actually stored on disk, so changing it would break reads of
     * existing databases, because onUpgrade never alters existing tables.
     */
    private static final String TEXT_STRIKE = "text_strik";

    /**
     * This and the next two columns exist only in select_text.
     */
    private static final String TEXT_ID = "text_id";
    private static final String START = "start";
    private static final String END = "end";


    // TABLE_COMPONENT_INFO
    private static final String COMPONENT_INFO = "component_info";
    private static final String COMP_ID = "comp_id";
    private static final String HEIGHT = "height";
    private static final String WIDHT = "widht";
    private static final String Y_ROTATION = "y_rotation";
    private static final String RES_ID = "res_id";
    private static final String TYPE = "type";
    /**
     * The trailing underscore keeps the name from being the SQL keyword ORDER, which would not
     * parse unquoted in CREATE TABLE.
     */
    private static final String ORDER = "order_";
    private static final String Top_ID = "top_id";

    /**
     * Version 2 is passed on, so an older database file on the device triggers onUpgrade at the
     * first open.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order fixes the cursor indices 0 to 22 used by every Quotes reader: id is 0,
        // template 1, collum_id 2, on to logo_image at 22. A column inserted in the middle would
        // shift all the later reads.
        String CREATE_QUOTES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_QUOTES + "("
                + ID + " INTEGER PRIMARY KEY," + TEMPLATE + " TEXT,"
                + COLLUM_ID + " TEXT," + GRAVITY + " TEXT," + X + " TEXT," + Y + " TEXT," + ROTATION + " TEXT,"
                + SCALE + " TEXT," + TEXT_VALUE + " TEXT," + SIZE + " TEXT,"
                + COLOR + " TEXT," + FONT + " TEXT," + SHADOW_DX_ + " TEXT," + SHADOW_DY + " TEXT,"
                + SHADOW_RADIOUS + " TEXT," + SHADOW_COLOR + " TEXT," + SHADER + " TEXT," + TEXT_BOLD + " TEXT,"
                + TEXT_ITALIC + " TEXT," + TEXT_UNDERLINE + " TEXT,"+ TEXT_STRIKE + " TEXT,"+ USER_IMAGE + " TEXT,"
                + LOGO_IMAGE + " TEXT" + ")";
        // IF NOT EXISTS lets onUpgrade call onCreate again without failing on tables already
        // present.
        db.execSQL(CREATE_QUOTES_TABLE);

        // Gives select_text indices 0 to 16, which getSelectAllRowValue relies on, for example
        // collum_id at 1 and text_strik at 16.
        String CREATE_SELECT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_SELECT_TEXT + "("
                + ID + " INTEGER PRIMARY KEY," + COLLUM_ID + " TEXT," + TEXT_ID + " TEXT,"
                + START + " TEXT," + END + " TEXT," + SIZE + " TEXT,"
                + COLOR + " TEXT," + FONT + " TEXT," + SHADOW_DX_ + " TEXT," + SHADOW_DY + " TEXT,"
                + SHADOW_RADIOUS + " TEXT," + SHADOW_COLOR + " TEXT," + SHADER + " TEXT," + TEXT_BOLD + " TEXT,"
                + TEXT_ITALIC + " TEXT," + TEXT_UNDERLINE + " TEXT," + TEXT_STRIKE + " TEXT" + ")";
        db.execSQL(CREATE_SELECT_TABLE);


        // Gives component_info indices 0 to 11 read by getComponentInfoList. Columns are declared
        // TEXT but read with getInt and getFloat, which relies on SQLite converting the stored
        // text on read.
        String CREATE_COMPONENT_INFO = "CREATE TABLE IF NOT EXISTS " + COMPONENT_INFO + "(" + COMP_ID + " INTEGER PRIMARY KEY,"
                + TEMPLATE + " TEXT," + X + " TEXT," + Y + " TEXT," + WIDHT + " TEXT,"
                + HEIGHT + " TEXT," + ROTATION + " TEXT,"+ Y_ROTATION + " TEXT,"+ RES_ID + " TEXT,"
                + TYPE + " TEXT,"+ ORDER + " TEXT,"+ Top_ID + " TEXT" + ")";
        db.execSQL(CREATE_COMPONENT_INFO);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create any missing tables
        onCreate(db);
    }

    /**
     * Returns a new helper on each call, so callers do not share one connection through this
     * method.
     */
    public static DatabaseHandler getDbHandler(Context context) {
        return new DatabaseHandler(context);
    }

    // Adding new Row
    public void addQuotes(Quotes Quo) {
        // Called on whichever thread invokes addQuotes; the first call may create or upgrade the
        // database file.
        SQLiteDatabase db = this.getWritableDatabase();

        // No id is put, so SQLite assigns the INTEGER PRIMARY KEY, which getMaxId can later
        // report.
        ContentValues values = new ContentValues();
        values.put(TEMPLATE, Quo.get_template());
        values.put(COLLUM_ID, Quo.get_collum_id());
        values.put(GRAVITY, Quo.get_gravity());
        values.put(X, Quo.get_x());
        values.put(Y, Quo.get_y());
        values.put(ROTATION, Quo.get_rotation());
        values.put(SCALE, Quo.get_scale());
        values.put(TEXT_VALUE, Quo.get_text());
        values.put(SIZE, Quo.get_size());
        values.put(COLOR, Quo.get_color());
        values.put(FONT, Quo.get_font());
        values.put(SHADOW_DX_, Quo.get_shadow_dx());
        values.put(SHADOW_DY, Quo.get_shadow_dy());
        values.put(SHADOW_RADIOUS, Quo.get_shadow_radius());
        values.put(SHADOW_COLOR, Quo.get_shadow_color());
        values.put(SHADER, Quo.get_shader());
        values.put(TEXT_BOLD, Quo.get_textbold());
        values.put(TEXT_ITALIC, Quo.get_text_italic());
        values.put(TEXT_UNDERLINE, Quo.get_text_underline());
        values.put(TEXT_STRIKE, Quo.get_text_strik());
        values.put(USER_IMAGE, Quo.get_user_image());
        values.put(LOGO_IMAGE, Quo.get_logo_image());

        // Inserting Row
        db.insert(TABLE_QUOTES, null, values);
        // Closing here means the next getWritableDatabase or getReadableDatabase call on this
        // helper reopens the database.
        db.close(); // Closing database connection
    }

    // Getting the rows with the given id
    public List<Quotes> getRowValue(int collum_id) {
        // Filters on the primary key id, so at most one row comes back; an id that does not exist
        // gives an empty list.
        List<Quotes> QuotesList = new ArrayList<Quotes>();
        // Select Query
        String selectQuery = "SELECT  * FROM " + TABLE_QUOTES + " WHERE " + ID
                + " =" + collum_id + ";";

        // The connection is left open after the query; only the cursor is closed.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quotes Quo = new Quotes();
                // The id is read as a string and parsed; a null id would make parseInt throw, but
                // the primary key column is filled on every insert.
                Quo.setID(Integer.parseInt(cursor.getString(0)));
                Quo.set_template(cursor.getString(1));
                // Read with getInt because the TEXT column holds the number as text; SQLite
                // converts it, for example "5" to 5.
                Quo.set_collum_id(cursor.getInt(2));
                Quo.set_gravity(cursor.getInt(3));
                Quo.set_x(cursor.getString(4));
                Quo.set_y(cursor.getString(5));
                Quo.set_rotation(cursor.getString(6));
                Quo.set_scale(cursor.getString(7));
                Quo.set_text(cursor.getString(8));
                Quo.set_size(cursor.getString(9));
                Quo.set_color(cursor.getString(10));
                Quo.set_font(cursor.getString(11));
                Quo.set_shadow_dx(cursor.getString(12));
                Quo.set_shadow_dy(cursor.getString(13));
                Quo.set_shadow_radius(cursor.getString(14));
                Quo.set_shadow_color(cursor.getString(15));
                Quo.set_shader(cursor.getString(16));
                Quo.set_textbold(cursor.getString(17));
                Quo.set_text_italic(cursor.getString(18));
                Quo.set_text_underline(cursor.getString(19));
                Quo.set_text_strik(cursor.getString(20));
                Quo.set_user_image(cursor.getString(21));
                Quo.set_logo_image(cursor.getString(22));
                // Adding quote to list
                QuotesList.add(Quo);
            } while (cursor.moveToNext());
        }
        // The cursor is closed only on the normal path; an exception in the loop would leave it
        // open.
        cursor.close();
        // return quote list
        return QuotesList;
    }

    // Getting all rows with the given collum_id
    public List<Quotes> getQuotesAllRowValue(int collum_id) {
        // With collum_id 5 the SQL ends in "collum_id =5;". The TEXT column's affinity makes
        // SQLite compare against '5', so every row saved with that group id is returned.
        List<Quotes> QuotesList = new ArrayList<Quotes>();
        // Select Query
        String selectQuery = "SELECT * FROM " + TABLE_QUOTES + " WHERE " + COLLUM_ID
                + " =" + collum_id + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quotes Quo = new Quotes();
                Quo.setID(Integer.parseInt(cursor.getString(0)));
                Quo.set_template(cursor.getString(1));
                Quo.set_collum_id(cursor.getInt(2));
                Quo.set_gravity(cursor.getInt(3));
                Quo.set_x(cursor.getString(4));
                Quo.set_y(cursor.getString(5));
                Quo.set_rotation(cursor.getString(6));
                Quo.set_scale(cursor.getString(7));
                Quo.set_text(cursor.getString(8));
                Quo.set_size(cursor.getString(9));
                Quo.set_color(cursor.getString(10));
                Quo.set_font(cursor.getString(11));
                Quo.set_shadow_dx(cursor.getString(12));
                Quo.set_shadow_dy(cursor.getString(13));
                Quo.set_shadow_radius(cursor.getString(14));
                Quo.set_shadow_color(cursor.getString(15));
                Quo.set_shader(cursor.getString(16));
                Quo.set_textbold(cursor.getString(17));
                Quo.set_text_italic(cursor.getString(18));
                Quo.set_text_underline(cursor.getString(19));
                Quo.set_text_strik(cursor.getString(20));
                Quo.set_user_image(cursor.getString(21));
                Quo.set_logo_image(cursor.getString(22));
                // Adding quote to list
                QuotesList.add(Quo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return quote list
        return QuotesList;
    }

    // Getting All Quotes
    public List<Quotes> getQuotesAllTemplate() {
        // Unlike the other readers, this one catches SQLiteException, reports it and returns
        // whatever rows were collected, possibly none.
        List<Quotes> QuotesList = new ArrayList<Quotes>();
        // Declared outside the try so the finally block can close it even if rawQuery throws.
        Cursor cursor = null;
        try {
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_QUOTES + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quotes Quo = new Quotes();
                Quo.setID(Integer.parseInt(cursor.getString(0)));
                Quo.set_template(cursor.getString(1));
                Quo.set_collum_id(cursor.getInt(2));
                Quo.set_gravity(cursor.getInt(3));
                Quo.set_x(cursor.getString(4));
                Quo.set_y(cursor.getString(5));
                Quo.set_rotation(cursor.getString(6));
                Quo.set_scale(cursor.getString(7));
                Quo.set_text(cursor.getString(8));
                Quo.set_size(cursor.getString(9));
                Quo.set_color(cursor.getString(10));
                Quo.set_font(cursor.getString(11));
                Quo.set_shadow_dx(cursor.getString(12));
                Quo.set_shadow_dy(cursor.getString(13));
                Quo.set_shadow_radius(cursor.getString(14));
                Quo.set_shadow_color(cursor.getString(15));
                Quo.set_shader(cursor.getString(16));
                Quo.set_textbold(cursor.getString(17));
                Quo.set_text_italic(cursor.getString(18));
                Quo.set_text_underline(cursor.getString(19));
                Quo.set_text_strik(cursor.getString(20));
                Quo.set_user_image(cursor.getString(21));
                Quo.set_logo_image(cursor.getString(22));
                // Adding quote to list
                QuotesList.add(Quo);
            } while (cursor.moveToNext());
        }
        }catch (SQLiteException ex){
            // Only SQLiteException is caught; other exceptions, such as a NumberFormatException
            // from parseInt, still reach the caller.
            CrashlyticsTracker.report(ex,"Exception");
        }finally{
            if (cursor != null)
                cursor.close();
        }
        // return quote list
        return QuotesList;
    }

    // Getting quotes Count
    public int getRowCount() {
        // Counts by loading every row and asking the cursor for its size rather than using
        // COUNT(*).
        String countQuery = "SELECT  * FROM " + TABLE_QUOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();


        // return count
        return count;
    }


    // Getting quotes MAX ID
    public int getMaxId() {
        // MAX over an empty table still yields one row holding NULL, so moveToFirst succeeds and
        // getInt turns NULL into 0. An empty table therefore reports 0, and a table whose highest
        // id is 12 reports 12.
        String selectQuery = "SELECT  Max(id) as MaxId FROM " + TABLE_QUOTES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int MaxId = 0;
        if (cursor.moveToFirst()) {
            MaxId = cursor.getInt(0);
        }
        cursor.close();


        // return max id
        return MaxId;
    }

    /**
     * Removes every quotes row in the given group; the int is placed straight into the SQL text.
     */
    public int delete(int collum_id) {
        String selectQuery = "DELETE FROM " + TABLE_QUOTES + " WHERE " + COLLUM_ID + " =" + collum_id + ";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // rawQuery does not run the statement until the cursor is stepped; getCount forces that,
        // so the delete happens here. A DELETE yields no result rows, so the value returned is the
        // cursor's row count, not how many rows were removed.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    //-----------------------------------select text ----------------------

    public void addQuoteSelect(QuotesSelect Quo) {
        // Mirrors addQuotes for select_text, leaving id unset so SQLite assigns it, and closes the
        // connection afterwards.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLLUM_ID, Quo.get_collum_id());
        values.put(TEXT_ID, Quo.get_text_id());
        values.put(START, Quo.get_start());
        values.put(END, Quo.get_end());
        values.put(SIZE, Quo.get_size());
        values.put(COLOR, Quo.get_color());
        values.put(FONT, Quo.get_font());
        values.put(SHADOW_DX_, Quo.get_shadow_dx());
        values.put(SHADOW_DY, Quo.get_shadow_dy());
        values.put(SHADOW_RADIOUS, Quo.get_shadow_radius());
        values.put(SHADOW_COLOR, Quo.get_shadow_color());
        values.put(SHADER, Quo.get_shader());
        values.put(TEXT_BOLD, Quo.get_textbold());
        values.put(TEXT_ITALIC, Quo.get_text_italic());
        values.put(TEXT_UNDERLINE, Quo.get_text_underline());
        values.put(TEXT_STRIKE, Quo.get_text_strik());

        // Inserting Row
        db.insert(TABLE_SELECT_TEXT, null, values);
        db.close(); // Closing database connection
    }

    // collum_id array
    public List<QuotesSelect> getSelectAllRowValue(int collum_id) {
        // Returns every styled range stored for the group, in the order SQLite yields them, since
        // the query has no ORDER BY.
        List<QuotesSelect> QuotesList = new ArrayList<QuotesSelect>();
        // Select Query
        String selectQuery = "SELECT * FROM " + TABLE_SELECT_TEXT
                + " WHERE " + COLLUM_ID + " =" + collum_id + ";";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                QuotesSelect Quo = new QuotesSelect();
                // Indices here follow the select_text schema, not the quotes one: collum_id is 1
                // rather than 2.
                Quo.setID(Integer.parseInt(cursor.getString(0)));
                Quo.set_collum_id(cursor.getInt(1));
                // text_id is stored as TEXT but read as an int, relying on SQLite's conversion.
                Quo.set_text_id(cursor.getInt(2));
                Quo.set_start(cursor.getString(3));
                Quo.set_end(cursor.getString(4));
                Quo.set_size(cursor.getString(5));
                Quo.set_color(cursor.getString(6));
                Quo.set_font(cursor.getString(7));
                Quo.set_shadow_dx(cursor.getString(8));
                Quo.set_shadow_dy(cursor.getString(9));
                Quo.set_shadow_radius(cursor.getString(10));
                Quo.set_shadow_color(cursor.getString(11));
                Quo.set_shader(cursor.getString(12));
                Quo.set_textbold(cursor.getString(13));
                Quo.set_text_italic(cursor.getString(14));
                Quo.set_text_underline(cursor.getString(15));
                Quo.set_text_strik(cursor.getString(16));

                // Adding selection to list
                QuotesList.add(Quo);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return selection list
        return QuotesList;
    }

    // Getting selected text Count
    public int getSelectRowCount() {
        // Counts select_text rows by loading them all, in the same way as getRowCount.
        String countQuery = "SELECT  * FROM " + TABLE_SELECT_TEXT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();


        // return count
        return count;
    }

    // delete select array
    public int deleteArray(int collum_id) {
        // Removes every styled range in the group, with the same lazy execution as delete:
        // getCount below is what runs the statement.
        String selectQuery = "DELETE FROM " + TABLE_SELECT_TEXT + " WHERE " + COLLUM_ID + " =" + collum_id + ";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    // delete component info of a template
    public int deleteComponentInfo(int template_id) {
        // Removes every component row whose template column matches template_id.
        String selectQuery = "DELETE FROM " + COMPONENT_INFO + " WHERE " + TEMPLATE + " =" + template_id + ";";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Writes one component row, leaving comp_id unset so SQLite assigns it, then closes the
     * connection.
     */
    public void insertComponentInfoRow(ComponentInfo componentInfo) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TEMPLATE, componentInfo.getTEMPLATE_ID());
        values.put(X, componentInfo.getPOS_X());
        values.put(Y, componentInfo.getPOS_Y());
        values.put(WIDHT, componentInfo.getWIDTH());
        values.put(HEIGHT, componentInfo.getHEIGHT());
        values.put(ROTATION, componentInfo.getROTATION());
        values.put(Y_ROTATION, componentInfo.getY_ROTATION());
        values.put(RES_ID, componentInfo.getRES_ID());
        values.put(TYPE, componentInfo.getTYPE());
        values.put(ORDER, componentInfo.getORDER());
        values.put(Top_ID, componentInfo.getTOP_ID());
        // Inserting Row
        db.insert(COMPONENT_INFO, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Unlike the other readers, passes its filters as bound arguments, so both values are bound as
     * strings rather than placed in the SQL text.
     */
    public ArrayList<ComponentInfo> getComponentInfoList(int template,String type) {
        ArrayList<ComponentInfo> componentInfo = new ArrayList<>();
        //select statement
        String queryUsers = "SELECT * FROM " + COMPONENT_INFO + " WHERE " + TEMPLATE + "=?"
                + " AND " + TYPE + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(queryUsers, new String[]{String.valueOf(template), String.valueOf(type)});
        // The getCount check also forces the query to run; an empty result skips the loop and
        // returns an empty list.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ComponentInfo componentInfo1 = new ComponentInfo();

                // comp_id at index 0 is the assigned primary key; positions and rotations are read
                // as floats, sizes and resource id as ints.
                componentInfo1.setCOMP_ID(cursor.getInt(0));
                componentInfo1.setTEMPLATE_ID(cursor.getInt(1));
                componentInfo1.setPOS_X(cursor.getFloat(2));
                componentInfo1.setPOS_Y(cursor.getFloat(3));
                componentInfo1.setWIDTH(cursor.getInt(4));
                componentInfo1.setHEIGHT(cursor.getInt(5));
                componentInfo1.setROTATION(cursor.getFloat(6));
                componentInfo1.setY_ROTATION(cursor.getFloat(7));
                componentInfo1.setRES_ID(cursor.getInt(8));
                componentInfo1.setTYPE(cursor.getString(9));
                componentInfo1.setORDER(cursor.getInt(10));
                componentInfo1.setTOP_ID(cursor.getString(11));

                componentInfo.add(componentInfo1);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        // Unlike the quote and selection readers, this method also closes the database connection
        // after reading.
        db.close();
        return componentInfo;
    }
}
