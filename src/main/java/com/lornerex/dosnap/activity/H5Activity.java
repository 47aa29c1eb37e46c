/*
 * Loads one activity by the aid from the intent, shows its title, image and HTML details, and
 * prepares a share action. requestH5Info fetches the data asynchronously, and updateInfo parses
 * the reply. The gourl value is split into a link template, a list of argument names and a share
 * link, and the template is filled with the current user's values to build h5url. The join button
 * forwards to the ShareView's own click handling, and joinView becomes visible only after a
 * successful parse.
 */
package com.lornerex.dosnap.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lornerex.dosnap.DosnapApp;
import com.lornerex.dosnap.R;
import com.lornerex.dosnap.view.ShareView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class H5Activity extends BaseActivity {

    /**
     * activityStr holds the raw activity JSON, and shareformat is the share-text format string
     * loaded in onCreate.
     */
    private String h5url = "", activityStr, shareformat;
    private SimpleDraweeView photoView;
    private TextView infoView, joinView;
    private ShareView shareView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        shareformat = getResources().getString(R.string.activityshareh5);
        infoView = (TextView)findViewById(R.id.info);
        joinView = (TextView)findViewById(R.id.join);
        photoView = (SimpleDraweeView) findViewById(R.id.photo);
        shareView = (ShareView)findViewById(R.id.share);
        try {
            String aid = getIntent().getStringExtra("aid");
            // Only a synchronous failure while reading the extra or starting the request lands in
            // the catch; network errors go to the callback and are only logged.
            requestH5Info(aid);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shareformat = null;
        infoView = null;
        joinView = null;
        photoView = null;
        shareView = null;
        h5url = null;
        activityStr = null;
        setContentView(R.layout.layout_null);
    }

    // 返回按钮
    public void backBtnClick(View v) {
        finish();
    }

    // 参加按钮
    public void joinBtnClick(View v) {
        shareView.onClick(shareView);
    }

    private void requestH5Info(String aid){
        // GET request to the Activity/geth5byid endpoint, with the aid appended as an unencoded
        // query parameter.
        String path = DosnapApp.apiHost + DosnapApp.apiDir + "Activity/geth5byid";
        String tlisturl = path + "?aid=" + aid;
        OkHttpUtils.get().url(tlisturl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("error", String.valueOf(e.getMessage()));
            }
            @Override
            public void onResponse(String response, int id) {
                updateInfo(response);
            }
        });
    }

    private void updateInfo(String jsonStr){
        try {
            JSONObject resobj2 = new JSONObject(jsonStr);
            if (resobj2.getString("code").startsWith("S00")) {
                JSONObject resobj = resobj2.getJSONObject("activity");
                activityStr = resobj.toString();
                // The value is discarded, but a missing id throws and skips the rest of the
                // update.
                resobj.getString("id");
                String title = resobj.getString("title").trim();
                String details = resobj.getString("details").trim();
                String imgurl = DosnapApp.apiHost+resobj.getString("imgurl");
                // gourl has three parts separated by |||: the link template, the comma-separated
                // argument names and the share link; fewer parts throw and end in the toast below.
                String[] strparts = resobj.getString("gourl").trim().split("\\|\\|\\|");
                String[] urls = strparts[0].split("%@");
                String[] args = strparts[1].split(",");
                h5url = "";
                // 将链接模板中的占位符依次替换为当前用户参数
                for(int i=0; i<urls.length; i++){
                    h5url += urls[i];
                    // Example: template "p?u=%@&t=%@" with args "userid,token" splits into "p?u="
                    // and "&t=", giving p?u=<userid>&t=<token>. An unknown name adds nothing, and
                    // a piece beyond the argument list is appended without a value.
                    if(i >= args.length) break;
                    if(args[i].equals("userid")){
                        h5url +=DosnapApp.userid;
                    }else if(args[i].equals("username")){
                        h5url +=DosnapApp.username;
                    }else if(args[i].equals("identifier")){
                        h5url +=DosnapApp.identifier;
                    }else if(args[i].equals("token")){
                        h5url +=DosnapApp.token;
                    }
                }
                ((TextView)findViewById(R.id.title)).setText(title);
                photoView.setImageURI(Uri.parse(imgurl));
                infoView.setText(Html.fromHtml(details));
                // The brief is the plain text of the rendered HTML, cut to at most 60 characters:
                // a 200-character text gives 60, and a 40-character one stays whole.
                String brief = infoView.getText().toString().trim();
                // strparts[2] serves both as the second format argument of the share text and as
                // the share link.
                shareView.set(0, 0, title, imgurl, String.format(shareformat, brief.substring(0, Math.min(60, brief.length())), strparts[2]), strparts[2]);
                joinView.setVisibility(View.VISIBLE);
            }else {
                Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
