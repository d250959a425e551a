/*
 * Shows a comment page in a WebView. It reads comment.html from the app assets, replaces the
 * linkhere placeholder with a forum thread URL, and loads the result with the forum as the base
 * URL. A WebViewClient shows a progress bar and a loading label while pages load, hides them when
 * loading is done, and keeps followed links inside the WebView. Back closes the screen with a
 * slide-out animation.
 */
package com.allemex.animewallfullhd.masterui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allemex.animewallfullhd.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommentAppActivity extends Activity {
	
	WebView webView;
	TextView title;
	String html = "";
	BufferedReader reader;
	InputStream htmlStream;
	String line;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Plays the slide-in animation for this screen while the previous screen holds still.
		overridePendingTransition(R.anim.activity_leftnin , R.anim.hold);
		setContentView(R.layout.activity_comment);
		
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final TextView loading = (TextView) findViewById(R.id.loading);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webcomment);
		WebSettings webSettings = webView.getSettings(); 
		webSettings.setJavaScriptEnabled(true);
		
		try {
			htmlStream = getAssets().open("comment.html");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// readLine strips line breaks and nothing is added back, so the whole HTML ends up on one
		// line.
		reader = new BufferedReader(new InputStreamReader(htmlStream));

		try {
			while ((line = reader.readLine()) != null) {
				html += line;
			}
			reader.close();
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		System.out.println("AAAAAAAAAAa:  "+html);
		if (html != null) {
			html =  html.replace("linkhere", "http://forum.example/index.php?threads/app-thread.15/");
			  webView.loadDataWithBaseURL("http://forum.example" , html, "text/html", null, null);
		} 
			 
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView webView, String url) {
						super.onPageFinished(webView, url);
						progressBar.setVisibility(View.GONE);
						loading.setVisibility(View.GONE);
			           
			        }
							        
			        @Override
			        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			            super.onPageStarted(view, url, favicon);
						progressBar.setVisibility(View.VISIBLE);
						loading.setVisibility(View.VISIBLE);
			        }
			        // Loading the URL itself and returning true keeps every followed link inside
			        // this WebView.
			        @Override 
			     public boolean shouldOverrideUrlLoading (final WebView view,final String url) {
			        	view.loadUrl(url);
			        	return true;
			        }
					
				});
		
			 
		}
	
	
	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {

		// Back is consumed here: the activity finishes and plays its exit animation rather than
		// stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.activity_rightout);
		    return true;
		}
		  
		return super.onKeyDown(keyCode, event);
	}
}
