/*
 * A one-field editor opened with an "info" bundle holding title, content and resultCode. It shows
 * the title and uses the current content as the hint. On save it returns the trimmed text as
 * "newContent" under resultCode. initData must read the bundle before setViewData and the save
 * handler use it.
 */
package com.jaldalia.cw.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldalia.cw.R;
import com.jaldalia.cw.activity.base.BaseActivity;
import com.jaldalia.cw.widget.HeaderView;

/**
 * 更改个人信息
 */

public class MyUpdateInfo extends BaseActivity{

    private HeaderView header;
    private EditText edittext;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_updateinfo);
        initViews();
        initData();
        setViewData();
        setListenner();



    }

    @Override
    protected void initViews() {
        header = (HeaderView) findViewById(R.id.header);
        edittext = (EditText) findViewById(R.id.edittext);

    }

    @Override
    protected void initData() {
        intent=getIntent();

        // Callers must supply this bundle; setViewData and the save handler read it directly.
        bundle=intent.getBundleExtra("info");

    }

    @Override
    protected void setViewData() {
        header.setRightText("保存");
        header.setCenterText(bundle.getString("title"));
        edittext.setHint(bundle.getString("content"));



    }

    @Override
    protected void setListenner() {
        header.setLeftTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateInfo.this.finish();
            }
        });

        header.setBackLnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUpdateInfo.this.finish();
            }
        });

        //保存修改后的信息
        header.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newContent = edittext.getEditableText().toString().trim();

                // Trimmed input must be 1 to 30 characters. For resultCode 101 the limit is 20, so
                // a 25-character entry is rejected there but accepted under any other code.
                if ("".equals(newContent) || newContent.length()>30 ) {
                    ToastUtil("输入信息的字数不合法");
                    return;
                } else {

                    if(101 == bundle.getInt("resultCode") && newContent.length()>20){
                        ToastUtil("名字长度过长");
                        return;
                    }

                    // The launching intent itself, with newContent added, becomes the result data.
                    // The caller's own resultCode is returned, so the caller can tell which field
                    // was edited.
                    setResult(bundle.getInt("resultCode"), getIntent().putExtra("newContent", newContent));
                    MyUpdateInfo.this.finish();
                }

            }
        });

    }
}
