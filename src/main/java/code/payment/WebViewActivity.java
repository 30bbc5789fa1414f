/*
 * Runs a gateway payment inside a WebView. A background task sends the billing extras to the
 * intent's "Rsa_key_url" and uses the reply as the key to encrypt amount and currency into encVal.
 * The UI step then posts the order fields and encVal to the gateway's init page. The result is
 * saved as the AppSettings "status" value: "1" for success, "0" for failure or abort, or "Status
 * Not Known!". The activity then finishes. The result is taken either from redirect URLs or from
 * the response page's HTML, read through a JavaScript bridge.
 */
package code.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import code.Database.AppSettings;
import code.utility.RSAUtility;
import code.utility.ServiceHandler;
import code.utility.ServiceUtility;
import code.view.BaseActivity;

import com.mylenses.android.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends BaseActivity {

	/**
	 * encVal stays null unless the key fetch succeeds. onPostExecute treats null as failure.
	 */
	String html, encVal;
	/**
	 * Every request field, both the key request and the payment post, is read from this intent's
	 * extras.
	 */
	Intent mainIntent;

	/**
	 * The dialog is created in onPreExecute and dismissed in onPostExecute.
	 */
	private ProgressDialog dialog;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_webview);

		mainIntent = getIntent();

		// Calling async task to get display content
		new RenderView().execute();

	}

	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Async Task to access the web
	 */
	private class RenderView extends AsyncTask<Void, Void, Void> {
		/**
		 * The dialog cannot be cancelled, so the user cannot leave while the key is being fetched.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(WebViewActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("access_code",
					mainIntent.getStringExtra("access_code")));
			nameValuePairs.add(new BasicNameValuePair("order_id",
					mainIntent.getStringExtra("order_id")));
			nameValuePairs.add(new BasicNameValuePair("billing_name",
					mainIntent.getStringExtra("billing_name")));
			nameValuePairs.add(new BasicNameValuePair("billing_address",
					mainIntent.getStringExtra("billing_address")));
			nameValuePairs.add(new BasicNameValuePair("billing_city",
					mainIntent.getStringExtra("billing_city")));
			nameValuePairs.add(new BasicNameValuePair("billing_state",
					mainIntent.getStringExtra("billing_state")));
			nameValuePairs.add(new BasicNameValuePair("billing_zip",
					mainIntent.getStringExtra("billing_zip")));
			nameValuePairs.add(new BasicNameValuePair("billing_country",
					mainIntent.getStringExtra("billing_country")));
			nameValuePairs.add(new BasicNameValuePair("billing_tel",
					mainIntent.getStringExtra("billing_tel")));
			nameValuePairs.add(new BasicNameValuePair("billing_email",
					mainIntent.getStringExtra("billing_email")));
			// The response body is used directly as the key passed to RSAUtility.encrypt below.
			String vResponse = sh.makeServiceCall(
					mainIntent.getStringExtra("Rsa_key_url"),
					2, nameValuePairs);
			System.out.println(vResponse);
			// Encryption runs only if the response is non-empty and does not contain "ERROR".
			// Otherwise encVal stays null and the activity finishes as a failure.
			if (!ServiceUtility.chkNull(vResponse).equals("")
					&& ServiceUtility.chkNull(vResponse).toString()
					.indexOf("ERROR") == -1) {
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(ServiceUtility.addToPostParams("amount",
						mainIntent.getStringExtra("amount")));
				vEncVal.append(ServiceUtility.addToPostParams("currency",
						mainIntent.getStringExtra("currency")));
				// encrypt amount and currency
				encVal = RSAUtility.encrypt(vEncVal.substring(0,
						vEncVal.length() - 1), vResponse);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing())
				dialog.dismiss();
			// Failure path: status is stored as "0" before finishing, so a failed key fetch reads
			// the same as a declined payment.
			if (encVal == null) {
				showToast("Exception occured while opening webview.");
				AppSettings.putString("status","0");
				finish();
				return;
			}
			final WebView webview = (WebView) findViewById(R.id.webview);
			// JavaScript must be enabled for the script injected in onPageFinished to call
			// processHTML.
			webview.getSettings().setJavaScriptEnabled(true);

			// processHTML is called from JavaScript on a WebView background thread. It checks for
			// "Failure", then "Success", then "Aborted", and the first match wins. For example, a
			// page containing both "Failure" and "Success" stores "0". It always stores a status
			// and finishes.
			class MyJavaScriptInterface  {

				@JavascriptInterface
				@SuppressWarnings("unused")
				public void processHTML(String html) {
					String status="Status Not Known!";
					// process the html as needed by the app
					int statusIndex = html.indexOf("Failure");
					if (statusIndex!=-1)
					{
						Log.v("1234","failure");
						status="0";
					}
					else
					{
						statusIndex = html.indexOf("Success");
						if (statusIndex!=-1)
						{
							Log.v("1234","Success");
							status="1";
						}
						else
						{
							statusIndex = html.indexOf("Aborted");
							if (statusIndex!=-1)
							{
								Log.v("1234","Aborted");
								status="0";
							}
							else
							{
								status="Status Not Known!";
								Log.v("1234",status);
							}
						}
					}
					AppSettings.putString("status",status);
					finish();
				}
			}
			// The name "HTMLOUT" must match window.HTMLOUT in the injected script.
			webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(webview, url);
					// Only the gateway response page is scanned. Its inner HTML is wrapped in
					// '<head>' tags and passed to processHTML.
					if (url.indexOf("/ccavResponseHandler.jsp") != -1) {
						webview.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
											String description, String failingUrl) {
					Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
				}

				// Both overloads route to one helper. The String form is used by older WebViews,
				// the WebResourceRequest form on API 24 and later.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					return shouldOverrideUrlLoading(url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
														WebResourceRequest request) {
					return shouldOverrideUrlLoading(request.getUrl().toString());
				}

				// Returns true every time, so the WebView never navigates on its own. Other URLs
				// are loaded explicitly with loadUrl, and "SuccessPage" is checked before
				// "FailedPage".
				private boolean shouldOverrideUrlLoading(final String url) {
					Log.i("ContentValues", "shouldOverrideUrlLoading() URL : " + url);
					if(url.contains("SuccessPage")) {
						AppSettings.putString("status","1");
						Log.v("1234","SuccessPage");
						finish();
					}else if(url.contains("FailedPage")) {
						AppSettings.putString("status","0");
						finish();
						Log.v("1234","FailedPage");
					}

					else{
						webview.loadUrl(url);
						Log.v("1234","webview");
					}
					return true;
				}

			});

			// Form body for the gateway: order and billing extras, redirect and cancel URLs, then
			// the encrypted amount and currency.
			StringBuffer vPostParams = new StringBuffer();

			vPostParams.append(ServiceUtility.addToPostParams("access_code",
					mainIntent.getStringExtra("access_code")));
			vPostParams.append(ServiceUtility.addToPostParams("merchant_id",
					mainIntent.getStringExtra("merchant_id")));
			vPostParams.append(ServiceUtility.addToPostParams("order_id",
					mainIntent.getStringExtra("order_id")));
			vPostParams.append(ServiceUtility.addToPostParams(
					"billing_name", mainIntent.getStringExtra("billing_name")));
			vPostParams.append(ServiceUtility.addToPostParams(
					"billing_address",
					mainIntent.getStringExtra("billing_address")));
			vPostParams.append(ServiceUtility.addToPostParams("billing_city",
					mainIntent.getStringExtra("billing_city")));
			vPostParams.append(ServiceUtility.addToPostParams("billing_state",
					mainIntent.getStringExtra("billing_state")));
			vPostParams.append(ServiceUtility.addToPostParams("billing_zip",
					mainIntent.getStringExtra("billing_zip")));
			vPostParams.append(ServiceUtility.addToPostParams(
					"billing_country",
					mainIntent.getStringExtra("billing_country")));
			vPostParams.append(ServiceUtility.addToPostParams("billing_tel",
					mainIntent.getStringExtra("billing_tel")));
			vPostParams.append(ServiceUtility.addToPostParams(
					"billing_email",
					mainIntent.getStringExtra("billing_email")));
			vPostParams.append(ServiceUtility.addToPostParams("redirect_url",
					mainIntent.getStringExtra("redirect_url")));
			vPostParams.append(ServiceUtility.addToPostParams("cancel_url",
					mainIntent.getStringExtra("cancel_url")));
			// encVal is URL-encoded because it is placed in a form-encoded body.
			vPostParams
					.append(ServiceUtility.addToPostParams("enc_val", URLEncoder.encode(encVal)));

			// The final character left by the last addToPostParams call is trimmed.
			String postData = vPostParams.substring(0, vPostParams.length() - 1);

			try {
				// postUrl sends the UTF-8 bytes as a POST form body to the gateway's init URL.
				webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(postData, "UTF-8"));
			} catch (Exception e) {
				// On an exception only a toast is shown. No status is written and the activity
				// stays open.
				showToast("Exception occured while opening webview.");
			}
		}
	}


}
