/*
 * Trampoline activity that at once starts PlayBackActivity with the extra launcher=1 and then
 * finishes itself, so no screen of its own is shown.
 */
package com.ixlavik.live.tvplayback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 回看引导页
 * */
public class PlayBackGuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(PlayBackGuideActivity.this,PlayBackActivity.class);
        intent.putExtra("launcher", 1);
        startActivity(intent);
        finish();
    }
}
