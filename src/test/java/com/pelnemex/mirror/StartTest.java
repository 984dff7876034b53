package com.pelnemex.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.pelnemex.mirror.ui.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void manifestStartsTheApplicationThenTheWelcomeScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertSame(app, GlobalApplication.getInstance());
        assertSame(app, GlobalApplication.getContext());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(WelcomeActivity.class.getName(), found.get(0).activityInfo.name);
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Activity welcome = controller.get();
        TextView name = welcome.findViewById(R.id.tv_app_name);
        assertNotNull(name);
        assertEquals(app.getString(R.string.app_name), name.getText().toString());
        controller.destroy();
    }
}
