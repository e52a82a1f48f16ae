/*
 * Shows ImageGridFragment as the whole content view of this activity.
 */
package com.jaldalia.chexing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 *图片墙Activity
 */
public class ImageGridActivity extends FragmentActivity {

    private static final String TAG = "ImageGridActivity";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();
        // When the activity is recreated, the FragmentManager restores the fragment under TAG. The
        // null check reuses that restored fragment instead of adding a second one on top.
        Fragment fragment = fm.findFragmentByTag(TAG);
        if (fragment == null) {
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        	fragment = new ImageGridFragment();
        	ft.add(android.R.id.content, fragment, TAG);
        	ft.commit();
        }
        
    }
 
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
    }

}
