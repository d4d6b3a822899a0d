/*
 * Stores text items, style rows and placed components in three SQLite tables: quotes, select_text
 * and component_info. Each insert method maps a model object onto named columns. Each read method
 * maps columns back by index, so the column order in onCreate is part of the contract with the
 * read methods. Deletes and lookups are keyed by collum_id or template. The two image-template
 * queries collect rows whose image paths contain DCIM or Pictures as MigrateItem entries, and
 * updateUserImage or updateLogoImage can then rewrite a path by row id.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import app.model.CrashReporter;
import app.model.TextStyle;

import com.dorvinia.textopro.MigrateItem;

public class QuotesDatabase extends SQLiteOpenHelper {

    /**
     * Raising this above the stored version makes SQLiteOpenHelper call onUpgrade on the next
     * open.
     */
    private static final int DATABASE_VERSION = 2;
    /**
     * Shared by every instance. getInstance overwrites it just before each constructor call, so
     * the constructor always sees the path for the current context.
     */
    private static String db_path= "";

    Context context;

    private QuotesDatabase(Context context) {
        super(context, db_path, null, DATABASE_VERSION);
        this.context=context;
    }

    /**
     * Builds a new helper on each call rather than reusing one. The file name quotesManager is
     * resolved to a full path under the app's database directory before super receives it.
     */
    public static QuotesDatabase getInstance(Context context){

        db_path = context.getDatabasePath("quotesManager").getPath();
        return new QuotesDatabase(context);
    }


    /**
     * The column keys must match select_text as created in onCreate. getSelectTextsByColumn reads
     * the same columns back by index.
     */
    public void insertSelectText(SelectText selectText){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("collum_id", selectText.getCollumId());
        values.put("text_id", selectText.getTextId());
        values.put("start", selectText.getStart());
        values.put("end", selectText.getEnd());
        values.put("size", selectText.getSize());
        values.put("color", selectText.getColor());
        values.put("font", selectText.getFont());
        values.put("shadow_dx", selectText.getShadowDx());
        values.put("shadow_dy", selectText.getShadowDy());
        values.put("shadow_radious", selectText.getShadowRadious());
        values.put("shadow_color", selectText.getShadowColor());
        values.put("shader", selectText.getShader());
        values.put("text_bold", selectText.getTextBold());
        values.put("text_italic", selectText.getTextItalic());
        values.put("text_underline", selectText.getTextUnderline());
        values.put("text_strik", selectText.getTextStrik());
        db.insert("select_text", null, values);
        // The connection is closed after the insert, so the next call opens it again.
        db.close();
    }

    /**
     * id is left out, so SQLite assigns the next key. An insert failure shows only as the ignored
     * return value of db.insert.
     */
    public void insertQuote(Quote quote){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("template", quote.getTemplate());
        values.put("collum_id", quote.getCollumId());
        values.put("gravity", quote.getGravity());
        values.put("x", quote.getX());
        values.put("y", quote.getY());
        values.put("rotation", quote.getRotation());
        values.put("scale", quote.getScale());
        values.put("text_value", quote.getTextValue());
        values.put("size", quote.getSize());
        values.put("color", quote.getColor());
        values.put("font", quote.getFont());
        values.put("shadow_dx", quote.getShadowDx());
        values.put("shadow_dy", quote.getShadowDy());
        values.put("shadow_radious", quote.getShadowRadious());
        values.put("shadow_color", quote.getShadowColor());
        values.put("shader", quote.getShader());
        values.put("text_bold", quote.getTextBold());
        values.put("text_italic", quote.getTextItalic());
        values.put("text_underline", quote.getTextUnderline());
        values.put("text_strik", quote.getTextStrik());
        values.put("user_image", quote.getUserImage());
        values.put("logo_image", quote.getLogoImage());

        // Inserting Row
        db.insert("quotes", null, values);
        db.close(); // Closing database connection
    }

    /**
     * The id is concatenated into the SQL. collum_id has TEXT affinity, so SQLite compares the
     * integer literal as text: 5 matches a stored '5'.
     */
    public int deleteQuotesByColumn(int id) {
        int count = 0;
        String query = "DELETE FROM " + "quotes" + " WHERE " + "collum_id" + " =" + id + ";";
        SQLiteDatabase db = getReadableDatabase();
        // With rawQuery, the statement only runs when the cursor is stepped, which getCount does.
        // Closing the cursor before reading it would leave the rows in place.
        Cursor cursor = db.rawQuery(query, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    public int deleteSelectTextByColumn(int id) {
        int count = 0;
        String query = "DELETE FROM " + "select_text" + " WHERE " + "collum_id" + " =" + id + ";";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Removes every component row whose template value equals id, in the same way as the two
     * deletes above.
     */
    public int deleteComponentsByTemplate(int id) {
        int count = 0;
        String query = "DELETE FROM " + "component_info" + " WHERE " + "template" + " =" + id + ";";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns TextStyle objects for one template and one type, in table order. The result is empty
     * when nothing matches. Column indexes 0 to 11 follow the component_info layout in onCreate.
     */
    public ArrayList getComponents( int currentTemplate,String type) {

        ArrayList componentList = new ArrayList();
        String query = "SELECT * FROM component_info WHERE template=? AND type = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        // Both values are bound as text, which matches the TEXT columns template and type.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(currentTemplate), String.valueOf(type)});


        if (cursor !=null && cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    TextStyle comp = new TextStyle();
                    comp.setComponentId(cursor.getInt(0));
                    comp.setTemplateId(cursor.getInt(1));
                    comp.setOffsetX(cursor.getFloat(2));
                    comp.setOffsetY(cursor.getFloat(3));
                    comp.setWidth(cursor.getInt(4));
                    comp.setHeight(cursor.getInt(5));
                    comp.setRotation(cursor.getFloat(6));
                    comp.setRotationY(cursor.getFloat(7));

                    // The stored value is a resource id when numeric, else the name itself
                    String fName=null;
                    // A numeric stored value is looked up as a resource entry name. Anything else
                    // falls back to the raw text: a non-number fails parseInt, and an unknown id
                    // fails the lookup, so 123 with no resource comes back as 123. insertComponent
                    // stores getImageName, so its rows take the fallback unless that name is
                    // numeric.
                    try{
                         fName=context.getResources().getResourceEntryName(Integer.parseInt(cursor.getString(8)));
                    }catch (Exception e){
                        e.printStackTrace();
                        fName=cursor.getString(8);
                    }
                    comp.setImageName(fName);
                    comp.setType(cursor.getString(9));
                    comp.setOrder(cursor.getInt(10));
                    // settingsJson comes from the column named top_id, the same column
                    // insertComponent fills from getSettingsJson.
                    comp.setSettingsJson(cursor.getString(11));
                    // Adding component to list
                    componentList.add(comp);
                } while (cursor.moveToNext());
            }

        }

        if(cursor!=null)
            cursor.close();
        db.close();

        return componentList;
    }



    /**
     * Reads the single aggregate row. On an empty table that row holds NULL rather than a number.
     */
    public int  getMaxQuoteId() {
        int maxId = 0;
        String countQuery = "SELECT  Max(id) as MaxId FROM quotes";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor.moveToFirst()) {
            maxId = cursor.getInt(0);
        }
        cursor.close();
        return maxId;
    }

    /**
     * Columns 0 to 22 are read by index in the order onCreate declares for quotes. Adding or
     * reordering a column means updating this loop, getAllQuotes and insertQuote together.
     */
    public List getQuotesByColumn(int c_id) {
        List quotesList = new ArrayList();
        String selectQuery = "SELECT * FROM quotes WHERE collum_id =" + c_id + ";";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Quote quote = new Quote();
                // The key is read as text and parsed. A row whose id cannot be parsed throws
                // NumberFormatException out of this method.
                quote.setId(Integer.parseInt(cursor.getString(0)));
                quote.setTemplate(cursor.getString(1));
                quote.setCollumId(cursor.getInt(2));
                quote.setGravity(cursor.getInt(3));
                quote.setX(cursor.getString(4));
                quote.setY(cursor.getString(5));
                quote.setRotation(cursor.getString(6));
                quote.setScale(cursor.getString(7));
                quote.setTextValue(cursor.getString(8));
                quote.setSize(cursor.getString(9));
                quote.setColor(cursor.getString(10));
                quote.setFont(cursor.getString(11));
                quote.setShadowDx(cursor.getString(12));
                quote.setShadowDy(cursor.getString(13));
                quote.setShadowRadious(cursor.getString(14));
                quote.setShadowColor(cursor.getString(15));
                quote.setShader(cursor.getString(16));
                quote.setTextBold(cursor.getString(17));
                quote.setTextItalic(cursor.getString(18));
                quote.setTextUnderline(cursor.getString(19));
                quote.setTextStrik(cursor.getString(20));
                quote.setUserImage(cursor.getString(21));
                quote.setLogoImage(cursor.getString(22));
                // Adding quote to list
                quotesList.add(quote);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return quote list
        return quotesList;
    }

    /**
     * Same positional mapping as getQuotesByColumn, but over every row. An SQLiteException is
     * reported, and whatever quotes were built before it are returned, so the caller may get a
     * partial or empty list.
     */
    public List getAllQuotes() {
        List quotesList = new ArrayList();
        Cursor cursor = null;
        // Select All Query
        String selectQuery = "SELECT * FROM quotes;";
        try {
            SQLiteDatabase db = getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Quote quote = new Quote();
                    quote.setId(Integer.parseInt(cursor.getString(0)));
                    quote.setTemplate(cursor.getString(1));
                    quote.setCollumId(cursor.getInt(2));
                    quote.setGravity(cursor.getInt(3));
                    quote.setX(cursor.getString(4));
                    quote.setY(cursor.getString(5));
                    quote.setRotation(cursor.getString(6));
                    quote.setScale(cursor.getString(7));
                    quote.setTextValue(cursor.getString(8));
                    quote.setSize(cursor.getString(9));
                    quote.setColor(cursor.getString(10));
                    quote.setFont(cursor.getString(11));
                    quote.setShadowDx(cursor.getString(12));
                    quote.setShadowDy(cursor.getString(13));
                    quote.setShadowRadious(cursor.getString(14));
                    quote.setShadowColor(cursor.getString(15));
                    quote.setShader(cursor.getString(16));
                    quote.setTextBold(cursor.getString(17));
                    quote.setTextItalic(cursor.getString(18));
                    quote.setTextUnderline(cursor.getString(19));
                    quote.setTextStrik(cursor.getString(20));
                    quote.setUserImage(cursor.getString(21));
                    quote.setLogoImage(cursor.getString(22));

                    // Adding quote to list
                    quotesList.add(quote);
                } while (cursor.moveToNext());
            }

        }catch (SQLiteException e){
            CrashReporter.recordError(e,"Exception");
        }finally{
            // Runs on success and on failure alike, so the cursor is released even after the
            // report above.
            if(cursor!=null)
                cursor.close();
        }

        // return quote list
        return quotesList;
    }

    /**
     * Counts by running a full SELECT and taking the cursor's row count.
     */
    public int getQuoteCount() {
        String countQuery = "SELECT  * FROM quotes";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Columns 0 to 16 are read by index in the select_text order from onCreate, which
     * insertSelectText also follows.
     */
    public List getSelectTextsByColumn(int c_id) {
        List textList = new ArrayList();
        String selectQuery = "SELECT * FROM select_text WHERE collum_id =" + c_id + ";";
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SelectText selectText = new SelectText();
                selectText.setId(Integer.parseInt(cursor.getString(0)));
                selectText.setCollumId(cursor.getInt(1));
                selectText.setTextId(cursor.getInt(2));
                selectText.setStart(cursor.getString(3));
                selectText.setEnd(cursor.getString(4));
                selectText.setSize(cursor.getString(5));
                selectText.setColor(cursor.getString(6));
                selectText.setFont(cursor.getString(7));
                selectText.setShadowDx(cursor.getString(8));
                selectText.setShadowDy(cursor.getString(9));
                selectText.setShadowRadious(cursor.getString(10));
                selectText.setShadowColor(cursor.getString(11));
                selectText.setShader(cursor.getString(12));
                selectText.setTextBold(cursor.getString(13));
                selectText.setTextItalic(cursor.getString(14));
                selectText.setTextUnderline(cursor.getString(15));
                selectText.setTextStrik(cursor.getString(16));

                // Adding text to list
                textList.add(selectText);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return list
        return textList;
    }

    public ArrayList getUserImageTemplates() {
        // LIKE is case-insensitive for ASCII in SQLite. A row matches when its user_image contains
        // DCIM, or contains Pictures but not the app's package name. For example, a path under
        // DCIM is picked even if it also contains the package name.
        String selectQuery = "SELECT ID ,USER_IMAGE  FROM quotes WHERE USER_IMAGE LIKE '%DCIM%' OR (USER_IMAGE LIKE '%Pictures%' AND USER_IMAGE NOT LIKE '%"+context.getPackageName()+"%')";
        ArrayList<MigrateItem> templateList = new ArrayList<MigrateItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    MigrateItem migrateItem = new MigrateItem();
                    migrateItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    migrateItem.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow("user_image")));
                    // Every row found here is tagged as a temp-path item. The logo query tags its
                    // rows as thumb items, so callers can tell the two lists apart.
                    migrateItem.setType(MigrateItem.MigrateType.TEMPLATE_INFO_TEMP_PATH);
                    templateList.add(migrateItem);

                } while (cursor.moveToNext());
            }

        }
        if(cursor!=null)
            cursor.close();
        db.close();
        Log.e("templateList size is",templateList.size()+"");
        return templateList;
    }

    public ArrayList getLogoImageTemplates() {
        // Same filter as getUserImageTemplates, applied to logo_image.
        String selectQuery = "SELECT ID ,LOGO_IMAGE  FROM quotes WHERE LOGO_IMAGE LIKE '%DCIM%' OR (LOGO_IMAGE LIKE '%Pictures%' AND LOGO_IMAGE NOT LIKE '%"+context.getPackageName()+"%')";
        ArrayList<MigrateItem> templateList = new ArrayList<MigrateItem>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    MigrateItem migrateItem = new MigrateItem();
                    migrateItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    migrateItem.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow("logo_image")));
                    migrateItem.setType(MigrateItem.MigrateType.TEMPLATE_INFO_THUMB);
                    templateList.add(migrateItem);
                } while (cursor.moveToNext());
            }

        }
        db.close();
        if(cursor!=null)
            cursor.close();
        Log.e("templateList size is",templateList.size()+"");
        return templateList;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The quotes column order fixes the indexes used by getQuotesByColumn and getAllQuotes,
        // and select_text fixes those of getSelectTextsByColumn. IF NOT EXISTS lets onUpgrade call
        // this method again without dropping data.
        String CREATE_QUOTES_TABLE = "CREATE TABLE IF NOT EXISTS quotes(id INTEGER PRIMARY KEY,template TEXT,collum_id TEXT,gravity TEXT,x TEXT,y TEXT,rotation TEXT,scale TEXT,text_value TEXT,size TEXT,color TEXT,font TEXT,shadow_dx TEXT,shadow_dy TEXT,shadow_radious TEXT,shadow_color TEXT,shader TEXT,text_bold TEXT,text_italic TEXT,text_underline TEXT,text_strik TEXT,user_image TEXT,logo_image TEXT)";
        db.execSQL(CREATE_QUOTES_TABLE);

        String CREATE_SELECT_TABLE = "CREATE TABLE IF NOT EXISTS select_text(id INTEGER PRIMARY KEY,collum_id TEXT,text_id TEXT,start TEXT,end TEXT,size TEXT,color TEXT,font TEXT,shadow_dx TEXT,shadow_dy TEXT,shadow_radious TEXT,shadow_color TEXT,shader TEXT,text_bold TEXT,text_italic TEXT,text_underline TEXT,text_strik TEXT)";

        db.execSQL(CREATE_SELECT_TABLE);


        // Columns are filled from TextStyle by position rather than by name. For example,
        // templateId goes to template and width goes to widht, so getComponents must read them
        // back in the same order.
        String CREATE_COMPONENT_INFO_TABLE = "CREATE TABLE IF NOT EXISTS component_info(comp_id INTEGER PRIMARY KEY,template TEXT,x TEXT,y TEXT," +
                "widht TEXT,height TEXT,rotation TEXT,y_rotation TEXT,res_id TEXT,type TEXT,order_ TEXT,top_id TEXT)";

        db.execSQL(CREATE_COMPONENT_INFO_TABLE);
    }

    /**
     * Writes by column name, so only getComponents depends on the column order. comp_id is omitted
     * and assigned by SQLite.
     */
    public void insertComponent(TextStyle component){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("template", component.getTemplateId());
        values.put("x", component.getOffsetX());
        values.put("y", component.getOffsetY());
        values.put("widht", component.getWidth());
        values.put("height", component.getHeight());
        values.put("rotation", component.getRotation());
        values.put("y_rotation", component.getRotationY());
        values.put("res_id", component.getImageName());
        values.put("type", component.getType());
        // order is an SQL keyword, which is why the column is named order_.
        values.put("order_", component.getOrder());
        values.put("top_id", component.getSettingsJson());

        // Inserting Row
        db.insert("component_info", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Returns true whenever execSQL does not throw, even if no row has that id. A null path goes
     * through String.valueOf and is stored as the text null.
     */
    public boolean updateUserImage(String image_path,int image_id){
        boolean res=false;
        try {

            SQLiteDatabase db=getWritableDatabase();
            String query_userImage = "UPDATE quotes set USER_IMAGE = ? where ID = ? ;";
            Log.i("getFileName1", "" + query_userImage);
            db.execSQL(query_userImage, new Object[]{String.valueOf(image_path), image_id});
            db.close();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("getFileName1", "" + e.getMessage());
            res = false;
        }
        return res;

    }

    /**
     * Same contract as updateUserImage, applied to logo_image.
     */
    public boolean updateLogoImage(String image_path,int image_id){
        boolean res=false;
        try {

            SQLiteDatabase db=getWritableDatabase();
            String query_logoImage = "UPDATE quotes set LOGO_IMAGE = ? where ID = ? ;";
            Log.i("getFileName1", "" + query_logoImage);
            db.execSQL(query_logoImage, new Object[]{String.valueOf(image_path), image_id});
            db.close();
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("getFileName1", "" + e.getMessage());
            res = false;
        }
        return res;

    }

    /**
     * Re-running onCreate adds any table that does not exist yet. Existing tables keep their
     * columns and rows; for example, moving from version 1 to 2 only creates what version 1
     * lacked.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        onCreate(db);
    }
}
