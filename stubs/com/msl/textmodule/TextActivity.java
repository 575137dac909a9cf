// Stand-in for the text module (com.msl.textmodule): a small working replacement written from
// this project's callers.
package com.msl.textmodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Edits the "text" extra. Done returns every incoming extra with the new text; Back cancels.
 */
public class TextActivity extends Activity {

    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        edit = new EditText(this);
        edit.setHint("Type your text");
        edit.setText(getIntent().getStringExtra("text"));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtras(getIntent())
                        .putExtra("text", edit.getText().toString()));
                finish();
            }
        });
        root.addView(edit);
        root.addView(done);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
