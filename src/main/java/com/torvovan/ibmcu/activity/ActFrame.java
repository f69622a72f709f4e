/*
 * Hosts the four bottom tabs (index, online, offline, my) as child activities inside one container
 * and switches the shown child whenever the radio group's checked button changes. It listens on
 * EventBus for MIndexMore events so the index page can jump to the online or offline tab. The back
 * key is a two-step exit: the first press returns to the index tab, and on that tab two presses
 * within two seconds stop all material downloads and end the process. The static ExitHelp flag
 * carries the first-press state between the key handler and a reset timer.
 */
package com.torvovan.ibmcu.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.torvovan.ibmcu.DataSaveManager;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.download.MaterialDownloadManager;
import com.torvovan.ibmcu.activity.download.MaterialDownloadService;
import com.torvovan.ibmcu.activity.index.ActIndex;
import com.torvovan.ibmcu.activity.offline.ActOffline;
import com.torvovan.ibmcu.activity.online.ActOnline;
import com.torvovan.ibmcu.activity.user.ActMy;
import com.torvovan.ibmcu.eventbus.MShowFace;
import com.torvovan.ibmcu.model.MIndexMore;
import com.torvovan.ibmcu.utils.JLogUtils;
import com.torvovan.ibmcu.widget.message.XMessage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mdx.mobile.activity.MActivityGroup;
import com.mdx.mobile.widget.AMLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 底部菜单首页
 */
public class ActFrame extends MActivityGroup {
    @ViewInject(R.id.frame_rg_menu)
    RadioGroup frameRgMenu;
    @ViewInject(R.id.frame_rb_index)
    RadioButton frameRbIndex;
    @ViewInject(R.id.frame_rb_online)
    RadioButton frameRbOnline;
    @ViewInject(R.id.frame_rb_offline)
    RadioButton frameRbOffline;
    @ViewInject(R.id.frame_rb_my)
    RadioButton frameRbMy;
    @ViewInject(R.id.frame_content)
    AMLayout frameContent;

    RadioButton[] rbs = {frameRbIndex, frameRbOnline, frameRbOffline, frameRbMy};

    private MaterialDownloadManager downloadManager;

    @Override
    protected void create(Bundle bundle) {
        setContentView(R.layout.activity_act_frame);
        // Injection must run right after setContentView and before setLayout and initBottom,
        // because those dereference the @ViewInject fields.
        ViewUtils.inject(this);
        LoadShow = false;
        setContentLayout(frameContent);
        setLayout();
        // Clearing the first-in flag here pairs with ActBase.goActLogin, which sets it back to
        // true when the login expires.
        DataSaveManager.setAppFirstIn(this, false);
        initBottom();
        downloadManager = MaterialDownloadService.getDownloadManager(this);
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            JLogUtils.D("registererror");
            JLogUtils.E(e);
        }
    }

    /**
     * init tab icon
     */
    private void initBottom() {
        // Index 1 of getCompoundDrawables is the top drawable, and each tab icon is shrunk to two
        // thirds of its minimum size: a 90x60 icon gets bounds 0,0,60,40. setCompoundDrawables
        // keeps those explicit bounds.
        Rect rect = new Rect(0, 0, frameRbIndex.getCompoundDrawables()[1].getMinimumWidth() * 2 / 3, frameRbIndex.getCompoundDrawables()[1].getMinimumHeight() * 2 / 3);
        frameRbIndex.getCompoundDrawables()[1].setBounds(rect);
        frameRbIndex.setCompoundDrawables(null, frameRbIndex.getCompoundDrawables()[1], null, null);

        rect = new Rect(0, 0, frameRbOnline.getCompoundDrawables()[1].getMinimumWidth() * 2 / 3, frameRbOnline.getCompoundDrawables()[1].getMinimumHeight() * 2 / 3);
        frameRbOnline.getCompoundDrawables()[1].setBounds(rect);
        frameRbOnline.setCompoundDrawables(null, frameRbOnline.getCompoundDrawables()[1], null, null);

        rect = new Rect(0, 0, frameRbOffline.getCompoundDrawables()[1].getMinimumWidth() * 2 / 3, frameRbOffline.getCompoundDrawables()[1].getMinimumHeight() * 2 / 3);
        frameRbOffline.getCompoundDrawables()[1].setBounds(rect);
        frameRbOffline.setCompoundDrawables(null, frameRbOffline.getCompoundDrawables()[1], null, null);

        rect = new Rect(0, 0, frameRbMy.getCompoundDrawables()[1].getMinimumWidth() * 2 / 3, frameRbMy.getCompoundDrawables()[1].getMinimumHeight() * 2 / 3);
        frameRbMy.getCompoundDrawables()[1].setBounds(rect);
        frameRbMy.setCompoundDrawables(null, frameRbMy.getCompoundDrawables()[1], null, null);


    }

    private void setLayout() {
        Intent intent = new Intent(this, ActIndex.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Each child is registered under its radio button id, so the checked id passed to
        // setCurrent selects the matching child.
        addChild(R.id.frame_rb_index, getResources().getString(R.string.frame_index), intent);

        intent = new Intent(this, ActOnline.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addChild(R.id.frame_rb_online, getResources().getString(R.string.frame_online), intent);

        intent = new Intent(this, ActOffline.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addChild(R.id.frame_rb_offline, getResources().getString(R.string.frame_offline), intent);

        intent = new Intent(this, ActMy.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        addChild(R.id.frame_rb_my, getResources().getString(R.string.frame_my), intent);

        frameRgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                setCurrent(checkedId);
            }
        });
    }

    /**
     * 首页"更多"：切换到线上或线下页面
     * @param indexMore event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void IndexMore(MIndexMore indexMore) {
        // Type 0 switches to the online tab and type 1 to the offline tab. Any other type is
        // ignored. Checking a button fires the listener from setLayout, which calls setCurrent.
        // For offline, an MShowFace(1) event is posted after the switch.
        if (indexMore.getType() == 0) {
            frameRgMenu.check(R.id.frame_rb_online);
        } else if (indexMore.getType() == 1) {
            frameRgMenu.check(R.id.frame_rb_offline);
            EventBus.getDefault().post(new MShowFace(1));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering pairs with the guarded register in create, so the bus drops its reference
        // to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the newest launch intent
        // instead of the first one.
        setIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Exceptions from restoring saved state are logged and swallowed so the activity still
        // comes up.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            JLogUtils.E(e);
        }
    }

    /**
     * app exit
     */
    private void close() {
        // A back press on any tab other than index only returns to index. On the index tab, the
        // first press sets ExitHelp.isExit, shows the exit hint and schedules a reset after 2000
        // ms. A second press inside that window stops downloads, finishes and calls
        // System.exit(0).
        if (frameRgMenu.getCheckedRadioButtonId() != R.id.frame_rb_index) {
            frameRgMenu.check(R.id.frame_rb_index);
        } else {
            if (ExitHelp.getExit()) {
                try {
                    // A DbException from stopping downloads is only logged, so the exit still
                    // proceeds.
                    downloadManager.stopAllDownload();
                } catch (DbException e) {
                    JLogUtils.E(e);
                }
                finish();
                System.exit(0);
            } else {
                ExitHelp.setExit(true);
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        ExitHelp.setExit(false);
                    }
                };
                XMessage.alert(this, getResources().getString(R.string.tv_exit));
                Timer timer = new Timer();
                timer.schedule(task, 2000);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            // Returning true consumes the back key so the default back handling never runs. Every
            // other key returns false without calling super.
            return true;
        } else {
            return false;
        }
    }

    /**
     * The flag lives in a static field so the timer thread's reset and the key handler share one
     * value across calls.
     */
    public static class ExitHelp {
        public static boolean isExit = false;

        public static void setExit(boolean isExit) {
            ExitHelp.isExit = isExit;
        }

        public static boolean getExit() {
            return isExit;
        }
    }

}
