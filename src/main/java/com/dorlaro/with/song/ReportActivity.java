/*
 * Collects a report about a named item: the user picks a category, types a message and an email,
 * and taps a submit button that stays disabled until the message has at least 20 characters and
 * the email passes a loose format check. Both text watchers recompute that gate, so a change in
 * either field can enable or disable the button. A tap stores the fields in activity fields,
 * derives the request URL with mido_range and queues a GET whose headers CustomStringRequest reads
 * from those same fields. A text-typed reply shows a thank-you dialog that closes the activity.
 */
package com.dorlaro.with.song;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class ReportActivity extends Activity {
	
    EditText edEmail;
    EditText edit;
    String[] values;
    Spinner spinner;
    TextView title;
    TextView countTxt;
    int count;
    String name;
    Button submit;
    String email, retype, message, videoUrl;
    RequestQueue queue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {ADRTLogCatReader.onContext(this,"com.aide.ui");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        submit = (Button)findViewById(R.id.reportButton);
        submit.setEnabled(false);
        title   = (TextView)findViewById(R.id.reportTextViewTitle);
        countTxt = (TextView)findViewById(R.id.reportTextViewCountText);
        edit 	= (EditText)findViewById(R.id.reportEditText);
        edEmail = (EditText)findViewById(R.id.reportEditEmail);
        spinner = (Spinner)findViewById(R.id.reportSpinner);
		values  = new String []{"Hate Speach", "Copyright", "Bullying", "Pornography", "Voilence", "Other"};
        // getExtras() must not be null, so the starting intent has to carry extras; "url" is later
        // sent as the Text-Vid header.
        name 	= getIntent().getExtras().getString("name");
        videoUrl = getIntent().getExtras().getString("url");
    	
        title.setText(name);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		edit.addTextChangedListener(new ReportTextWatcher());
        edEmail.addTextChangedListener(new EmailWatcher());
    	submit.setOnClickListener(new SubmitClickListener()); 
    }

    class ReportTextWatcher implements TextWatcher{
        public void afterTextChanged (Editable s){}
        public void beforeTextChanged (CharSequence s, int start, int count, int after)	{}
        public void onTextChanged (CharSequence s, int start, int before, int count){
            // The counter shows the message length, and the gate needs at least 20 characters: 19
            // keeps the button disabled, while 20 enables it only if the email also passes
            // isEmailValid.
            int c = s.length();
            countTxt.setText(String.valueOf(c));
            if(c<20||!isEmailValid(edEmail.getText().toString())){
                submit.setEnabled(false);
            }
            else{
                submit.setEnabled(true);
            }
        } 	
	}
    
    /**
     * Runs six rounds, with i going from 0 to 5, and each round Base64-decodes the running text.
     * On odd rounds (1, 3 and 5) the text is also reversed. For example, with i = 3 the test gives
     * 3/2*2 = 2, which differs from 3. Base64.decode throws IllegalArgumentException on malformed
     * input, and ad_codes does not catch it.
     */
    public String mido_range(String url){
    	int i = 0;
    	String temp = url;
    		while(i <= 5){
    			temp = ad_codes(temp);
    			if(i/2 * 2 != i){
    				temp = romso(temp);
    			}
    			i++;
    		}
    		return temp;
    }
    
    /**
     * Colours the email field red or green, then applies the same 20-character-and-valid-email
     * gate as ReportTextWatcher, so typing the email last can still enable the button.
     */
    class EmailWatcher implements TextWatcher {
        public void afterTextChanged(Editable s) {
            		if(!isEmailValid(s.toString())){
                    edEmail.setTextColor(Color.RED);
                	}
                	else{
                		edEmail.setTextColor(Color.GREEN);
                	}
                	int c = edit.length();
                    countTxt.setText(String.valueOf(c));
                    if(c<20||!isEmailValid(edEmail.getText().toString())){
                        submit.setEnabled(false);
                    }
                    else{
                        submit.setEnabled(true);
                    }
        }
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start,
                int before, int count) {
        }
    }


    class SubmitClickListener implements OnClickListener{
        @Override
        public void onClick(View v) {
        	message = spinner.getSelectedItem() + " : " + edit.getText().toString();
            email   = edEmail.getText().toString();
            retype  = spinner.getSelectedItem().toString();
            try{
            	// The message travels as a header value, so it is URL-encoded first, with spaces
            	// becoming "+" and non-ASCII characters becoming %XX escapes.
            	message = java.net.URLEncoder.encode(message, "utf-8");
            }
            catch(UnsupportedEncodingException ex){}
        	// One queue serves every tap, and each tap sends a request; it is stopped in onDestroy.
        	if (queue == null) queue = Volley.newRequestQueue(ReportActivity.this);
        	// The URL is derived again on every tap by running the fixed input through mido_range.
        	String url = mido_range("UFZWc1ZYSlNSbFJMU21wVlZIaEhUVlpXU0dOelJqSlZSM0F5Vm5oRmJGSlRkRVZhUjNCR1UwdGFNVlZWVmxSaVdFWnVVMWN4VlZsWFVtdFdSbmhYVW14MFIyVklTbGROTUZVd1ZucGFWV0pYY0ZoVGVFbHRWelJLVkZkNGExVmlVMlJJWVhKc1ZsSjNWbFpYV0VKdVlsTmFTR0pYU20xalIzQlhWekJDV0ZKclFrWmhSMDVIWVdGNFYxcEliSHBXV0ZKSVpFZzFNR0V3WkRGVWVFbEdZbWwwUjJSNVZURlNkM1JIV2c9PQ==");
        	CustomStringRequest CReportDetailsRequest = new CustomStringRequest(Request.Method.GET, url,
        		new ReportResponseListener(), new ReportErrorListener());
        	// getHeaders runs when the request is sent and reads message, email, retype and
        	// videoUrl at that time, so these must be set before the add.
        	queue.add(CReportDetailsRequest);
        }

        class ReportResponseListener implements Listener<CustomStringRequest.ResponseM>{
			@Override
			public void onResponse(CustomStringRequest.ResponseM response) {
				// A response without Content-Type counts as neither video nor text.
				String type = response.headers.get("Content-Type");
				if (type == null) type = "";
				// The video and text checks are separate ifs. A type holding neither word produces
				// no visible result.
				if (type.contains("video")){	
					Toast.makeText(ReportActivity.this, "vid in stg 3 ", Toast.LENGTH_LONG).show();
				}
		        if (type.contains("text")){
		        	Toast.makeText(ReportActivity.this, "" + response.response, Toast.LENGTH_LONG).show();
		        	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ReportActivity.this);
		        	alertDialogBuilder.setTitle("Alert");
			        alertDialogBuilder.setMessage("Thanks For Report. We will take action very soon.");
			        alertDialogBuilder.setPositiveButton("Ok",new FinishOnOkListener());
			        // Closing the dialog by back press or an outside tap also finishes the
			        // activity, not only the OK button.
			        alertDialogBuilder.setOnDismissListener(new FinishOnDismissListener());
			        alertDialogBuilder.show();
		        }
			}
			
			class FinishOnOkListener implements AlertDialog.OnClickListener{
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}			
			}
			class FinishOnDismissListener implements OnDismissListener{
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}				
			}        
        }
		class ReportErrorListener implements ErrorListener{
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any network or HTTP failure is only shown as a toast, and the form stays open so
				// the user can tap again.
				Toast.makeText(ReportActivity.this, error.toString(), Toast.LENGTH_LONG).show();
			}        	
        }
    }
    
    @Override
    protected void onDestroy() {
        // queue stays null when submit was never tapped, so the check avoids a
        // NullPointerException.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    public boolean isEmailValid(String email) {
        boolean result = true;
        String[] parts = email.split("\\.");
        if( !email.contains("@") || !email.contains(".")|| email.contains(" ") || parts.length<=1) {
        result = false;
        }
    return result;
    }
    /**
     * A Volley request that delivers both the decoded body and the response headers, so the
     * listener can branch on Content-Type.
     */
    public class CustomStringRequest extends Request<CustomStringRequest.ResponseM>  {
        private final static String USER_AGENT = "Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/40.0.2214.115 Safari/537.36";
    	private Listener<ResponseM> mListener;

        public CustomStringRequest(int method, String url,
        Listener<ResponseM> listener, ErrorListener errorListener){
        super(method, url, errorListener);
        this.mListener = listener;
        }
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String>  params = new HashMap<String, String>();
            params.put("User-Agent", USER_AGENT);
            // These values come from the enclosing activity's fields as set in onClick. Text-Msg
            // carries the URL-encoded message.
            params.put("Text-Msg", message);
            params.put("Text-Vid", videoUrl);
            params.put("Text-Eml", ""+ email + "");
            params.put("Text-Retype", ""+ retype + "");
            return params;
        }
        @Override
        protected void deliverResponse(ResponseM response) {
        	mListener.onResponse(response);
        }
        @Override
        protected Response<ResponseM> parseNetworkResponse(NetworkResponse response) {
            String parsed;
			try {
				// The charset comes from the Content-Type header through
				// HttpHeaderParser.parseCharset, which falls back to Volley's default charset when
				// none is given.
				parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			} 
			catch (UnsupportedEncodingException e) {
				// An unknown charset name falls back to the platform default charset.
				parsed = new String(response.data);
			}
        ResponseM resM = new ResponseM();
        resM.headers = response.headers;
        resM.response = parsed;
        // The cache entry built from the response headers lets Volley's cache apply the server's
        // caching rules.
        return Response.success(resM, HttpHeaderParser.parseCacheHeaders(response));
        }
        
        public class ResponseM{
        	Map <String, String> headers;
        	String response;
        }
    
    }
    
	public String ad_codes(String s) 
	{
		String out = "";
		try {
	        // Decode the Base64 input to bytes
	        byte[] b64 = Base64.decode(s, Base64.DEFAULT);

	        // Decoded bytes are read as UTF-8. If that charset were unsupported, the method would
	        // return the empty starting value.
	        out = new String(b64, "UTF-8");
	    }
	    catch (UnsupportedEncodingException ex) 
	    {

	    }
	    return out;	
	}

	/**
	 * Reverses a string by pushing each UTF-16 unit onto a stack and popping them back out, so
	 * "abc" becomes "cba".
	 */
	public static String romso(String src)
	{
		Stack<Character> stack = new Stack<Character>();
		char ch[] = src.toCharArray();
	        for(int i=0;i<ch.length;i++)
	    	        stack.push(new Character(ch[i]));
	    StringBuilder builder=new StringBuilder();
	    while(!stack.empty()){
	        int asci=stack.pop();
	        builder.append((char)asci);
	    }
    return builder.toString();
	}
}
