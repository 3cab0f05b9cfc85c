/*
 * Shows a notification panel for a companion app inside the game's activity: a dialog holding a
 * notification list and a WebView for opening one entry. The constructor builds the dialog and
 * starts a background fetch of the list. The reply reports a count to the listener, fills the list
 * adapter and sets a flag that decides whether show() opens the dialog or launches the companion
 * app directly. Tapping a row either passes its id to the companion app through an explicit intent
 * or loads its content in the WebView, and a back button returns from the page to the list.
 */
package vn.tormerex.game.sdk.mysoha;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;

import vn.tormerex.game.sdk.service.ServiceHelper;
import vn.tormerex.game.sdk.utils.Utils;

public class DialogMySoha {

    Dialog mDialog;
    ListView mListViewNotification;
    NotificationAdapter mNotificationAdapter;
    ProgressDialog mProgressDialog;
    Activity mActivity;
    MysohaNotificationListener mMysohaNotificationListener;
    MysohaButton mMysohaButton;
    /**
     * Flag taken from the latest server reply. "0", the value until the fetch succeeds, makes
     * show() open the dialog; any other string makes it launch the companion app instead.
     */
    String instantOpenMysoha = "0";
    public boolean isDestroyed;
    /**************************Mysoha app**********************/
    public static final String ACTION_LOGIN = "vcc.com.sohagame.ACTION_LOGIN";
    /**
     * Action set on every launch intent this class sends, both from show() and from a tapped row.
     */
    public static final String ACTION_NOTIFY = "vcc.com.sohagame.ACTION_NOTIFY";

    /**
     * Extra keys filled by createOpenMysohaAppIntent; EXTRA_NOTIFY_ID is added only by
     * openMySohaApp.
     */
    public static final String EXTRA_PACKAGE_NAME = "vcc.com.sohagame.EXTRA_PACKAGE_NAME";
    public static final String EXTRA_CLASS_NAME = "vcc.com.sohagame.EXTRA_CLASS_NAME";
    public static final String EXTRA_USER_ID = "vcc.com.sohagame.EXTRA_USER_ID";
    public static final String EXTRA_USER_EMAIL = "vcc.com.sohagame.EXTRA_USER_EMAIL";
    public static final String EXTRA_USER_NAME = "vcc.com.sohagame.EXTRA_USER_NAME";
    public static final String EXTRA_TOKEN = "vcc.com.sohagame.EXTRA_TOKEN";
    public static final String EXTRA_APP_KEY = "vcc.com.sohagame.EXTRA_APP_KEY";
    public static final String EXTRA_NOTIFY_ID = "vcc.com.sohagame.EXTRA_NOTIFY_ID";


    /**
     * The order matters: the progress dialog must exist before loadInApp can use it, and
     * initDialog creates the adapter that the reply from initData writes into, so initDialog runs
     * first.
     */
    public DialogMySoha(Activity activity, MysohaButton button){
        mActivity = activity;
        mMysohaButton = button;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Loading...");
        initDialog();
        initData();
    }

    /**
     * The count is delivered only if a listener is set when the reply arrives; a listener set
     * later does not receive the earlier count.
     */
    public void setNotificationListener(MysohaNotificationListener listener){
        mMysohaNotificationListener = listener;
    }

    public interface MysohaNotificationListener{
        public void onCounter(int counter);
    }

    /**
     * The result depends on timing: before the fetch finishes, the flag is still "0", so the
     * dialog opens even if the server would choose the companion app.
     */
    public void show(){
        checkMysohaAppInstalled();
    }

    public void hide() { mDialog.hide(); }

    public void checkMysohaAppInstalled(){
        // getLaunchIntentForPackage returns null when that package has no launchable activity, so
        // this branch handles an app that is not installed.
        if (mActivity.getPackageManager().getLaunchIntentForPackage(Utils.getString(mActivity, "vcc.com.sohagame.dev")) == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setMessage(mActivity.getString(getRId("not_install_mysoha", "string")));
            // Only a positive button is set; it opens the address from Utils.getString with
            // ACTION_VIEW, and the prompt otherwise closes only by cancelling.
            builder.setPositiveButton(mActivity.getString(getRId("install_mysoha", "string")), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(Utils.getString(mActivity, "http://sohacorp.vn/mysoha")));
                    mActivity.startActivity(i);
                }
            });
            builder.create().show();
        }else{
            if(instantOpenMysoha.equals("0")){
                mDialog.show();
            }else{
                Intent intent = createOpenMysohaAppIntent();
                intent.setAction(ACTION_NOTIFY);
                mActivity.startActivity(intent);
            }
        }
    }


    /**
     * Picks the full-screen theme only when the activity is full screen, so the dialog matches the
     * game's window. All views are found by resource name through getRId.
     */
    public void initDialog(){
        if(Utils.isFullScreen(mActivity))
            mDialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        else
            mDialog = new Dialog(mActivity, android.R.style.Theme_Light_NoTitleBar);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature has to come before setContentView; Android throws an
        // AndroidRuntimeException if a feature is requested after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(getRId("dialog_mysoha", "layout"));
        // Runs on every dismissal, whether from the root-view tap or from cancelling, so the
        // floating button always gets moveToCurrent.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMysohaButton.moveToCurrent();
            }
        });
        // A tap that reaches the root layout closes the dialog.
        mDialog.findViewById(getRId("ll_dialog_mysoha", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mListViewNotification = (ListView) mDialog.findViewById(getRId("lv_notification", "id"));
        mNotificationAdapter = new NotificationAdapter(mActivity);
        mListViewNotification.setAdapter(mNotificationAdapter);
        mListViewNotification.setOnItemClickListener(mOnItemClickListener);

        // Steps back through WebView history first. For example, after following two links inside
        // a page, two presses go back and a third hides the page and back button and shows the
        // list again.
        mDialog.findViewById(getRId("img_back","id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((WebView)mDialog.findViewById(getRId("webview", "id"))).canGoBack())
                    ((WebView) mDialog.findViewById(getRId("webview", "id"))).goBack();
                else{
                    mDialog.findViewById(getRId("img_back","id")).setVisibility(View.GONE);
                    mDialog.findViewById(getRId("webview", "id")).setVisibility(View.GONE);
                    mDialog.findViewById(getRId("lv_notification", "id")).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    boolean isDownloading = false;
    /**
     * The request runs on a worker thread because Android forbids network calls on the main
     * thread; parsing and view updates are posted back to the UI thread.
     */
    public void initData(){
        isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The query always sends counter=0, together with the stored user id, app id,
                // token, SDK version and game version.
                final String url = "https://sdk.vendor.example/public/getNotifications?user_id=" + Utils.getUserId(mActivity) + "&app_key=" + Utils.getAppId(mActivity) + "&counter=0" + "&token=" + Utils.getSoapAccessToken(mActivity) + "&device_type=android&sdk_version=" + Utils.getSdkVersion(mActivity) + "&game_version=" +  Utils.getGameVersion(mActivity);
                final String response = ServiceHelper.get(url);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response changes nothing: the flag stays "0", the list stays
                        // empty and the listener is not called.
                        if (response != null){
                            isDownloading = false;
                            try {
                                JSONObject jo = new JSONObject(response);
                                JSONArray data = jo.getJSONObject("result").getJSONArray("notifications");
                                // The count is the array length, so three notifications give
                                // onCounter(3). It is reported before the flag is read, so it
                                // arrives even when the list is not filled.
                                if(mMysohaNotificationListener != null)
                                    mMysohaNotificationListener.onCounter(data.length());
                                instantOpenMysoha = jo.getJSONObject("result").getString("instant_open_mysoha");
                                // The list is filled only in dialog mode; otherwise show()
                                // launches the companion app and the rows would never be seen.
                                if(instantOpenMysoha.equals("0"))
                                    mNotificationAdapter.setData(data);
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Expects each row's view tag to be that notification's JSONObject; any other tag throws
     * ClassCastException, which the catch swallows.
     */
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                JSONObject jo = (JSONObject) view.getTag();
                String open_type = jo.getString("open_type");
                String card_id = jo.getString("id");
                // "in_mysoha_app" goes to the companion app, and "in_app" or an empty type goes to
                // the WebView; any other value does nothing.
                if(open_type.equals("in_mysoha_app")){
                    openMySohaApp(card_id);
                }else if(open_type.equals("in_app") || open_type.equals("")){
                    String content_link = jo.getString("content_link");
                    loadInApp(card_id,content_link);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Swaps the list for the WebView and the back button. It installs a new WebViewClient on each
     * call, so the progress dialog follows every page load, including links followed inside the
     * page.
     */
    public void loadInApp(final String cardId, final String contentLink){
        final WebView webView = ((WebView) mDialog.findViewById(getRId("webview", "id")));
        mListViewNotification.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        mDialog.findViewById(getRId("img_back","id")).setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // WebViewClient callbacks already run on the UI thread, so runOnUiThread executes
                // the runnable at once.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.show();
                    }
                });

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.dismiss();
                    }
                });

            }
        });
        // An empty link means the page is fetched by card id and shown as an HTML string;
        // otherwise the link is loaded as a URL.
        if(contentLink.equals("")) {
            mProgressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String response = ServiceHelper.get("https://sdk.vendor.example/public/getNotification?card_id=" + cardId + "&user_id=" + Utils.getUserId(mActivity));
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog is dismissed even on failure; a null response
                            // leaves the WebView showing whatever it held before.
                            mProgressDialog.dismiss();
                            if (response != null)
                                webView.loadData(response, "text/html", "utf-8");
                        }
                    });
                }
            }).start();
        }else{
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(contentLink);
                }
            });

        }
    }

    /**
     * Same launch as the instant-open path in checkMysohaAppInstalled, plus the notification id so
     * the companion app can open that entry.
     */
    public void openMySohaApp(String notifyId){
        Intent intent = createOpenMysohaAppIntent();
        intent.setAction(ACTION_NOTIFY);
        intent.putExtra(EXTRA_NOTIFY_ID, notifyId);
        mActivity.startActivity(intent);
    }


    /**
     * Targets an explicit component whose package and class names come from Utils.getString. The
     * extras carry the game's package and activity class names and the user's token, app key, id,
     * email and name.
     */
    public Intent createOpenMysohaAppIntent(){
        final Intent intent = new Intent();

        intent.setComponent(new ComponentName(Utils.getString(mActivity, "vcc.com.sohagame.dev"), Utils.getString(mActivity, "vcc.com.sohagame.LoginActivity")));
        intent.putExtra(EXTRA_PACKAGE_NAME, mActivity.getPackageName());
        intent.putExtra(EXTRA_CLASS_NAME, mActivity.getClass().getName());
        intent.putExtra(EXTRA_TOKEN, Utils.getSoapAccessToken(mActivity));
        intent.putExtra(EXTRA_APP_KEY, Utils.getAppId(mActivity));
        intent.putExtra(EXTRA_USER_ID, Utils.getUserId(mActivity));
        intent.putExtra(EXTRA_USER_EMAIL, Utils.getUserEmail(mActivity));
        intent.putExtra(EXTRA_USER_NAME, Utils.getUserName(mActivity));

        return intent;
    }

    /**
     * getIdentifier returns 0 when no resource with that name and type exists in the activity's
     * package.
     */
    public int getRId(String name, String type){
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }

}
