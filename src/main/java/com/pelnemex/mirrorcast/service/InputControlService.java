/*
 * Acts as an input method that types into the bound editor in response to in-app broadcasts, and
 * reports input focus over the channel socket. A receiver registered in onCreate turns three
 * actions into key presses, committed text, or a replacement of the text before the cursor. Focus
 * changes from onShowInputRequested and onFinishInputView, and service shutdown, are sent as small
 * JSON messages on the "SendMsg" pool, so socket writes stay off the main thread. The keyboard
 * view itself only offers a button that opens the system input method picker. castActive on the
 * settings singleton is set true when input starts and false when the service is destroyed.
 */
package com.pelnemex.mirrorcast.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelnemex.mirrorcast.R;
import com.pelnemex.mirrorcast.manager.MirrorSettingManager;
import com.pelnemex.mirrorcast.screencast.mgr.ThreadPools;
import com.pelnemex.mirrorcast.screencast.servlet.ChannelSocketServlet;
import com.pelnemex.wxcastcommonlib.logger.WXCastLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InputControlService extends InputMethodService {
    private final String tag = "InputControlService";
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if ("input_char_action".equals(intent.getAction())) {
                    int code = intent.getIntExtra("Code", -1);
                    Log.d("Input", "code:" + code);
                    handleKeyCode(code);
                } else if ("input_text_action".equals(intent.getAction())) {
                    String text = intent.getStringExtra("Text");
                    Log.d("Input", "text:" + text);
                    inputText(text);
                } else if ("input_text_replace_action".equals(intent.getAction())) {
                    String text = intent.getStringExtra("Text");
                    Log.d("Input", "TEXT_REPLACE:" + text);
                    replaceText(text);

                }
                Log.d(tag, "test input !");
            } catch (Exception e) {
                WXCastLog.e(e, "接收输入法广播出错！");
            }

        }
    };
    private View inputView;
    private RelativeLayout switchLayout;
    private RelativeLayout showLayout;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Negative codes, 8 and 13 are control codes; any other value is typed as one character, e.g.
     * 65 commits "A". -9, -8, -7 and -10 press down, left, up and right; -5 and 8 delete one
     * character before the cursor and -11 one after it; 13 and -4 press Enter.
     */
    public void handleKeyCode(int code) {
        Log.d(tag, "onKey: " + code);
        InputConnection inputConnection = getCurrentInputConnection();
        switch (code) {
            case -9:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_DOWN);
                return;
            case -8:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_LEFT);
                return;
            case -7:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_UP);
                return;
            case -5:
                inputConnection.deleteSurroundingText(1, 0);
                // The empty commit inserts nothing and replaces any active composing text.
                inputConnection.commitText("", 1);
                return;
            case -11:
                inputConnection.deleteSurroundingText(0, 1);
                inputConnection.commitText("", 1);
                return;
            case -10:
                sendDownUpKeyEvents(KeyEvent.KEYCODE_DPAD_RIGHT);
                return;
            case 8:
                inputConnection.deleteSurroundingText(1, 0);
                inputConnection.commitText("", 1);
                return;
            case 13://回车
            case -4:
                // Enter sends ACTION_DOWN then ACTION_UP, while the arrow keys use sendDownUpKeyEvents
                // for a full press.
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                return;
            default:
                // The cast keeps only the low 16 bits of code, so this path types a single UTF-16
                // unit; whole strings go through inputText instead.
                inputConnection.commitText("" + (char) code, 1);
        }

    }

    public void inputText(String text) {
        InputConnection inputConnection = getCurrentInputConnection();
        // A new cursor position of 1 places the cursor just after the committed text.
        inputConnection.commitText(text, 1);
    }

    /**
     * Replaces up to 10000 characters before the cursor with text; text after the cursor is kept.
     */
    public void replaceText(String text) {

        WXCastLog.d(tag, "onKeyReplace text:" + text);

        InputConnection inputConnection = getCurrentInputConnection();
        // Example: with "hello|world" and replacement "hi", beforeText is "hello". Five characters
        // are deleted and "hi" is committed, giving "hi|world".
        CharSequence beforeText = inputConnection.getTextBeforeCursor(10000, 0);
        inputConnection.deleteSurroundingText(beforeText.length(), 0);
        inputConnection.commitText(text, 1);
    }


    @Override
    public void onCreate() {
        Log.d(tag, "onCreate: ");
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("input_char_action");//输入框输入字符串广播Id
        intentFilter.addAction("input_text_action");
        intentFilter.addAction("input_text_replace_action");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. The
        // receiver is unregistered again in onDestroy.
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Nullable
    @Override
    public View onCreateCandidatesView() {
        Log.d(tag, "onCreateCandidatesView: ");
        return null;
    }

    @Nullable
    @Override
    public View onCreateInputView() {
        WXCastLog.d(tag, "onCreateInputView: ");
        // The layout holds a switch panel and a show panel. 2000 ms after the view is created, the
        // show panel is made visible and the switch panel hidden.
        inputView = getLayoutInflater().inflate(R.layout.input, null);
        switchLayout = inputView.findViewById(R.id.rl_switch);
        showLayout = inputView.findViewById(R.id.rl_show);


        //延时,2s后自动返回
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the swap when the layout had no rl_switch view.
                if (switchLayout == null) {
                    return;
                }
                showLayout.setVisibility(RelativeLayout.VISIBLE);
                switchLayout.setVisibility(RelativeLayout.GONE);
            }
        }, 2000);

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXCastLog.d(tag, "OnClick input");
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Opens the system dialog for choosing another keyboard; failures are logged
                    // and ignored.
                    inputMethodManager.showInputMethodPicker();
                } catch (Exception e) {
                    WXCastLog.e(e, "切换输入法失败：");
                }
            }
        });


        showLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the show panel brings back the switch panel for another 2000 ms before
                // the same swap reverses it. Each tap posts its own delayed swap.
                showLayout.setVisibility(RelativeLayout.GONE);
                switchLayout.setVisibility(RelativeLayout.VISIBLE);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (switchLayout == null) {
                            return;
                        }
                        showLayout.setVisibility(RelativeLayout.VISIBLE);
                        switchLayout.setVisibility(RelativeLayout.GONE);
                    }
                }, 2000);
            }
        });
        return inputView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(tag, "onDestroy!");
        // The disable notice is queued on the "SendMsg" pool instead of being sent inline, so
        // onDestroy does not wait on the socket. The notice may reach the peer after the receiver
        // below has been unregistered.
        ThreadPools.getNamedPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "InputDisable");
                    Log.d(tag, "onFinishInput json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        unregisterReceiver(receiver);
        // Paired with onStartInput, which sets the flag back to true when an editor binds.
        MirrorSettingManager.getInstance().castActive = false;
    }

    @Override
    public void onFinishInput() {
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        WXCastLog.d(tag, "onFinishInputView");
        super.onFinishInputView(finishingInput);
        // Reports HaveFocus false when the keyboard view goes away; onShowInputRequested sends the
        // matching true message.
        ThreadPools.getNamedPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "InputFocusChange");
                    json.put("HaveFocus", false);
                    Log.d("InputControlService", "onFinishInput json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onInitializeInterface() {
        Log.d(tag, "onInitializeInterface: ");
    }

    @Override
    public boolean onShowInputRequested(int flags, boolean configChange) {
        WXCastLog.d(tag, "onShowInputRequested");
        ThreadPools.getNamedPool("SendMsg").execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("Action", "InputFocusChange");
                    json.put("HaveFocus", true);
                    Log.d("InputControlService", "onShowInputRequested json:" + json.toString());
                    ChannelSocketServlet.sendMessage(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The focus message is queued whenever showing is requested, whether or not super then
        // accepts the request.
        return super.onShowInputRequested(flags, configChange);
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Marks cast input as active each time an editor connects, including restarts.
        MirrorSettingManager.getInstance().castActive = true;
    }

}
