/*
 * Shows the password-reset web page in a WebView with JavaScript on; the plain WebViewClient keeps
 * followed links inside this view instead of opening an external browser.
 */
package com.dorvonor.libroprintrs;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ForgotPassword extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        WebView wv = findViewById(R.id.webview);
        wv.loadUrl("https://www.printshop.example/demo/forgotpassword.php");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());
    }
}
