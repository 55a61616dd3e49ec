/*
 * Keeps stat records in a SQLite table, t_stat. insertStat adds a row with a random id and t_time
 * 0, loadStats reads up to 200 rows as parallel ids/contents arrays, updateStatTime sets t_time,
 * and deleteStats removes rows by id. The db field is assigned only in onCreate, which
 * SQLiteOpenHelper calls when the database file is first created; every other method uses that
 * field.
 */
package com.soltedor.mystat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatDB extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public StatDB(Context context) {
        super(context, "stat_db", null, 1);
    }

    private int getIntColumn(Cursor intCursor, String intColumn) {
        return intCursor.getInt(intCursor.getColumnIndexOrThrow(intColumn));
    }

    /**
     * Each character is a letter or a digit with equal odds, and a letter is upper or lower case
     * with equal odds; e.g. length 10 may give "a7Q03xkL9m".
     */
    public static String randomString(int randomLength) {
        int charsCount = 26;
        int numCount = 10;
        String ranString = "";
        Random random = new Random();
        for (int i = 0; i < randomLength; i++) {
            String str = "char";
            if (random.nextInt(2) % 2 != 0) {
                str = "num";
            }

            if ("char".equalsIgnoreCase(str)) {
                int n = random.nextInt(2) % 2 == 0 ? 65 : 97;
                ranString += ((char)(random.nextInt(charsCount) + n));
            } else if ("num".equalsIgnoreCase(str)) {
                ranString += (String.valueOf(random.nextInt(numCount)));
            }
        }
        return ranString;
    }

    private String getStringColumn(Cursor stringCursor, String stringColumn) {
        return stringCursor.getString(stringCursor.getColumnIndexOrThrow(stringColumn));
    }

    public String insertStat(String key,String content){
        try {
            // A repeated random id breaks the primary-key rule; the exception is caught and null
            // returned.
            String id = randomString(10);
            String sql="insert into t_stat(t_id,t_key,t_content,t_time,t_create_time) values(?,?,?,"+0+",?)";
            // String.valueOf turns a null key or content into the text "null"; t_create_time
            // stores epoch milliseconds as text.
            db.execSQL(sql, new Object[]{id, String.valueOf(key), String.valueOf(content), String.valueOf(System.currentTimeMillis())});
            return id;
        }catch (Exception e ){
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject loadStats(){
        // "limit 0,200" means offset 0 and at most 200 rows, with no ORDER BY.
        Cursor cursor = db.rawQuery("select * from t_stat limit 0,200",null);
        JSONObject data = new JSONObject();
        //id
        JSONArray ids = new JSONArray();
        //content
        JSONArray contents = new JSONArray();
        while(cursor.moveToNext()){
            try {
                ids.put(getStringColumn(cursor,"t_id"));
                JSONObject jsonObject = new JSONObject(getStringColumn(cursor,"t_content"));
                JSONObject d = jsonObject.optJSONObject("d");
                // Only records whose "d" object has dub equal to 11 receive t_time as "dbd".
                if(d != null && d.optInt("dub") == 11){
                    d.put("dbd",getIntColumn(cursor,"t_time"));
                }
                contents.put(jsonObject);
                data.put("ids",ids);
                data.put("contents",contents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        // An empty table yields {} with no "ids" or "contents" keys.
        return data;
    }

    public void updateStatTime(String id,int time){
        JStatHttpUtils.log("jsbc_stat_updateStat:" + id + "," + time);
        String sql = "update t_stat set t_time="+time+" where t_id=?";
        db.execSQL(sql, new Object[]{String.valueOf(id)});
    }

    /**
     * Deletes one id at a time; a failing id is skipped, and a null array does nothing.
     */
    public void deleteStats(JSONArray jsonArray){
        if(jsonArray!= null){
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String sql = "delete from  t_stat where t_id=?";
                    db.execSQL(sql, new Object[]{jsonArray.getString(i)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.db = db;
        // t_time is an integer column that insertStat sets to 0.
        db.execSQL("create table if not exists t_stat(t_id text PRIMARY KEY,t_key text,t_content text,t_time integer,t_create_time text)");
        JStatHttpUtils.log("httpPostJsonRequest_oncreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
