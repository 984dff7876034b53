package com.pelnemex.mirror.ui.view;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnemex.mirror.R;
import com.pelnemex.mvpframe.view.BaseDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Each screen view inflates its layout and finds every widget it looks up, with the class it
 * expects.
 */
@RunWith(RobolectricTestRunner.class)
public class DelegateLayoutsTest {

    @Test
    public void screenViewsFindTheirWidgets() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).create();
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        Class<?>[] delegates = {
                AirplayDelegate.class, BuyCloudTipsDelegate.class, ChoiceMirrorDelegate.class, ControlDelegate.class,
                DrawNoteDelegate.class, FeedbackDelegate.class, HelpDelegate.class, HuaWeiFabTipDelegate.class,
                LoadingDelegate.class, MCodeNumDelegate.class, QRCodeDelegate.class, ShareDelegate.class,
                TVChoiceMirrorDelegate.class, TVHelpDelegate.class, UsbDebugDelegate.class,
                com.pelnemex.mirror.ui.view.airplay.AirplayDelegate.class,
                com.pelnemex.mirror.ui.view.file.FileDelegate.class, com.pelnemex.mirror.ui.view.file.PhotoListDelegate.class,
                com.pelnemex.mirror.ui.view.scan.LoginAuthDelegate.class, com.pelnemex.mirror.ui.view.scan.ScanMenuDelegate.class,
                com.pelnemex.mirror.ui.view.scan.ScanningDelegate.class,
                com.pelnemex.mirror.ui.view.browser.HomeFragmentDelegate.class,
                com.pelnemex.mirror.ui.view.browser.SearchFragmentDelegate.class,
                com.pelnemex.mirror.ui.view.browser.WebFragmentDelegate.class,
        };
        for (Class<?> type : delegates) {
            BaseDelegate delegate = (BaseDelegate) type.newInstance();
            try {
                delegate.create(LayoutInflater.from(activity), null, null);
                delegate.initWidget();
            } catch (RuntimeException e) {
                throw new AssertionError(type.getSimpleName() + ": " + e, e);
            }
            assertNotNull(type.getSimpleName(), delegate.getRootView());
        }
        controller.destroy();
    }
}
