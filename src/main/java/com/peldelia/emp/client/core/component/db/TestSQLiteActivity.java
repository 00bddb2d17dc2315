/*
 * Runs a small add, delete, update and search screen over a SQLite "student" table with name, age
 * and home columns, building all its views in code. onCreate adds three input fields, opens the
 * database through DatabaseHelper and wires four buttons whose handlers read the fields and act on
 * rows matched by name. Adding, deleting and updating each end with showData, which rewrites the
 * listing and empties the inputs; searching fills the inputs instead. The db field and the content
 * view must exist before showData first runs.
 */
package com.peldelia.emp.client.core.component.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelia.emp.demo.R;

public class TestSQLiteActivity extends Activity
{

    private TextView content;

    private EditText age;

    private EditText name;

    private EditText nativeplace;

    private SQLiteDatabase db = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout main = (LinearLayout) findViewById(R.id.ll_main);
        name = new EditText(this);
        name.setHint("姓名");
        age = new EditText(this);
        age.setHint("年龄");
        nativeplace = new EditText(this);
        nativeplace.setHint("籍贯");
        content = new TextView(this);
        main.addView(name);
        main.addView(age);
        main.addView(nativeplace);

        // 获取数据库实例
        DatabaseHelper databaseHelper = new DatabaseHelper(this, "test_db");
        // db must be assigned before the showData call below, since showData queries it straight
        // away.
        db = databaseHelper.getReadableDatabase();

        showData();

        Button addBtn = new Button(this);
        addBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContentValues values = new ContentValues();
                // An empty age field is stored as 0; any other text that is not an integer makes
                // parseInt throw NumberFormatException and the row is not inserted.
                int ageI =
                    age.getText().toString().equals("") ? 0 : Integer.parseInt(age.getText()
                        .toString());
                values.put("name", name.getText().toString());
                values.put("age", ageI);
                values.put("home", nativeplace.getText().toString());
                db.insert("student", null, values);
                showData();
            }
        });

        Button deleteBtn = new Button(this);
        deleteBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String table = "student";
                // Every row whose name equals the field text is deleted, not just one.
                String whereClause = "name=?";
                String[] whereArgs = {name.getText().toString()};
                db.delete(table, whereClause, whereArgs);
                showData();
            }
        });

        Button updateBtn = new Button(this);
        updateBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ContentValues values = new ContentValues();
                // The same age rule as for adding applies: empty gives 0, non-numeric text throws
                // before the update runs.
                int ageI =
                    age.getText().toString().equals("") ? 0 : Integer.parseInt(age.getText()
                        .toString());
                values.put("name", name.getText().toString());
                values.put("age", ageI);
                values.put("home", nativeplace.getText().toString());
                String table = "student";
                // All rows with the entered name receive the new values; since name itself is set
                // to the same text, the key of matched rows does not change.
                String whereClause = "name=?";
                String[] whereArgs = {name.getText().toString()};
                db.update(table, values, whereClause, whereArgs);
                showData();

            }
        });

        Button searchBtn = new Button(this);
        searchBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String table = "student";
                String[] columns = {"name", "age", "home"};
                String selection = "name=?";
                String[] selectionArgs = {name.getText().toString()};
                String groupBy = null;
                String having = null;
                String orderBy = null;
                Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
                // Only the first matching row is copied into the fields; with no match the fields
                // keep what was typed.
                if (cursor != null && cursor.moveToFirst())
                {
                    String name_data = cursor.getString(0);
                    String age_data = cursor.getString(1);
                    String nativeplace_data = cursor.getString(2);
                    name.setText(name_data);
                    age.setText(age_data);
                    nativeplace.setText(nativeplace_data);
                }
                // The search handler does not call showData, so the values it fills in stay
                // visible for editing.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        });
        addBtn.setText("添加");
        deleteBtn.setText("删除");
        updateBtn.setText("修改");
        searchBtn.setText("查询");
        main.addView(addBtn);
        main.addView(deleteBtn);
        main.addView(updateBtn);
        main.addView(searchBtn);
        main.addView(content);
    }

    /**
     * 更新content中的数据
     */
    public void showData()
    {
        // Rebuilds the listing from scratch on each call, one tab-separated line per row in the
        // table's query order.
        content.setText("数据库内容：\n");
        content.append("姓名\t\t年龄\t\t籍贯\n");
        String[] columns = {"name", "age", "home"};
        Cursor cursor = db.query("student", columns, null, null, null, null, null);
        int result_counts = cursor.getCount();
        if (cursor != null && result_counts > 0)
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    // These locals shadow the EditText fields of the same names; the fields are
                    // the ones emptied after the loop.
                    String name = cursor.getString(0);
                    String age = cursor.getString(1);
                    String nativeplace = cursor.getString(2);
                    content.append(name + "\t\t" + age + "\t\t" + nativeplace + "\n");
                }
                while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Clearing the inputs here means every add, delete and update leaves the fields empty.
        name.setText("");
        age.setText("");
        nativeplace.setText("");
    }
}
