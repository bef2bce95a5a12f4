// Stand-in for the channel SDK's splash screen: shows nothing, answers RESULT_OK and finishes.
package com.yuewan.jsdk.Activity;

import android.app.Activity;
import android.os.Bundle;

public class JSplashScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
