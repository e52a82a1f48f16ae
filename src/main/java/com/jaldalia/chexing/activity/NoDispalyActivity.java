/*
 * Shows the "type" extra, if present, as a short toast and finishes at once, so the activity never
 * displays content of its own.
 */
package com.jaldalia.chexing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class NoDispalyActivity extends Activity
{
    /**
     * Extra key read in onCreate.
     */
    public static String ReceiverType = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String type = this.getIntent().getStringExtra(ReceiverType);
        if (null == type)
        {
            finish();
        }
        else
        {
            Toast.makeText(this, type, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
